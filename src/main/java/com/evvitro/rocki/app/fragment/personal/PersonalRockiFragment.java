/*
 * Shows the signed-in member's profile tab (avatar, nickname and account) and opens the help,
 * password, about, customer-service and logout screens. init shows the cached user name, then
 * getdata asks the server for the member, using the mid, time and session key kept in shared
 * preferences and a zh or En request class chosen by isZh(); setView copies the reply into the
 * views. Three broadcast actions, including the newMessage this fragment sends after its own
 * avatar upload, lead back into getdata. A new avatar comes from the camera (permission request,
 * toCamera, onActivityResult) or from PicActivity, whose result the fragment picks up in a later
 * onStart. Either way the path sits in the shared Bimp.drr list, and InitAvatar, gated by
 * isNeedInitAvatar and routed by isTakePhoto, encodes it and hands it to modifyHead for upload.
 */
package com.evvitro.rocki.app.fragment.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.BaseFragment;
import com.example.segopetlib.utils.FileUtils;
import com.example.segopetlib.utils.TextUtil;
import com.google.gson.Gson;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.application.MyApplication;
import com.evvitro.rocki.app.common.util.Bimp;
import com.evvitro.rocki.app.common.util.CaremaUtil;
import com.evvitro.rocki.app.common.util.ImageUtils;
import com.evvitro.rocki.app.common.util.PermissionUtils;
import com.evvitro.rocki.app.common.view.CircleImageView;
import com.evvitro.rocki.app.common.view.CommonDialogNickNamePersonal;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.common.view.CommonMessageDialogNoTitle;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.personal.activity.about.AboutActivity;
import com.evvitro.rocki.app.fragment.personal.activity.about.CustomerServiceActivity;
import com.evvitro.rocki.app.fragment.personal.activity.changepwd.ChangePasswordActivity;
import com.evvitro.rocki.app.fragment.personal.activity.personalinfo.ImageGridActivity;
import com.evvitro.rocki.app.fragment.personal.activity.personalinfo.PicActivity;
import com.evvitro.rocki.app.fragment.personal.activity.rule.CommonProblemActivity;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;
import com.evvitro.rocki.app.net.api.ModifyHeadportraitParam;
import com.evvitro.rocki.app.net.api.ModifyMemberParam;
import com.evvitro.rocki.app.net.api.QueryByIdMemberParam;
import com.evvitro.rocki.app.net.api.foreign.ModifyHeadportraitParamEn;
import com.evvitro.rocki.app.net.api.foreign.ModifyMemberParamEn;
import com.evvitro.rocki.app.net.api.foreign.QueryByIdMemberParamEn;
import com.evvitro.rocki.app.net.entity.CommentPicInfo;
import com.evvitro.rocki.app.net.model.LoginMemberModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("all")
public class PersonalRockiFragment extends BaseFragment {

    public static final String TAG = PersonalRockiFragment.class.getSimpleName();
    private LinearLayout ll_normal, ll_change, ll_about, ll_customer_service;
    private View ll_exit;// 底部退出登录
    private CircleImageView iv_head;
    private TextView tv_name, tv_account;
    private LinearLayout ll_name;
    private LiteHttp litehttp;
    /**
     * Last member returned by a successful getdata; a failed avatar upload redraws the views from
     * it, or shows the default image while it is still null.
     */
    private LoginMemberModel.Member member;
    /**
     * Kept in a field because auto-dismiss is off, so only the nickname submit's success callback
     * closes this dialog.
     */
    private CommonDialogNickNamePersonal nicknameDialog;
    protected ImageLoader imageLoader = ImageLoader.getInstance();// 图片加载器来加载图片
    /**
     * The same placeholder drawable is shown while loading, for an empty URI and on failure;
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mo_re_dog)
            .showImageForEmptyUri(R.drawable.mo_re_dog)
            .showImageOnFail(R.drawable.mo_re_dog)
            .cacheInMemory(true)
            // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)
            // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)
            // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    private MessageReceiver receiver;
    /**
     * Raised when the user picks camera or album in the popup; InitAvatar acts only while it is
     * true and lowers it on every call, so an upload happens at most once per choice.
     */
    private boolean isNeedInitAvatar = false;// 是否需要为头像赋值
    /**
     * Only written and logged by InitAvatar; nothing in this class reads it to decide anything.
     */
    private String lastAvatar = "";// 记录头像

    /**
     * 消息接收领取
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onActivityCreated admits only these three actions.
            // newMessage refreshes only when it carries a non-empty newHead extra, which
            // modifyHead sets to "1" after a successful upload.
            if (intent.getAction().equals("newMessage")) {
                if (!TextUtil.isNull(intent.getStringExtra("newHead"))) {
                    // Message 1 goes through messagehandler, whose only handled case calls getdata
                    // on the looper of the thread that created this fragment.
                    messagehandler.sendEmptyMessage(1);
                }
            } else if (intent.getAction().equals("refreshPersonalFraFriCou")) {
                // A change to the friend count also refreshes the whole member profile.
                getdata();
            } else if (intent.getAction().equals("deleteFriendsSuccess")) {
                getdata();
            }
        }
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread running the
     * fragment's field initialisers; any what other than 1 is ignored.
     */
    private Handler messagehandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getdata();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered on mActivity here and unregistered on the same activity in
        // onDestroy, so the two must stay paired.
        super.onActivityCreated(savedInstanceState);

        // 注册广播接收者
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newMessage");
        filter.addAction("refreshPersonalFraFriCou");
        filter.addAction("deleteFriendsSuccess");
        mActivity.registerReceiver(receiver, filter);

        // These are static fields of ImageGridActivity, set before the picker can be opened;
        // maxPicCount of 1 limits it to one picture, and both values stay set for any later user
        // of that class.
        ImageGridActivity.isCanChange = true;
        ImageGridActivity.maxPicCount = 1;

        // Both calls use views assigned in setupView; init also creates handler and litehttp,
        // which the popup and every getdata call depend on.
        initEvents();
        init();
    }

    @Override
    public void setupView() {
        // Every view is looked up in the layout returned by getLayoutId.
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_exit = findViewById(R.id.ll_exit);// 底部退出登录布局
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_customer_service = (LinearLayout) findViewById(R.id.ll_customer_service);
    }

    private void initEvents() {
        iv_head.setOnClickListener(new HeadOnClickListener());
        ll_normal.setOnClickListener(new RuleOnClickListener());
        ll_change.setOnClickListener(new ChangeOnClickListener());
        ll_about.setOnClickListener(new AboutOnClickListener());
        ll_customer_service.setOnClickListener(new CustomerOnClickListener());
        ll_exit.setOnClickListener(new ExitOnClickListener());
        ll_name.setOnClickListener(new ModifyNicknameOnClickListener());
    }

    private void init() {
        handler = new Handler();
        // Both fields start with the cached user_name; getdata's reply later replaces each one
        // only when the server sends a non-empty account number or nickname.
        tv_account.setText(getInfoSP("user_name"));
        tv_name.setText(getInfoSP("user_name"));

        litehttp = LiteHttpConfig.getLiteHttp();
        getdata();
    }

    /**
     * FUNCTION:修改昵称对话框
     */
    private void showModifyNickNameDialog() {
        // Nickname dialog: the cancel button only dismisses it, and the confirm button checks the
        // input before anything is sent.
        final String original_name = tv_name.getText().toString().trim();
        nicknameDialog = new CommonDialogNickNamePersonal(getActivity(), MyApplication.getInstance().getResources().getString(R.string.modify_nickname), "", "", "", MyApplication.getInstance().getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }, MyApplication.getInstance().getResources().getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newNickName = ((CommonDialogNickNamePersonal) dialog).getInputText();
                String filteredNickName = TextUtil.stringFilter(newNickName.toString());
                // Checks run in order: empty input, then any character that TextUtil.stringFilter
                // would change, then length. For example "abc" (3 chars) and a 17-char name both
                // get the nicename_toolong toast, while "abcd" passes on to submit.
                if (TextUtils.isEmpty(newNickName)) {
                    showShortToast(getActivity().getResources().getString(R.string.pls_input_nickname));
                } else if (!newNickName.equals(filteredNickName)) {
                    showShortToast(getActivity().getResources().getString(R.string.nicename_error));
                } else if (newNickName.length() > 16 || (newNickName.length() < 4 && newNickName.length() > 0)) {
                    showShortToast(getActivity().getResources().getString(R.string.nicename_toolong));
                } else {
                    submit(newNickName);
                }
            }
        });
        // With auto-dismiss off, a rejected name leaves the dialog open for another try; submit's
        // success callback is what closes it.
        nicknameDialog.setIsAutoDismiss(false);// 关闭自动dismiss
        nicknameDialog.setCancelable(false);
        nicknameDialog.setCanceledOnTouchOutside(false);
        nicknameDialog.show();
    }

    /**
     * Created in init; the avatar popup uses it to turn the camera button back on after a delay.
     */
    Handler handler;

    /**
     * 修改昵称
     *
     * @param nickname
     */
    private void submit(final String nickname) {

        // Only the nickname is filled in; the other profile fields go as empty strings, with mid,
        // time and session key from preferences.
        showLoadingDialog(getResources().getString(R.string.information_my_saving));
        HttpRichParamModel param = null;
        // The zh and En request classes take the same arguments in the same order; only the class
        // chosen follows the language.
        if (isZh().equals("zh")) {
            param = new ModifyMemberParam(getInfoSP("mid"), nickname, "", "",
                    "", "", "", getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        } else {
            param = new ModifyMemberParamEn(getInfoSP("mid"), nickname, "", "", "", "", "", getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        litehttp.executeAsync(
                param.setHttpListener(new HttpListener<LoginMemberModel>() {

                    @Override
                    public void onSuccess(LoginMemberModel data,
                                          Response<LoginMemberModel> response) {
                        // A retCode of "0000" means success: close the dialog, reload the profile
                        // so tv_name shows the saved name, then drop the loading dialog.
                        if (!TextUtil.isNull(data.jsondata.retCode)
                                && data.jsondata.retCode.equals("0000")) {
                            Log.i(TAG,
                                    "data.jsondata.retCode==="
                                            + data.jsondata.retCode);
                            if (nicknameDialog != null && nicknameDialog.isShowing()) {
                                nicknameDialog.dismiss();
                            }
                            getdata();
                            dismissLoadingDialog();
                            showShortToastCenter(R.string.app_string_change_success);
                        } else {
                            Log.i(TAG,
                                    "data.jsondata.retCode==="
                                            + data.jsondata.retCode);
                            dismissLoadingDialog();
                            // Any other code goes to startLoginActivity together with the failure
                            // text.
                            startLoginActivity(
                                    getResources().getString(R.string.app_string_change_fail),
                                    data.jsondata.retCode, LoginActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e,
                                          Response<LoginMemberModel> response) {
                        // On a network failure the nickname dialog stays open, so the user can
                        // press confirm again.
                        dismissLoadingDialog();
                        showShortToastCenter(R.string.app_string_neterror);
                    }
                }));

    }

    /**
     * Loads the member profile. It runs from init, after a nickname change, from messagehandler
     * and from the broadcast receiver.
     */
    private void getdata() {
        Log.i(TAG, "请求参数：时间===" + getInfoSP("all_security_time"));
        HttpRichParamModel param = null;
        if (isZh().equals("zh")) {
            param = new QueryByIdMemberParam(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        } else {
            param = new QueryByIdMemberParamEn(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        litehttp.executeAsync(
                param.setHttpListener(new HttpListener<LoginMemberModel>() {

                    @Override
                    public void onSuccess(LoginMemberModel data,
                                          Response<LoginMemberModel> response) {
                        if (!TextUtil.isNull(data.jsondata.retCode)
                                && data.jsondata.retCode.equals("0000")) {
                            // Cached before drawing so that modifyHead can restore this state if a
                            // later upload is refused.
                            member = data.jsondata.retVal;
                            setView(member);
                        } else {
                            Log.i(TAG,
                                    "data.jsondata.retCode==="
                                            + data.jsondata.retCode);
                            // The code goes to startLoginActivity with an empty message, unlike
                            // submit, which passes a failure text.
                            startLoginActivity("", data.jsondata.retCode,
                                    LoginActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e,
                                          Response<LoginMemberModel> response) {
                        // On a network failure the views keep whatever they showed before.
                        showLongToast(R.string.app_string_neterror);
                    }
                }));
    }

    /**
     * Each field is copied only when TextUtil.isNull does not flag it, so empty server values
     * never blank what is on screen.
     */
    private void setView(LoginMemberModel.Member member) {
        // 用户头像，
        String headportrait = member.headportrait;
        // 用户名，
        String accountnumber = member.accountnumber;
        // 昵称，
        String nickname = member.nickname;
        if (!TextUtil.isNull(headportrait)) {
            // The security query is appended to the image URL, e.g.
            // "<headportrait>?time=T&sessionkey=K&mid=M" with the three preference values.
            imageLoader.displayImage(headportrait + getSecurityUrl(),
                    iv_head, options);
            Log.i(TAG, "嗯哼====" + headportrait);
        }
        if (!TextUtil.isNull(accountnumber)) {
            tv_account.setText(accountnumber);
        }
        if (!TextUtil.isNull(nickname)) {
            tv_name.setText(nickname);
        }
    }

    private class RuleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(CommonProblemActivity.class);
        }
    }

    private class ChangeOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A stored login_type marks a third-party login; that account gets a toast instead of
            // the password screen.
            if (!TextUtil.isNull(getInfoSP("login_type"))) {
                showShortToast(R.string.personal_Third);
            } else {
                startActivity(ChangePasswordActivity.class);
            }
        }
    }

    private class AboutOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(AboutActivity.class);
        }
    }

    private class CustomerOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(CustomerServiceActivity.class);
        }
    }

    /**
     * 退出登录
     *
     */
    private class ExitOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLogoutDialog();
        }
    }

    /**
     * FUNCTION:修改昵称
     */
    private class ModifyNicknameOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            showModifyNickNameDialog();
        }
    }

    /**
     * 用户点击头像事件
     */
    private class HeadOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 隐藏软键盘
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The popup shows itself from its constructor, so no reference to it is kept.
            new PopupWindows(getActivity(), iv_head);
        }
    }

    /**
     * 显示退出对话框
     */
    private void showLogoutDialog() {
        new CommonMessageDialogNoTitle(getActivity(), MyApplication.getInstance().getResources().getString(R.string.points_warning), MyApplication.getInstance().getResources().getString(R.string.tab_frag_mine_tip), MyApplication.getInstance().getResources().getString(R.string.tab_frag_mine1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logging out runs only from the confirm button; the other button just dismisses
                // the dialog.
                exitLogin();
            }
        }, MyApplication.getInstance().getResources().getString(R.string.tab_frag_mine2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void exitLogin() {
        // Password, mid, time and session key are blanked and is_login set to "0"; user_name is
        // left in place. LoginActivity then starts and the activity held in
        // MainTabActivityNew.instance is finished.
        setInfoSP("is_login", "0");
        setInfoSP("user_pwd", "");
        setInfoSP("mid", "");
        setInfoSP("all_security_time", "");
        setInfoSP("all_security_sessionkey", "");
        startActivity(LoginActivity.class);
        MainTabActivityNew.instance.finish();
    }

    /**
     * 更换头像
     *
     *
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Builds a full-screen popup from the bottom of the parent and shows it at once, then
         * wires the camera, album and cancel entries.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_information_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable together with focusable and outside-touchable lets outside
            // taps and the back key close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final TextView camera = (TextView) view
                    .findViewById(R.id.item_popupwindows_camera);
            final TextView photo = (TextView) view
                    .findViewById(R.id.item_popupwindows_photo);
            TextView cancel = (TextView) view
                    .findViewById(R.id.item_popupwindows_cancel);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera entry is disabled for 3 s so repeated taps cannot start several
                    // permission requests; handler turns it back on.
                    camera.setEnabled(false);
                    // photo only asks for the camera permission; the camera itself opens from
                    // onRequestPermissionsResult once access is granted.
                    photo();
                    isNeedInitAvatar = true;// 是否需要为头像赋值
                    dismiss();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            camera.setEnabled(true);
                        }
                    }, 3 * 1000);
                }
            });

            photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This request starts from the activity, not the fragment, so its result
                    // reaches the activity's onActivityResult. The picked picture is taken up when
                    // onStart next calls InitAvatar with isTakePhoto false.
                    Intent intent = new Intent(
                            getActivity(),
                            PicActivity.class);
                    intent.putExtra("form", "inform");
                    getActivity().startActivityForResult(intent, TAKE_PICTURE);
                    isNeedInitAvatar = true;// 是否需要为头像赋值
                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Request code matched by the switch in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CAMERA = 5;// 相机
    private final String PERMISSION_CAMERA = "android.permission.CAMERA";// 相机权限

    private final String[] PERMISSIONS = new String[]{
            PERMISSION_CAMERA
    };

    /**
     * Fragment.requestPermissions sends the user's answer back to this fragment's
     * onRequestPermissionsResult.
     */
    public void photo() {
        requestPermissions(PERMISSIONS, REQUEST_CODE_CAMERA);
    }

    /**
     * Opens the system camera. It writes to a new file under /myimage named by the current
     * milliseconds, such as 123456.jpg. The file path is kept in path for onActivityResult and
     * submitAvatar.
     */
    private void toCamera() {
        Intent getImage = new Intent("android.media.action.IMAGE_CAPTURE");
        getImage.addCategory(Intent.CATEGORY_DEFAULT);
        checkPhotoFile();
        File f = new File(Environment.getExternalStorageDirectory()
                + "/myimage/", String.valueOf(System.currentTimeMillis())
                + ".jpg");
        path = f.getPath();
        Uri u = Uri.fromFile(f);
        getImage.putExtra(MediaStore.EXTRA_OUTPUT, u);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with TAKE_PICTURE.
        startActivityForResult(getImage, TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // PermissionUtils reports one of three outcomes: granted (open the camera), denied
                // once (toast naming the permission), or denied with "don't ask again" (offer the
                // settings screen).
                PermissionUtils.onRequestPermissionResult(getActivity(), PERMISSION_CAMERA, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        toCamera();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_need) + Arrays.toString(permission) + getResources().getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        Log.i("haha", "禁止后不再提示==============");
                        showToAppSettingDialog();
                    }
                });
                break;
        }
    }

    /**
     * FUNCTION:跳转应用设置对话框
     */
    private void showToAppSettingDialog() {
        // The cancel button only dismisses; the other button dismisses and then opens this app's
        // settings page through PermissionUtils.
        CommonMessageDialog dialog = new CommonMessageDialog(getActivity(), MyApplication.getInstance().getResources().getString(R.string.points_warning), MyApplication.getInstance().getResources().getString(R.string.splash_open_permissions), MyApplication.getInstance().getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }, MyApplication.getInstance().getResources().getString(R.string.dialog_btn_go_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                PermissionUtils.toAppSetting(getActivity());
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * One request code serves both the camera intent and the album picker.
     */
    private static final int TAKE_PICTURE = 200;
    /**
     * Single-entry lists rebuilt by InitAvatar for each upload; the submit methods loop over bmp
     * and take names from drr.
     */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    /**
     * album_path is the picture being uploaded; path is the last camera output file set by
     * toCamera.
     */
    String album_path;
    private String path = "";

    /**
     * mkdir creates only the last level, so this relies on the external storage root already
     * existing.
     */
    public void checkPhotoFile() {
        File phoneFile = new File(Environment.getExternalStorageDirectory()
                + "/myimage/");
        if (!phoneFile.exists()) {
            phoneFile.mkdir();
        }
    }

    /**
     * Runs only when Bimp.drr has a picture and a popup choice raised isNeedInitAvatar. It copies
     * the first entry into drr, shrinks the picture at album_path and saves it under its bare file
     * name, then uploads through the camera or album variant.
     */
    private void InitAvatar() {
        if (Bimp.drr.size() > 0 && isNeedInitAvatar) {
            isNeedInitAvatar = false;
            Log.i("InformationActivity", "lastAvatar=" + lastAvatar);
            Log.i("InformationActivity", "lastAvatar.equals(Bimp.drr.get(0))+" + Bimp.drr.get(0));
            lastAvatar = Bimp.drr.get(0);// 记录头像
            drr.clear();
            bmp.clear();
            drr.add(Bimp.drr.get(0));
            // On the camera path onActivityResult sets Bimp.max to 0, so album_path is the same
            // file as drr's only entry.
            album_path = Bimp.drr.get(Bimp.max);
            // Taken off the shared list, so a failed upload leaves no picture there for a later
            // onStart to send or for the picker to count as already chosen.
            Bimp.drr.clear();
            try {
                Bitmap b = Bimp.revitionImageSize(album_path);// 修改大小
                // The saved name is the file name with no folder or extension, e.g.
                // "/x/myimage/123.jpg" gives "123".
                FileUtils.saveBitmap(b, ""
                        + album_path.substring(album_path.lastIndexOf("/") + 1,
                        album_path.lastIndexOf(".")));
                bmp.add(b);
                // isTakePhoto, set only in onActivityResult, picks submitAvatar; otherwise the
                // album variant runs.
                if (isTakePhoto) {// 相机
                    submitAvatar();
                } else {// 相册
                    submitAvatarAlbum();
                }

            } catch (IOException e) {
                // A resize or save failure clears isTakePhoto so the next onStart can run
                // InitAvatar again.
                e.printStackTrace();
                isTakePhoto = false;
                showShortToastCenter(R.string.register_finish_submit_fail);
            }
            Log.i("InformationActivity", "album_path=====" + album_path);
        } else {
            // With no picture or no pending choice the flag is still lowered, so a later onStart
            // cannot upload a stale selection.
            isNeedInitAvatar = false;
        }
    }

    /**
     * Reads the camera file from path rather than the bitmap in bmp. It shrinks it, turns it
     * upright, compresses it and Base64-encodes it into a JSON list of name/content objects for
     * modifyHead. If drr or bmp is empty, modifyHead gets "".
     */
    private void submitAvatar() {

        Log.i(TAG, "submitAvatar相机=======");

        String avatarPic = "";
        try {
            if (drr.size() > 0 && bmp.size() > 0) {
                List<CommentPicInfo> pics = new ArrayList<CommentPicInfo>();
                Log.i(TAG, "bmp.size()=======" + bmp.size());
                for (int i = 0; i < bmp.size(); i++) {
                    Bitmap bitmapadd = null;

                    bitmapadd = ImageUtils.compressImageFromFile(path, 1024);

                    // 处理图片方向
                    Matrix m = new Matrix();
                    // The angle comes from the file's orientation data; e.g. 90 turns a sideways
                    // portrait shot upright, and 0 leaves it as it is.
                    int degrees = CaremaUtil.getBitmapDegree(path);
                    m.postRotate(degrees);

                    bitmapadd = Bitmap.createBitmap(bitmapadd, 0, 0,
                            bitmapadd.getWidth(), bitmapadd.getHeight(), m, true);
                    byte[] b = ImageUtils.compressImage(bitmapadd);
                    avatarPic = Base64.encodeToString(b, 0, b.length, Base64.DEFAULT);
                    String name = drr.get(i);
                    CommentPicInfo info = new CommentPicInfo();
                    info.setName(name);
                    info.setContent(avatarPic);
                    pics.add(info);
                    // The JSON string is rebuilt from the whole list on each pass, so after the
                    // last pass it holds every entry; with one entry it is a one-element array.
                    avatarPic = new Gson().toJson(pics);
                }

            }

            Log.i(TAG, "avatarPic=====" + avatarPic);
            // 修改头像
            modifyHead(avatarPic);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while encoding clears isTakePhoto and shows the submit-failure toast;
            // nothing is uploaded.
            isTakePhoto = false;
            showShortToastCenter(R.string.register_finish_submit_fail);
        }

    }


    /**
     * Album variant: like submitAvatar but reads album_path and skips the rotation step.
     */
    private void submitAvatarAlbum() {

        Log.i(TAG, "submitAvatarAlbum相册=======");
        String avatarPic = "";
        try {

            if (drr.size() > 0 && bmp.size() > 0) {
                List<CommentPicInfo> pics = new ArrayList<CommentPicInfo>();
                Log.i(TAG, "bmp.size()=======" + bmp.size());
                for (int i = 0; i < bmp.size(); i++) {
                    byte[] b = ImageUtils.compressImage(ImageUtils.compressImageFromFile(album_path, 1024));
                    avatarPic = Base64.encodeToString(b, 0, b.length, Base64.DEFAULT);
                    String name = drr.get(i);
                    CommentPicInfo info = new CommentPicInfo();
                    info.setName(name);
                    info.setContent(avatarPic);
                    pics.add(info);
                    avatarPic = new Gson().toJson(pics);
                }

            }

            Log.i(TAG, "avatarPic=====" + avatarPic);
            // 修改头像
            modifyHead(avatarPic);
        } catch (Exception e) {
            // Unlike submitAvatar, a failure here only prints the stack trace, with no toast and
            // no flag change.
            e.printStackTrace();
        }

    }

    /**
     * JPEG quality starts at 100 and drops by 10 while the output is over 100 KB by integer KB
     * count, i.e. it stops below 103424 bytes. For example 250 KB at 100 might go 90, 80 and so on
     * until it fits; the result is decoded back into a Bitmap.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            options -= 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * FUNCTION:修改头像
     *
     * @param avatarPic
     */

    private void modifyHead(String avatarPic) {

        // Cleared first, so the next onStart may run InitAvatar again whatever the upload's
        // outcome.
        isTakePhoto = false;
        showLoadingDialog(getResources().getString(
                R.string.information_my_saving));
        HttpRichParamModel param = null;
        if (isZh().equals("zh")) {
            param = new ModifyHeadportraitParam(getInfoSP("mid"), avatarPic, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        } else {
            param = new ModifyHeadportraitParamEn(getInfoSP("mid"), avatarPic, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(
                param.setHttpListener(new HttpListener<LoginMemberModel>() {

                    @Override
                    public void onSuccess(LoginMemberModel data,
                                          Response<LoginMemberModel> response) {
                        if (!TextUtil.isNull(data.jsondata.retCode)) {
                            if (data.jsondata.retCode.equals("0000")) {
                                Log.i(TAG,
                                        "data.jsondata.retCode==="
                                                + data.jsondata.retCode);
                                LoginMemberModel.Member retVal = data.jsondata.retVal;
                                // On success the shared Bimp picture state is cleared and the new
                                // URL is saved as key_img. The newMessage broadcast reaches this
                                // fragment's own receiver, which reloads the profile and with it
                                // the avatar.
                                Bimp.drr.clear();
                                Bimp.bmp.clear();
                                Bimp.max = 0;

                                setInfoSP("key_img", retVal.headportrait);

                                Intent intent = new Intent();
                                intent.setAction("newMessage");
                                intent.putExtra("newHead", "1");
                                getActivity().sendBroadcast(intent);

                                dismissLoadingDialog();
                                showShortToastCenter(R.string.register_finish_submit_success);
                            } else {
                                Log.i(TAG,
                                        "data.jsondata.retCode==="
                                                + data.jsondata.retCode);
                                // A refused upload redraws the avatar from the last loaded member,
                                // or the default image if none was loaded yet, before going to
                                // startLoginActivity with the code.
                                dismissLoadingDialog();
                                // 保持和上次一致
                                if(member==null){
                                    iv_head.setImageResource(R.drawable.mo_re_dog);
                                }else{
                                    setView(member);
                                }
                                startLoginActivity(
                                        getResources()
                                                .getString(
                                                        R.string.register_finish_submit_fail),
                                        data.jsondata.retCode, LoginActivity.class);
                            }
                        } else {
                            // A reply with no retCode gets only the failure toast, with no redraw.
                            dismissLoadingDialog();
                            showShortToastCenter(R.string.register_finish_submit_fail);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e,
                                          Response<LoginMemberModel> response) {
                        dismissLoadingDialog();
                        showShortToastCenter(R.string.app_string_neterror);
                    }
                }));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result of RESULT_OK (-1) is handled; result 200 and the 1/1 pair are just
        // logged.
        if (requestCode == TAKE_PICTURE && resultCode == 200) {
            Log.i(TAG, "requestCode == 200 && resultCode == 200==================");
        } else if (requestCode == 1 && resultCode == 1) {
            Log.i(TAG, "requestCode == 1 && resultCode == 1==================");
        } else if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "拍照成功==================");
            // Marks the camera path so InitAvatar uploads via submitAvatar. The onStart that ran
            // before this result (the camera covered the tabs) found no picture and cleared
            // isNeedInitAvatar, so it is raised again for this shot.
            isTakePhoto = true;
            isNeedInitAvatar = true;
            // The shared list is reset to just the new camera file, which is the entry InitAvatar
            // reads.
            Bimp.drr.clear();
            Bimp.max = 0;
            Bimp.bmp.clear();
            Bimp.drr.add(path);
            InitAvatar();
        }

    }

    // 首次onStart时不处理头像
    public boolean isFirst = true;
    /**
     * True from a camera result until modifyHead or a failure clears it; while it is set, onStart
     * skips InitAvatar.
     */
    public boolean isTakePhoto = false;// 是否拍照

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart follows init, which already loaded the profile; later ones, e.g. on
        // return from PicActivity, check for a pending avatar.
        if (isFirst) {
            isFirst = false;
        } else {
            if (!isTakePhoto) {
                Log.i(TAG, "嗯哼==================");
                InitAvatar();
            }
        }
    }

    /**
     * Returns the query string only when time, session key and mid are all present, otherwise
     * null.
     */
    private String getSecurityUrl() {
        String result = null;
        if (!TextUtil.isNull(getInfoSP("all_security_time")) && !TextUtil.isNull(getInfoSP("all_security_sessionkey")) && !TextUtil.isNull(getInfoSP("mid"))) {
            String time = getInfoSP("all_security_time");
            String sessionkey = getInfoSP("all_security_sessionkey");
            String mid = getInfoSP("mid");
            result = "?time=" + time + "&sessionkey=" + sessionkey + "&mid=" + mid;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving this tab sets SegoFragmentTutk's static upLoadDevice flag to false.
        SegoFragmentTutk.upLoadDevice = false;
    }

    /**
     * 注销广播接收者
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration on mActivity in onActivityCreated.
        mActivity.unregisterReceiver(receiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rocki_personal;
    }
}
