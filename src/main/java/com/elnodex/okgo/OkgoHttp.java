/*
 * Runs HTTP GET and POST requests for the web page through OkGo, answering the Cordova actions
 * okgoGet and okgoPost. Each action reads one JSON object holding resourceAddress plus optional
 * okgoHeaders and okgoJson, copies their values as strings, and starts an asynchronous request.
 * execute returns as soon as the request is queued, and the outcome reaches the page later through
 * the CallbackContext: the response body on success, or a fixed error text otherwise. GET passes
 * the fields as request params, while POST serializes them into a JSON body.
 */
package com.elnodex.okgo;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkgoHttp extends CordovaPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

        if (action.equals("okgoGet")) {
            // A page passes its arguments as an array whose first element is the object; a bare
            // object string works too. A malformed rawArgs string throws JSONException here, before
            // any request starts.
            JSONObject jsonObject = rawArgs.startsWith("[") ? new JSONArray(rawArgs).getJSONObject(0) : new JSONObject(rawArgs);

            // Each branch below leaves httpHeaders non-null, so an absent okgoHeaders key, a JSON
            // null or the string "null" all yield an empty HttpHeaders.
            HttpHeaders httpHeaders = null;
            HttpParams httpParams = null;
            if (jsonObject.has("okgoHeaders")) {
                String okhttpheaders = jsonObject.getString("okgoHeaders");

                // getString renders a JSON null as the text "null", so this comparison catches
                // both JSON null and that literal string; any other non-object value makes
                // getJSONObject throw JSONException.
                if (!"null".equals(okhttpheaders)) {
                    Log.e("-1-->", "okgoHeaders 不为 null");

                    JSONObject jsonokhttpheaders = jsonObject.getJSONObject("okgoHeaders");
                    Iterator<String> stringIterator = jsonokhttpheaders.keys();

                    httpHeaders = new HttpHeaders();

                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next();
                        // getString turns every value into text, so {"page":2} gives the value "2"
                        // and a nested object gives its JSON text; the okgoJson loops below copy
                        // values the same way.
                        String value = jsonokhttpheaders.getString(key);
                        httpHeaders.put(key, value);
                    }
                } else {
                    Log.e("-1-->", "okgoHeaders 为 null");
                    httpHeaders = new HttpHeaders();
                }
            } else {
                Log.e("-1-->", "okgoHeaders 没传");
                httpHeaders = new HttpHeaders();
            }
            if (jsonObject.has("okgoJson")) {
                String okgoJson = jsonObject.getString("okgoJson");

                if (!"null".equals(okgoJson)) {
                    JSONObject okgoJsonObject = jsonObject.getJSONObject("okgoJson");
                    Iterator<String> stringIterator = okgoJsonObject.keys();

                    httpParams = new HttpParams();

                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next();
                        String value = okgoJsonObject.getString(key);
                        httpParams.put(key, value);
                    }

                    Log.e("-2-->", "okgoJson 不为 null");
                } else {
                    Log.e("-2-->", "okgoJson 为 null");
                    httpParams = new HttpParams();
                }
            } else {
                Log.e("-2-->", "okgoJson 没传");
                httpParams = new HttpParams();
            }


            // resourceAddress is read only here, so if it is missing, JSONException is thrown
            // after all the parsing above and no request starts.
            GetRequest getRequest = OkGo.<String>get(jsonObject.getString("resourceAddress"))
                    .tag(this).headers(httpHeaders).params(httpParams);

            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The status is checked again here, and a non-successful response reports the
                    // same fixed error text as onError, without the body.
                    if (response.isSuccessful()) {
                        callbackContext.success(response.body());
                    } else {
                        callbackContext.error("接口请求错误");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    callbackContext.error("接口请求错误");
                }
            });
            // Returning true tells Cordova the action was handled; the real result is sent later
            // from the callback.
            return true;
        }

        if (action.equals("okgoPost")) {
            JSONObject jsonObject = rawArgs.startsWith("[") ? new JSONArray(rawArgs).getJSONObject(0) : new JSONObject(rawArgs);

            HttpHeaders httpHeaders = null;
            // If okgoJson is absent or null, uJson stays empty and upJson posts an empty body.
            String uJson = "";
            if (jsonObject.has("okgoHeaders")) {
                String okhttpheaders = jsonObject.getString("okgoHeaders");

                if (!"null".equals(okhttpheaders)) {
                    JSONObject jsonokhttpheaders = jsonObject.getJSONObject("okgoHeaders");
                    Iterator<String> stringIterator = jsonokhttpheaders.keys();

                    httpHeaders = new HttpHeaders();

                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next();
                        String value = jsonokhttpheaders.getString(key);
                        httpHeaders.put(key, value);
                    }
                } else {
                    Log.e("-1-->", "okgoHeaders 为 null");
                    httpHeaders = new HttpHeaders();
                }
            } else {
                Log.e("-1-->", "okgoHeaders 没传");
                httpHeaders = new HttpHeaders();
            }

            if (jsonObject.has("okgoJson")) {
                String okgoJson = jsonObject.getString("okgoJson");

                if (!"null".equals(okgoJson)) {
                    JSONObject okgoJsonObject = jsonObject.getJSONObject("okgoJson");
                    Iterator<String> stringIterator = okgoJsonObject.keys();

                    Map<String, String> map = new HashMap<String, String>();

                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next();
                        String value = okgoJsonObject.getString(key);

                        map.put(key, value);
                    }

                    // Values were turned into strings first, so {"id":5} is posted as {"id":"5"}
                    // and a nested object becomes an escaped JSON string; since a HashMap is used,
                    // the original field order is not kept.
                    uJson = new Gson().toJson(map);
                }
            }
            PostRequest postRequest = OkGo.<String>post(jsonObject.getString("resourceAddress"))
                    .tag(this).headers(httpHeaders).upJson(uJson);

            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e("--->", "" + response.code());

                    if (response.isSuccessful()) {
                        callbackContext.success(response.body());
                    } else {
                        callbackContext.error("接口请求错误");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    Log.e("-1-->", "" + response.isSuccessful());
                    callbackContext.error("接口请求错误");
                }
            });
            return true;
        }

        // Any other action name returns false, which Cordova treats as an unknown action.
        return false;
    }
}
