/*
 * Shows a Cordova web page inside a custom titled screen whose title-bar button switches between a
 * preview page and an edit page, both taken from the launch intent. onCreate parses the intent's
 * JSON "title" extra into jsonObject, configures the SystemWebView, builds the header through
 * setHeader, and installs clients that drive a loading dialog and full-screen video orientation
 * before loading launchUrl. The button's own label holds the preview or edit state, and after a
 * save a delayed runnable returns to the preview page. A share helper class is found by reflection
 * in onCreate and reused by onActionButtonClick to route action-sheet choices to its share
 * methods. Back navigation walks the web history before leaving the screen.
 */
package com.elnodex.eapp;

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
 * Receives ActionSheet callbacks itself, and passes itself as the Context or Activity argument to
 * the reflected share methods.
 */
public class NewActivityZXOrd  extends CordovaActivity implements ActionSheet.ActionSheetListener {
    /**
     * Guards onPageFinished so colors are applied and the dialog is dismissed once per load;
     * onPageStarted resets it to false for the next page.
     */
    private boolean isFinish;
    private LinearLayout rv_layout;
    private LinearLayout top_rv_layout;
    private SystemWebView systemWebView;
    private RelativeLayout lin_all;
    /**
     * Compared with EappPlugin.OPENTYPE in ChangePush to choose the top animations over the left
     * ones.
     */
    private final String  BOTTOMTOTOP = "by_bottom";
    /**
     * Start time of the current load, reset in onPageStarted; onPageFinished logs the elapsed
     * milliseconds since it.
     */
    private long time = System.currentTimeMillis();
    private  ProgressDialog progressDialog;
    private JSONObject jsonObject;
    /**
     * Parts of the comma-separated "url" extra; stays null if that extra is absent, which both
     * button handlers check before indexing.
     */
    private  String[] urls;
    private  int delayMillis = 3000;
    /**
     * Assigned only in onCreate through Class.forName and read again on every onActionButtonClick
     * call; it stays null when the class cannot be found.
     */
    private  Class<?> shareHelperClass;
    // 记录方向的变量
    private int mOriginalOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time; getIdentifier returns 0 when the
        // name does not exist in the package.
        super.setContentView(getResources().getIdentifier("com_title2", "layout", getPackageName()));

        // CordovaActivity.init calls makeWebView and createViews, so it must come after
        // setContentView: makeWebView looks up cordovaWebView in this layout.
        init();
         // The "title" extra is a JSON string. bgColor, titleColor and titleFont are parsed
         // without a fallback, so a missing or malformed value throws from setHeader or
         // onPageFinished. isShow alone defaults to "1".
         jsonObject = JSONObject.parseObject(getIntent().getExtras().getString("title"));
         // Same id as in makeWebView, so this is the view wrapped by appView's engine and these
         // settings apply to the Cordova web view.
         systemWebView =findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
         // An https page may not load http resources.
         systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
         //将图片调整到适合webview的大小
         systemWebView.getSettings().setUseWideViewPort(true);
         // 缩放至屏幕的大小
         systemWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
         //适应内容大小
         systemWebView.getSettings().setLoadWithOverviewMode(true);
         //设置可以支持缩放
         systemWebView.getSettings().setBuiltInZoomControls(true);
         systemWebView.getSettings().setSupportZoom(true);

        // setHeader reads jsonObject, so it has to follow the parse above.
        setHeader();
        // Created before the client is installed, because onPageStarted shows it on the first
        // load.
        progressDialog = new ProgressDialog(this);
        // Subclasses Cordova's own client and calls super in each override, so the engine's page
        // handling still runs.
        systemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()){
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("MainActivity", "end-start---->"+(System.currentTimeMillis()-time));
                super.onPageFinished(view, url);

                if(!isFinish){
                    isFinish =true;
                    // Swaps the white loading background for the page's bgColor on both the layout
                    // and the status bar.
                    lin_all.setBackgroundColor(Color.parseColor(jsonObject.getString("bgColor")));
                    getWindow().setStatusBarColor(Color.parseColor(jsonObject.getString("bgColor")));
                    progressDialog.dismiss();

        }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("MainActivity", "page start---->");
                // Reset here so the next onPageFinished applies colors and dismisses the dialog
                // again; the white background marks the page as loading.
                isFinish = false;
                time = System.currentTimeMillis();
                lin_all.setBackgroundColor(Color.WHITE);
                //显示加载框

                progressDialog.setMessage("页面加载中，请稍后...");
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Handles full-screen video: the custom view is shown by the super call while the web view
        // and title bar are hidden.
        systemWebView.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine)appView.getEngine()) {
            // 进入全屏播放时回调此方法
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                Log.e("==============>", "onShowCustomView");
                // 拿到当前方向，是竖屏还是横屏
                mOriginalOrientation = getRequestedOrientation();
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                systemWebView.setVisibility(View.GONE);
                rv_layout.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                Log.e("==============>", "onHideCustomView");
                // 恢复原来的方向
                setRequestedOrientation(mOriginalOrientation);
                systemWebView.setVisibility(View.VISIBLE);
                rv_layout.setVisibility(View.VISIBLE);
            }
        });


        // Plays the enter transition chosen from EappPlugin.OPENTYPE.
        ChangePush();

        try {
            // Example: "a,b,c" gives urls = [a, b, c], so launchUrl is b and the edit page is c. A
            // null extras bundle or a missing "url" throws here and lands in the catch.
            urls =  getIntent().getExtras().getString("url").split(",");
            delayMillis =getIntent().getExtras().getInt("delayMillis", 3000);
            // The "url" extra holds three comma-separated parts: index 1 is the preview page loaded
            // here and after saving, and index 2 is the edit page. With fewer than two parts the
            // catch sets launchUrl to "" and delayMillis back to 3000; a page that is missing is
            // not loaded by the buttons.
            this.launchUrl = urls[1];
        } catch (Exception e) {
            this.launchUrl = "";
            delayMillis = 3000;
        }

        // Read parameters from the bundle
        Bundle bundle = getIntent().getExtras();
        // Standard Cordova flag that starts the activity with its task moved to the back.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        try {
             // getMethods returns public methods in no specified order, so getIntance (invoked
             // with a null target, as a static call) and initShare (invoked on the new instance
             // with this activity) may run in either order.
             shareHelperClass = Class.forName("com.elnodex.eapp.SharedPreferencesHelper");
            //获取实例
             Object shareHelper =  shareHelperClass.newInstance();
            Method[] methods = shareHelperClass.getMethods();
            for (Method method : methods) {
                if ( method.getName().equals("getIntance")){
                    method.invoke(null);
                }
                if ( method.getName().equals("initShare")){
                    method.invoke(shareHelper,this);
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

            // The finally block loads launchUrl even when the reflective setup throws, so the page
            // still appears without the share helper.
            loadUrl(launchUrl);
        }


        loadUrl(launchUrl);

        FitKeyBoard.assistActivity(this);
    }

    /**
     * Initialize web container.
     */
    @Override
    protected void createViews() {
        // Cordova's BackgroundColor preference, white when unset.
        int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
        // Background of activity:
        appView.getView().setBackgroundColor(backgroundColor);

        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Wraps the layout's existing SystemWebView instead of creating one, so setContentView
        // must already have run when Cordova calls this.
        SystemWebView webView = this.findViewById(getResources().getIdentifier("cordovaWebView", "id", getPackageName()));
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }


    /**
     * 设置header
     */
    private void setHeader(){
        LinearLayout lin_back = findViewById(getResources().getIdentifier("lin_back", "id", getPackageName()));
        lin_all = findViewById(getResources().getIdentifier("lin_all", "id", getPackageName()));
        rv_layout = findViewById(getResources().getIdentifier("rv_layout", "id", getPackageName()));
        top_rv_layout = findViewById(getResources().getIdentifier("top_rv_layout", "id", getPackageName()));
        // Only the value "1" shows the title bar; any other value hides both bars, and a read
        // error is swallowed so the default stays.
        String isShow = "1";
        try {
            if (jsonObject.containsKey("isShow")) isShow =jsonObject.getString("isShow");
        } catch (Exception e){

        }

        // Defaults to true when the preference is unset; top_rv_layout is visible only when this
        // is true and isShow is "1".
        boolean statusBarOverlaysWebView = preferences.getBoolean("StatusBarOverlaysWebView", true);

        if ("1".equals(isShow)) {
            // 是否是沉浸式状态栏 
            if (statusBarOverlaysWebView) {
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

        // Final so the click listener and the delayed runnable can update the title and button
        // label.
        final TextView title = findViewById(getResources().getIdentifier("top_title", "id", getPackageName()));
        final TextView top_right2 = findViewById(getResources().getIdentifier("tv_right2", "id", getPackageName()));
        title.setText("在线预览") ;
        top_right2.setText("编辑");
        top_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //textview只有“编辑”和"保存"两种状态
                if (((TextView)v).getText().equals("保存")) {
                    Toast.makeText(NewActivityZXOrd.this,"保存成功",Toast.LENGTH_LONG).show();
                     // The delayed runnable is not cancelled if the activity finishes first: it
                     // reloads only while the screen is not destroyed.
                     new Handler().postDelayed(new Runnable(){
                         @Override
                         public void run() {
                             top_right2.setText("编辑");
                             title.setText("在线预览") ;
                             // Switches back to preview labels and reloads urls[1] after
                             // delayMillis; the isDestroyed check keeps it from loading into a
                             // finished screen.
                             if (appView != null && !isDestroyed() && urls != null && urls.length > 1) {
                                 loadUrl(urls[1]);
                             }
                         }
                     }, delayMillis);
                } else if (((TextView)v).getText().equals("编辑")) {
                    top_right2.setText("保存");
                    title.setText("在线编辑") ;
                    // With no third url part only the labels change, and the current page stays
                    // loaded.
                    if (appView != null && urls != null && urls.length > 2) {
                        loadUrl(urls[2]);
                    }
                }
            }
        });
        // titleFont must be a plain integer string: "16" gives 16sp, since setTextSize uses SP by
        // default, while "16px" throws NumberFormatException.
        title.setTextColor(Color.parseColor(jsonObject.getString("titleColor")));
        title.setTextSize(Integer.valueOf(jsonObject.getString("titleFont")));

         lin_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Read at click time; an absent "isWebBack" extra reads as false, so back then
                 // always leaves the screen.
                 boolean isBack = getIntent().getExtras().getBoolean("isWebBack");
                 Log.e("----isBack------>", "是否webBack：" + isBack);
                 if (isBack) {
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

    /**
     * ActionSheet dismissal callback; it only logs the flag.
     */
    public void onDismiss(boolean b) {
        Log.e("底部弹窗状态", b + "");
    }

    /**
     * Maps sheet positions to helper calls: 0 and 1 call weChatShare with scene 0 or 1 in json, 2
     * and 3 call shareNews with 0 or 1 as its int argument, and 4 calls shareToWeibo with the
     * inner message object.
     */
    public void onActionButtonClick(ActionSheet actionSheet, int position) {
        org.json.JSONObject message = new org.json.JSONObject();
        org.json.JSONObject media = new org.json.JSONObject();
        org.json.JSONObject json = new org.json.JSONObject();

        // If building the JSON or creating the instance fails, the helper stays null, and every
        // later invoke is made on a null target.
        Object instance = null;
        try {
            media.put("type", 7);
            media.put("webpageUrl", launchUrl);
            message.put("media", media);
            message.put("url", launchUrl);
            // Title and description both come from the JSON "title" key; TextUtils.isEmpty treats
            // null as empty, so an absent key falls back to "新闻分享".
            message.put("title", TextUtils.isEmpty(jsonObject.getString("title"))?"新闻分享":jsonObject.getString("title"));
            message.put("description", !TextUtils.isEmpty(jsonObject.getString("title"))?jsonObject.getString("title"):"新闻分享");
            json.put("message", message);
            instance = shareHelperClass.newInstance();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Positions outside 0 to 4 match no case and share nothing.
        switch (position) {
            case 0: //分享好友
                try {
                    json.put("scene", 0);//微信分享到好友
                    // getMethod finds only public methods, including inherited ones, while the
                    // later cases use getDeclaredMethod, which finds methods of any visibility
                    // declared on this class alone.
                    Method weChatShare = shareHelperClass.getMethod("weChatShare",
                            org.json.JSONObject.class,
                            Context.class, CallbackContext.class);
                    weChatShare.setAccessible(true);
                    // A null CallbackContext is passed, so no result is reported back to any
                    // JavaScript caller.
                    weChatShare.invoke(instance, json, this, null);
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
            case 1://分享到朋友圈
                try {
                // json is rebuilt on every call, so a scene set in one case never carries into the
                // next click.
                json.put("scene", 1);//微信分享到朋友圈
                Method weChatShare = shareHelperClass.getDeclaredMethod("weChatShare",
                        org.json.JSONObject.class,
                        Context.class, CallbackContext.class);
                weChatShare.setAccessible(true);
                weChatShare.invoke(instance, json, this, null);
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
            case 2:
                try {
                    //通过shareNews分享，scene为0

                    Method shareNews = shareHelperClass.getDeclaredMethod("shareNews", org.json.JSONObject.class,
                            int.class, Activity.class, CordovaInterface.class,
                            CallbackContext.class, CordovaPlugin.class);
                    //获取私有方法，需要开启私有权限
                    shareNews.setAccessible(true);
                    //第一个参数为类实例，其余为传入的参数
                    shareNews.invoke(instance, json, 0, this, null, null, null);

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
                    //通过shareNews分享，scene为1

                    json.put("scene", 1);//微信分享到朋友圈
                    Method shareNews = shareHelperClass.getDeclaredMethod("shareNews", org.json.JSONObject.class,
                            int.class, Activity.class, CordovaInterface.class,
                            CallbackContext.class, CordovaPlugin.class);
                    //获取私有方法，需要开启私有权限
                    shareNews.setAccessible(true);
                    //第一个参数为类实例，其余为传入的参数
                    shareNews.invoke(instance, json, 1, this, null, null, null);

                } catch (JSONException | NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                break;
            case 4:
                //分享到微博
                try {
                    Method shareToWeibo = shareHelperClass.getDeclaredMethod("shareToWeibo", org.json.JSONObject.class,
                            Activity.class, CallbackContext.class);
                    //获取私有方法，需要开启私有权限
                    shareToWeibo.setAccessible(true);
                    //第一个参数为类实例，其余为传入的参数
                    shareToWeibo.invoke(instance, json.getJSONObject("message"), this, null);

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
     * webview动画
     */
    private void ChangePush() {
        // Animation ids are resolved by name; getIdentifier yields 0 for a missing name.
        int zoom_enter_top = getResources().getIdentifier("zoom_enter_top", "anim", getPackageName());
        int zoom_out_top = getResources().getIdentifier("zoom_out_top", "anim", getPackageName());
        int zoom_enter_left = getResources().getIdentifier("zoom_enter_left", "anim", getPackageName());
        int zoom_out_left = getResources().getIdentifier("zoom_out_left", "anim", getPackageName());
        // OPENTYPE is a static field of EappPlugin read at call time, so whatever value is stored
        // there when this runs decides the animation; any value other than "by_bottom" picks the
        // left animations.
        if (this.BOTTOMTOTOP.equals(EappPlugin.OPENTYPE)) {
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
     * Calls finish before ChangePush, so the transition set by overridePendingTransition becomes
     * the exit animation.
     */
    public void onBack() {
        this.finish();
        ChangePush();

    }
    /**
     * 屏蔽系统返回事件
     *
     * @param keyCode
     * @param event
     */

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.e("========>", "systemWebView.canGoBack():" + systemWebView.canGoBack());

        Log.e("========>", "keyCode:" + keyCode + "---->KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);

        // Back goes through the web history first, and only when there is none does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && systemWebView.canGoBack()) {
            Log.e("========>", "存在历史栈，执行webview.goback");
            systemWebView.goBack();
            return true;
        } else {
            Log.e("========>", "systemWebView.canGoBack():" + systemWebView.canGoBack());
            Log.e("========>", "不存在历史栈，执行super方法");
            // With no web history, or for any other key, CordovaActivity's default handling runs,
            // which for back closes the screen.
            return super.onKeyDown(keyCode, event);
        }


    }
}
