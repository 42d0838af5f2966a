// Stand-in for OkGo's HttpParams (com.lzy.okgo.model), which is not served here: parameter names
// to values, in the order they were put.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
