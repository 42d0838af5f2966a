// Stand-in for OkGo's Response (com.lzy.okgo.model), which is not served here.
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;

    // code is -1 and body null when no HTTP answer came.
    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
