/*
 * Shows web pages inside a Cordova host screen. The header bar is styled from a JSON "title"
 * extra, and the list of addresses comes from a comma-separated "url" extra. onCreate parses both
 * extras, sets up the SystemWebView, installs page-load and full-screen-view callbacks, and then
 * loads the first address. The header buttons switch between up to three addresses by reading and
 * rewriting their own labels. Clicks in the action sheet build a nested JSON message from
 * launchUrl and the title, then call share methods on a helper class that is found by name through
 * reflection.
 */
package com.elnodex.eapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zwh.actionsheet.ActionSheet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

/**
 * Acts both as the Cordova activity and as the action sheet's listener. onActionButtonClick relies
 * on shareHelperClass and jsonObject, which are set during onCreate.
 */
public class NewActivityZXLeader extends CordovaActivity implements ActionSheet.ActionSheetListener {
    private SystemWebView systemWebView;
    /**
     * True once the current page has finished loading. onPageStarted resets it, so the colour and
     * dialog handling in onPageFinished runs once per load even if the finish callback fires more
     * than once.
     */
    private boolean isFinish;
    private RelativeLayout lin_all;
    private LinearLayout rv_layout, top_rv_layout;
    /**
     * The fastjson object parsed from the "title" extra. It is read by setHeader, onPageFinished
     * and onActionButtonClick.
     */
    private JSONObject jsonObject;
    private ProgressDialog progressDialog;
    /**
     * The url extra split on commas. The header buttons use index 0 as preview, 1 as revision and
     * 2 as edit. For example, "a,b" gives two entries, so the edit button relabels itself but
     * loads nothing.
     */
    private String[] urls;
    /**
     * Saved when a custom view is shown, so that onHideCustomView can restore the orientation that
     * was in force before landscape was forced.
     */
    private int mOriginalOrientation;
    /**
     * Compared with EappPlugin.OPENTYPE in ChangePush to choose which pair of transition
     * animations to use.
     */
    private final String BOTTOMTOTOP = "by_bottom";
    /**
     * Start time for the load-duration log. It is set when the activity is created and again at
     * each page start.
     */
    private long time = System.currentTimeMillis();
    /**
     * Wait, in milliseconds, between pressing the save label and reloading the preview address. It
     * falls back to 3000 when the extra is missing or reading it fails.
     */
    private int delayMillis = 3000;
    /**
     * Loaded by name in onCreate; its methods are found and invoked only through reflection.
     */
    private Class<?> shareHelperClass;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name through getIdentifier. The layout must be set before
        // init(), because makeWebView finds the web view in it by id.
        this.setContentView(getResources().getIdentifier("com_title2", "layout", getPackageName()));

        // init() builds appView through makeWebView and createViews. The clients installed below
        // depend on appView.getEngine() already existing.
        init();
        // The "title" extra is a JSON string. Keys read from it are bgColor, titleColor,
        // titleFont, isShow and title. It must be parsed before setHeader(), which reads it.
        jsonObject = JSONObject.parseObject(getIntent().getExtras().getString("title"));
        // This is the same view id that makeWebView wraps, so systemWebView and appView's engine
        // share one WebView.
        systemWebView = findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
        // Mixed content is blocked, wide viewport plus overview mode fit the page to the screen
        // width, and pinch zoom with built-in controls is enabled.
        systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        systemWebView.getSettings().setUseWideViewPort(true);
        systemWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        systemWebView.getSettings().setLoadWithOverviewMode(true);
        systemWebView.getSettings().setBuiltInZoomControls(true);
        systemWebView.getSettings().setSupportZoom(true);
        // Must run after jsonObject is parsed, since it reads titleColor, titleFont and isShow
        // from it.
        setHeader();
        // Created before the clients are installed, because onPageStarted shows it on the first
        // load.
        progressDialog = new ProgressDialog(this);
        // Subclasses Cordova's client with the engine and calls super in each override, so
        // Cordova's own page handling still runs.
        systemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("MainActivity", "end-start---->" + (System.currentTimeMillis() - time));
                super.onPageFinished(view, url);
                if (!isFinish) {
                    isFinish = true;
                    // bgColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
                    // The same colour is applied to the root layout and to the status bar.
                    lin_all.setBackgroundColor(Color.parseColor(jsonObject.getString("bgColor")));
                    getWindow().setStatusBarColor(Color.parseColor(jsonObject.getString("bgColor")));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("MainActivity", "page start---->");
                // Clearing the flag lets the next finish reapply bgColor. Until then the
                // background stays white behind the loading dialog.
                isFinish = false;
                time = System.currentTimeMillis();
                lin_all.setBackgroundColor(Color.WHITE);
                progressDialog.setMessage("页面加载中，请稍后...");
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        systemWebView.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                Log.e("==============>", "onShowCustomView");
                // The current orientation is recorded before landscape is forced, because
                // onHideCustomView restores exactly this value.
                mOriginalOrientation = getRequestedOrientation();
                NewActivityZXLeader.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The web view and the lower bar are hidden while the custom view is on screen,
                // and shown again in onHideCustomView.
                systemWebView.setVisibility(View.GONE);
                rv_layout.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Log.e("==============>", "onHideCustomView");
                NewActivityZXLeader.this.setRequestedOrientation(mOriginalOrientation);
                systemWebView.setVisibility(View.VISIBLE);
                rv_layout.setVisibility(View.VISIBLE);
            }
        });
        // Applies the entry animation. It is called here, once the window is set up.
        ChangePush();
        // If the extras or the url extra are missing, split throws before delayMillis is read, so
        // the delay stays at 3000 and launchUrl becomes empty.
        try {
            urls = getIntent().getExtras().getString("url").split(",");
            delayMillis = getIntent().getExtras().getInt("delayMillis", 3000);
        } catch (Exception e) {
            launchUrl = "";
            delayMillis = 3000;
        }
        // launchUrl takes the first address. For example, "p,r,e" gives "p". A missing url extra
        // leaves launchUrl empty and shows a toast. An empty string splits into one empty entry
        // and does not throw.
        try {
            urls = getIntent().getExtras().getString("url").split(",");
            launchUrl = urls[0];
        } catch (Exception e) {
            launchUrl = "";
            Toast.makeText(NewActivityZXLeader.this, "要填写地址啊", Toast.LENGTH_SHORT).show();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the cdvStartInBackground extra is true, the task is sent behind other apps
            // while loading continues.
            if (bundle.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true);
            }
        }
        try {
            // getIntance is invoked with a null receiver, so it is called as a static method.
            // initShare is invoked on a fresh instance and receives this activity. getMethods
            // returns methods in no set order, so these two calls are not ordered relative to each
            // other.
            shareHelperClass = Class.forName("com.elnodex.eapp.SharedPreferencesHelper");
            final Object instance = shareHelperClass.newInstance();
            final Method[] methods = shareHelperClass.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("getIntance")) {
                    method.invoke(null);
                }
                if (method.getName().equals("initShare")) {
                    method.invoke(instance, this);
                }
            }

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: ", e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: ", e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException: ", e);
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } finally {
            // The finally block loads launchUrl whether or not the reflective setup threw.
            loadUrl(launchUrl);
        }
        loadUrl(launchUrl);
        FitKeyBoard.assistActivity(this);
    }

    @Override
    protected void createViews() {
        // Replaces Cordova's default createViews, which would set appView's view as the content.
        // Here the layout is already set in onCreate, so only the BackgroundColor preference
        // (default white) and focus are applied.
        int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
        appView.getView().setBackgroundColor(backgroundColor);
        appView.getView().requestFocusFromTouch();
    }


    @Override
    protected CordovaWebView makeWebView() {
        // Wraps the SystemWebView declared in the layout instead of creating a new one, which
        // requires setContentView to have run first.
        SystemWebView webView = findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
        SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(webView);
        return new CordovaWebViewImpl(systemWebViewEngine);
    }

    private void setHeader() {
        LinearLayout lin_back = findViewById(getResources().getIdentifier("lin_back", "id", getPackageName()));
        lin_all = findViewById(getResources().getIdentifier("lin_all", "id", getPackageName()));
        rv_layout = findViewById(getResources().getIdentifier("rv_layout", "id", getPackageName()));
        top_rv_layout = findViewById(getResources().getIdentifier("top_rv_layout", "id", getPackageName()));
        // isShow defaults to "1". The empty catch means a failed read also leaves it at "1".
        String isShow = "1";
        try {
            if (jsonObject.containsKey("isShow")) isShow = jsonObject.getString("isShow");
        } catch (Exception e) {
        }
        // The StatusBarOverlaysWebView preference defaults to true. When isShow is "1", true keeps
        // top_rv_layout visible and false hides it.
        boolean fullScreen = preferences.getBoolean("StatusBarOverlaysWebView", true);
        top_rv_layout.setVisibility(View.VISIBLE);
        // Only "1" shows the bars; a missing isShow counts as "1".
        if (("1").equals(isShow)) {
            if (fullScreen) {
                Log.e("------->", "沉浸式状态栏");
                top_rv_layout.setVisibility(View.VISIBLE);
            } else {
                Log.e("------->", "非沉浸式状态栏");
                top_rv_layout.setVisibility(View.GONE);
            }
            rv_layout.setVisibility(View.VISIBLE);
        } else {
            top_rv_layout.setVisibility(View.GONE);
            rv_layout.setVisibility(View.GONE);
        }
        final TextView top_title = findViewById(getResources().getIdentifier("top_title", "id", getPackageName()));
        final TextView top_right = findViewById(getResources().getIdentifier("tv_right", "id", getPackageName()));
        final TextView top_right2 = findViewById(getResources().getIdentifier("tv_right2", "id", getPackageName()));
        // The starting labels describe preview mode, which matches launchUrl being urls[0].
        top_title.setText("在线预览");
        top_right.setText("修订");
        top_right2.setText("编辑");
        top_right.setVisibility(View.VISIBLE);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The current mode is kept only in the button text. "修订" switches to the revision
                // page and "预览" switches back to preview. A page the url extra does not hold is
                // not loaded.
                if (textView.getText().equals("修订")) {//当前是修订那么点击是预览
                    top_right.setText("预览");
                    top_right2.setText("编辑");
                    top_title.setText("修订查看");
                    if (urls != null && urls.length > 1) {
                        loadUrl(urls[1]);
                    }
                } else if (textView.getText().equals("预览")) {
                    top_right2.setText("编辑");
                    top_right.setText("修订");
                    top_title.setText("在线预览");
                    if (appView != null && urls != null) {
                        loadUrl(urls[0]);
                    }
                }
            }
        });
        //在预览和修订页面可以切换到编辑模式
        top_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if (textView.getText().equals("保存")) {
                    top_right2.setText("编辑");
                    top_right.setText("修订");
                    top_title.setText("在线预览");
                    Toast.makeText(NewActivityZXLeader.this, "保存成功", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top_right2.setText("编辑");
                            top_title.setText("在线预览");
                            // Rechecked when the delayed runnable runs, because the activity may
                            // have been destroyed during the wait.
                            if (appView != null && !isDestroyed() && urls != null) {
                                loadUrl(urls[0]);
                            }
                        }
                    }, delayMillis);
                } else if (textView.getText().equals("编辑")) {
                    top_right2.setText("保存");
                    top_right.setText("修订");
                    top_title.setText("在线编辑");
                    if (appView != null && urls != null && urls.length > 2) {
                        loadUrl(urls[2]);
                    }
                }
            }
        });
        // titleColor and titleFont must be present: Color.parseColor and Integer.valueOf throw on
        // a missing or malformed value. A titleFont of "18" sets an 18sp title, the default unit
        // of setTextSize.
        top_title.setTextColor(Color.parseColor(jsonObject.getString("titleColor")));
        top_title.setTextSize(Integer.valueOf(jsonObject.getString("titleFont")));
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = getIntent().getExtras();
                // When isWebBack is missing it reads as false, and the back icon always leaves the
                // screen. When it is true, the icon first steps back through the web history.
                boolean isWebBack = bundle.getBoolean("isWebBack");
                Log.e("----isBack------>", "是否webBack：" + isWebBack);
                if (isWebBack) {
                    if (systemWebView.canGoBack()) {
                        systemWebView.goBack();
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    //底部上拉弹窗关闭时触发
    @Override
    public void onDismiss(boolean isCancel) {
        // Only logs whether the sheet was cancelled; dismissing it starts no other action.
        Log.e("底部弹窗状态", isCancel + "");
    }

    @SuppressLint("NewApi")
    @Override
    public void onActionButtonClick(ActionSheet actionSheet, int index) {
        //分享的带的参数
        org.json.JSONObject msg_uri = new org.json.JSONObject();
        org.json.JSONObject msg_act = new org.json.JSONObject();
        org.json.JSONObject msg_wechat = new org.json.JSONObject();
        Method method;
        Object instance = null;
        try {
            msg_act.put("type", 7);
            msg_act.put("webpageUrl", launchUrl);
            msg_wechat.put("media", msg_act);
            msg_wechat.put("url", launchUrl);
            // Both title and description use the JSON title, or the fixed fallback text when the
            // title is empty or null.
            msg_wechat.put("title", TextUtils.isEmpty(jsonObject.getString("title")) ? "新闻分享" : jsonObject.getString("title"));
            msg_wechat.put("description", !TextUtils.isEmpty(jsonObject.getString("title")) ? jsonObject.getString("title") : "新闻分享");
            msg_uri.put("message", msg_wechat);
            // A new helper instance is made on each click. If building the JSON or creating the
            // instance fails, the stack trace is printed, instance stays null, and the switch
            // still runs.
            instance = shareHelperClass.newInstance();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Index 0 and 1 call weChatShare with scene 0 or 1. Index 2 and 3 call shareNews with the
        // int argument 0 or 1. Index 4 calls shareToWeibo. Any other index does nothing.
        switch (index) {
            //朋友圈
            case 1:
                try {
                    msg_uri.put("scene", 1);
                    // getDeclaredMethod also finds non-public methods. setAccessible lets invoke
                    // call them. The CallbackContext argument is passed as null.
                    method = shareHelperClass.getDeclaredMethod("weChatShare", org.json.JSONObject.class, Context.class, CallbackContext.class);
                    //设置 private 属性的访问权限
                    method.setAccessible(true);
                    method.invoke(instance, msg_uri, this, null);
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
            case 0:
                try {
                    msg_uri.put("scene", 0);
                    // getMethod finds only public methods, including inherited ones. The same
                    // three parameter types are required.
                    method = shareHelperClass.getMethod("weChatShare", org.json.JSONObject.class, Context.class, CallbackContext.class);
                    //设置 private 属性的访问权限
                    method.setAccessible(true);
                    method.invoke(instance, msg_uri, this, null);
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
            case 2:
                try {
                    // No scene key is added in this case. The int argument 0 is passed, and the
                    // interface, callback and plugin arguments are all null.
                    method = shareHelperClass.getDeclaredMethod("shareNews", org.json.JSONObject.class, int.class, Activity.class,
                            CordovaInterface.class, CallbackContext.class, CordovaPlugin.class);
                    method.setAccessible(true);
                    method.invoke(instance, msg_uri, 0, this, null, null, null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Unlike index 2, this case adds scene 1 to the message as well as passing the
                    // int argument 1.
                    msg_uri.put("scene", 1);
                    method = shareHelperClass.getDeclaredMethod("shareNews", org.json.JSONObject.class, int.class, Activity.class,
                            CordovaInterface.class, CallbackContext.class, CordovaPlugin.class);
                    method.setAccessible(true);
                    method.invoke(instance, msg_uri, 1, this, null, null, null);
                } catch (JSONException | NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    method = shareHelperClass.getDeclaredMethod("shareToWeibo", org.json.JSONObject.class, Activity.class, CallbackContext.class);
                    method.setAccessible(true);
                    // Only the inner message object is passed, not the wrapper that would carry a
                    // scene key.
                    method.invoke(instance, msg_uri.getJSONObject("message"), this, null);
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
        }
    }

    /**
     * Looks up both animation pairs by resource name. OPENTYPE equal to "by_bottom" selects the
     * top-zoom pair, and any other value, including null, selects the left pair. It is used on
     * entry in onCreate and on exit in onBack.
     */
    private void ChangePush() {
        int zoom_enter_top = getResources().getIdentifier("zoom_enter_top", "anim", getPackageName());
        int zoom_out_top = getResources().getIdentifier("zoom_out_top", "anim", getPackageName());
        int zoom_enter_left = getResources().getIdentifier("zoom_enter_left", "anim", getPackageName());
        int zoom_out_left = getResources().getIdentifier("zoom_out_left", "anim", getPackageName());
        if (BOTTOMTOTOP.equals(EappPlugin.OPENTYPE)) {//特殊页面动画不同
            overridePendingTransition(zoom_enter_top, zoom_out_top);
        } else {
            overridePendingTransition(zoom_enter_left, zoom_out_left);
        }
    }

    @Override
    public void onDestroy() {
        // 页面未加载完就离开时关闭加载框
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void onBack() {
        // overridePendingTransition affects the transition only when called right after finish, so
        // ChangePush must follow finish here.
        finish();
        ChangePush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("========>", "systemWebView.canGoBack():" + systemWebView.canGoBack());
        Log.e("========>", "keyCode:" + keyCode + "---->KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);
        // The back key steps back through the web history and consumes the event while history
        // exists. Otherwise it falls through to the default handling, which leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && systemWebView.canGoBack()) {
            Log.e("========>", "存在历史栈，执行webview.goback");
            systemWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        Log.e("========>", "systemWebView.canGoBack():" + systemWebView.canGoBack());
        Log.e("========>", "不存在历史栈，执行super方法");
        return super.onKeyDown(keyCode, event);
    }
}
