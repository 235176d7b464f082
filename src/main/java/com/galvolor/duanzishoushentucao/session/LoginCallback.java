/*
 * Receives the platform name and user-info map when a login completes.
 */
package com.galvolor.duanzishoushentucao.session;

import java.util.HashMap;

public interface LoginCallback {
    boolean onLoginResult(String platformName, HashMap<String, Object> res);
}
