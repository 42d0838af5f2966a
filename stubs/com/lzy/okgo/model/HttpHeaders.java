// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model), which is not served here: header names
// to values, in the order they were put.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
