/*
 * Hands the app context and hosting activity to the shared CrashHandler instance when Cordova
 * initializes this plugin, so that setup runs as soon as the plugin loads.
 */
package com.elnodex.eapp.crash;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class CrashLogPlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        CrashHandler handler=CrashHandler.getInstance();
        handler.init(cordova.getContext(),cordova.getActivity());
    }
}
