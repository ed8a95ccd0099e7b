/*
 * Base activity for the app's screens: each instance is registered in the shared ActivityStack for
 * its lifetime, records the screen size, and wraps its base context with a locale chosen from
 * LanguageUtil. Subclasses call its helpers for loading dialogs, toasts, logging, starting
 * activities, alert dialogs, SharedPreferences strings and the relogin prompt. The three loading
 * dialogs are created lazily on first show, reused afterwards and dismissed in onDestroy. Font
 * scaling is held at the default through the getResources override, which onConfigurationChanged
 * also triggers.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.segopetlib.app.BaseApplication;
import com.example.segopetlib.app.LanguageUtil;
import com.example.segopetlib.library.ActivityStack;
import com.example.segopetlib.utils.TextUtil;
import com.example.segopetlib.view.CommonMessageDialogOneButton;
import com.example.segopetlib.view.HandyTextView;
import com.example.segopetlib.view.LoadingDialog;
import com.evvitro.rocki.R;

import java.util.Locale;

public class BaseRockiActivity extends Activity {

    /**
     * Display size in pixels, read once in onCreate from the default display; later rotations do
     * not update it.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    public LoadingDialog mWaitDialog;
    /**
     * Spinner without text, built by showLoadingDialogNoText on its first call and reused on every
     * later call.
     */
    public Dialog mNoTextDialog;

    public Dialog waitDialog;
    public Dialog CwaitDialog;
    /**
     * Points to the text view of whichever of waitDialog or CwaitDialog was built last, since both
     * builders assign it; later message updates look the view up through their own dialog instead.
     */
    public HandyTextView waitTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the stack holds only activities that have not
        // been destroyed.
        getActivityStack().add(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getActivityStack().remove(this);
        // A dialog still shown would outlive the activity's window.
        for (Dialog dialog : new Dialog[]{mWaitDialog, mNoTextDialog, waitDialog, CwaitDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    protected ActivityStack getActivityStack() {
        return ActivityStack.getInstance();
    }

    protected BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }


    /**
     * show loading dialog without text
     */
    public void showLoadingDialogNoText() {
        if (mNoTextDialog == null) {
            mNoTextDialog = new Dialog(this, R.style.coomon_dialog);
            View view = View.inflate(this, R.layout.common_wait_layout_no_text, null);
            mNoTextDialog.setContentView(view);
            mNoTextDialog.setCancelable(false);
            mNoTextDialog.setCanceledOnTouchOutside(false);
        }
        mNoTextDialog.show();
    }

    /**
     * hide loading dialog without text
     */
    public void dismissNoTextLoadingDialog() {
        if (mNoTextDialog != null) {
            // cancel also dismisses the dialog; when no dialog has been built yet there is nothing
            // to hide.
            mNoTextDialog.cancel();
        }
    }

    /**
     * show loading dialog
     */
    public void showLoadingDialog(String message) {
        // The dialog is built once; a later call with a message shows that message.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, R.style.coomon_dialog);
            View view = View.inflate(this, R.layout.common_wait_layout, null);
            waitTip = (HandyTextView) view.findViewById(R.id.waitdialog_htv_text);
            // When TextUtil.isNull reports the message as empty, the layout's own text stays.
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
     * hide loading dialog
     */
    public void dismissLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    /**
     * show cancelable dialog
     */
    public void showCancelableDialog(String message) {
        if (CwaitDialog == null) {
            CwaitDialog = new Dialog(this, R.style.coomon_dialog);
            View view = View.inflate(this, R.layout.common_wait_layout, null);
            waitTip = (HandyTextView) view.findViewById(R.id.waitdialog_htv_text);
            if (!TextUtil.isNull(message)) {
                waitTip.setText(message);
            }
            CwaitDialog.setContentView(view);
            // Unlike waitDialog, this one closes on the back key or a tap outside, so callers
            // cannot rely on it staying up until they dismiss it.
            CwaitDialog.setCancelable(true);
            CwaitDialog.setCanceledOnTouchOutside(true);
        } else if (!TextUtil.isNull(message)) {
            ((HandyTextView) CwaitDialog.findViewById(R.id.waitdialog_htv_text)).setText(message);
        }
        CwaitDialog.show();
    }

    /**
     * hide cancelable dialog
     */
    public void dismissCancelableDialog() {
        if (CwaitDialog != null) {
            CwaitDialog.cancel();
        }
    }

    /**
     * @param messageId
     */
    public void showShortToast(int messageId) {
        Toast mToast = Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT);
        // Shown centered; the String overload below keeps the platform's default position.
        mToast.setGravity(Gravity.CENTER, 0, 0);


        mToast.show();
    }

    public void showShortToastCenter(int messageId) {
        Toast mToast = Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showLongToastCenter(int messageId) {
        Toast mToast = Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showShortToastBottom(int messageId) {
        Toast mToast = Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT);
        // Anchored to the top edge and moved 400 pixels down.
        mToast.setGravity(Gravity.TOP, 0, 400);
        mToast.show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param messageId
     */
    public void showLongToast(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * @param TAG
     *            ,msg
     */
    public void showLogDebug(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    /**
     * @param TAG
     *            ,msg
     */
    public void showLogError(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    /**
     * start the given activity.
     *
     * @param targetClass
     */
    public void startActivity(Class<?> targetClass) {
        // Delegates with a null bundle, which skips putExtras.
        startActivity(targetClass, null);
    }

    /**
     * start the given activity with optional extras.
     *
     * @param targetClass
     */
    public void startActivity(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * @param action
     */
    public void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * @param action
     * @param bundle
     */
    public void startActivity(String action, Bundle bundle) {
        // Implicit intent resolved by action alone; if no installed activity handles it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * dialog with title and message
     *
     * @param title
     * @param message
     */
    public AlertDialog showAlertDialog(String title, String message) {
        // Builds and shows in one step; the returned dialog lets callers dismiss it later.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
    }

    /**
     * dialog(ok or cancel)
     *
     * @param title
     * @param message
     * @param okText
     * @param positiveClickListener
     * @param cancelText
     * @param negativeClickListener
     */
    public AlertDialog showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener positiveClickListener, String cancelText,
                                       DialogInterface.OnClickListener negativeClickListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(okText, positiveClickListener).setNegativeButton(cancelText, negativeClickListener)
                .show();
    }

    /**
     * dialog(ok or cancel)
     *
     * @param title
     * @param message
     * @param iconId
     * @param okText
     * @param positiveClickListener
     * @param cancelText
     * @param negativeClickListener
     */
    public AlertDialog showAlertDialog(String title, String message, int iconId, String okText, DialogInterface.OnClickListener positiveClickListener, String cancelText,
                                       DialogInterface.OnClickListener negativeClickListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setIcon(iconId).setPositiveButton(okText, positiveClickListener).setNegativeButton(cancelText,
                negativeClickListener).show();
    }

    /**
     * @param key
     * @param value
     */
    public void setInfoSP(String key, String value) {
        // All three preference helpers open the same private file, so keys written here are read
        // back by getInfoSP and getInfoSPDeaValue.
        SharedPreferences SP = getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    /**
     * @param key
     * @return stored value, or "" if absent
     */
    public String getInfoSP(String key) {
        SharedPreferences SP = getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        return SP.getString(key, "");

    }

    /**
     * @param key
     * @return stored value, or "1" if absent
     */
    public String getInfoSPDeaValue(String key) {
        SharedPreferences SP = getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        return SP.getString(key, "1");

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the superclass handles
        // the change.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keeps the font scale at its default value.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a system font scale of 1.3 differs from 1, so the configuration is replaced by
        // a default one whose fontScale is 1, and sp-sized text keeps its normal size.
        if (res.getConfiguration().fontScale != 1)// 非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public int getAndroidSDKVersion() {
        // Parses the string form of the API level into an int.
        return Integer.valueOf(Build.VERSION.SDK);
    }

    /**
     * gps
     *
     * @param context
     * @return true if the GPS or network location provider is enabled
     */

    public static boolean checkGPSIsOpen(Context context) {
        boolean isOpen = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled counts as open; only both off returns false.
        if (gps || network) {
            isOpen = true;
        }
        return isOpen;
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; other window flags stay as they
            // were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns the system language code, such as "zh" or "en", not a yes-or-no answer.
     */
    public String isZh() // returns the system language code
    {
        Locale locale = getSystemLocale();
        return locale.getLanguage();
    }

    private static Locale getSystemLocale() {
        Locale locale;
        // From API 24 the configuration holds a LocaleList, whose first entry is the preferred
        // locale; older releases expose a single locale field. Resources.getSystem reports the
        // device setting, so the locale applied in attachBaseContext does not affect this result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        return locale;
    }





    /**
     * start login activity.
     *
     * @param message
     * @param retCode
     * @param targetClass
     */
    public void startLoginActivity(String message, String retCode, Class<?> targetClass) {
        // A null or empty code does nothing. Codes 3333, 4444 and 5555 each pick their own string
        // and open the relogin dialog; any other code only toasts the caller's message. Example:
        // "4444" shows account_noauth in the dialog, while "1234" just toasts message.
        if (!TextUtil.isNull(retCode)) {
            String message_out = "";
            if (retCode.equals("3333")) {
                message_out = getString(R.string.account_kicked);
            } else if (retCode.equals("4444")) {
                message_out = getString(R.string.account_noauth);
            } else if (retCode.equals("5555")) {
                message_out = getString(R.string.account_expired);
            } else {
                showShortToast(message);
                return;
            }

            startLoginActivityDialog(message_out, targetClass);
        }
    }

    /**
     * open login activity.
     *
     * @param message
     */
    public void startLoginActivityDialog(String message, final Class<?> targetClass) {
        // The single button dismisses the dialog, opens targetClass and finishes this activity.
        // The dialog cannot be cancelled, so that button is the only way out.
        CommonMessageDialogOneButton mCustomDialog = new CommonMessageDialogOneButton(this, 0.75, getString(R.string.points_warning), message, getString(R.string.dialog_loading_relogin), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(targetClass);
                finish();
            }
        });
        mCustomDialog.setCancelable(false);
        mCustomDialog.setCanceledOnTouchOutside(false);
        // Not shown while the activity is finishing, since its window may already be going away.
        if (!isFinishing()) {
            mCustomDialog.show();
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Picks the app locale from the language code LanguageUtil reports: zh, ja and ko map to
        // their own locales, and any other code falls back to US English.
        String language = LanguageUtil.isZh();
        Locale locale = Locale.US;
        switch (language){
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
                default:
                    locale = Locale.US;
                    break;
        }
        // The wrapped context becomes this activity's base, so its resources and strings resolve
        // in the chosen locale.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase,  locale));


    }

}
