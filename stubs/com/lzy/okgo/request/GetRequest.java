// Stand-in for OkGo's GetRequest (com.lzy.okgo.request), which is not served here.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    private HttpParams params = new HttpParams();

    public GetRequest(String url) {
        super(url);
    }

    /** Sent as the query string. */
    public GetRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    @Override
    Request.Builder newBuilder() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(query.build());
    }
}
