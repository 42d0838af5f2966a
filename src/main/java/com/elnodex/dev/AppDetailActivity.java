/*
 * Shows a read-only details screen about the running app and device: version name and code from
 * PackageManager, two URLs read from preferences, the Android ID, maker, model, SDK level and a
 * fixed "15.0.0-dev" label. Every value is gathered once in onCreate, logged at error level, and
 * written into TextViews that initView resolves by resource name. The back view just finishes the
 * activity.
 */
package com.elnodex.dev;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnodex.eapp.SharedPreferencesHelper;

public class AppDetailActivity extends AppCompatActivity{

    private TextView cordovaAndroid,versionCode,versionName,androidVersion,phoneType,phoneModel,indexUrl,svUrl,phoneUuid,detail_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name at run time rather than through R, so it must exist as
        // activity_appdetail in this package's resources; getIdentifier returns 0 when it doesn't,
        // and inflating id 0 fails.
        this.setContentView(getResources().getIdentifier("activity_appdetail", "layout", this.getPackageName()));
        // Must run before any setText below, since it fills the TextView fields that start out
        // null.
        initView();

        Context context = getApplicationContext();
        try {
            // Flag 0 asks for no extra sections; the catch only satisfies the checked exception
            // for a lookup of this app's own package.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            int code = packageInfo.versionCode;
            Log.e("--------versionName--->",version);
            Log.e("--------versionName--->",code+"");
            versionName.setText(version);
            // code + "" turns the int into its decimal text, e.g. 12 becomes "12".
            versionCode.setText(code + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        // The third argument is the default passed for a key that was never saved.
        String serverUrl = SharedPreferencesHelper.getString(AppDetailActivity.this,"getServerUrl","");
        // 获得App基地址
        String loadurl = SharedPreferencesHelper.getString(AppDetailActivity.this,"launchUrl","");
        //获取设备唯一标识
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        //获取设备型号
        String model = Build.MODEL;
        //获取设备厂商
        String manufacturer = Build.MANUFACTURER;
        //获取设备系统版本类型
        int os = Build.VERSION.SDK_INT;

        Log.e("--------serverUrl--->", serverUrl);
        Log.e("--------loadurl--->", loadurl);
        Log.e("---CORDOVA_VERSION--->", "15.0.0-dev");
        Log.e("---uuid--->", uuid);
        Log.e("---model--->", model);
        Log.e("---manufacturer--->", manufacturer);
        Log.e("---osVersion--->", os+"");

        cordovaAndroid.setText("15.0.0-dev");
        // SDK_INT is the API level number, e.g. 33, not the release name.
        androidVersion.setText(os+"");
        phoneType.setText(manufacturer);
        phoneModel.setText(model);
        indexUrl.setText(loadurl);
        svUrl.setText(serverUrl);
        phoneUuid.setText(uuid);

        // Finishing returns to whichever screen started this one, such as the developer menu.
        detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Looks up each view id by its string name; a name missing from the layout leaves that field
     * null.
     */
    private void initView() {
        cordovaAndroid = findViewById(getResources().getIdentifier("cordovaAndroid","id",getPackageName()));
        versionName = findViewById(getResources().getIdentifier("versionName","id",getPackageName()));
        versionCode = findViewById(getResources().getIdentifier("versionCode","id",getPackageName()));
        androidVersion = findViewById(getResources().getIdentifier("androidVersion","id",getPackageName()));
        phoneType = findViewById(getResources().getIdentifier("phoneType","id",getPackageName()));
        phoneModel = findViewById(getResources().getIdentifier("phoneModel","id",getPackageName()));
        indexUrl = findViewById(getResources().getIdentifier("indexUrl","id",getPackageName()));
        svUrl = findViewById(getResources().getIdentifier("svUrl","id",getPackageName()));
        phoneUuid = findViewById(getResources().getIdentifier("phoneUuid","id",getPackageName()));
        detail_back = findViewById(getResources().getIdentifier("detail_back","id",getPackageName()));
    }
}
