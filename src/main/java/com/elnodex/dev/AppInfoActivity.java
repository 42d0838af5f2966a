/*
 * Acts as a developer menu: rows of the activity_appinfo layout open screens for app and device
 * details, home reset, plugin list, config file, file system and www files with plain explicit
 * Intents, while the SDK row only logs. onCreate inflates the layout by name, binds the views,
 * attaches listeners, then asks for external-storage read and write permissions when they are not
 * yet held.
 */
package com.elnodex.dev;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.elnodex.dev.fileSystem.FileSystemActivity;
import com.elnodex.dev.www.WwwActivity;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends AppCompatActivity {

    private LinearLayout appinfo_l, resethome_l, plugins_l, configfile_l, sdkinfo_l, filesystem_l, wwwfile_l;
    private TextView dev_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name rather than through R, so the resource must keep the name
        // activity_appinfo.
        this.setContentView(getResources().getIdentifier("activity_appinfo", "layout", this.getPackageName()));
        initView();
        // Order matters: clickListener dereferences the fields initView sets, so swapping these
        // calls throws NullPointerException.
        clickListener();
        // Runs after the UI is set up, so the system permission dialog appears over the menu
        // rather than before it.
        checkPermission();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each view is found by its string id at run time; an id absent from the layout yields
        // null, and the later setOnClickListener on it throws.
        dev_back = findViewById(getResources().getIdentifier("dev_back","id",this.getPackageName()));
        appinfo_l = findViewById(getResources().getIdentifier("appinfo_l", "id", this.getPackageName()));
        resethome_l = findViewById(getResources().getIdentifier("resethome_l", "id", this.getPackageName()));
        plugins_l = findViewById(getResources().getIdentifier("plugins_l", "id", this.getPackageName()));
        configfile_l = findViewById(getResources().getIdentifier("configfile_l", "id", this.getPackageName()));
        sdkinfo_l = findViewById(getResources().getIdentifier("sdkinfo_l", "id", this.getPackageName()));
        filesystem_l = findViewById(getResources().getIdentifier("filesystem_l", "id", this.getPackageName()));
        wwwfile_l = findViewById(getResources().getIdentifier("wwwfile_l", "id", this.getPackageName()));

    }

    /**
     * 点击事件
     */
    private void clickListener() {
        // The handlers below start a screen without finishing this one, so returning from a detail
        // screen lands back on this menu.
        dev_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appinfo_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("--------appinfo_l--->", "appinfo_l");
                Intent appinfo_intent = new Intent(AppInfoActivity.this,AppDetailActivity.class);
                startActivity(appinfo_intent);


            }
        });
        resethome_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("--------resethome_l--->", "resethome_l");
                Intent reset_intent = new Intent(AppInfoActivity.this,ResetIndexActivity.class);
                startActivity(reset_intent);
            }
        });
        plugins_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("--------plugins_l--->", "plugins_l");
                Intent plugins_intent = new Intent(AppInfoActivity.this,PluginsListActivity.class);
                startActivity(plugins_intent);
            }
        });
        configfile_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("---configfile_l--->", "configfile_l");
                Intent configfile_intent = new Intent(AppInfoActivity.this,ConfigFileActivity.class);
                startActivity(configfile_intent);
            }
        });
        // Unlike the other rows, this one starts no screen; tapping it only writes a log line.
        sdkinfo_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("--------sdkinfo_l--->", "sdkinfo_l");
            }
        });
        filesystem_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("---filesystem_l--->", "filesystem_l");
                Intent filesystem_intent = new Intent(AppInfoActivity.this,FileSystemActivity.class);
                startActivity(filesystem_intent);
            }
        });
        wwwfile_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("--------wwwfile_l--->", "wwwfile_l");
                Intent wwwfile_intent = new Intent(AppInfoActivity.this,WwwActivity.class);
                startActivity(wwwfile_intent);
            }
        });

    }

    /**
     * 申请权限
     */
    private void checkPermission() {
        // Collects only the permissions not yet granted, so once both are held nothing is
        // requested.
        List<String> permission = new ArrayList<>();
        // Permissions are given as raw strings, the same values as the Manifest.permission
        // constants; below Android 6 they are granted at install, so both checks pass there.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if(ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permission.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        // 如果待申请的权限集合 size>0，申请集合里面的权限
        if(permission.size() != 0) {
            // Request code 100 tags this request in the result callback; toArray(new String[0])
            // sizes the array to the list, e.g. one entry when only READ is missing.
            ActivityCompat.requestPermissions(this,permission.toArray(new String[0]),100);
        }
    }
}
