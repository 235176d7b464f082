/*
 * An OkHttp interceptor that makes every response cacheable by replacing whatever caching headers
 * the server sent with a fixed max-age of 86400 seconds.
 */
package com.galvolor.duanzishoushentucao.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 去掉响应中的缓存头，改为缓存一天
        return chain.proceed(chain.request()).newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header(
                "Cache-Control", "max-age=86400"
        ).build();
    }
}
