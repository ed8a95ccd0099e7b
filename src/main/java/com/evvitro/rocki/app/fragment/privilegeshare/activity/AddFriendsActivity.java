/*
 * Shows one user's avatar and texts, taken from intent extras, with a button that sends an
 * add-friend request for that user's friendMid. The request takes the mid and session values saved
 * in shared preferences. It uses one of two parameter classes, picked by the system language. It
 * runs asynchronously behind a wait dialog that cannot be cancelled. The reply's retCode decides
 * the outcome: success toasts and closes, "1111" toasts a search failure, and other codes go
 * through startLoginActivity. That method either toasts or asks the user to log in again.
 * attachBaseContext wraps the context in a locale chosen from LanguageUtil.isZh().
 */
package com.evvitro.rocki.app.fragment.privilegeshare.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.LanguageUtil;
import com.example.segopetlib.utils.TextUtil;
import com.example.segopetlib.view.CommonMessageDialogOneButton;
import com.example.segopetlib.view.HandyTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.common.view.CircleImageView;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.PrivilegeAddFriendsParam;
import com.evvitro.rocki.app.net.api.foreign.PrivilegeAddFriendsParamEn;
import com.evvitro.rocki.app.net.model.AddFriendsModel;

import java.util.Locale;

/*****************************************************************
 * @Describe 添加好友的activity
 ******************************************************************/
public class AddFriendsActivity extends Activity{


    public HandyTextView waitTip;

    /**
     * Created lazily by showLoadingDialog and reused on later calls; dismissLoadingDialog cancels
     * it but keeps the instance.
     */
    public Dialog waitDialog;

    private String head_path;//头像地址
    private String message;//添加好友提示信息（账户）
    private String account;//账户名
    private String friendMid;//好友mid

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public AddFriendsActivity() {
        super();
        // Loading, empty-URI and failed states all show the same drawable; RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mo_re_dog)
                .showImageForEmptyUri(R.drawable.mo_re_dog)
                .showImageOnFail(R.drawable.mo_re_dog)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_add_friends);
        init();
    }

    /**初始化
     *
     */
    private void init(){
        head_path = getIntent().getStringExtra("head_path");
        message = getIntent().getStringExtra("message");
        friendMid = getIntent().getStringExtra("friendMid");
        account = getIntent().getStringExtra("account");
        
        CircleImageView civ = (CircleImageView)findViewById(R.id.iv_head);
        TextView tv_name = (TextView)findViewById(R.id.tv_addName);
        TextView tv_account = (TextView)findViewById(R.id.tv_addAccount);

        // getSecurityUrl appends a query string with the session values, or nothing when any of
        // them is missing.
        imageLoader.displayImage(head_path+getSecurityUrl(), civ, options);
        tv_name.setText(account);
        tv_account.setText(message);
        findViewById(R.id.btn_addSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriends(friendMid);
            }
        });
    }

    /**
     * 添加好友
     */
    private void addFriends(final String friend){
        // Every branch of both callbacks below calls dismissLoadingDialog; the success and failure
        // paths call it directly, and the other two branches call it only if the dialog is
        // showing.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel pModel;
        // isZh reads the device's system locale, not the locale applied in attachBaseContext; only
        // "zh" selects PrivilegeAddFriendsParam, and every other language uses the En variant.
        if (isZh().equals("zh")){
            pModel = new PrivilegeAddFriendsParam(getInfoSP("mid"),friend, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        }else {
            pModel = new PrivilegeAddFriendsParamEn(getInfoSP("mid"),friend, getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));}
        LiteHttpConfig.getLiteHttp().executeAsync(
                pModel.setHttpListener(new HttpListener<AddFriendsModel>() {
                    @Override
                    public void onSuccess(AddFriendsModel model, Response<AddFriendsModel> response) {
                        AddFriendsModel.JsonData jsondata = model.jsondata;
                        Log.d("dd",jsondata.retCode+"==="+jsondata.retDesc);
                        // "0000" is treated as success: toast, close the wait dialog and finish
                        // back to the caller.
                        if (!TextUtil.isNull(jsondata.retCode) && jsondata.retCode.equals("0000")) {
                            showShortToast(R.string.privilege_share_success);
                            dismissLoadingDialog();
                            AddFriendsActivity.this.finish();
                        }
                        else if(!TextUtil.isNull(jsondata.retCode) && jsondata.retCode.equals("1111")){
                            if(waitDialog != null && waitDialog.isShowing()){
                                dismissLoadingDialog();
                            }
                            showShortToast(R.string.privilege_share_account_search_fail);
                        }else {
                            if(waitDialog != null && waitDialog.isShowing()){
                                dismissLoadingDialog();
                            }
                            startLoginActivity(getResources().getString(R.string.privilege_share_fail) , jsondata.retCode, LoginActivity.class);
                            // For the three re-login codes the main tab activity is also finished,
                            // so after logging in again the user does not return to it; e.g.
                            // "3333" shows the account-kicked dialog and closes that activity.
                            if ("5555".equals(jsondata.retCode) || "3333".equals(jsondata.retCode) || "4444".equals(jsondata.retCode)){
                                MainTabActivityNew.instance.finish();

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<AddFriendsModel> response) {
                        super.onFailure(e, response);
                        dismissLoadingDialog();
                        showShortToast(getResources().getString(R.string.app_string_neterror));
                    }
                }));
    }

    /**
     * 获取语言
     * @return
     */
    public String isZh(){
        // Returns the system locale's language code, e.g. "zh" or "en", which the caller compares
        // against "zh".
        Locale locale = getSystemLocale();
        return locale.getLanguage();
    }
    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getSystemLocale() {
        Locale locale;
        // From API 24 the configuration holds a locale list and its first entry is used; older
        // releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }
    /**
     * show short toast msg
     *
     * @param msg 显示的文字
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * toast登录
     */
    public void startLoginActivity(String message, String retCode, Class<?> mClass) {
        String reLoginMessage = null;
        // A null or empty retCode skips both the dialog and the toast, so nothing is shown; a
        // non-matching code shows message and returns before the dialog step.
        if (!TextUtil.isNull(retCode)) {
            if (retCode.equals("3333")) {
                reLoginMessage = getString(R.string.account_kicked);
            } else if (retCode.equals("4444")) {
                // 没有权限
                reLoginMessage = getString(R.string.account_noauth);
            } else if (retCode.equals("5555")) {
                // 安全验证过期
                reLoginMessage = getString(R.string.account_expired);
            } else {
                showShortToast(message);
                return;
            }
            startLoginActivityDialog(reLoginMessage, mClass);
        }
    }
    /**
     * 请重新登录对话框
     *
     * @param msg
     * @param mClass
     */
    public void startLoginActivityDialog(String msg, Class<?> mClass) {
        CommonMessageDialogOneButton dialog;
        dialog = new CommonMessageDialogOneButton(AddFriendsActivity.this, 0.75, getString(R.string.points_warning), msg, getString(R.string.dialog_loading_relogin), new DialogInterface.OnClickListener() {
            // Confirming dismisses the dialog, opens mClass with an empty intent and closes this
            // screen; the dialog cannot be cancelled by back or an outside touch.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(mClass);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Skips showing a window when the activity is already finishing, since a dialog attached
        // to a closing activity can fail to show.
        if (!AddFriendsActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     *
     * @Title startActivity
     * @Description: 打开下一个activity， 没有参数
     */
    public void startActivity(Class<?> mClass) {
        Intent intent = new Intent();
        intent.setClass(AddFriendsActivity.this, mClass);
        startActivity(intent);
    }
    /**
     * show short toast msg
     *
     * @param stringID 显示文字的ID
     */
    public void showShortToast(int stringID) {
        Toast mToast = Toast.makeText(this, this.getString(stringID), Toast.LENGTH_SHORT);
        // This int overload centres the toast, while the String overload keeps the platform's
        // default position.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     *
     * @Title dismissLoadingDialog
     * @Description: 关闭等待框
     */
    public void dismissLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    /**
     *
     * @Title showLoadingDialog
     * @Description: 显示等待框
     */
    public void showLoadingDialog(String msg) {
        // The message is applied only when the dialog is first built, so later calls with
        // different text keep the first text.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, R.style.coomon_dialog);
            View waitRoot = View.inflate(AddFriendsActivity.this, R.layout.common_wait_layout, null);
            waitTip = ((HandyTextView) waitRoot.findViewById(R.id.waitdialog_htv_text));
            if (!TextUtil.isNull(msg)) {
                waitTip.setText(msg);
            }
            waitDialog.setContentView(waitRoot);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
    }

    /**
     * 获取图片高安全性url
     * @return
     */
    private String getSecurityUrl() {
        String time = getInfoSP("all_security_time");
        String skey = getInfoSP("all_security_sessionkey");
        String mid=getInfoSP("mid");
        // All three values must be non-empty; e.g. time "t", key "k" and mid "m" give
        // "?time=t&sessionkey=k&mid=m".
        if (!TextUtil.isNull(time) && !TextUtil.isNull(skey)&&!TextUtil.isNull(mid)) {
            return "?time=" + time + "&sessionkey=" + skey+"&mid="+mid;
        }
        return "";
    }

    /**
     * 获取sp文件中的值
     *
     * @param key
     * @return
     */
    public String getInfoSP(String key) {
        SharedPreferences shereP = getSharedPreferences("vavapet",
                Activity.MODE_PRIVATE);
        // Missing keys come back as an empty string rather than null.
        return shereP.getString(key, "");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = LanguageUtil.isZh();
        Locale desLocale = Locale.US;
        // Only "zh", "ja" and "ko" change the locale; any other code keeps Locale.US.
        switch (language){
            case "zh":
                desLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "ja":
                desLocale = Locale.JAPAN;
                break;
            case "ko":
                desLocale = Locale.KOREA;
                break;
        }
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, desLocale));
    }
}
