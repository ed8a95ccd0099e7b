/*
 * Provides a base fragment activity that keeps itself in the shared ActivityStack from onCreate to
 * onDestroy and gives subclasses helpers for wait dialogs, toasts, logging, activity launches,
 * alert dialogs and string storage in private SharedPreferences. Each getResources call rescales
 * xdpi on both the activity and application resources so that sizes follow a 1080-pixel-wide
 * design. The first such call finds the other DisplayMetrics fields by reflection and caches them
 * for later calls. Server error codes can lead the user through a relogin dialog that cannot be
 * cancelled to a given login activity. attachBaseContext wraps the base context in a chosen locale
 * before the activity is set up.
 */
package com.example.segopetlib.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.segopetlib.R;
import com.example.segopetlib.library.ActivityStack;
import com.example.segopetlib.utils.TextUtil;
import com.example.segopetlib.view.CommonMessageDialogOneButton;
import com.example.segopetlib.view.HandyTextView;
import com.example.segopetlib.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses implement setupView, and their onCreate and onDestroy must call super so that adding
 * to and removing from the ActivityStack stay paired.
 */
public abstract class BaseFragmentActivity1 extends FragmentActivity {

    /** TAG **/
    public static final String TAG = BaseFragmentActivity1.class
            .getSimpleName();

    /**
     * Wait dialog that cannot be cancelled, built on the first showLoadingDialog call and reused
     * after that.
     */
    public Dialog waitDialog;
    /**
     * Wait dialog that back or an outside touch can close, built on the first showCancelableDialog
     * call and reused after that.
     */
    public Dialog CwaitDialog;
    /**
     * The code here only dismisses it, in onDestroy, when something has set it.
     */
    public LoadingDialog mWaitDialog;
    /**
     * Text view of whichever wait dialog was built most recently, since both show methods assign
     * it; repeat calls instead look up the text view inside their own dialog.
     */
    public HandyTextView waitTip;
    /**
     * DisplayMetrics fields found by the first reflective scan; null until that scan runs, then
     * reused so later calls skip it.
     */
    private List<Field> sMetricsFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the shared ActivityStack; onDestroy removes it again.
        getActivityStack().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityStack().remove(this);
        // A dialog still shown would outlive the activity's window.
        for (Dialog dialog : new Dialog[]{mWaitDialog, waitDialog, CwaitDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /** setup view **/
    protected abstract void setupView();

    protected ActivityStack getActivityStack() {
        return ActivityStack.getInstance();
    }

    protected BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * Back presses and outside touches are ignored, so the dialog stays up until
     * dismissLoadingDialog runs; a message that TextUtil.isNull flags leaves the current text as
     * it is.
     */
    public void showLoadingDialog(String message) {

            // The dialog is built once. A later call with a message shows that message.
            if (waitDialog == null) {
                waitDialog = new Dialog(this, R.style.coomon_dialog);
                View view = View.inflate(this, R.layout.common_wait_layout,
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
         * Does nothing if the dialog was never built; no cancel listener is set on this dialog, so
         * cancel closes it just as dismiss would.
         */
        public void dismissLoadingDialog() {
            if (waitDialog != null) {
                waitDialog.cancel();
            }
        }

    /**
     * Follows the same reuse and text rules as showLoadingDialog, but the user can close it with
     * back or an outside touch, so callers cannot assume it is still showing.
     */
    public void showCancelableDialog(String message) {
        if (CwaitDialog == null) {
            CwaitDialog = new Dialog(this, R.style.coomon_dialog);
            View view = View.inflate(this, R.layout.common_wait_layout, null);
            waitTip = (HandyTextView) view
                    .findViewById(R.id.waitdialog_htv_text);
            if (!TextUtil.isNull(message)) {
                waitTip.setText(message);
            }
            CwaitDialog.setContentView(view);
            CwaitDialog.setCancelable(true);
            CwaitDialog.setCanceledOnTouchOutside(true);

        } else if (!TextUtil.isNull(message)) {
            ((HandyTextView) CwaitDialog.findViewById(R.id.waitdialog_htv_text)).setText(message);
        }
        CwaitDialog.show();

    }
   public void dismissCancelableDialog() {
        if (CwaitDialog != null) {
            CwaitDialog.cancel();
        }
    }
    /**
     * Resolves the string resource first, and an unknown id throws Resources.NotFoundException.
     */
    public void showShortToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLogDebug(String tag , String msg) {
        Log.d(tag , msg);
    }

    public void showLogError(String tag ,String msg) {
        Log.e(tag , msg);
    }

    /**
     * Explicit launch of the given class with no extras.
     */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz , null);
    }
    /**
     * A null bundle adds no extras; otherwise all of its entries are copied into the intent.
     */
    public void startActivity(Class<?> clazz , Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    public void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * Implicit launch where only the action is set, so the system picks the target and throws
     * ActivityNotFoundException if nothing matches.
     */
    public void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 简单的弹出消息
     */
    public AlertDialog showAlertDialog(String title, String message) {
        // Built and shown at once; the returned dialog lets the caller close it later.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
    }

    /**
     * 弹出消息
     */
    public AlertDialog showAlertDialog(String title, String message,
                                          String yesButtonText, DialogInterface.OnClickListener yesOnClickListener,
                                          String noButtonText, DialogInterface.OnClickListener noOnClickListener) {
        // Each button closes the dialog after its listener runs, and a null listener just closes
        // it.
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesButtonText, yesOnClickListener)
                .setNegativeButton(noButtonText, noOnClickListener)
                .show();
    }
    /**
     * Same as the overload above, plus a drawable resource id shown as the title icon.
     */
    public AlertDialog showAlertDialog(String title, String message,
                                          int icon ,
                                          String yesButtonText, DialogInterface.OnClickListener yesOnClickListener,
                                          String noButtonText, DialogInterface.OnClickListener noOnClickListener) {
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(yesButtonText, yesOnClickListener)
                .setNegativeButton(noButtonText, noOnClickListener)
                .show();
    }

    /**
     * commit writes synchronously and returns only once the value is stored, so a call on the main
     * thread holds it for that write.
     */
    public void setInfoSP(String key, String value) {
        SharedPreferences sp = getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getInfoSP(String key) {
        SharedPreferences sp = getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        // A missing key returns the empty default, never null.
        return sp.getString(key, "");
    }

    /**
     * 修改不同设备系统dpi值
     * 适配宽度
     *
     * @param uiDesignWidthPx 设计图宽度
     */
    public Resources adaptWidth(Resources resources, int uiDesignWidthPx) {
        // 按设计图宽度换算xdpi
        applyDisplayMetrics(resources, resources.getDisplayMetrics().widthPixels * 72f / uiDesignWidthPx);
        // Returns the same instance it was given, now carrying the new xdpi.
        return resources;
    }
    @Override
    public Resources getResources() {
        // Runs on every getResources call, so xdpi is rewritten each time as widthPixels × 72 /
        // 1080; a 720-pixel-wide screen gives 720 × 72 / 1080 = 48, and a 1080-pixel screen gives
        // 72.
        return adaptWidth(super.getResources(), 1080);
    }
    /**
     * 设置xdpi大小
     *
     * @param targetXdpi float
     */
    private void applyDisplayMetrics(Resources resources, float targetXdpi) {
        // Writes the activity's metrics and then the application's, so lookups through either
        // context see the same xdpi.
        resources.getDisplayMetrics().xdpi = targetXdpi;
        final Resources applicationResources = getApplicationContext().getResources();
        applicationResources.getDisplayMetrics().xdpi = targetXdpi;
        // Also updates any further DisplayMetrics objects held in fields of the Resources object,
        // which getDisplayMetrics alone does not reach.
        applyOtherDisplayMetrics(resources, targetXdpi);
    }
    /**
     * 设置xdpi大小
     *
     * @param resources  Resources
     * @param targetXdpi float
     */
    private void applyOtherDisplayMetrics(Resources resources, float targetXdpi) {
        // On the first call, walks the runtime class and then each superclass, caching each field
        // whose value is a DisplayMetrics and setting its xdpi along the way; the walk ends after
        // Object, whose superclass is null, or at the first class that declares no fields.
        if (null == sMetricsFields) {
            sMetricsFields = new ArrayList<>();
            Class resourcesClass = resources.getClass();
            Field[] declaredFields = resourcesClass.getDeclaredFields();
            while (null != declaredFields && declaredFields.length > 0) {
                for (Field field : declaredFields) {
                    // isAssignableFrom also matches fields declared as a supertype such as Object,
                    // so getMetricsFromField checks the real value before the field is cached.
                    if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                        // Needed to read fields that are not public; without it, get throws
                        // IllegalAccessException, which getMetricsFromField swallows, and the
                        // field would be skipped.
                        field.setAccessible(true);
                        DisplayMetrics tmpDm = getMetricsFromField(resources, field);
                        if (tmpDm != null) {
                            sMetricsFields.add(field);
                            tmpDm.xdpi = targetXdpi;
                        }
                    }
                }
                resourcesClass = resourcesClass.getSuperclass();
                if (null != resourcesClass) {
                    declaredFields = resourcesClass.getDeclaredFields();
                } else {
                    break;
                }
            }
        } else {
            // Later calls reuse the cached fields and do not scan again.
            applyMetricsFields(resources, targetXdpi);
        }

    }

    /**
     * 从Field中读取DisplayMetrics
     *
     * @param resources Resources
     * @param field     Field
     * @return DisplayMetrics
     */
    private DisplayMetrics getMetricsFromField(Resources resources, Field field) {
        // Returns null when the value is null, is not a DisplayMetrics, or cannot be read; every
        // exception is swallowed, so such a field stays out of the cache.
        DisplayMetrics tmpDisplayMetrics = null;
        try {
            Object obj = field.get(resources);
            if (obj instanceof DisplayMetrics) tmpDisplayMetrics = (DisplayMetrics) obj;
        } catch (Exception e) {
            // ignore it
        }
        return tmpDisplayMetrics;

    }

    /**
     * 设置@resources的DisplayMetrics的xdpi
     *
     * @param resources  Resources
     * @param targetXdpi float
     */
    private void applyMetricsFields(Resources resources, float targetXdpi) {

        // A field that fails to read is logged and skipped, and the remaining fields still get the
        // new xdpi.
        for (Field field : sMetricsFields) {
            try {
                DisplayMetrics dm = (DisplayMetrics) field.get(resources);
                if (dm != null) {
                    dm.xdpi = targetXdpi;
                }
            } catch (Exception e) {
                Log.e("AdaptScreenUtils", "applyMetricsFields: " + e);
            }
        }
    }
    /**
     * 设置沉浸式状态栏
     *
     * @param on
     */
    private void setTranslucentStatus(boolean on){

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent-status bit and AND with its complement clears only that
        // bit, leaving the other window flags as they were; setAttributes then applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * An error code that TextUtil.isNull flags does nothing. Three codes each pick a resource
     * message and lead to the relogin dialog, and any other code only shows errorMsg as a short
     * toast.
     */
    public void startLoginActivity(String errorMsg, String errorcode, Class<?> loginActivity) {
        String message = "";
        if (TextUtil.isNull(errorcode)) {
            return;
        }
        if (errorcode.equals("3333")) {
            message = getString(R.string.account_kicked);
        } else if (errorcode.equals("4444")) {
            message = getString(R.string.account_noauth);
        } else if (errorcode.equals("5555")) {
            message = getString(R.string.account_expired);
        } else {
            showShortToast(errorMsg);
            return;
        }
        startLoginActivityDialog(message,loginActivity);
    }
    /**
     * desc:提示后跳转到登录页面
     */
    public void startLoginActivityDialog(String message,final Class<?> loginActivity) {
        // Back and outside touches cannot close it, so the button is the only way out: it closes
        // the dialog, opens loginActivity and finishes this activity.
        CommonMessageDialogOneButton cmdi = new CommonMessageDialogOneButton(
                BaseFragmentActivity1.this, 0.75, getString(R.string.points_warning),message,getString(R.string.dialog_loading_relogin),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(loginActivity);
                        finish();
                    }
                });
        cmdi.setCancelable(false);

        cmdi.setCanceledOnTouchOutside(false);
        // Skipped while this activity is finishing, so no dialog is attached to a window that is
        // going away.
        if(!isFinishing()) {
            cmdi.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //国际化 多语言切换
        Locale mLocale=Locale.US;
        // The code returned by LanguageUtil.isZh picks the locale: zh, ko and ja map to their
        // locales, and any other code keeps US English.
        switch (LanguageUtil.isZh()){
            case "zh":
                mLocale= Locale.SIMPLIFIED_CHINESE;
                break;
            case "ko":
                mLocale=Locale.KOREA;
                break;
            case "ja":
                mLocale=Locale.JAPAN;
                break;
            default:
                break;
        }
        // The wrapped context is passed to super, so later resource lookups in this activity use
        // the chosen locale.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase,mLocale));
    }
}
