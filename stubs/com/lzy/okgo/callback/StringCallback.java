// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback), which is not served here.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Answered on the main thread: onSuccess for any HTTP answer, onError when none came.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public abstract void onError(Response<String> response);
}
