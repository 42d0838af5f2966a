// Stand-in for OkGo's OkGo (com.lzy.okgo), which is not served here: a small working replacement
// over OkHttp with only what the app calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    // The type argument callers give names the response type; only String responses exist here.
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
