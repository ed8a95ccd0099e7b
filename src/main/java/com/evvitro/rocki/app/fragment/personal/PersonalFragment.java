/*
 * Shows the signed-in member's profile page and handles its edits: it loads the profile over HTTP,
 * shows avatar, account and nickname, lets the user rename, change the avatar or log out, and
 * opens the help, about, customer service and change-password screens. Each request is signed with
 * the member id, session time and session key read through getInfoSP, and isZh chooses between the
 * zh and En request classes. An avatar change runs from the head-click popup, through either the
 * camera (permission, toCamera, onActivityResult) or the album picker (choice read from Bimp.drr
 * on onResume), into InitAvatar, then submitAvatar or submitAvatarAlbum, and finally modifyHead. A
 * successful upload broadcasts "newMessage", and MessageReceiver answers by fetching the profile
 * again. The flags isNeedInitAvatar, isTakePhoto and isFirst, together with the static Bimp lists,
 * decide whether each resume or result starts an upload.
 */
package com.evvitro.rocki.app.fragment.personal;

import android.Manifest;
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

public class PersonalFragment extends BaseFragment{

    /**
     * Public no-argument constructor, which Android needs in order to re-create the fragment.
     */
    public PersonalFragment(){
    }

    public static final String TAG = PersonalFragment.class.getSimpleName();

    private TextView tv_account, tv_title, tv_name;
    private CircleImageView iv_head;
    private LinearLayout ll_normal, ll_change, ll_about, ll_exit, ll_name, ll_customer_service;
    private LiteHttp litehttp;
    /**
     * Last profile returned by getdata; stays null until a query succeeds, and modifyHead uses it
     * to put the old avatar back when an upload is rejected.
     */
    private LoginMemberModel.Member member;
    /**
     * Kept as a field so that submit's success callback can close the dialog that started it.
     */
    private CommonDialogNickNamePersonal nicknameDialog;
    /**
     * Registered on the host activity in onActivityCreated and unregistered in onDestroy.
     */
    private MessageReceiver receiver;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The placeholder drawable is used while loading, for an empty URI and on failure; RGB_565
     * uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mo_re_dog) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.mo_re_dog)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.mo_re_dog) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数(旋转，翻转)
            .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片以如何的编码方式显示

    /**
     * Raised when the user chooses camera or album in the popup; InitAvatar handles Bimp.drr only
     * while this is true and lowers it on every call.
     */
    private boolean isNeedInitAvatar = false;
    /**
     * Request code shared by the camera intent and the album picker.
     */
    private static final int TAKE_PICTURE = 200;// 拍照
    /**
     * Only written and logged; nothing reads it to decide anything.
     */
    private String lastAvatar = "";// 上次选择的头像
    /**
     * This fragment's own one-element copies of the chosen picture path (drr) and its scaled
     * bitmap (bmp); InitAvatar clears both before filling them, so each upload loop runs once.
     */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    /**
     * File the camera writes to; set in toCamera before launch, added to Bimp.drr by
     * onActivityResult and read again by submitAvatar.
     */
    private String path = "";

    /**
     * Makes the first onResume, which comes right after creation when nothing is pending, skip
     * InitAvatar.
     */
    public boolean isFirst = true;
    /**
     * True from the camera result until modifyHead starts; it picks the camera upload path and
     * keeps onResume from running InitAvatar meanwhile, and the error paths reset it.
     */
    public boolean isTakePhoto = false;

    /**
     * Set by InitAvatar from Bimp.drr; submitAvatarAlbum reads the picture from here.
     */
    String album_path; // 相机图片的存放路径

    /**
     * Created in init; used only to re-enable the camera button after a delay.
     */
    Handler handler;

    //拍照权限
    private final int REQUEST_CODE_CAMERA = 5;
    /**
     * Request code 5 connects requestPermissions in photo() with the switch in
     * onRequestPermissionsResult.
     */
    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private final String[] PERMISSIONS = new String[]{PERMISSION_CAMERA};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are bound before init starts the first profile query.
        super.onActivityCreated(savedInstanceState);
        //接收广播：个人信息
        receiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessage");
        intentFilter.addAction("refreshPersonalFraFriCou");
        intentFilter.addAction("deleteFriendsSuccess");
        // Registered on the host activity rather than the fragment, so it keeps receiving until
        // onDestroy unregisters it.
        mActivity.registerReceiver(receiver, intentFilter);

        // Static settings read by the picker; a maximum of one means Bimp.drr should hold a single
        // path when InitAvatar reads it.
        ImageGridActivity.isCanChange = true;
        ImageGridActivity.maxPicCount = 1;     //一次只选一张图

        initEvents();
        init();
    }

    @Override
    public void setupView() {

        // Pushes the header down by the status bar height so it is not drawn under the bar.
        addMarginTopEqualStatusBarHeight(findViewById(R.id.include_common_header_fragment));

        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_customer_service = (LinearLayout) findViewById(R.id.ll_customer_service);
    }

    private void initEvents(){
        iv_head.setOnClickListener(new HeadOnClickListener());
        ll_normal.setOnClickListener(new RuleOnClickListener());
        ll_change.setOnClickListener(new ChangeOnClickListener());
        ll_about.setOnClickListener(new AboutOnClickListener());
        ll_customer_service.setOnClickListener(new CustomerOnClickListener());
        ll_exit.setOnClickListener(new ExitOnClickListener());
        ll_name.setOnClickListener(new ModifyNicknameOnClickListener());
    }

    private void init(){
        handler = new Handler();
        tv_title.setText(R.string.fragment_personal);
        // Both texts start with the stored user_name and are replaced by setView once getdata
        // returns non-empty values.
        tv_account.setText(getInfoSP("user_name"));
        tv_name.setText(getInfoSP("user_name"));
        litehttp = LiteHttpConfig.getLiteHttp();
        getdata();
    }

    //弹出修改昵称对话框
    private void showModifyNickNameDialog(){
        // The value is discarded, so the dialog opens with empty input.
        tv_name.getText().toString().trim();
        nicknameDialog = new CommonDialogNickNamePersonal(getActivity(),
                getString(R.string.modify_nickname) , "", "", "",
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in order: empty, then filtered, then length. If TextUtil.stringFilter
                // changes the text at all, the name is rejected; otherwise 4 to 16 characters
                // pass. For example, 3 characters or 17 characters both get the too-long message,
                // while 16 characters go on to submit.
                String nickName = ((CommonDialogNickNamePersonal) dialog).getInputText();

                String filenameNick = TextUtil.stringFilter(nickName.toString());
                if(TextUtils.isEmpty(nickName)){
                    showShortToast(getActivity().getResources().getString(R.string.pls_input_nickname));
                    return;
                }else if(!nickName.equals(filenameNick)){
                    showShortToast(getActivity().getResources().getString(R.string.nicename_error));
                    return;
                }else if(nickName.length() > 16 || (nickName.length() < 4 && nickName.length() > 0)){
                    showShortToast(getActivity().getResources().getString(R.string.nicename_toolong));
                    return;
                }else{
                    submit(nickName);
                }
            }
        });
        // With auto-dismiss off, a rejected name leaves the dialog open for correction; it closes
        // only on cancel or in submit's success callback.
        nicknameDialog.setIsAutoDismiss(false); //不允许自动消失
        nicknameDialog.setCancelable(false); //点击返回键不可以消失
        nicknameDialog.setCanceledOnTouchOutside(false);  //点击外面不可以消失
        nicknameDialog.show();
    }

    //服务器通讯
    private void submit(final String nickName) {  //此方法是个人资料的保存信息

        showLoadingDialog(getResources().getString(R.string.information_my_saving));

        // Only the nickname is filled in; the other profile slots are sent as empty strings, and
        // both language variants take the same arguments.
        HttpRichParamModel module = isZh().equals("zh") ?
                new ModifyMemberParam(getInfoSP("mid"), nickName,"", "","", "", "",
                        getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"))
                :
                new ModifyMemberParamEn(getInfoSP("mid"), nickName,"", "","", "", "",
                        getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        litehttp.executeAsync(module.setHttpListener(new HttpListener<LoginMemberModel>() {
            @Override
            public void onSuccess(LoginMemberModel data, Response<LoginMemberModel> response) {

                // "0000" is the success code; the isNull test comes first so equals is never
                // called on a null code.
                if (!TextUtil.isNull(data.jsondata.retCode) && data.jsondata.retCode.equals("0000")) {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode);
                    //关闭对话框
                    if (nicknameDialog != null && nicknameDialog.isShowing()) {
                        nicknameDialog.dismiss();
                    }
                    // The profile is fetched again so that tv_name shows the name as the server
                    // stored it.
                    getdata();
                    dismissLoadingDialog();
                    showShortToastCenter(R.string.app_string_change_success);
                } else {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode);
                    dismissLoadingDialog();
                    // Any other code is passed with a failure message to startLoginActivity from
                    // the base class.
                    startLoginActivity(getResources().getString(R.string.app_string_change_fail),
                            data.jsondata.retCode, LoginActivity.class);
                }

            }

            @Override
            public void onFailure(HttpException e, Response<LoginMemberModel> response) {
                dismissLoadingDialog();
                showShortToastCenter(R.string.app_string_neterror);
            }
        }));
    }

    private void getdata() {
        Log.i(TAG, "请求参数：时间===" + getInfoSP("all_security_time"));
        // Same language choice as submit; the query needs only the member id and the session pair.
        HttpRichParamModel module = isZh().equals("zh") ?
                new QueryByIdMemberParam(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"))
                :
                new QueryByIdMemberParamEn(getInfoSP("mid"), getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        litehttp.executeAsync(module.setHttpListener(new HttpListener<LoginMemberModel>() {
            @Override
            public void onSuccess(LoginMemberModel data, Response<LoginMemberModel> response) {

                if (!TextUtil.isNull(data.jsondata.retCode) && data.jsondata.retCode.equals("0000")) {
                    // Kept for modifyHead, which restores the avatar from it when an upload is
                    // rejected.
                    member = data.jsondata.retVal;
                    setView(member);
                } else {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode);
                    // Passes an empty message along with the failing code.
                    startLoginActivity("", data.jsondata.retCode, LoginActivity.class);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<LoginMemberModel> response) {
                showLongToast(R.string.app_string_neterror);
            }
        }));
    }

    /**
     * Each field overwrites its view only when non-empty, so a blank account or nickname leaves
     * the text that init put there.
     */
    private void setView(LoginMemberModel.Member member) {
        String headPortrait = member.headportrait;
        String accountNum = member.accountnumber;
        String nickName = member.nickname;
        if (!TextUtil.isNull(headPortrait)) {
            // The signed query string from getSecurityUrl is appended to the stored URL; the
            // result is cached in memory and on disk as the options specify.
            imageLoader.displayImage(headPortrait + getSecurityUrl(), iv_head, options);
            Log.i(TAG, "嗯哼====" + headPortrait);
        }
        if (!TextUtil.isNull(accountNum)) {
            tv_account.setText(accountNum);
        }
        if (!TextUtil.isNull(nickName)) {
            tv_name.setText(nickName);
        }
    }

    //退出登录
    private void exitLogin() {
        // Clears the login flag, the password, the member id and the session pair, then opens
        // login and finishes the main tab activity through its static instance, which also removes
        // this fragment.
        setInfoSP("is_login", "0");
        setInfoSP("user_pwd", "");
        setInfoSP("mid", "");
        setInfoSP("all_security_time", "");
        setInfoSP("all_security_sessionkey", "");
        startActivity(LoginActivity.class);
        MainTabActivityNew.instance.finish();
    }

    private void showLogoutDialog(){
        CommonMessageDialogNoTitle dialog = new CommonMessageDialogNoTitle(getActivity(),
                getString(R.string.points_warning), getString(R.string.about_tip_loginout),
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.personal_loginout), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitLogin();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onActivityCreated.
        mActivity.unregisterReceiver(receiver);
    }

    public void photo() {
        // Only asks for the permission; the camera opens from onRequestPermissionsResult once
        // PermissionUtils reports it granted.
        requestPermissions(PERMISSIONS, REQUEST_CODE_CAMERA);

    }

    private void toCamera(){
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The directory is created first so that the camera has somewhere to write.
        checkPhotoFile();
        // Named by the current time in milliseconds, such as <millis>.jpg under /myimage/, so each
        // shot gets its own file.
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Stored because the result intent is not read later; onActivityResult uses this path
        // instead.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        // EXTRA_OUTPUT makes the camera write the full-size picture to this URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled; other codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // PermissionUtils sorts the result into three cases: granted opens the camera, a
                // plain denial shows a toast naming the permission, and a denial with "don't ask
                // again" offers to open the app settings.
                PermissionUtils.onRequestPermissionResult(getActivity(), PERMISSION_CAMERA, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        toCamera();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        Toast.makeText(getActivity(), "我们需要" + Arrays.toString(permission) + "权限", Toast.LENGTH_SHORT).show();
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

    private void showToAppSettingDialog() {
        CommonMessageDialog commonMessageDialog = new CommonMessageDialog(getActivity(), getString(R.string.points_warning)
                , getString(R.string.splash_open_permissions)
                , getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.dialog_btn_go_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.toAppSetting(getActivity());
                    }
                });
        // The dialog cannot be cancelled, so the user has to choose one of its two buttons.
        commonMessageDialog.setCancelable(false);
        commonMessageDialog.setCanceledOnTouchOutside(false);
        commonMessageDialog.show();
    }

    //检查本地存放图片的目录
    public void checkPhotoFile() {
        // The same directory that toCamera writes into.
        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
        // check the file dir,if not exist,create it.
        if (!dir.exists()) {
            // mkdir creates only the last level of the path.
            dir.mkdir();
        }
    }

    private class ModifyNicknameOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showModifyNickNameDialog();
        }

    }

    private class ExitOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showLogoutDialog();
        }
    }

    private class CustomerOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(CustomerServiceActivity.class);
        }
    }

    private class AboutOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(AboutActivity.class);
        }
    }

    private class ChangeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A non-empty login_type is taken as a third-party login, which gets a toast instead
            // of the password screen.
            if(!TextUtil.isNull(getInfoSP("login_type"))){
                showShortToast(R.string.personal_Third);
            }else{
                startActivity(ChangePasswordActivity.class);
            }
        }
    }

    private class RuleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(CommonProblemActivity.class);
        }
    }

    private class HeadOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the popup opens so that it does not cover the popup's
            // buttons.
            View view = getActivity().getWindow().peekDecorView();//peekDecorView获取顶层视图，尚未创建则返回为空
            if (view != null) {//强制隐藏输入法面板
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏软键盘
            }
            // The constructor shows the popup itself, so no reference is kept.
            new PopupWindows(getActivity(), iv_head);
        }
    }

    //Popupwindows点击事件
    public class PopupWindows extends PopupWindow {

        /**
         * Inflates, animates, sizes and shows itself at once, then wires its three buttons; each
         * button dismisses it.
         */
        public PopupWindows(Context context, View parent) {

            View view = View.inflate(context, R.layout.item_information_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable, together with focusable and outside-touchable, lets a touch
            // outside or the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Full-screen size, anchored to the bottom of the parent's window.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            final TextView camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
            TextView photo = (TextView) view.findViewById(R.id.item_popupwindows_photo);
            TextView cancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
            //拍照事件(申请权限后调用系统相机)
            camera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Disabled for 3000 ms so that fast repeated taps cannot start two permission
                    // requests.
                    camera.setEnabled(false);//点击之后设置为false，
                    photo();
                    // Raised so that a later InitAvatar will handle the picture; the permission
                    // dialog's resume can lower it again, which is why onActivityResult raises it
                    // once more.
                    isNeedInitAvatar = true;
                    dismiss();
                    handler.postDelayed(new Runnable() {//然后隔一段时间再设置为true

                        @Override
                        public void run() {
                            camera.setEnabled(true);
                        }
                    }, 3000);

                }
            });

            //相册(本地相册libary)
            photo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Started through the activity; the choice reaches this fragment through
                    // Bimp.drr, which onResume's InitAvatar reads after the picker closes.
                    Intent intent = new Intent(getActivity(), PicActivity.class);
                    intent.putExtra("form", "inform");
                    getActivity().startActivityForResult(intent, TAKE_PICTURE);
                    isNeedInitAvatar = true;
                    dismiss();
                }
            });

            //取消事件
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 初始化头像
     */
    private void InitAvatar() {
        // Both a pending picture and the raised flag are needed; otherwise the flag is just
        // lowered, so a later resume does not resend.
        if (Bimp.drr.size() > 0 && isNeedInitAvatar) {// 选中了图片
            isNeedInitAvatar = false;
            Log.i("InformationActivity", "lastAvatar=" + lastAvatar);//第一次为空
            Log.i("InformationActivity", "lastAvatar.equals(Bimp.drr.get(0))+" + Bimp.drr.get(0));

            lastAvatar = Bimp.drr.get(0);
            // 显示已获取的文件列表
            drr.clear();
            bmp.clear();
            drr.add(Bimp.drr.get(0));
            // Bimp.max is used as the index; onActivityResult sets it to 0, and the single-picture
            // limit keeps one entry.
            album_path = Bimp.drr.get(Bimp.max);// 只有一张图片的情况
            // Taken off the shared list, so a failed upload leaves no picture there for a later
            // resume to send or for the picker to count as already chosen.
            Bimp.drr.clear();
            try {
                // Loads a scaled-down bitmap; an IOException lowers isTakePhoto and shows the
                // failure toast.
                Bitmap bit = Bimp.revitionImageSize(album_path);// 当图片过大时，加载时会引起OOM，所以压缩

                // Saves under the name between the last '/' and the last '.', so
                // /sdcard/myimage/123.jpg becomes 123.
                FileUtils.saveBitmap(bit,
                        ""
                                + album_path.substring(
                                album_path.lastIndexOf("/") + 1,
                                album_path.lastIndexOf(".")));
                bmp.add(bit);
                // isTakePhoto, set only by onActivityResult, chooses the camera path with
                // rotation; otherwise the album path runs.
                if (isTakePhoto) {
                    submitAvatar();
                } else {
                    submitAvatarAlbum();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isTakePhoto = false;
                showShortToastCenter(R.string.register_finish_submit_fail);
            }
            Log.i("InformationActivity", "album_path=====" + album_path);
        } else {
            isNeedInitAvatar = false;
        }
    }

    // 照相提交头像给服务器
    private void submitAvatar() {
        Log.i(TAG, "submitAvatar相机=======");
        try {
            String avatarPic = "";
            // If either list is empty, avatarPic stays "" and modifyHead is still called with it.
            if (drr.size() > 0 && bmp.size() > 0) {
                List<CommentPicInfo> data = new ArrayList<CommentPicInfo>();
                Bitmap bitmap = null;
                Log.i(TAG, "bmp.size()=======" + bmp.size());
                for (int i = 0; i < bmp.size(); i++) {
                    // Reads the camera file at path again rather than the scaled bitmap in bmp,
                    // passing 1024 to compressImageFromFile.
                    bitmap = ImageUtils.compressImageFromFile(path, 1024);

                    // 将图片的路径转成byte[]
                    int bitmapDegree = CaremaUtil.getBitmapDegree(path);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(bitmapDegree);
                    Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    byte[] bytes = ImageUtils.compressImage(rotaBitmap);
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    String content = Base64.encodeToString(bytes, 0,
                            bytes.length, Base64.DEFAULT);
                    // The picture's file path is sent as its name.
                    String name = drr.get(i);
                    CommentPicInfo pic = new CommentPicInfo();
                    pic.setName(name);
                    pic.setContent(content);
                    data.add(pic);

                    // Serialises the list of CommentPicInfo to a JSON array, the format modifyHead
                    // sends as headportrait.
                    avatarPic = new Gson().toJson(data);
                }
            }
            Log.i(TAG, "avatarPic=====" + avatarPic);
            modifyHead(avatarPic);
        } catch (Exception e) {
            e.printStackTrace();
            isTakePhoto = false;
            showShortToastCenter(R.string.register_finish_submit_fail);
        }
    }

    // 相册提交头像给服务器
    private void submitAvatarAlbum() {
        Log.i(TAG, "submitAvatarAlbum相册=======");
        try {
            String avatarPic = "";
            if (drr.size() > 0 && bmp.size() > 0) {
                List<CommentPicInfo> data = new ArrayList<CommentPicInfo>();
                Bitmap bitmap = null;
                Log.i(TAG, "bmp.size()=======" + bmp.size());
                for (int i = 0; i < bmp.size(); i++) {
                    // Same steps as the camera path, but reads album_path and applies no rotation.
                    bitmap = ImageUtils.compressImageFromFile(album_path, 1024);

                    // 将图片的路径转成byte[]
                    byte[] bytes = ImageUtils.compressImage(bitmap);

                    String content = Base64.encodeToString(bytes, 0,
                            bytes.length, Base64.DEFAULT);
                    String name = drr.get(i);
                    CommentPicInfo pic = new CommentPicInfo();
                    pic.setName(name);
                    pic.setContent(content);
                    data.add(pic);

                }
                // Serialised once, after the loop.
                avatarPic = new Gson().toJson(data);
            }
            Log.i(TAG, "avatarPic=====" + avatarPic);
            modifyHead(avatarPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes at quality 100, then while the output is over 100 KB re-encodes at 90, 80 and so on,
     * and decodes the last bytes back into a Bitmap.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 90;
        // Integer division, so 102,399 bytes gives 99 and stops, while 103,424 bytes gives 101 and
        // compresses again.
        while (baos.toByteArray().length / 1024 > 100) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());	//把压缩后的数据存放到isBm中
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    private void modifyHead(String headPortrait) {
        // Lowered as soon as the upload starts, so later resumes may run InitAvatar again.
        isTakePhoto = false;
        showLoadingDialog(getResources().getString(R.string.information_my_saving));

        HttpRichParamModel module = isZh().equals("zh") ?
                new ModifyHeadportraitParam(getInfoSP("mid"), headPortrait, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"))
                :
                new ModifyHeadportraitParamEn(getInfoSP("mid"), headPortrait, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));

        LiteHttpConfig.getLiteHttp().executeAsync(module.setHttpListener(new HttpListener<LoginMemberModel>() {
            @Override
            public void onSuccess(LoginMemberModel data, Response<LoginMemberModel> response) {
                // An empty return code closes the loading dialog and says the saving failed.
                if (TextUtil.isNull(data.jsondata.retCode)) {
                    dismissLoadingDialog();
                    showShortToastCenter(R.string.register_finish_submit_fail);
                    return;
                } else if (data.jsondata.retCode.equals("0000")) {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode);
                    LoginMemberModel.Member memberInfo = data.jsondata.retVal;
                    // 清除原有图片
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    setInfoSP("key_img", memberInfo.headportrait);
                    // newMessage with newHead set reaches this fragment's receiver, which fetches
                    // the profile again, along with any other receiver registered for the action.
                    Intent intent = new Intent();
                    intent.setAction("newMessage");
                    intent.putExtra("newHead", "1");
                    getActivity().sendBroadcast(intent);

                    dismissLoadingDialog();
                    showShortToastCenter(R.string.register_finish_submit_success);
                } else {
                    Log.i(TAG, "data.jsondata.retCode===" + data.jsondata.retCode);
                    dismissLoadingDialog();
                    // On a rejected upload the avatar goes back to the last fetched profile, or to
                    // the placeholder if none was fetched.
                    if (member == null) {
                        iv_head.setImageResource(R.drawable.mo_re_dog);
                    }else{
                        setView(member);
                    }
                    startLoginActivity(getResources().getString(R.string.register_finish_submit_fail), data.jsondata.retCode,
                            LoginActivity.class);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<LoginMemberModel> response) {
                dismissLoadingDialog();
                showShortToastCenter(R.string.app_string_neterror);
            }
        }));
    }

    /**
     * Messages with what == 1 lead to getdata; other values are ignored.
     */
    private Handler messagehandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //服务器通讯
                    getdata();
                    break;
            }
        }
    };

    //接收广播：个人信息
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //修改个人信息：头像
            if (intent.getAction().equals("newMessage")) {
                // Only a newMessage carrying a non-empty newHead causes a refresh.
                if (!TextUtil.isNull(intent.getStringExtra("newHead"))) {
                    messagehandler.sendEmptyMessage(1);
                }
                //好友数量变化：刷新个人信息
            } else if (intent.getAction().equals("refreshPersonalFraFriCou")
                || intent.getAction().equals("deleteFriendsSuccess")) {
                getdata();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so a result code of 200 on this request, and the 1/1 pair below, are
        // only logged.
        if (requestCode == TAKE_PICTURE && resultCode == 200) {
            Log.i(TAG, "requestCode == 200 && resultCode == 200==================");
        } else if (requestCode == 1 && resultCode == 1) {
            Log.i(TAG, "requestCode == 1 && resultCode == 1==================");
        } else if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "拍照成功==================");
            // isTakePhoto is set before InitAvatar so it chooses submitAvatar, which reads the
            // camera file at path and corrects its rotation. The resume after the permission
            // request found no picture and cleared isNeedInitAvatar, so it is raised again here.
            isTakePhoto = true;
            isNeedInitAvatar = true;
            Bimp.drr.clear();
            Bimp.max = 0;
            Bimp.bmp.clear();
            // The camera file becomes the single pending picture that InitAvatar copies and
            // uploads.
            Bimp.drr.add(path);
            //初始化头像
            InitAvatar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation and has nothing to handle.
        if (isFirst) {
            isFirst = false;
        } else if (!isTakePhoto) {
            Log.i(TAG, "嗯哼==================");
            //初始化头像
            InitAvatar();
        }
    }

    //获取安全url
    private String getSecurityUrl() {
        // If any of the three credentials is missing, null is returned.
        if (TextUtil.isNull(getInfoSP("all_security_time")) || TextUtil.isNull(getInfoSP("all_security_sessionkey"))
                || TextUtil.isNull(getInfoSP("mid"))) {
            return null;
        } else {
            // For example, time t1, key k1 and mid 42 give ?time=t1&sessionkey=k1&mid=42.
            return "?time=" + getInfoSP("all_security_time") + "&sessionkey=" + getInfoSP("all_security_sessionkey")
                    + "&mid=" + getInfoSP("mid");
        }
    }

    // 离开页面时停止上传设备
    @Override
    public void onPause() {
        super.onPause();
        // Clears the static flag on SegoFragmentTutk every time this fragment pauses.
        SegoFragmentTutk.upLoadDevice = false;
    }
}
