package com.example.segopetlib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.segopetlib.R;
import com.example.segopetlib.utils.Common;

/**
 * Base of the tab fragments: onCreateView inflates getLayoutId() and then calls setupView(), so
 * findViewById works from setupView on. The helpers work on the hosting activity through Common.
 */
public abstract class BaseFragment extends Fragment {

	public Activity mActivity;
	private Common mCommon;
	private View mRootView;

	public abstract int getLayoutId();

	public abstract void setupView();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
		mCommon = new Common(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutId(), container, false);
		setupView();
		return mRootView;
	}

	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	/**
	 * Pushes the view down by the status bar height, for layouts drawn under the status bar.
	 */
	public void addMarginTopEqualStatusBarHeight(View view) {
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.topMargin += getResources().getDimensionPixelSize(resId);
		view.setLayoutParams(lp);
	}

	public void setInfoSP(String key, String value) {
		mCommon.setInfoSP(key, value);
	}

	public String getInfoSP(String key) {
		return mCommon.getInfoSP(key);
	}

	/**
	 * Returns the system language code such as "zh" or "en".
	 */
	public String isZh() {
		return LanguageUtil.isZh();
	}

	public void showLoadingDialog(String message) {
		mCommon.showLoadingDialog(message);
	}

	public void dismissLoadingDialog() {
		mCommon.dismissLoadingDialog();
	}

	public void showShortToast(int resId) {
		mCommon.showShortToast(resId);
	}

	public void showShortToast(String msg) {
		mCommon.showShortToast(msg);
	}

	public void showShortToastCenter(int resId) {
		Toast toast = Toast.makeText(mActivity, getString(resId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showLongToast(int resId) {
		mCommon.showLongToast(resId);
	}

	public void startActivity(Class<?> clazz) {
		mCommon.startActivity(clazz);
	}

	/**
	 * Hands on to the hosting tab activity's re-login handling (see BaseFragmentActivity1).
	 */
	public void startLoginActivity(String message, String retCode, Class<?> loginActivity) {
		((BaseFragmentActivity1) mActivity).startLoginActivity(message, retCode, loginActivity);
	}
}
