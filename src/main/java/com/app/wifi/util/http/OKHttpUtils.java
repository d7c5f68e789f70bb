/*
 * Wraps one shared OkHttpClient for asynchronous GET requests whose body text or error is handed
 * to an ISyncCallBack. Callers take the single object from instance() and call get. The callback
 * then runs on OkHttp's dispatcher thread, not on the Android main thread, so UI work inside it
 * must be posted back.
 */
package com.app.wifi.util.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {
    public interface ISyncCallBack {
        void onFailed(Exception e);

        void onSuccess(String response);
    }

    private static final OKHttpUtils instance = new OKHttpUtils();
    /**
     * One client for the whole process, so every request shares its connection pool and dispatcher
     * threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OKHttpUtils instance() {
        return instance;
    }

    /**
     * Runs the GET in the background; a failed call or a non-2xx answer goes to onFailed.
     */
    public void get(String url, ISyncCallBack callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the response on both branches and frees its
                // connection. The body is read fully into a string before that close happens.
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        callBack.onSuccess(answer.body().string());
                    } else {
                        callBack.onFailed(new IOException("HTTP " + answer.code()));
                    }
                }
            }
        });
    }
}
