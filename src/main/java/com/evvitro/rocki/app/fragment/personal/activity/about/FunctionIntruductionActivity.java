/*
 * Shows a feature-introduction page in a WebView under a title bar whose left button closes the
 * screen. onCreate chooses the page address from the language check, then runs initViews,
 * initEvents and init in that order. init sets up the WebView for JavaScript without caching,
 * registers a JavaScript bridge object, installs clients for alerts and links, and loads the page
 * last. Links clicked in the page open in the same WebView. Page alerts appear as native dialogs
 * that cannot be cancelled.
 */
package com.evvitro.rocki.app.fragment.personal.activity.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;

public class FunctionIntruductionActivity extends BaseActivity{

    private RelativeLayout rl_left_button;
    private TextView tv_left;
    private ImageView img_left;
    private RelativeLayout rl_right_button;
    private TextView tv_title;
    private WebView wb;

    private  String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_intruduction);
        if(isZh().equals("zh")){
            baseUrl = "http://enapp.rocki.segopet.com:15202/clientAction.do" + "?method=client&nextPage=/s/function/function.jsp";
        }else {
            baseUrl = "http://enapp.rocki.segopet.com:15202/clientAction.do" + "?method=client&nextPage=/s/function/function.jsp";
        }
        initViews();
        initEvents();
        init();
    }

    protected void initViews() {
        rl_left_button = (RelativeLayout)findViewById(R.id.rl_left_button);
        rl_right_button = (RelativeLayout)findViewById(R.id.rl_right_button);
        tv_left = (TextView) findViewById(R.id.tv_left_button);
        img_left = (ImageView) findViewById(R.id.img_left_button);
        tv_title = (TextView) findViewById(R.id.tv_title);

        wb = (WebView) findViewById(R.id.wb);

    }

    protected void initEvents() {
        rl_left_button.setOnClickListener(new LeftOnClickListener());

    }

    /**
     * The left text and icon are shown. The right button is hidden with INVISIBLE, so it still
     * takes up its space in the layout.
     */
    private void init(){
        tv_left.setVisibility(View.VISIBLE);
        img_left.setVisibility(View.VISIBLE);
        rl_right_button.setVisibility(View.INVISIBLE);
        tv_title.setText(getResources().getString(R.string.about_function_title));
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode zooms out until the page width fits the WebView. Zoom is turned off for
        // gestures and for on-screen controls.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 不使用缓存，只从网络获取数据
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //必须通过addJavascriptInterface接口，添加客户端和js之间的访问链接
        wb.addJavascriptInterface(new jsInterface(), "android");
        // HellowebViewClient extends WebChromeClient, so it is installed with setWebChromeClient
        // and handles JavaScript alerts.
        WebChromeClient mychromeClient = new HellowebViewClient();
        wb.setWebChromeClient(mychromeClient);
        wb.setWebViewClient(new MyWebViewClient());
        wb.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        wb.setVerticalScrollBarEnabled(true);


        // The page loads last, after all settings and both clients are in place, so the first page
        // already gets JavaScript, no-cache mode and the URL handling.
        wb.loadUrl(baseUrl);

    }




    private class LeftOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            FunctionIntruductionActivity.this.finish();
        }
    }


    private class  HellowebViewClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The dialog shows the page's message with a positive button that has no listener, so
            // pressing it only dismisses the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
                    .setTitle(getResources().getString(R.string.dialog_title_prompt))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.dialog_btn_true), null);
            // Returning true consumes every key, including back. Together with
            // setCancelable(false), this means only the button closes the dialog.
            b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event="+ event);
                    return true;
                }
            });
            b.setCancelable(false);// 不响应返回键
            b.create().show();

            // confirm is called right after show rather than from the button. The page script
            // therefore resumes at once while the dialog is still visible.
            result.confirm();

            // Returning true tells the WebView the alert has been handled, so it shows no default
            // dialog.
            return true;


        }

    }

    /**
     * url拦截
     *
     */
    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every requested URL loads in this WebView and the method returns true, so links
            // never hand off to an outside browser.
            view.loadUrl(url);

            // 如果不需要其他对点击链接事件的处理返回true，否则返回false
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            // Passes the request to WebViewClient's default handling, which cancels HTTP
            // authentication requests.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Logs the end of a page load, then passes on to the default handling.
            Log.i("webview onPageFinished", "webview onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Logs the start of a page load, then passes on to the default handling.
            Log.i("webview onPageStarted", "webview onPageStarted");
            super.onPageStarted(view, url, favicon);
        }



    }


    /**
     * 访问客户端的JavaScript接口
     */
    public class jsInterface {
        /**
         * The constructor is empty and the class has no members, so the bridge holds no state.
         */
        public jsInterface() {
        }




    }

}
