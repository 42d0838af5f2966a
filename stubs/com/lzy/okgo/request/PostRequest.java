// Stand-in for OkGo's PostRequest (com.lzy.okgo.request), which is not served here.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private String json = "";

    public PostRequest(String url) {
        super(url);
    }

    /** Sent as the body, typed application/json. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    Request.Builder newBuilder() {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return new Request.Builder().url(url).post(body);
    }
}
