// Stand-in for the part OkGo's GetRequest and PostRequest (com.lzy.okgo.request) share; OkGo is not
// served here. Runs the call on OkHttp's threads and answers on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final OkHttpClient client = new OkHttpClient();

    protected final String url;
    private Object tag;
    private HttpHeaders headers = new HttpHeaders();

    BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers = headers;
        return (R) this;
    }

    /** The URL and method of this request. */
    abstract Request.Builder newBuilder();

    public void execute(final StringCallback callback) {
        Request.Builder builder = newBuilder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new Response<String>(-1, null));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final Response<String> answer;
                try {
                    answer = new Response<String>(response.code(), response.body().string());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(answer);
                    }
                });
            }
        });
    }
}
