/*
 * Opens a help page in a WebView under a back row that closes the activity. The page address is
 * chosen by matching the language code from isZh(). The WebView is set up with JavaScript on, zoom
 * off and caching off, then loaded once in onCreate after the views and the back handler exist.
 */
package com.evvitro.rocki.app.fragment.personal.activity.rule;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gyf.immersionbar.ImmersionBar;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

public class CommonProblemActivity extends BaseRockiActivity {
	private WebView webview;
	private String url;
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
		webview = (WebView) findViewById(R.id.webview);
	}
	protected void initEvents() {
		rl_back = findViewById(R.id.rl_back);
		// Gives the status bar dark icons and uses rl_back as the title bar, so the back row is
		// laid out below the status bar.
		ImmersionBar.with(this).statusBarDarkFont(true).titleBar(rl_back).init();
		rl_back.setOnClickListener(new LeftOnClickListener());
	}

	/**
	 * @Title webView
	 * @Description: 设置嵌入的WebView的属性
	 */
	private void webView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		// isZh() is inherited from the base activity and returns a language code string; "zh" and
		// any other value each set url before loadUrl.
		switch (isZh()){
			case "zh":
				url = "http://faq.example:15202/article/obexx/en/faq.html";
				break;
			default:
				url = "http://faq.example:15202/article/obexx/en/faq.html";
				break;
		}
		webview.loadUrl(url);
	}

	private class LeftOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * js交互
	 *
	 */
	public class jsInterface{
	}
}
