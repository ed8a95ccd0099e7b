/*
 * Gives a plain Context the same helpers as the base activity: wait dialogs built on first use,
 * toasts, logging, activity launches, alert dialogs and string storage in private
 * SharedPreferences. The dialog, toast, launch and preference helpers all work through the Context
 * held since construction, and a dialog needs an Activity context to get a window.
 * showLoadingDialog and showLoadingCancel share the waitDialog field, so whichever builds it first
 * decides whether it can be cancelled and whether cancelling finishes an activity.
 * dismissLoadingDialog closes it either way.
 */
package com.example.segopetlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.segopetlib.R;
import com.example.segopetlib.view.HandyTextView;
import com.example.segopetlib.view.LoadingDialog;

public class Common {
	/**
	 * Held for the life of this object; the dialog, toast, launch and preference calls all go
	 * through it.
	 */
	public Context mContext;
	public Dialog waitDialog;
	/**
	 * Kept apart from waitDialog, so each can be shown and closed on its own.
	 */
	public Dialog CwaitDialog;
	/**
	 * Points at the text view of the dialog that any show method built most recently.
	 */
	public HandyTextView waitTip;

	public LoadingDialog mWaitDialog;

	public Common(Context context) {
		mContext = context;
	}

	/**
	 * Back presses and outside touches are ignored, so the dialog stays up until
	 * dismissLoadingDialog; if showLoadingCancel built the dialog first, this call shows that
	 * cancelable dialog instead.
	 */
	public void showLoadingDialog(String message) {
		// The dialog is built on the first call only; a later message replaces the text.
		if (waitDialog == null) {
			waitDialog = new Dialog(mContext, R.style.coomon_dialog);
			View view = View.inflate(mContext, R.layout.common_wait_layout,
					null);
			waitTip = (HandyTextView) view
					.findViewById(R.id.waitdialog_htv_text);
			if (!TextUtil.isNull(message)) {
				waitTip.setText(message);
			}
			waitDialog.setContentView(view);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);
		} else if (!TextUtil.isNull(message)) {
			((HandyTextView) waitDialog.findViewById(R.id.waitdialog_htv_text)).setText(message);
		}
		waitDialog.show();
	}

	/**
	 * Builds a dialog that back can close but an outside touch cannot, and cancelling it finishes
	 * the given activity. If waitDialog already exists from either method, it is shown as it is
	 * and message is ignored.
	 */
	public void showLoadingCancel(String message, final Activity activity) {
		if (waitDialog == null) {
			waitDialog = new Dialog(mContext, R.style.coomon_dialog);
			View view = View.inflate(mContext, R.layout.common_wait_layout,
					null);
			waitTip = (HandyTextView) view
					.findViewById(R.id.waitdialog_htv_text);
			if (!TextUtil.isNull(message)) {
				waitTip.setText(message);
			}
			waitDialog.setContentView(view);
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			// 取消加载框时关闭所在页面
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Finishes the activity passed by the call that built the dialog; the activity
					// arguments of later calls are not used.
					activity.finish();
				}
			});
		}
		waitDialog.show();
	}

	public void dismissLoadingDialog() {
		if (waitDialog != null) {
			// dismiss, not cancel: a dialog from showLoadingCancel closes its page only when the user cancels it.
			waitDialog.dismiss();
		}
	}

	/**
	 * Unlike showLoadingDialog, a repeat call leaves the text as it is, because message is read
	 * only when the dialog is first built; back or an outside touch closes it.
	 */
	public void showCancelableDialog(String message) {
		if (CwaitDialog == null) {
			CwaitDialog = new Dialog(mContext, R.style.coomon_dialog);
			View view = View.inflate(mContext, R.layout.common_wait_layout,
					null);
			waitTip = (HandyTextView) view
					.findViewById(R.id.waitdialog_htv_text);
			if (!TextUtil.isNull(message)) {
				waitTip.setText(message);
			}
			System.out.println("临时测试");
			CwaitDialog.setContentView(view);
			CwaitDialog.setCancelable(true);
			CwaitDialog.setCanceledOnTouchOutside(true);

		}
		CwaitDialog.show();

	}
	public void dismissCancelableDialog() {
		if (CwaitDialog != null) {
			// No cancel listener is set on this dialog, so cancel closes it just as dismiss would.
			CwaitDialog.cancel();
		}
	}

	/**
	 * Resolves the string through mContext first, and an unknown id throws
	 * Resources.NotFoundException.
	 */
	public void showShortToast(int resId) {
		Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(int resId) {
		Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public void showCustomToast(int resId) {
	}

	public void showCustomToast(String msg) {
	}
	public void showLogDebug(String tag , String msg) {
		Log.d(tag , msg);
	}

	public void showLogError(String tag ,String msg) {
		Log.e(tag , msg);
	}

	public void startActivity(Class<?> clazz) {
		startActivity(clazz , null);
	}
	/**
	 * A null bundle adds no extras; otherwise all of its entries are copied into the intent before
	 * mContext starts it.
	 */
	public void startActivity(Class<?> clazz , Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(mContext, clazz);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}
	public void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * Implicit launch by action only, and ActivityNotFoundException is thrown if nothing matches.
	 */
	public void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 简单的弹出消息
	 */
	public AlertDialog showAlertDialog(String title, String message) {
		// Shown at once; the returned dialog lets the caller close it later.
		return new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).show();
	}

	/**
	 * 弹出消息
	 */
	public AlertDialog showAlertDialog(String title, String message,
			String yesButtonText, DialogInterface.OnClickListener yesOnClickListener,
			String noButtonText, DialogInterface.OnClickListener noOnClickListener) {
		// Each button closes the dialog after its listener runs, and a null listener just closes
		// it.
		return new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yesButtonText, yesOnClickListener)
				.setNegativeButton(noButtonText, noOnClickListener)
				.show();
	}
	public AlertDialog showAlertDialog(String title, String message,
										  int icon ,
										  String yesButtonText, DialogInterface.OnClickListener yesOnClickListener,
										  String noButtonText, DialogInterface.OnClickListener noOnClickListener) {
		// Adds a drawable resource id as the title icon; otherwise the same as the overload above.
		return new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(message)
				.setIcon(icon)
				.setPositiveButton(yesButtonText, yesOnClickListener)
				.setNegativeButton(noButtonText, noOnClickListener)
				.show();
	}

	/**
	 * Writes to the same private preferences file as the base activity's setInfoSP, so values
	 * written through either class are read by both; commit returns only once the write is done.
	 */
	public void setInfoSP(String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("vavapet", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns the empty default, never null.
	 */
	public String getInfoSP(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("vavapet", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
