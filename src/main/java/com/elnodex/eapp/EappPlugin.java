/*
 * Bridges string actions sent from the web layer to native Android features through one Cordova
 * plugin: app key-value storage, opening NewActivity, barcode scanning, face and OCR capture
 * activities, device identity and info, launcher badges, cache clearing, location, image-to-Base64
 * conversion and a share sheet. execute picks a branch by action name and answers through the
 * CallbackContext it was given. When the answer comes later, it first stores that callback in a
 * field: scanCallBack, McallbackContext and GpsCallBack are read by onActivityResult and the
 * location listener, and registerFinishCallBack and finishCallbacks are read by the static
 * detectClose and notifyDestroy. Location runs from a permission request to openGPSSetting, then
 * getLocation, then locationListener, and ends either with raw coordinates or with getAddress.
 * shareAction stores its payload in params and shows an ActionSheet, whose onActionButtonClick
 * reaches a share helper class by reflection.
 */
package com.elnodex.eapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.zwh.actionsheet.ActionSheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EappPlugin extends CordovaPlugin implements ActionSheet.ActionSheetListener {
    /**
     * Static so that detectClose, which is also static, can reach it. It is set by the aiFunction
     * "registerFinish" event, and the last registration wins.
     */
    private static CallbackContext registerFinishCallBack = null;

    /**
     * Request codes matched in onActivityResult. The scan code is passed to startActivityForResult
     * by barcodeScanne. The face code resolves McallbackContext with an "imgStr" extra.
     */
    private int REQUEST_CODE_SCAN = 111;
    private int REQUEST_CODE_FACE = 222;
    /**
     * Keyed by event name and shared by all instances. execute only ever puts the "finish" key,
     * and notifyDestroy resolves only the "finish" and "registerFinish" keys.
     */
    private static Map<String, CallbackContext> finishCallbacks = new HashMap<>();
    /**
     * Overwritten at the start of every execute call, so it always holds the callback of the most
     * recent action, whichever action that was.
     */
    private static CallbackContext McallbackContext = null;
    /**
     * 获取设备GPS位置回调
     */
    private static CallbackContext GpsCallBack = null;
    /**
     * 扫码回调
     */
    private CallbackContext scanCallBack;
    /**
     * Reset to the Cordova activity on each execute call. The location code and initShare rely on
     * it being an Activity context.
     */
    private Context context;
    /**
     * Same object as McallbackContext, but per instance. Share results in onActionButtonClick go
     * to it, which is normally the shareAction call that opened the sheet.
     */
    private CallbackContext callback;
    /**
     * Non-null while location updates may be registered. Both the listener and getAddress remove
     * the updates and then null it, so a fix is reported once per request.
     */
    private LocationManager locationManager;
    /**
     * 返回Gps类型
     */
    private int returnGpsType = 0;
    /**
     * Last scale string given to handleocrRatio. ratioFace does the same job for handlefaceRatio.
     */
    private String ratio;    //压缩比例
    private String ratioFace;
    /**
     * Recognition settings filled by each aiFunction call. They are fields, not locals, because
     * the permission and thread-pool runnables read them later and pass them on as intent extras.
     */
    String url = "";
    String scale = "";
    String type = "";
    String widthScale = "";
    String heightScale = "";
    String top = "";
    String minSize = "";

    /**
     * Unlike the string settings, this keeps its previous value when an aiFunction call omits
     * "cameraPosition".
     */
    int cameraPosition = 1; // 摄像机位置
    /**
     * Raw "isWebBack" string from the last openNewView. The intent extra is a separate boolean,
     * true only for "1".
     */
    String isWebBack= "";

    /**
     * Static and shared across instances. openNewView replaces it only when the caller passes a
     * non-empty "type"; the initial value is "by_right".
     */
    public static String OPENTYPE = "by_right";

    /**
     * Payload of the last shareAction, read when a sheet button is clicked. A click therefore uses
     * whatever payload the most recent shareAction stored.
     */
    private JSONObject params;

    /**
     * Cordova creates the plugin reflectively, so the no-argument constructor is required; all
     * setup happens in initialize and execute.
     */
    public EappPlugin() {
    }

    /**
     * Called from outside the plugin when the recognition page is closed by hand. It succeeds the
     * callback stored by "registerFinish", or only logs when none was registered. The callback is
     * not cleared afterwards.
     */
    public static void detectClose() {
        if (registerFinishCallBack != null) {
            registerFinishCallBack.success("结束识别");
        } else {
            Log.e("------>", "手动关闭识别页面，但EappApi.registerFinish方法未被调用。");
        }
    }


    /**
     * Walks the shared map and succeeds only the "finish" and "registerFinish" entries, with no
     * message. Entries stay in the map after being resolved.
     */
    public static void notifyDestroy() {
        for (Map.Entry<String, CallbackContext> entry : finishCallbacks.entrySet()) {
            if (!"finish".equals(entry.getKey()) && !"registerFinish".equals(entry.getKey())) {
                continue;
            }
            entry.getValue().success();
        }
    }

    /**
     * Only delegates to the base class; per-call state is set up in execute instead.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Filled on the first viewBack by casting the Cordova activity.
     */
    NewActivity newActivity;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Both callback fields are updated before any branch runs, so asynchronous results and
        // share clicks answer the latest caller.
        this.callback = callbackContext;
        McallbackContext = callbackContext;

        context = cordova.getActivity();

        if (action.equals("getLaunchUrl")) {
            try {
                // Returns an empty string, not an error, when "launchUrl" was never stored.
                String result = SharedPreferencesHelper.getString(context, "launchUrl", "");
                this.callback.success(result);
            } catch (Exception e) {
                this.callback.error("launchUrl取值失败");
            }
            return true;
        }

        if (action.equals("openNewView")) {


            // Computed with opt calls before the try block. It is true only when "title" is a JSON
            // object that itself holds a "share" object.
            boolean isShare = args.optJSONObject(0).optJSONObject("title") != null && args.optJSONObject(0).optJSONObject("title").optJSONObject("share") != null;

            try {
                JSONObject jsonObject = args.getJSONObject(0);
                String title = jsonObject.getString("title");
                String type = jsonObject.getString("type");
                String url = jsonObject.getString("url");

                // An empty type leaves the static OPENTYPE unchanged instead of clearing it.
                if (!TextUtils.isEmpty(type)) OPENTYPE = type;


                // This local shadows the isWebBack field. The field gets the raw string, while
                // only the exact string "1" turns the extra into true, so "true" or "0" both give
                // false.
                boolean isWebBack = false;
                if (jsonObject.has("isWebBack")) {
                    String backFullStr = jsonObject.getString("isWebBack");
                    this.isWebBack = backFullStr;
                    if (backFullStr.equals("1"))
                        isWebBack = true;
                }

                Intent intent = new Intent(this.context, NewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("isShare", isShare);
                intent.putExtra("isWebBack", isWebBack);

                this.context.startActivity(intent);
                this.callback.success("打开页面成功");

            } catch (JSONException e) {
                this.callback.error("打开页面失败");
            }
            return true;
        }

        if (action.equals("viewBack")) {
            if (this.newActivity == null) {
                try {
                    // If the host activity is not a NewActivity, the cast throws
                    // ClassCastException, which is caught and reported as failure.
                    this.newActivity = (NewActivity) cordova.getActivity();
                    this.newActivity.onBack();
                    this.callback.success("关闭页面成功");
                } catch (Exception e) {
                    this.callback.error("关闭页面失败");
                }
            }
            return true;
        }


        if (action.equals("barcodeScanne")) {
            // Captured here because inside the anonymous Action, this refers to the Action and not
            // to the plugin that must receive the activity result.
            EappPlugin plugin = this;
            AndPermission.with(context).permission(Manifest.permission.CAMERA).onGranted(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    //去扫描二维码
                    Intent intent = new Intent(context, CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    config.setFullScreenScan(false);
                    config.setShowAlbum(false);
                    intent.putExtra("zxingConfig", config);
                    // NO_RESULT with keepCallback leaves the JavaScript callback open, so
                    // onActivityResult can still resolve it when the scanner returns.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                    // Stored before the scanner starts, so the result handler already has a target
                    // when the activity returns.
                    scanCallBack = callbackContext;
                    cordova.startActivityForResult(plugin, intent, REQUEST_CODE_SCAN);
                }
            }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    callbackContext.error("没有权限无法扫描呐");
                }
            }).start();
            return true;
        }


        if (action.equals("getValueFromApp")) {
            try {
                // The key comes from the first argument, and a missing key gives an empty string.
                // A missing argument throws JSONException, which the catch turns into an error.
                String result = SharedPreferencesHelper.getString(context, args.getString(0), "");
                this.callback.success(result);
            } catch (Exception e) {
                this.callback.error("取值失败");
            }
            return true;
        }
        if (action.equals("setValueForApp")) {
            try {
                // Stores the second argument under the first. Both must be present, or getString
                // throws and the caller gets the error message.
                SharedPreferencesHelper.putString(context, args.getString(0), args.getString(1));
                this.callback.success("存值成功");
            } catch (Exception e) {
                this.callback.error("存值失败");
            }
            return true;
        }

        if (action.equals("getDeviceId")) {
            try {
                // The first call registers the identifier library and waits 500 ms on a Handler
                // before reading the client id, giving registration time to finish. Later calls on
                // this instance read the id at once.
                if (!deviceIDRegister) {
                    DeviceIdentifier.register(this.cordova.getActivity().getApplication());
                    deviceIDRegister = true;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("EappPlugin", "deviceIDRegister");
                            String clientId = DeviceIdentifier.getClientId();
                            // A null or empty id after the delay is reported as an error that asks
                            // the caller to retry.
                            if (clientId != null && !clientId.isEmpty()) {
                                callbackContext.success(clientId);
                            } else {
                                callbackContext.error("设备ID获取失败，请重试");
                            }
                        }
                    }, 500);
                } else {
                    this.callback.success(DeviceIdentifier.getClientId());
                }
            } catch (Exception e) {
                this.callback.error("获取设备ID失败");
            }
            return true;
        }

        if (action.equals("getDeviceModel")) {
            try {
                String deviceModel = Build.MODEL;
                this.callback.success(deviceModel);
            } catch (Exception e) {
                this.callback.error("获取设备型号失败");
            }
            return true;
        }

        if (action.equals("aiFunction")) {
            // Every aiFunction call first refreshes the shared settings, whatever its eventName.
            // scale and type are also saved to preferences, so a later call without them reuses
            // the last saved values. Example: openOcr with type "2", then getFrameOnce without
            // type, reads "2" back; with nothing saved, the defaults are "50" and "1".
            JSONObject params = args.getJSONObject(0);
            String eventName = params.getString("eventName");

            if (params.has("scale")) {
                this.scale = params.getString("scale");

                SharedPreferencesHelper.putString(context, "scale", this.scale);
            } else {
                this.scale = SharedPreferencesHelper.getString(context, "scale", "50");
            }

            if (params.has("type")) {
                this.type = params.getString("type");
                SharedPreferencesHelper.putString(context, "type", this.type);

            } else {
                this.type = SharedPreferencesHelper.getString(context, "type", "1");
            }

            // url, widthScale, heightScale, top and minSize are not saved. Each call that omits
            // them resets them to "", "0", "0", "0" and "40".
            if (params.has("url")) {
                this.url = params.getString("url");
            } else {
                this.url = "";
            }

            if (params.has("widthScale")) {
                this.widthScale = params.getString("widthScale");
            } else {
                this.widthScale = "0";
            }

            if (params.has("heightScale")) {
                this.heightScale = params.getString("heightScale");
            } else {
                this.heightScale = "0";
            }

            if (params.has("top")) {
                this.top = params.getString("top");
            } else {
                this.top = "0";
            }

            if (params.has("minSize")) {
                this.minSize = params.getString("minSize");
            } else {
                this.minSize = "40";//最小人脸尺寸
            }

            if (params.has("cameraPosition")) {
                this.cameraPosition = params.getInt("cameraPosition");
            }

            // Adds the callback under "finish" so notifyDestroy can resolve it. It then finishes
            // the activity that matches type on the thread pool and answers right away. type here
            // is the field, read when the runnable runs.
            if ("finish".equals(eventName)) {
                finishCallbacks.put("finish", McallbackContext);
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (type.equals("1")) {
                            FaceVerifyActivity.getInstance().finish();
                            callbackContext.success("success");
                        } else if (type.equals("2") || type.equals("3")) {
                            OCRVerifyActivity.getInstance().finish();
                            callbackContext.success("success");
                        } else {
                            callbackContext.error("type类型无效");
                        }
                    }
                });
            }

            // Only stores the callback; detectClose answers it later, when the user closes the
            // page by hand.
            if ("registerFinish".equals(eventName)) {
                registerFinishCallBack = callbackContext;
            }

            if ("showTip".equals(eventName)) {
                // The tip text is the second argument. When it is missing, getString throws
                // JSONException out of execute, because this branch has no catch.
                String toastMsg = args.getString(1).trim();
                if (toastMsg != null) {
                    Toast.makeText(cordova.getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                    callbackContext.success("success");
                }
            }
            // Camera and storage permissions are requested together. Type "1" opens the face
            // activity with the layout extras, "2" and "3" open the OCR activity with scale and
            // type, "4" only logs, and any other value answers with an error.
            if ("openOcr".equals(eventName)) {

                AndPermission.with(context).permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.e("------type->", type);
                        if (type.equals("1")) {
                            Log.e("--->", "人脸识别");
                            try {
                                // The compression ratio is set statically from scale before the
                                // face activity is started.
                                handlefaceRatio(scale);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The extras come from the fields as they stand when this pool
                                    // task runs, so an aiFunction call made in between could
                                    // change them.
                                    Intent intent = new Intent(context, FaceVerifyActivity.class);

                                    intent.putExtra("cameraPosition", cameraPosition);
                                    intent.putExtra("url", url);
                                    intent.putExtra("widthScale", widthScale);
                                    intent.putExtra("heightScale", heightScale);
                                    intent.putExtra("topSize", top);
                                    intent.putExtra("minSize", minSize);

                                    cordova.getActivity().startActivity(intent);
                                    callbackContext.success("success");
                                }
                            });
                        } else if (type.equals("2") || type.equals("3")) {
                            Log.e("--->", "身份证识别");
                            try {
                                // Same static ratio step as the face branch, but for the OCR
                                // activity.
                                handleocrRatio(scale);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("---url--->", "身份证识别url:" + url);
                                    Intent intent = new Intent(cordova.getActivity(), OCRVerifyActivity.class);
                                    intent.putExtra("scale", scale);
                                    intent.putExtra("type", type);
                                    intent.putExtra("url", url);
                                    cordova.getActivity().startActivity(intent);
                                    callbackContext.success("success");
                                }
                            });

                        } else if (type.equals("4")) {
                            Log.e("--->", "车牌识别");
                        } else {
                            Log.e("--->", "无效识别类型");
                            callbackContext.error("type类型无效");
                        }

                    }

                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callbackContext.error("没有权限无法扫描呐");
                    }
                }).start();

            }

            // Waits 1000 ms, then asks the running activity for one result. An empty face result
            // is reported as "failed". The OCR branch applies the ratio again before asking. Any
            // exception, including a missing activity instance, also answers "failed".
            if ("getFrameOnce".equals(eventName)) {
                Log.e("------>", "getFrameOnce");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (type.equals("1")) {
                            try {
                                Log.e("------>", "beginVerifyOnce");
                                // beginVerifyOnce is called once for the emptiness test and again
                                // for the value sent back.
                                if (!TextUtils.isEmpty(FaceVerifyActivity.getInstance().beginVerifyOnce())) {
                                    String result = FaceVerifyActivity.getInstance().beginVerifyOnce();
                                    Log.e("========>", result);
                                    callbackContext.success(result);
                                } else {
                                    callbackContext.error("failed");
                                }
                            } catch (Exception e) {
                                callbackContext.error("failed");
                                e.printStackTrace();
                            }
                        } else if (type.equals("2") || type.equals("3")) {
                            try {
                                handleocrRatio(scale);
                                String result = OCRVerifyActivity.getInstance().beginVerifyOnce();
                                Log.e("========>", result);
                                callbackContext.success(result);
                            } catch (Exception e) {
                                callbackContext.error("failed");
                                e.printStackTrace();
                            }
                        } else {
                            callbackContext.error("type类型无效");
                        }

                    }
                }, 1000);

            }
            return true;

        }

        /**
         * 设置桌面角标
         */
        if (action.equals("setBadgeNumber")) {
            // badgeNum arrives as a string. A non-numeric value throws NumberFormatException,
            // which falls to the generic catch and gives "设置角标失败！" instead of the parameter error.
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                //传递过来的角标数量
                String badgeNum = jsonObject.getString("badgeNum");
                String noticeTitle = jsonObject.getString("noticeTitle");
                String noticeText = jsonObject.getString("noticeText");
                //华为可以传递0角标，字符串转int
                Log.e("角标数量：" + badgeNum, "=======>" + Build.BRAND);
                Log.e("标题：" + noticeTitle, "=======>" + Build.BRAND);
                Log.e("内容：" + noticeText, "=======>" + Build.BRAND);
                int badge = Integer.parseInt(badgeNum);
                // The first brand match skips a zero count and posts a badge notification
                // otherwise. The second brand set writes the count to the launcher provider, where
                // 0 clears the badge, and also posts a notification when the count is positive.
                // All other brands get the notification only for positive counts.
                if (Build.BRAND.equals("Xiaomi")) {
                    //针对小米
                    if (badge == 0) {
                        Log.e("小米", "无需清空操作");
                    } else {
                        setNotificationBadge(badge, noticeTitle, noticeText, cordova.getContext(), cordova);
                    }
                    this.callback.success("小米角标设置成功");
                } else if (Build.BRAND.equals("HONOR") || Build.BRAND.equals("honor") || Build.BRAND.equals("HUAWEI")) {
                    //针对华为
                    //获取入口Activity的全路径名
                    String mainActivityName = cordova.getContext().getPackageManager().getLaunchIntentForPackage(cordova.getContext().getPackageName()).getComponent().getClassName();
                    Bundle bundle = new Bundle();
                    bundle.putString("package", cordova.getContext().getPackageName());
                    bundle.putString("class", mainActivityName);
                    bundle.putInt("badgenumber", badge);
                    //构建Uri
                    Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
                    // Sends the bundle through ContentResolver.call with the "change_badge" method
                    // on the launcher's badge URI.
                    cordova.getContext().getContentResolver().call(uri, "change_badge", null, bundle);
                    if (badge > 0) {
                        setNotificationBadge(badge, noticeTitle, noticeText, cordova.getContext(), cordova);
                    }
                    this.callback.success("华为手机设置角标成功");
                } else {
                    //角标数大于0才处理
                    if (badge > 0) {
                        setNotificationBadge(badge, noticeTitle, noticeText, cordova.getContext(), cordova);
                    }
                    this.callback.success(Build.BRAND + "机型无法设置角标");
                }
            } catch (JSONException e) {
                this.callback.error("参数获取失败");
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.error("设置角标失败！");
            }
            return true;
        }

        if (action.equals("getDeviceInfo")) {
            // Uses the same one-time 500 ms identifier registration as getDeviceId, then fills
            // seven fields. appversion is the integer versionCode and appversionName the display
            // string.
            final JSONObject jsonObject = new JSONObject();
            if (!deviceIDRegister) {
                Log.e("EappPlugin", "deviceIDRegister");

                DeviceIdentifier.register(this.cordova.getActivity().getApplication());
                deviceIDRegister = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            jsonObject.put("deviceId", DeviceIdentifier.getClientId());
                            jsonObject.put("brand", Build.BRAND);
                            jsonObject.put("model", Build.MODEL);
                            jsonObject.put("os", "Android");
                            jsonObject.put("osversion", Build.VERSION.RELEASE);
                            jsonObject.put("appversion", cordova.getContext().getPackageManager().getPackageInfo(cordova.getContext().getPackageName(), 0).versionCode);
                            jsonObject.put("appversionName", cordova.getContext().getPackageManager().getPackageInfo(cordova.getContext().getPackageName(), 0).versionName);
                            Log.i("EappAPI", jsonObject.toString());
                            callbackContext.success(jsonObject);
                        } catch (Exception e) {
                            callbackContext.error("获取设备信息失败");
                        }
                    }
                }, 500);
            } else {
                try {
                    jsonObject.put("deviceId", DeviceIdentifier.getClientId());
                    jsonObject.put("brand", Build.BRAND);
                    jsonObject.put("model", Build.MODEL);
                    jsonObject.put("os", "Android");
                    jsonObject.put("osversion", Build.VERSION.RELEASE);
                    jsonObject.put("appversion", cordova.getContext().getPackageManager().getPackageInfo(cordova.getContext().getPackageName(), 0).versionCode);
                    jsonObject.put("appversionName", cordova.getContext().getPackageManager().getPackageInfo(cordova.getContext().getPackageName(), 0).versionName);
                    Log.i("EappAPI", jsonObject.toString());
                    this.callback.success(jsonObject);
                } catch (Exception e) {
                    this.callback.error("获取设备信息失败");
                }
            }
            return true;
        }

        if (action.equals("clearWebCache")) {
            EappPlugin plugin = this;
            // Runs on the UI thread because WebView methods such as clearCache must be called
            // there. The arguments are parsed inside the runnable, so a bad argument is reported
            // from that thread as "参数错误".
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject jsonObject = args.getJSONObject(0);
                        Log.i("--清除缓存插件参数-->", jsonObject.toString());
                        // type 1 deletes the contents of the external and internal cache
                        // directories. Each clearCacheFolder call returns 0 on success, so a
                        // non-zero sum means at least one failed; both outcomes go through
                        // success, only the message differs. Any other type clears the WebView
                        // cache.
                        if (jsonObject.getInt("type") == 1) {
                            if (clearCacheFolder(cordova.getActivity().getExternalCacheDir()) + clearCacheFolder(cordova.getActivity().getCacheDir()) != 0) {
                                callbackContext.success("清除缓存并删除文件夹失败");
                            } else {
                                callbackContext.success("清除缓存并删除文件夹成功");
                            }
                        } else {
                            plugin.webView.clearCache();
                            callbackContext.success("清除缓存成功");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error("参数错误");
                    }

                }
            });
            return true;
        }
        if ("getStatusBarHeight".equals(action)) {
            try {
                //获取屏幕信息
                float density = this.cordova.getActivity().getResources().getDisplayMetrics().density;
                int resourceId = this.cordova.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                // Converts the status bar height from pixels to dp by dividing by density.
                // Example: 72 px at density 3.0 gives 24.0, sent as "24.0". When the resource is
                // missing, resourceId is 0 and the result is 0.0.
                float statusBarHeight = (resourceId > 0 ? this.cordova.getActivity().getResources().getDimensionPixelSize(resourceId) : 0) / density;
                Log.i("getStatusBarHeight", String.valueOf(statusBarHeight));
                callbackContext.success(statusBarHeight + "");
            } catch (Exception e) {
                callbackContext.error("error");
            }
        } else if (action.equals("exitApp")) {
            // Brings the home screen forward first, then kills this process, so the caller's
            // callback is never answered.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.cordova.getActivity().startActivity(startMain);
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else if (action.equals("photoToBase64")) {
            // Accepts either an object {path, quality} or a plain path string. If the first
            // argument is not an object, getJSONObject throws and the catch reads it as a string.
            // quality defaults to 100.
            String photopath = "";
            int quality = 100;
            try {
                JSONObject jsonObj = args.getJSONObject(0);
                photopath = jsonObj.getString("path");
                quality = jsonObj.optInt("quality", quality);

            } catch (JSONException e) {
                photopath = args.getString(0).trim();
            }
            String base64 = imageToBase64(photopath, quality);
            if (TextUtils.isEmpty(base64)) {
                callbackContext.error("转换Base64出错");
            } else {
                callbackContext.success(base64);
            }
            return true;
        } else if ("shareAction".equals(action)) {
            try {
                // url and title are read here only to check that they exist. A missing one ends
                // the action with "参数错误" before the sheet is shown.
                this.params = args.getJSONObject(0);
                String shareUrl = this.params.getString("url");
                String shareTitle = this.params.getString("title");

                Log.e("-----url->", this.params.toString());
                Log.e("-----title->", shareTitle);

            } catch (JSONException e) {
                callbackContext.error("参数错误");
                return true;
            }

            // The six item titles match indexes 0 to 5 in onActionButtonClick, which reorders
            // would break. Clicks come back to this plugin as the listener.
            ActionSheet.createBuilder(this.cordova.getActivity())
                    .setActionItemTitles("微信好友分享", "微信朋友圈分享", "QQ好友分享", "QQ空间分享", "微博分享", "系统分享")
                    .setCancelableOnTouchOutside(true)
                    .setCancelButtonTitle("取消")
                    .setListener(this)
                    .show();
            return true;
        } else if ("getCurrentPosition".equals(action)) {//Gps
            // returnGpsType 1 makes the listener reverse-geocode the fix through getAddress
            // instead of returning bare coordinates.
            returnGpsType = 1;
            context = this.cordova.getActivity();
            GpsCallBack = callbackContext;
            AndPermission.with(context).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread, where the location request is
                                    // registered.
                                    openGPSSetting();
                                }
                            });
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callbackContext.error("没有权限");
                        }
                    }).start();
            return true;
        } else if ("getCurrentGPS".equals(action)) {//GPS定位
            // returnGpsType 0 is set here, but this action reports through GPSService and its
            // IGPSCallback: success sends latitude, longitude and code "200", failure sends code
            // "202" with the message.
            returnGpsType = 0;
            context = this.cordova.getActivity();
            GpsCallBack = callbackContext;
            // Read before the permission request. A missing argument throws JSONException out of
            // execute. A non-numeric timer only fails later, in Integer.parseInt inside the UI
            // runnable.
            final String timer = args.getJSONObject(0).getString("timer");
            AndPermission.with(context).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new GPSService(new IGPSCallback() {
                                        @Override
                                        public void gpsCallback(Location location) {
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("latitude", location.getLatitude());
                                                object.put("longitude", location.getLongitude());
                                                object.put("code", "200");
                                                object.put("msg", "定位成功");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            GpsCallBack.success(object);
                                            Log.e("break", String.valueOf(object));
                                        }

                                        @Override
                                        public void failCallBack(String msg) {
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("code", "202");
                                                object.put("msg", msg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            GpsCallBack.error(object);
                                        }
                                    }, context, true, Integer.parseInt(timer)).start();
                                }
                            });
                        }

                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callbackContext.error("没有权限");
                        }
                    }).start();
            return true;
        } else if (action.equals("disScreenshots")) {

            // Window flags must be changed on the main thread, so FLAG_SECURE is posted to the
            // main looper. The callback is not answered.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes everything under dir and returns 0, or 1 when an exception occurs, for example when
     * listFiles returns null. A null dir or a plain file returns 0 without doing anything.
     */
    private int clearCacheFolder(File dir) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // A directory's children are removed first because File.delete fails on a
                        // directory that is not empty.
                        clearCacheFolder(child);
                    }
                    Log.e("=====>", String.format("开始移除文件： %s", child.getAbsolutePath()));
                    child.delete();
                }
            } catch (Exception e) {
                Log.e("=====>", String.format("Failed to clean the cache, error %s", e.getMessage()));
                return 1;
            }
        }
        return deletedFiles;
    }

    /**
     * Picks the best enabled provider for coarse, low-power criteria and requests updates with 0
     * ms and 0 m limits, so the first fix arrives as soon as possible. The listener then removes
     * the updates after that single fix.
     */
    private void getLocation() {

        locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // 获取最佳服务对象
        String provider = locationManager.getBestProvider(criteria, true);
        @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
        // 持续监听位置更新
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
    }


    /**
     * 位置监听器
     */
    private LocationListener locationListener = new LocationListener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(Location location) {
            // Type 0 removes the updates before sending the coordinates, which stops more fixes
            // from answering the same callback again.
            if (returnGpsType == 0) {
                JSONObject object = new JSONObject();
                try {
                    object.put("latitude", location.getLatitude());
                    object.put("longitude", location.getLongitude());
                    object.put("code", "200");
                    object.put("msg", "定位成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (locationManager != null) {
                    Log.e("------------->", "locationManager不为空！");
                    locationManager.removeUpdates(locationListener);
                    locationManager = null;
                }
                GpsCallBack.success(object);
            } else {
                // Type 1 hands off to getAddress, which answers the callback and removes the
                // updates itself.
                getAddress(location.getLatitude(), location.getLongitude());
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            // The status and provider callbacks only log; they do not answer GpsCallBack.
            Log.i("GpsLocation", "您当前位置的经度为");
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i("GpsLocation", "您当前位置的经度为");
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i("GpsLocation", "您当前位置的经度为");
        }
    };

    /* 根据经纬度获取地址 */
    private void getAddress(Double Latitude, Double Longitude) {
        // Uses the device locale, so city and district names come back in that language.
        Geocoder ge = new Geocoder(context, Locale.getDefault());
        List<Address> lstAddress = null;
        try {
            // Asks for at most one result. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which is caught and reported as a reverse-geocoding
            // failure.
            lstAddress = ge.getFromLocation(Latitude, Longitude, 1);
            Address adds = lstAddress.get(0);
            JSONObject object = new JSONObject();
            // Java string concatenation turns any null part into the text "null" inside the
            // combined address.
            object.put("address", adds.getLocality() + adds.getSubLocality() + adds.getFeatureName());
            object.put("city", adds.getLocality());
            object.put("district", adds.getSubLocality());
            object.put("latitude", adds.getLatitude());
            object.put("longitude", adds.getLongitude());
            object.put("street", adds.getThoroughfare());
            object.put("code", "200");
            object.put("msg", "定位成功");
            GpsCallBack.success(object);
        } catch (IOException | IllegalArgumentException | IndexOutOfBoundsException | JSONException e) {
            GpsCallBack.error("逆地理解析失败");
        }
        // Runs after success or failure alike, so a geocoding error still stops location updates.
        if (locationManager != null) {
            Log.e("------------->", "locationManager不为空！");
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }


    /*跳转至GPS开关页面*/
    private void openGPSSetting() {
        // When GPS is off, the settings screen is opened with request code 2111, and
        // onActivityResult checks the provider again when the user comes back.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);//获得位置服务
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getLocation(); // 判断GPS模块是否开启，如果开启则定位
        } else {
            Toast.makeText(context, "请打开GPS开关", Toast.LENGTH_SHORT).show();
            //转到位置设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            cordova.startActivityForResult(this, intent, 2111);
        }
    }

    /*
     *图片文件转为base64
     * */
    public static String imageToBase64(String path, int quality) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists()) {
            BitmapDrawable drawable = new BitmapDrawable(path);
            bitmap = drawable.getBitmap();
        }
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                // The bitmap is recycled only after its bytes have been encoded, so it is not used
                // afterwards.
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so closing it again after the try
            // block does no harm.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过通知设置桌面角标
     *
     * @param badgeCount   角标数值
     * @param contentTitle 通知标题
     * @param contentText  通知内容
     * @param mContext     上下文
     * @param cordova      活动
     * @return 设置状态
     */
    public static boolean setNotificationBadge(int badgeCount, String contentTitle, String contentText, Context mContext, CordovaInterface cordova) {
        // Returns false only when the notification service is missing; every other path posts the
        // notification and returns true.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return false;
        }

        // On Android O and later a notification needs a channel. The "badge" channel is created
        // with showBadge on, and creating it again on later calls does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("badge", "badge", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(mContext, cordova.getActivity().getClass());
        // Request code 0 with FLAG_IMMUTABLE gives a tap intent that reopens the host activity
        // class.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(mContext, "badge")
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(cordova.getActivity().getResources().getIdentifier("ic_launcher", "mipmap", cordova.getActivity().getPackageName()))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setChannelId("badge")
                .setNumber(badgeCount)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();

        // For the first brand match, reflection sets the message count on the notification's
        // extraNotification object. Any failure is only printed, and the notification is still
        // posted.
        if (Build.BRAND.equals("Xiaomi")) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, badgeCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fixed id 1001 makes each call replace the previous badge notification instead of
        // adding another.
        notificationManager.notify(1001, notification);
        return true;
    }


    /**
     * Scan result: OK with data sends "codedContent", OK without data sends nothing, and any other
     * result code is an error. The face code does the same with "imgStr" through McallbackContext.
     * Code 2111 checks GPS again with the locationManager that openGPSSetting stored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            //处理扫描结果
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    String content = data.getStringExtra("codedContent");
                    scanCallBack.success(content);
                }
            } else {
                scanCallBack.error("页面点击取消扫描");
            }
        } else if (requestCode == REQUEST_CODE_FACE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    String str = data.getStringExtra("imgStr");
                    McallbackContext.success(str);
                }
            } else {
                McallbackContext.error("拍照失败");
            }
        } else if (requestCode == 2111) {
            // 从位置设置返回：GPS已打开则定位，否则回复失败
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                getLocation();
            } else {
                GpsCallBack.error("请打开GPS开关");
            }
        }

    }

    /**
     * Kept per plugin instance, so the 500 ms registration wait in getDeviceId and getDeviceInfo
     * happens once for each instance.
     */
    private boolean deviceIDRegister = false;

    /**
     * A null or empty value is skipped. A non-numeric value throws NumberFormatException, which is
     * printed, and the previous ratio stays in effect. Example: "50" sets the ratio to 50.
     */
    private void handleocrRatio(String value) throws JSONException {
        this.ratio = value;
        if (this.ratio != null && !"".equals(this.ratio)) {
            try {
                OCRVerifyActivity.setCompressRatio(Integer.valueOf(this.ratio));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing rules as handleocrRatio, applied to the face activity's ratio.
     */
    private void handlefaceRatio(String value) throws JSONException {
        this.ratioFace = value;
        if (this.ratioFace != null && !"".equals(this.ratioFace)) {
            try {
                FaceVerifyActivity.setCompressRatio(Integer.valueOf(this.ratioFace));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param isCancel 是否取消
     */
    @Override
    public void onDismiss(boolean isCancel) {
        // Only logs whether the sheet was cancelled; cancelling sends nothing back to the caller.
        Log.e("底部弹窗状态", isCancel + "");
    }

    @Override
    public void onActionButtonClick(ActionSheet actionSheet, int index) {
        Class<?> shareHelperClass = null;
        Object instance = null;

        try {
            shareHelperClass = Class.forName("com.elnodex.eapp.ShareHelper");
            instance = shareHelperClass.newInstance();

            // Every public method named "getIntance" is invoked with a null receiver, so it must
            // be static. Every "initShare" is invoked on the new instance with the stored context.
            for (Method m : shareHelperClass.getMethods()
            ) {
                if (m.getName().equals("getIntance")) {
                    m.invoke(null);
                }
                if (m.getName().equals("initShare")) {

                    m.invoke(instance, context);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        JSONObject message = new JSONObject();
        JSONObject media = new JSONObject();
        JSONObject wechatUrl = new JSONObject();
        try {
            media.put("type", 7);
            // A missing url or title in params stops the build at that point. The exception is
            // only printed, so the switch runs with whatever was filled so far.
            media.put("webpageUrl", params.getString("url"));
            message.put("media", media);
            message.put("url", params.getString("url"));
            message.put("title", TextUtils.isEmpty(params.getString("title")) ? "新闻分享" : params.getString("title"));
            message.put("description", TextUtils.isEmpty(params.getString("title")) ? "新闻分享" : params.getString("title"));
            wechatUrl.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (index) {
            case 0://微信好友分享
                Method weChatShare = null;
                try {
                    wechatUrl.put("scene", 0);
                    // Index 0 resolves the method with getMethod, which finds public methods only,
                    // while the other helper calls use getDeclaredMethod. The scene put just
                    // before, 0 here, is passed both in the JSON and as the int argument.
                    weChatShare = shareHelperClass.getMethod("weChatShare", int.class, JSONObject.class, Context.class, CallbackContext.class);
                    weChatShare.setAccessible(true);
                    weChatShare.invoke(instance, wechatUrl.optInt("scene"), wechatUrl, cordova.getActivity(), callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("分享到好友", "");
                break;
            case 1://微信朋友圈分享
                try {
                    // Index 1 uses the same helper method with scene 1 in both the JSON and the
                    // argument.
                    wechatUrl.put("scene", 1);
                    Method weChatShare2 = shareHelperClass.getDeclaredMethod("weChatShare", int.class, JSONObject.class, Context.class, CallbackContext.class);
                    weChatShare2.setAccessible(true);
                    weChatShare2.invoke(instance, wechatUrl.optInt("scene"), wechatUrl, cordova.getActivity(), callback);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("分享到朋友圈", "");
                break;
            case 2://QQ好友分享
                Method shareNews1 = null;
                try {
                    shareNews1 = shareHelperClass.getDeclaredMethod("shareNews", JSONObject.class, int.class, Activity.class, CordovaInterface.class, CallbackContext.class, CordovaPlugin.class);
                    shareNews1.setAccessible(true);
                    // Index 2 passes 0 as the int argument and puts no scene into the JSON. Index
                    // 3 passes 1 and also stores scene 1.
                    shareNews1.invoke(instance, wechatUrl, 0, cordova.getActivity(), cordova, callback, this);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            case 3://QQ空间分享
                try {
                    wechatUrl.put("scene", 1);
                    Method shareNews2 = shareHelperClass.getDeclaredMethod("shareNews", JSONObject.class, int.class, Activity.class, CordovaInterface.class, CallbackContext.class, CordovaPlugin.class);
                    shareNews2.setAccessible(true);
                    shareNews2.invoke(instance, wechatUrl, 1, cordova.getActivity(), cordova, callback, this);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4://微博分享
                try {
                    Method shareToWeibo = shareHelperClass.getDeclaredMethod("shareToWeibo", JSONObject.class, Activity.class, CallbackContext.class);
                    shareToWeibo.setAccessible(true);
                    // Index 4 passes only the inner "message" object, not the wrapper that holds
                    // scene.
                    shareToWeibo.invoke(instance, wechatUrl.getJSONObject("message"), cordova.getActivity(), callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            case 5://系统分享
                try {
                    // Index 5 uses the system share chooser with only the link as plain text. The
                    // title is computed and logged but not attached to the intent. A JSON error
                    // here is rethrown as RuntimeException, not printed.
                    String title = TextUtils.isEmpty(params.getString("title")) ? "新闻分享" : params.getString("title");
                    Log.d("----------->nativeShareTxt参数title", title);

                    String link = params.getString("url");
                    Log.d("----------->nativeShareTxt参数link", link);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                    Intent chooser = Intent.createChooser(intent, "系统分享");
                    cordova.getActivity().startActivity(chooser);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                break;
        }
    }
}
