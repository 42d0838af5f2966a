/*
 * Hosts a Cordova web view inside a layout with a native title bar. init() builds appView from the
 * layout's SystemWebView. onCreate then styles the title bar from the JSON "title" extra, shows a
 * progress dialog during each page load, paints the header background when the page finishes, and
 * loads the "url" extra. Opening and closing use animations chosen from EappPlugin.OPENTYPE. Back
 * first steps through web history, and the optional share button offers a system text share or, by
 * reflection, share calls on ShareHelper.
 */
package com.elnodex.eapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zwh.actionsheet.ActionSheet;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova screen that EappPlugin.openNewView opens: one page (the "url" extra) in the com_title
 * layout's SystemWebView under a title bar built from the "title" JSON extra, with an optional
 * share button. EappPlugin.viewBack closes it through onBack().
 */
public class NewActivity extends CordovaActivity implements ActionSheet.ActionSheetListener {
    /**
     * Set on the first onPageFinished after each onPageStarted, so the header colouring and dialog
     * dismissal run once per load.
     */
    private boolean isFinish;
    private LinearLayout rv_layout;
    private LinearLayout top_rv_layout;
    private SystemWebView systemWebView;
    private RelativeLayout lin_all;
    private final String BOTTOMTOTOP = "by_bottom";
    private long time = System.currentTimeMillis();
    private ProgressDialog progressDialog;
    /**
     * The parsed "title" extra. setHeader and the page callbacks read its title, titleColor,
     * titleFont, bgColor and optional isShow keys.
     */
    private JSONObject jsonObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // makeWebView() looks up cordovaWebView in this layout, so it is set before init().
        super.setContentView(getResources().getIdentifier("com_title", "layout", getPackageName()));

        // init() creates appView through makeWebView(), calls createViews() and initialises the
        // web view with its plugins; appView is used from here on.
        init();
        // jsonObject must be parsed before setHeader() runs and before any page callback reads
        // bgColor.
        jsonObject = JSONObject.parseObject(getIntent().getExtras().getString("title"));
        systemWebView = findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
        // With this setting an HTTPS page does not load HTTP resources. Wide viewport with
        // overview mode fits the page to the screen width, and pinch zoom is allowed.
        systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        systemWebView.getSettings().setUseWideViewPort(true);
        systemWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        systemWebView.getSettings().setLoadWithOverviewMode(true);
        systemWebView.getSettings().setBuiltInZoomControls(true);
        systemWebView.getSettings().setSupportZoom(true);
        setHeader();
        // Created before the client is set, because onPageStarted shows it.
        progressDialog = new ProgressDialog(this);
        // Subclassing SystemWebViewClient and calling super keeps Cordova's own page handling. The
        // engine cast holds because makeWebView() builds a SystemWebViewEngine.
        systemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("MainActivity", "end-start---->" + (System.currentTimeMillis() - time));
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once for one load, as with redirects; the flag
                // limits this block to the first call.
                if (!isFinish) {
                    isFinish = true;
                    // bgColor must be a string that Color.parseColor accepts, such as "#3F51B5";
                    // it colours both the header area and the status bar.
                    lin_all.setBackgroundColor(Color.parseColor(jsonObject.getString("bgColor")));
                    getWindow().setStatusBarColor(Color.parseColor(jsonObject.getString("bgColor")));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("MainActivity", "page start---->");
                isFinish = false;
                time = System.currentTimeMillis();
                lin_all.setBackgroundColor(Color.WHITE);
                progressDialog.setMessage("页面加载中，请稍后...");
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });

        ChangePush();

        // launchUrl is CordovaActivity's field. The share actions also send it, so a share carries
        // this first URL, not any page navigated to later.
        launchUrl = getIntent().getExtras().getString("url");
        loadUrl(launchUrl);
    }

    @Override
    protected void createViews() {
        // Replaces the default createViews, which would make appView the whole content view. This
        // keeps the title layout set before init(), and only colour and focus are applied.
        int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
        appView.getView().setBackgroundColor(backgroundColor);
        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected CordovaWebView makeWebView() {
        // The engine wraps the layout's SystemWebView, so Cordova drives the view under the title bar.
        SystemWebView webView = this.findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    /**
     * 设置header
     */
    private void setHeader() {
        LinearLayout lin_back = findViewById(getResources().getIdentifier("lin_back", "id", getPackageName()));
        lin_all = findViewById(getResources().getIdentifier("lin_all", "id", getPackageName()));
        rv_layout = findViewById(getResources().getIdentifier("rv_layout", "id", getPackageName()));
        top_rv_layout = findViewById(getResources().getIdentifier("top_rv_layout", "id", getPackageName()));
        // isShow defaults to "1", and an exception while reading it is ignored, leaving that
        // default.
        String isShow = "1";
        try {
            if (jsonObject.containsKey("isShow")) isShow = jsonObject.getString("isShow");
        } catch (Exception e) {
        }
        boolean StatusBarOverlaysWebView = preferences.getBoolean("StatusBarOverlaysWebView", true);
        // With isShow "1" the title bar shows, and top_rv_layout also shows only while the
        // StatusBarOverlaysWebView preference is true, which is its default. Any other isShow
        // value hides both.
        if ("1".equals(isShow)) {
            if (StatusBarOverlaysWebView) {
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

        TextView title = findViewById(getResources().getIdentifier("top_title", "id", getPackageName()));
        title.setText(jsonObject.getString("title"));
        title.setTextColor(Color.parseColor(jsonObject.getString("titleColor")));
        // titleFont must be an integer string and is read as a size in sp: "17" gives 17sp.
        title.setTextSize(Integer.valueOf(jsonObject.getString("titleFont")));

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isWebBack is read at click time. If it is true and there is history, the page
                // goes back one step; otherwise the screen takes the normal back path.
                boolean isBack = getIntent().getExtras().getBoolean("isWebBack");
                Log.e("----isBack------>", "是否webBack：" + isBack);
                if (isBack && systemWebView.canGoBack()) {
                    systemWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        // The share button shows only when the isShare extra is true; an absent extra reads as
        // false.
        if (getIntent().getExtras().getBoolean("isShare")) {
            LinearLayout lin_top_right = findViewById(getResources().getIdentifier("lin_top_right", "id", getPackageName()));
            lin_top_right.setVisibility(View.VISIBLE);
            lin_top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of these six titles sets the indexes 0 to 5 handled in
                    // onActionButtonClick.
                    ActionSheet.createBuilder(NewActivity.this)
                            .setActionItemTitles("微信好友分享", "微信朋友圈分享", "QQ好友分享", "QQ空间分享", "微博分享", "系统分享")
                            .setCancelableOnTouchOutside(true)
                            .setCancelButtonTitle("取消")
                            .setListener(NewActivity.this)
                            .show();
                }
            });
        }
    }

    @Override
    public void onDismiss(boolean isCancel) {
        Log.e("底部弹窗状态", isCancel + "");
    }

    @Override
    public void onActionButtonClick(ActionSheet actionSheet, int index) {
        String title = TextUtils.isEmpty(jsonObject.getString("title")) ? "新闻分享" : jsonObject.getString("title");
        if (index == 5) {//系统分享
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, launchUrl);
            startActivity(Intent.createChooser(intent, "系统分享"));
            return;
        }
        // Items 0-4 go to the optional share module, found by name; without it they only log.
        try {
            // message holds media, url, title and description. wechatUrl wraps it under "message"
            // and, for WeChat, later gets "scene".
            org.json.JSONObject media = new org.json.JSONObject();
            media.put("type", 7);
            media.put("webpageUrl", launchUrl);
            org.json.JSONObject message = new org.json.JSONObject();
            message.put("media", media);
            message.put("url", launchUrl);
            message.put("title", title);
            message.put("description", title);
            org.json.JSONObject wechatUrl = new org.json.JSONObject();
            wechatUrl.put("message", message);

            // newInstance() needs a public no-argument constructor. Each public method named
            // getIntance is invoked with a null target and no arguments, and initShare is invoked
            // on the instance with this activity, in the order getMethods returns them.
            Class<?> shareHelperClass = Class.forName("com.elnodex.eapp.ShareHelper");
            Object instance = shareHelperClass.newInstance();
            for (Method m : shareHelperClass.getMethods()) {
                if (m.getName().equals("getIntance")) {
                    m.invoke(null);
                }
                if (m.getName().equals("initShare")) {
                    m.invoke(instance, this);
                }
            }
            Method method;
            if (index == 0 || index == 1) {//微信好友、朋友圈
                wechatUrl.put("scene", index);
                method = shareHelperClass.getDeclaredMethod("weChatShare", int.class, org.json.JSONObject.class, Context.class, CallbackContext.class);
                method.setAccessible(true);
                method.invoke(instance, index, wechatUrl, this, null);
            } else if (index == 2 || index == 3) {//QQ好友、QQ空间
                method = shareHelperClass.getDeclaredMethod("shareNews", org.json.JSONObject.class, int.class, Activity.class,
                        CordovaInterface.class, CallbackContext.class, CordovaPlugin.class);
                method.setAccessible(true);
                // index - 2 maps item 2 to 0 and item 3 to 1.
                method.invoke(instance, wechatUrl, index - 2, this, null, null, null);
            } else if (index == 4) {//微博
                method = shareHelperClass.getDeclaredMethod("shareToWeibo", org.json.JSONObject.class, Activity.class, CallbackContext.class);
                method.setAccessible(true);
                // Weibo receives message itself, not the wechatUrl wrapper.
                method.invoke(instance, message, this, null);
            }
        } catch (Exception e) {
            // Any reflection or share failure ends here with only a stack trace, and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * webview动画
     */
    private void ChangePush() {
        // Ids are looked up by name. A missing animation gives 0, which overridePendingTransition
        // treats as no animation.
        int zoom_enter_top = getResources().getIdentifier("zoom_enter_top", "anim", getPackageName());
        int zoom_out_top = getResources().getIdentifier("zoom_out_top", "anim", getPackageName());
        int zoom_enter_left = getResources().getIdentifier("zoom_enter_left", "anim", getPackageName());
        int zoom_out_left = getResources().getIdentifier("zoom_out_left", "anim", getPackageName());
        // OPENTYPE "by_bottom" selects the top-zoom pair; any other value, or null, selects the
        // left pair.
        if (BOTTOMTOTOP.equals(EappPlugin.OPENTYPE)) {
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

    /**
     * The closing pair is chosen from OPENTYPE as it stands at close time, which may differ from
     * its value at opening.
     */
    public void onBack() {
        finish();
        // overridePendingTransition applies to the closing only when called right after finish().
        ChangePush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through web history whenever there is any, whatever isWebBack says.
        // Only when there is no history does the activity close.
        if (keyCode == KeyEvent.KEYCODE_BACK && systemWebView.canGoBack()) {
            Log.e("========>", "存在历史栈，执行webview.goback");
            systemWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
