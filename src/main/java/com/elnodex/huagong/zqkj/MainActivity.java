package com.elnodex.huagong.zqkj;

import android.os.Bundle;

import com.elnodex.eapp.SharedPreferencesHelper;

import org.apache.cordova.CordovaActivity;

import eapp.plugin.UIUpDate.FileZipUtils;

/**
 * The launcher: loads the start page that FileZipUtils chooses, then asks the update server for a
 * newer web package, which FileZipUtils downloads and unzips before calling refresh().
 */
public class MainActivity extends CordovaActivity implements FileZipUtils.RefreshPage {
    private FileZipUtils fileZipUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        fileZipUtils = new FileZipUtils(this, this);
        loadUrl(startPage());
        String serverUrl = SharedPreferencesHelper.getString(this, "getServerUrl", FileZipUtils.DEFAULT_SERVER_URL);
        fileZipUtils.checkNewVersion(serverUrl + "app_base/checkVersion.do", null, true);
    }

    private String startPage() {
        return fileZipUtils.loadUrl(SharedPreferencesHelper.getString(this, "launchUrl", ""));
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(startPage());
            }
        });
    }
}
