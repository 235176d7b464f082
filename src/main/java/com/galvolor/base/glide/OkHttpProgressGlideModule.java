/*
 * Reports download progress for Glide image loads. It registers an OkHttp client whose interceptor
 * wraps each response body in ProgressResponseBody, whose source counts bytes as Glide reads them
 * and reports running totals to a shared ProgressDispatcher. The dispatcher looks up a
 * ProgressCallback by the request's URL string, throttles reports by the callback's granularity,
 * and posts them to the main thread. URLs with no registered callback are ignored.
 */
package com.galvolor.base.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpProgressGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every response from this client passes through the interceptor, so every Glide URL load
        // is counted.
        builder.interceptors().add(createInterceptor(new ProgressDispatcher()));

        // Registering for GlideUrl to InputStream makes Glide fetch URLs through this client
        // instead of its default loader.
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(builder.build()));
    }

    private static Interceptor createInterceptor(final ProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // Only the body is replaced; status and headers are copied, and the original body
                // is still read underneath.
                return response.newBuilder()
                        .body(new ProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    private interface ProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    public interface ProgressCallback {
        void onProgress(long bytesRead, long totalBytes);

        float getGranularity();
    }

    private static class ProgressDispatcher implements ProgressListener {

        /**
         * Static and keyed by HttpUrl.toString(), so a callback must be stored under exactly that
         * string form to be found.
         */
        private static final Map<String, ProgressCallback>
                listeners = new ConcurrentHashMap<>();
        /**
         * Last reported bucket per URL, used by shouldNotify to skip repeats.
         */
        private static final Map<String, Long>
                lastPercents = new ConcurrentHashMap<>();
        private final Handler handler;

        ProgressDispatcher() {
            // Bound to the main looper so callbacks run on the UI thread, not the loading thread.
            handler = new Handler(Looper.getMainLooper());
        }

        static void remove(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        @Override
        public void onProgress(HttpUrl httpUrl, final long bytesRead, final long totalBytes) {
            String url = httpUrl.toString();
            final ProgressCallback callback = listeners.get(url);
            if (callback == null) {
                return;
            }

            // The callback was already fetched, so the final report is still posted after removal.
            // OkHttp gives -1 for an unknown length, which also meets this test on the first read.
            if (totalBytes <= bytesRead) {
                remove(url);
            }
            if (shouldNotify(url, bytesRead, totalBytes, callback.getGranularity())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(bytesRead, totalBytes);
                    }
                });
            }
        }

        private boolean shouldNotify(String key, long bytesRead, long totalBytes, float granularity) {
            // A zero granularity, the first read and the final read always notify.
            if (granularity == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            // Example with granularity 5: 3000 of 10000 bytes gives 30 / 5 = bucket 6; at 3400
            // bytes 34 / 5 = 6.8 truncates to 6 again, so no report.
            long percent = (long) ((100f * bytesRead / totalBytes) / granularity);
            Long previous = lastPercents.get(key);
            if (previous == null || percent != previous) {
                lastPercents.put(key, percent);
                return true;
            } else {
                return false;
            }
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ProgressListener listener) {
            this.url = url;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and reused so the byte counter inside the wrapped source keeps
            // accumulating across calls.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }

            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    // On end of stream the count is set to the full length, so the last report has
                    // bytesRead equal to totalBytes and triggers completion.
                    if (bytesRead == -1) { // this source is exhausted
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    // Called on every read, including the final -1 read, on the thread doing the
                    // download.
                    listener.onProgress(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }
}
