/*
 * Shows the privacy policy in a full-screen WebView below a back bar that ImmersionBar treats as
 * the title bar. onCreate inflates the layout, looks up the views and wires the back click, then
 * webView sets up the settings and loads one of two pages depending on isZh().
 */
package com.evvitro.rocki.app.activity.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

public class PrivacyProtocolActivity extends BaseRockiActivity {
    private WebView webview;
    private View rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        initViews();
        initEvents();

        webView();

    }

    protected void initViews() {
        rl_back = (View) findViewById(R.id.rl_back);
        // The status bar uses dark icons, and rl_back is padded below it, so the back bar sits
        // under the status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(rl_back).init();
        webview = (WebView) findViewById(R.id.webview);
    }

    protected void initEvents() {
        rl_back.setOnClickListener(new LeftOnClickListener());
    }

    /**
     * 返回OnClickListener
     *
     */
    private class LeftOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back only finishes this activity and returns to whichever screen started it.
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webView(){

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false); // 不显示webview缩放按钮
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码

        // LOAD_NO_CACHE fetches the page from the network every time instead of showing a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 默认不显示 滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(true);
        String url = "";
        // "zh" gets one page path; every other value from isZh() falls through to the default
        // page.
        switch (isZh()) {
            case "zh":
                url = "http://203.0.113.10:15202/article/app/en/privacy.html";
                break;
            default:
                url = "http://203.0.113.10:15202/article/app/ex/privacy.html";
                break;
        }
        webview.loadUrl(url);
    }
    public class jsInterface {
    }
}
