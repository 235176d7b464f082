/*
 * Sends the app's HTTP requests through one OkHttp client and returns each response body as a
 * string. Each public method builds an endpoint URL or a request body and passes it to get,
 * postJson or postForm. Every request starts from buildRequestBuilder, which adds device and app
 * headers, plus the session token when there is one. Failures come back as an empty string; login
 * can also return null. Calls are synchronous and block the calling thread, so they belong on a
 * worker thread, as UpdateChecker does through ExecutorUtil.
 */
package com.galvolor.duanzishoushentucao.util;

import android.content.Context;

import com.google.gson.Gson;
import com.galvolor.duanzishoushentucao.bean.BaseBean;
import com.galvolor.duanzishoushentucao.bean.CommentItemBean;
import com.galvolor.duanzishoushentucao.bean.ListBean;
import com.galvolor.duanzishoushentucao.bean.PostBean;
import com.galvolor.duanzishoushentucao.bean.UserBean;
import com.galvolor.duanzishoushentucao.session.UserSessionManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    /**
     * Created on the first getInstance call; the Context passed on that first call is the one
     * kept, and later contexts are ignored.
     */
    private static ApiClient instance = null;
    /**
     * Content type for bodies built by postForm.
     */
    private final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Content type for JSON bodies sent by postJson.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Timeouts are in seconds and are applied when the client is built in the constructor.
     */
    private final int connectTimeout = 60;
    private final int readTimeout = 100;
    private final int writeTimeout = 60;
    private OkHttpClient httpClient = null;
    private Context context = null;

    public ApiClient(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived instance does
        // not hold on to a shorter-lived component.
        this.context = context.getApplicationContext();
        // Every request made by this client passes through CacheInterceptor before it is sent.
        httpClient = new OkHttpClient().newBuilder()
                .addInterceptor(new CacheInterceptor())
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    private String get(String url) {
        String result = "";
        // FORCE_NETWORK keeps a GET from ever being answered from a cache, so every list and
        // comment fetch reaches the server.
        CacheControl cacheControl = CacheControl.FORCE_NETWORK;
        Request request = buildRequestBuilder()
                .url(url)
                .cacheControl(cacheControl)
                .tag("get")
                .build();
        // Try-with-resources closes the response. A non-2xx status leaves result empty, and an
        // IOException is printed and also yields an empty string.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                result = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String postJson(String url, String json) {
        return post(url, json, jsonMediaType);
    }

    private String post(String url, String content, MediaType mediaType) {
        String result = "";
        try {
            // The outer try also catches failures that happen before the call, such as a malformed
            // URL rejected by the builder, and returns an empty string for them.
            RequestBody body = RequestBody.create(mediaType, content);
            Request request = buildRequestBuilder()
                    .url(url)
                    .post(body)
                    .build();
            // The inner try only closes the response, so an I/O failure during the call falls
            // through to the outer catch and is logged.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    result = response.body().string();
                    com.galvolor.base.util.Logger.info("post response ----->" + result);
                }
            }
        } catch (Exception e) {
            com.galvolor.base.util.Logger.error(e.toString());
        }
        return result;
    }

    private String postForm(String url, HashMap<String, String> map) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            // HashMap iteration order is not fixed, so the parameter order can change between
            // calls. For {"id":"5","content":"a b"} the body is "id=5&content=a+b" or
            // "content=a+b&id=5".
            for (String key : map.keySet()) {
                if (index > 0) {
                    sb.append("&");
                }
                // Only values are URL-encoded, and keys are sent as given. A null value makes
                // URLEncoder throw, which the catch turns into an empty result without sending
                // anything.
                sb.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                index++;
            }
            result = post(url, sb.toString(), formMediaType);
        } catch (Exception e) {
            com.galvolor.base.util.Logger.error(e.toString());
        }
        return result;
    }

    private Request.Builder buildRequestBuilder() {
        Request.Builder builder = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", SysInfoUtil.getSystemModel())
                .addHeader("systemVersion", SysInfoUtil.getSystemVersion())
                .addHeader("appVersion", com.galvolor.base.util.AppHelper.getInstance(context).getVersionName());

        // The token header is added only when the session has a token, so requests made before
        // login go out without it.
        if (UserSessionManager.getInstance(context).getToken() != null) {
            builder.addHeader("x-duanzi-token", UserSessionManager.getInstance(context).getToken());
        }
        return builder;
    }

    public String getList(int type, int state) {
        // A state of 1 selects the "list" action, and any other state selects "newlist". Types 10,
        // 29 and 41 pass through, and every other type falls back to 1; for example, getList(7, 0)
        // requests newlist with type=1.
        if (state == 1) switch (type) {
            case 10:
                return get("http://m.jokeapi.example/api?a=list&type=10&c=data&r=1");
            case 29:
                return get("http://m.jokeapi.example/api?a=list&type=29&c=data&r=1");
            case 41:
                return get("http://m.jokeapi.example/api?a=list&type=41&c=data&r=1");
            default:
                return get("http://m.jokeapi.example/api?a=list&type=1&c=data&r=1");
        }
        else switch (type) {
            case 10:
                return get("http://m.jokeapi.example/api?a=newlist&type=10&c=data&r=1");
            case 29:
                return get("http://m.jokeapi.example/api?a=newlist&type=29&c=data&r=1");
            case 41:
                return get("http://m.jokeapi.example/api?a=newlist&type=41&c=data&r=1");
            default:
                return get("http://m.jokeapi.example/api?a=newlist&type=1&c=data&r=1");
        }
    }

    public String getComments(String data_id, int src_ch, Boolean isHot, String lastCid) {
        String url = "http://m.jokeapi.example/api?a=dataList&c=comment&data_id=" + data_id + "&src_ch=" + src_ch;
        // A non-empty lastCid takes precedence and hot is not added. isHot is unboxed only when
        // lastCid is empty, so a null isHot throws there. A null lastCid is appended as the text
        // "null".
        if (!"".equals(lastCid)) {
            url += "&lastcid=" + lastCid;
        } else if (isHot) {
            url += "&hot=1";
        }
        return get(url);
    }

    public String getContent(int id, String slug) {
        return get("http://m.jokeapi.example/content/" + id + "/" + slug);
    }


    public String login(UserBean user) {
        String url = null;
        // The platform name must match one of the two strings exactly; any other name sends
        // nothing and returns null. A null name throws. getLoginParam is appended without
        // encoding.
        if (user.getPlatformName().equals("Wechat")) {
            url = "http://m.jokeapi.example/user/login/wechat?" + user.getLoginParam() + "&udidStr=" + com.galvolor.base.util.AppHelper.getInstance(context).getDeviceSign();
        } else if (user.getPlatformName().equals("QQ")) {
            url = "http://m.jokeapi.example/user/login/qq?" + user.getLoginParam() + "&udidStr=" + com.galvolor.base.util.AppHelper.getInstance(context).getDeviceSign();
        }
        if (url != null) {
            return get(url);
        }
        return null;
    }

    public String register() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The same millisecond timestamp goes into ts and into the hashed sign input, so both
        // values must come from this single reading.
        long timeStamp = System.currentTimeMillis();
        params.put("ts", "" + timeStamp);
        params.put("sign", SysInfoUtil.md5(timeStamp + "lqdz"));
        return postForm("http://m.jokeapi.example/user/reg", params);
    }

    public String getFavorites(String token, int offset) {
        // The token is a path segment and offset is the paging position, both inserted without
        // encoding.
        return get("http://m.jokeapi.example/user/favor/" + token + "?offset=" + offset);
    }

    public String addFavorite(String token, ListBean item) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", item.getId());
        params.put("src_ch", "" + item.getSrc_ch());
        return postForm("http://m.jokeapi.example/user/favor/" + token, params);
    }

    public String cancelFavorites(String token, List<ListBean> items) {
        PostBean post = new PostBean();
        // Each item is copied into a new BaseBean holding only id and src_ch, so the JSON array
        // carries just those two fields per favorite.
        for (BaseBean item : items) {
            BaseBean baseBean = new BaseBean();
            baseBean.setId(item.getId());
            baseBean.setSrc_ch(item.getSrc_ch());
            post.add(baseBean);
        }
        String postStr = new Gson().toJson(post);

        return postJson("http://m.jokeapi.example/user/favor/cancel/" + token, postStr);
    }

    public String deleteComments(String token, List<CommentItemBean.ListBean> items) {
        PostBean post = new PostBean();
        for (CommentItemBean.ListBean item : items) {
            BaseBean baseBean = new BaseBean();
            // The comment's cid is sent as id, and src_ch is left unset on these entries.
            baseBean.setId(item.getCid());
            post.add(baseBean);
        }
        String postStr = new Gson().toJson(post);
        return postJson("http://m.jokeapi.example/user/comment/delete/" + token, postStr);
    }

    public String addComment(String token, ListBean item, String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", item.getId());
        params.put("src_ch", "" + item.getSrc_ch());
        params.put("content", content);
        return postForm("http://m.jokeapi.example/user/comment/add/" + token, params);
    }

    public String getUserComments(String token, int offset) {
        return get("http://m.jokeapi.example/user/comment/" + token + "?offset=" + offset);
    }

    public String checkUpdate() {
        // The app id is read from string resources by name and becomes the last path segment.
        String url = "http://m.jokeapi.example/update/android/" + com.galvolor.base.util.ResourceUtil.getString(context, "app_id");
        return get(url);
    }

    /**
     * Sends an arbitrary URL through the same GET path, so it gets the same headers, the
     * network-only cache policy and an empty string on failure.
     */
    public String fetch(String url) {
        return get(url);
    }
}
