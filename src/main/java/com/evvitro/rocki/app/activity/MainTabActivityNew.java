package com.evvitro.rocki.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.homepage.SplashActivity;
import com.evvitro.rocki.app.application.MyApplication;
import com.evvitro.rocki.app.config.TabConfig;
import com.example.segopetlib.app.BaseFragmentActivity1;

/**
 * The main screen: a tab bar built from TabConfig. Like a fragment tab host, it keeps each tab's
 * fragment once made, attaching the shown tab's and detaching the one it leaves.
 */
public class MainTabActivityNew extends BaseFragmentActivity1 {

	public static MainTabActivityNew instance;
	public static WindowTools tools;

	private final TabConfig tabConfig = new TabConfig();
	private TextView[] tabs;
	private Fragment[] fragments;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		tools = new WindowTools(this);
		tools.getNotchSize();
		setContentView(R.layout.activity_main_tab_new);
		setupView();
	}

	@Override
	protected void setupView() {
		LinearLayout bar = (LinearLayout) findViewById(R.id.ll_main_tabs);
		int[] texts = tabConfig.getTabsTxt();
		tabs = new TextView[texts.length];
		fragments = new Fragment[texts.length];
		for (int i = 0; i < texts.length; i++) {
			final int index = i;
			tabs[i] = new TextView(this);
			tabs[i].setText(texts[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, tabConfig.getSrc()[i], 0, 0);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		selectTab(0);
	}

	/** Shows the fragment of the given tab and marks its tab as selected. */
	public void selectTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			tabs[current].setSelected(false);
			transaction.detach(fragments[current]);
		}
		current = index;
		tabs[index].setSelected(true);
		if (fragments[index] == null) {
			fragments[index] = Fragment.instantiate(this, tabConfig.getFragments()[index].getName());
			transaction.add(R.id.fl_main_content, fragments[index]);
		} else {
			transaction.attach(fragments[index]);
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The system language changed while the app ran: reopen it in the new language.
		if (MyApplication.isCQ) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
