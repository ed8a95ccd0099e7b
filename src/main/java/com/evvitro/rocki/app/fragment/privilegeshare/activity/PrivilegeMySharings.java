/*
 * Shows a pull-to-refresh list of friend entries whose rows swipe open a delete button, and lets
 * the user add an entry by account. onResume and both pull gestures lead to getFriendsdata, which
 * asks for page after page with size 10 and either replaces or extends list_friends, the list the
 * adapter reads. The share button starts a chain of calls: account input dialog, then
 * searchFriends, then a confirm dialog for the first match, then addFriends, which reloads page
 * one. Each request picks a zh or En parameter class and sends the mid, time and session key read
 * through getInfoSP. isSearch and isRefresh are shared between callers and callbacks to decide
 * whether getFriendsdata opens its own wait dialog.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltofresh.PullToRefreshBase;
import com.pulltofresh.PullToRefreshSwipeListView;
import com.pulltofresh.swipemenu.SwipeMenu;
import com.pulltofresh.swipemenu.SwipeMenuCreator;
import com.pulltofresh.swipemenu.SwipeMenuItem;
import com.pulltofresh.swipemenu.SwipeMenuListView;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.common.view.CommonDialogNickName;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.common.view.CommonMessageImgDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.DeleteFriendParam;
import com.evvitro.rocki.app.net.api.FriendsParam;
import com.evvitro.rocki.app.net.api.PrivilegeAddFriendsParam;
import com.evvitro.rocki.app.net.api.SearchPeopleTwoParam;
import com.evvitro.rocki.app.net.api.foreign.DeleteFriendParamEn;
import com.evvitro.rocki.app.net.api.foreign.FriendsParamEn;
import com.evvitro.rocki.app.net.api.foreign.PrivilegeAddFriendsParamEn;
import com.evvitro.rocki.app.net.api.foreign.SearchPeopleTwoParamEn;
import com.evvitro.rocki.app.net.model.AddFriendsModel;
import com.evvitro.rocki.app.net.model.FriendsModel;
import com.evvitro.rocki.app.net.model.SystemModel;

import java.util.ArrayList;

/**
 * 我的页面分享
 */
public class PrivilegeMySharings extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Log tag used by every Log.i call in this class, including those in the adapter and in the
     * network callbacks.
     */
    public static final String TAG = PrivilegeMySharings.class.getSimpleName();
    /**
     * 上一级标题
     */
    private TextView tv_title_view;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 上一级
     */
    private ImageView iv_left;
    /**
     * 分享按钮
     */
    private ImageView img_right_button;
    /**
     * 上一级点击范围
     */
    private RelativeLayout rl_left_button;

    /**
     * Tap area for the share button; RightButtonOnClickListener on it either shows a warning or
     * opens the account input dialog, depending on getInfoSP("0").
     */
    private RelativeLayout rl_right_button;

    /**
     * 分享管理列表
     */
    private PullToRefreshSwipeListView lv_my_sharings;
    /**
     * 列表为空显示
     */
    private ImageView iv_album_null;
    /**
     * 列表数据
     */
    private ArrayList<FriendsModel.FriendsData> list_friends;
    /**
     * 列表适配器
     */
    private FriendsAdapter adapter;
    /**
     * 图片下载框架
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The list wrapped by lv_my_sharings; the adapter, the swipe menu creator and the menu click
     * listener are attached to it, not to the wrapper.
     */
    private SwipeMenuListView swipeMenuListView;

    /**
     * Shared by every row's avatar load: mo_re_dog shows while loading, for an empty URI and on
     * failure; images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions
            .Builder()
            .showImageOnLoading(R.drawable.mo_re_dog)
            .showImageForEmptyUri(R.drawable.mo_re_dog)
            .showImageOnFail(R.drawable.mo_re_dog)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 分页加载第一页
     */
    private int page = 1;
    /**
     * 分页加载数量
     */
    private String size = "10";

    /**
     * Kept as a field so searchFriends can close the input dialog once a match is found; after
     * empty input, the user's own account or no match it stays open so the user can retype.
     */
    private CommonDialogNickName inputaccountDialog;
    /**
     * Set by addFriends before it reloads the list, so getFriendsdata does not open a second wait
     * dialog over the one addFriends already shows; both getFriendsdata callbacks reset it.
     */
    private boolean isSearch = false;
    /**
     * Set by GetDataAsyncTask for pull gestures, where the list's header or footer shows progress,
     * so getFriendsdata skips the wait dialog; both getFriendsdata callbacks reset it.
     */
    private boolean isRefresh = false;
    /**
     * Views are looked up first, listeners attached second and the adapter set up last, because
     * each step uses fields the step before fills; the first load is left to onResume, which runs
     * after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_mysharings);
        initViews();
        initEvents();
        init();
    }
    /**
     * Each cast assumes the layout id has that widget type; a mismatch throws ClassCastException
     * here at startup.
     */
    private void initViews() {
        tv_title_view = (TextView) findViewById(R.id.tv_title_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.img_left_button);
        img_right_button = (ImageView) findViewById(R.id.img_right_button);
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        rl_right_button = (RelativeLayout) findViewById(R.id.rl_right_button);
        lv_my_sharings = (PullToRefreshSwipeListView) findViewById(R.id.lv_my_sharings);
        iv_album_null = (ImageView) findViewById(R.id.iv_album_null);

    }
    /**
     * getLoadingLayoutProxy(false, true) relabels only the footer used for pull-up loading and
     * (true, false) only the header used for pull-down refresh, so each end shows its own prompts.
     */
    private void initEvents() {
        rl_left_button.setOnClickListener(new BackOnClickListener());
        rl_right_button.setOnClickListener(new RightButtonOnClickListener());
        lv_my_sharings.setOnRefreshListener(this);
        lv_my_sharings.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_to_load));
        lv_my_sharings.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        lv_my_sharings.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        lv_my_sharings.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh));
        lv_my_sharings.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.loading));
        lv_my_sharings.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_refresh));
    }
    private void init() {

        // The back arrow is shown, the parent-title text hidden, and the right button gets the
        // share drawable.
        iv_left.setVisibility(View.VISIBLE);
        tv_title_view.setVisibility(View.GONE);
        img_right_button.setBackgroundResource(R.drawable.privilege_sharings);

        tv_title.setText(getResources().getString(R.string.privilege_share_my_sharings));

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_my_sharings.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter reads list_friends directly, so the list must exist before setAdapter; every
        // later change is made in place on this same list and followed by notifyDataSetChanged.
        list_friends = new ArrayList<>();
        adapter = new FriendsAdapter();
        swipeMenuListView = lv_my_sharings.getRefreshableView();
        swipeMenuListView.setAdapter(adapter);
        swipeMenuListView.setOnMenuItemClickListener(this);
        // 删除好友
        deleteFriendsMenu();
    }

    /**
     * Reloads from page 1 each time the screen comes to the front, so returning from another
     * screen replaces the rows rather than appending; this is also the first load after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getFriendsdata();
    }

    /**
     * 侧滑删除好友图标
     * create方法里存放列表选项对应的控件，比如图标和文本等。
     * 在这里是绘制列表的按钮的方法，包括色彩、字体大小、按钮文字这些东西的设置;
     */
    private void deleteFriendsMenu() {
        // step 1. create a SwipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called by the list to build a row's menu; it adds one item, so the only index
            // onMenuItemClick handles is 0. The item is 85dp wide and red, with the delete string
            // in size 16 white text.
            @Override
            public void create(SwipeMenu menu) {
                // create delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        PrivilegeMySharings.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xE2, 0x38,
                        0x38)));
                // set item width
                openItem.setWidth(dp2px(85));
                // set item title
                openItem.setTitle(getResources().getString(R.string.app_string_del));
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        swipeMenuListView.setMenuCreator(creator);
    }

    /**
     * Scales dp by the screen density and truncates: 85dp at density 2.0 gives 170px, at 1.5 gives
     * 127px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 获取好友列表数据
     */
    private void getFriendsdata() {
        // No dialog when addFriends already shows one (isSearch) or when a pull gesture shows its
        // own indicator (isRefresh); a load started from onResume, with both flags false, shows
        // it.
        if (!isSearch && !isRefresh) {
            showLoadingDialog(getString(R.string.app_string_wait));
        }
        // The current page goes as a string along with size "10"; zh locales get FriendsParam and
        // others FriendsParamEn, both built from the same mid, time and session key values.
        HttpRichParamModel paramModel = isZh().equals("zh") ? new FriendsParam(getInfoSP("mid")
                , page + "", size
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"))
                : new FriendsParamEn(getInfoSP("mid")
                , page + "", size
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"));
        // The listener is attached to the parameter model before executeAsync, so results arrive
        // in onSuccess or onFailure rather than being returned here.
        LiteHttpConfig.getLiteHttp().executeAsync(paramModel.setHttpListener(new HttpListener<FriendsModel>() {

            // Both flags are cleared first so the next plain load shows its dialog again; the wait
            // dialog is closed only if it is still open.
            @Override
            public void onSuccess(FriendsModel data, Response<FriendsModel> response) {
                isSearch = false;
                isRefresh = false;
                String retCode = data.jsondata.retCode;
                Log.i(TAG, retCode + "===" + data.jsondata.retDesc);
                Log.i(TAG, String.valueOf(data.jsondata.list));
                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                // Only the "0000" branch touches the list; any other code goes to
                // startLoginActivity with the load-failure string and the code, and 5555, 3333 and
                // 4444 also finish MainTabActivityNew.instance.
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    if (!TextUtil.isEmptyList(data.jsondata.list)) {
                        Log.i(TAG, "data.jsondata.list====!!!!null");
                        iv_album_null.setVisibility(View.GONE);
                        // On page 1 the old rows are dropped so a refresh replaces the list; later
                        // pages append, so page 2's rows follow page 1's.
                        if (page == 1) {
                            list_friends.clear();
                        }
                        list_friends.addAll(data.jsondata.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "data.jsondata.list====null");
                        // An empty later page undoes the increment from onPullUpToRefresh: if page
                        // 3 comes back empty, page returns to 2 and the next pull-up asks for 3
                        // again. An empty page 1 instead shows the empty image and clears old
                        // rows.
                        if (page > 1) {
                            page--;
                        } else {
                            iv_album_null.setVisibility(View.VISIBLE);
                            list_friends.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    startLoginActivity(getResources().getString(R.string.media_getdata_fail), data.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }

                }
                // Runs after every branch, including the login redirect, so the header or footer
                // spinner always stops on a reply.
                lv_my_sharings.onRefreshComplete();
            }

            // A failed request also undoes a pull-up's increment, so page keeps pointing at the
            // last page that loaded; page 1 is left as it is.
            @Override
            public void onFailure(HttpException e, Response<FriendsModel> response) {
                super.onFailure(e, response);
                isSearch = false;
                isRefresh = false;

                if (waitDialog != null && waitDialog.isShowing()) {
                    dismissLoadingDialog();
                }
                if (page > 1) {
                    page--;
                }
                lv_my_sharings.onRefreshComplete();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }

        }));

    }

    /**
     * 搜索好友
     *
     * @param account
     */
    private void searchFriends(String account) {
        // Always shows the wait dialog, whatever isSearch and isRefresh hold, and leaves both
        // flags unchanged.
        showLoadingDialog(getString(R.string.app_string_wait));
        // Same zh/En choice as getFriendsdata, with the typed account sent in place of the paging
        // values.
        HttpRichParamModel paramModel = isZh().equals("zh") ? new SearchPeopleTwoParam(getInfoSP("mid")
                , account
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"))
                : new SearchPeopleTwoParamEn(getInfoSP("mid")
                , account
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"));
        LiteHttpConfig.getLiteHttp().executeAsync(paramModel.setHttpListener(new HttpListener<FriendsModel>() {


            // Only the first match is used: its nickname, avatar, account and mid go to
            // showPrivilegeShareDialog. The input dialog is closed only in that case, so after the
            // not-found toast it stays open for another try.
            @Override
            public void onSuccess(FriendsModel data, Response<FriendsModel> response) {

                String retCode = data.jsondata.retCode;
                Log.i(TAG, retCode + "===" + data.jsondata.retDesc);
                dismissLoadingDialog();
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    if (!TextUtil.isEmptyList(data.jsondata.list)) {
                        if (inputaccountDialog != null && inputaccountDialog.isShowing()) {
                            inputaccountDialog.dismiss();
                        }
                        Log.i(TAG, String.valueOf(data.jsondata.list.get(0).accountnumber));
                        Log.i(TAG, String.valueOf(data.jsondata.list.get(0).headportrait));
                        Log.i(TAG, String.valueOf(data.jsondata.list.get(0).mid));
                        String imageurl = data.jsondata.list.get(0).headportrait;
                        String name = data.jsondata.list.get(0).accountnumber;
                        String friendMid = data.jsondata.list.get(0).mid;
                        String nickname = data.jsondata.list.get(0).nickname;
                        showPrivilegeShareDialog(nickname, imageurl, name, friendMid);
                    } else {
                        showShortToast(R.string.privilege_share_account_not_exist);
                    }

                } else {
                    // Any code other than "0000" goes to startLoginActivity with the
                    // search-failure string, and the same three codes also finish
                    // MainTabActivityNew.instance.
                    startLoginActivity(getResources().getString(R.string.privilege_share_account_search_fail_fail), data.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }

                }
            }

            // Network failure closes the wait dialog and shows a toast, leaving the input dialog
            // open.
            @Override
            public void onFailure(HttpException e, Response<FriendsModel> response) {
                super.onFailure(e, response);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }

        }));

    }

    /**
     * 添加好友
     *
     * @param friendMid
     */
    private void addFriends(String friendMid) {
        // This dialog stays up on "0000": isSearch is set so getFriendsdata does not open another,
        // and getFriendsdata's callbacks close it.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel paramModel = isZh().equals("zh") ? new PrivilegeAddFriendsParam(getInfoSP("mid")
                , friendMid
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"))
                : new PrivilegeAddFriendsParamEn(getInfoSP("mid")
                , friendMid
                , getInfoSP("all_security_time")
                , getInfoSP("all_security_sessionkey"));
        LiteHttpConfig.getLiteHttp().executeAsync(paramModel.setHttpListener(new HttpListener<AddFriendsModel>() {


            @Override
            public void onSuccess(AddFriendsModel data, Response<AddFriendsModel> response) {

                String retCode = data.jsondata.retCode;
                Log.i(TAG, retCode + "===" + data.jsondata.retDesc);
                // "0000" clears the rows and reloads page 1 so the new entry appears in the
                // server's order; "1111" closes the dialog and shows a toast without leaving; any
                // other code closes it and goes to startLoginActivity, with the same three codes
                // finishing MainTabActivityNew.instance.
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    isSearch = true;
                    showShortToast(R.string.privilege_share_success);
                    list_friends.clear();
                    page = 1;
                    getFriendsdata();
                } else if (!TextUtil.isNull(retCode) && retCode.equals("1111")) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        dismissLoadingDialog();
                    }
                    showShortToast(R.string.privilege_share_account_search_fail);
                } else {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        dismissLoadingDialog();
                    }

                    startLoginActivity(getResources().getString(R.string.privilege_share_fail), data.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }

                }
            }

            // On network failure the list is left unchanged and no reload is started.
            @Override
            public void onFailure(HttpException e, Response<AddFriendsModel> response) {
                super.onFailure(e, response);
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }

        }));

    }

    /**
     * 删除好友
     *
     * @param position
     */
    private void deleteFriends(final int position) {
        // position indexes list_friends as it is when the request is built; that row's mid is read
        // now, and the same position is removed when the server replies.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel paramModel;
        // Same zh/En split as the other requests, written as if/else.
        if (isZh().equals("zh")) {
            paramModel = new DeleteFriendParam(getInfoSP("mid")
                    , list_friends.get(position).mid
                    , getInfoSP("all_security_time")
                    , getInfoSP("all_security_sessionkey"));
        } else {
            paramModel = new DeleteFriendParamEn(getInfoSP("mid")
                    , list_friends.get(position).mid
                    , getInfoSP("all_security_time")
                    , getInfoSP("all_security_sessionkey"));
        }

        LiteHttpConfig.getLiteHttp().executeAsync(paramModel.setHttpListener(new HttpListener<SystemModel>() {

            // Unlike the other listeners, this one does not call super.onFailure; it only closes
            // the dialog and shows a toast.
            @Override
            public void onFailure(HttpException arg0, Response<SystemModel> arg1) {
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }

            @Override
            public void onSuccess(SystemModel deleteModel, Response<SystemModel> response) {
                Log.i(TAG, deleteModel.jsondata.retCode + "===" + deleteModel.jsondata.retDesc);
                String retCode = deleteModel.jsondata.retCode;
                dismissLoadingDialog();

                // On "0000" the row is removed locally instead of reloading, and the empty image
                // appears when it was the last row; other codes go to startLoginActivity with the
                // delete-failure string.
                if (!TextUtil.isNull(deleteModel.jsondata.retCode) && deleteModel.jsondata.retCode.equals("0000")) {
                    showShortToast(R.string.friends_add_friends_delsuccess);
                    list_friends.remove(position);
                    if (TextUtil.isEmptyList(list_friends)) {
                        iv_album_null.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    startLoginActivity(getResources().getString(R.string.friends_add_friends_delfail), deleteModel.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }
                }
            }

        }));
    }

    /**
     * Resets to page 1 now, but the load starts about one second later through GetDataAsyncTask,
     * which marks it as a refresh so no dialog opens.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // 顶部，刷新
        page = 1;
        new GetDataAsyncTask().execute();
    }


    /**
     * Advances the page before the delayed load; getFriendsdata steps it back if that page comes
     * back empty or fails.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // 底部，加载更多
        page++;
        new GetDataAsyncTask().execute();
    }

    /**
     * index is the item within the swiped row's menu, and since the creator adds one item, 0 is
     * the delete button; position is the row, handed to the confirmation dialog.
     */
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (index == 0) {
            showDeleteDialog(position);
        }
    }

    /**
     * 输入账号搜索提示弹窗
     */

    private void showInputAccountDialog() {
        String leftStr = getString(R.string.privilege_share_input_account);
        String rightStr = getString(R.string.dialog_btn_search);
        String cancelStr = getString(R.string.pet_shows_cancel);
        inputaccountDialog = new CommonDialogNickName(this, leftStr, "", "", "", cancelStr
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }, rightStr
                , new DialogInterface.OnClickListener() {
            // Runs on the search button; the dialog is cast back to CommonDialogNickName to read
            // the typed text. Empty input and the user's own user_name are refused with a bottom
            // toast, anything else is searched, and this handler never dismisses the dialog
            // itself.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String account = ((CommonDialogNickName) dialog).getInputText();
                if (TextUtil.isNull(account)) {
                    Log.i(TAG, "输入的账号不能为空");
                    showShortToastBottom(R.string.privilege_share_account_null);
                } else if (!TextUtil.isNull(account) && account.equals(getInfoSP("user_name"))) {
                    Log.i(TAG, " 用户输入的账号是自己的");
                    showShortToastBottom(R.string.privilege_share_account_not_self);
                } else {
                    searchFriends(account);
                }

            }
        });
        inputaccountDialog.setIsAutoDismiss(false);
        // Back and outside taps cannot close it; it closes through cancel or through searchFriends
        // finding a match.
        inputaccountDialog.setCancelable(false);
        inputaccountDialog.setCanceledOnTouchOutside(false);
        inputaccountDialog.show();
    }

    /**
     * 删除好友提示弹窗
     */
    private void showDeleteDialog(final int position) {
        // Cancel dismisses; confirm starts deleteFriends for the row position captured when the
        // menu item was tapped.
        String leftStr = getString(R.string.dialog_btn_cancel);
        String rightStr = getString(R.string.findpwd_ok);
        CommonMessageDialog dialog = new CommonMessageDialog(this, getString(R.string.points_warning), getString(R.string.nearby_delete_friends)
                , leftStr
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, rightStr
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFriends(position);
            }
        });
        // Back and outside taps are disabled, so the user must choose cancel or confirm.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 搜索好友提示弹窗
     */

    private void showPrivilegeShareDialog(String nickname, String imageurl, String account, final String friendMid) {

        // The avatar gets the same security query as the list rows, and the account is passed
        // alongside; confirm adds the entry only when the search returned a non-empty mid, and the
        // dialog is dismissed either way.
        CommonMessageImgDialog dialog = new CommonMessageImgDialog(this, getString(R.string.privilege_share_to_someone)
                , "( " + nickname + " )" + getString(R.string.privilege_share_to_someone_two)
                , ""
                , imageurl + getSecurityUrl()
                , account
                , getString(R.string.dialog_btn_cancel)
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.findpwd_ok)
                , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtil.isNull(friendMid)) {
                    addFriends(friendMid);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns a query only when time, session key and mid are all non-empty, otherwise "" so the
     * bare URL is used. Example: time "100", session key "k1", mid "7" give
     * "?time=100&sessionkey=k1&mid=7".
     */
    private String getSecurityUrl() {
        String imageUrl = "";
        if (!TextUtil.isNull(getInfoSP("all_security_time"))
                && !TextUtil.isNull(getInfoSP("all_security_sessionkey"))
                && !TextUtil.isNull(getInfoSP("mid"))) {
            imageUrl = "?time=" + getInfoSP("all_security_time")
                    + "&sessionkey=" + getInfoSP("all_security_sessionkey")
                    + "&mid=" + getInfoSP("mid");
        }
        return imageUrl;
    }


    /**
     * 分享
     */
    private class RightButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getInfoSP("0") equal to "0" shows a long toast; "1" opens the account input dialog;
            // an empty or any other value does nothing.
            if (!TextUtil.isNull(getInfoSP("0")) && getInfoSP("0").equals("0")) {
                showLongToast(R.string.personal_notbinding_share);
            } else if (!TextUtil.isNull(getInfoSP("0")) && getInfoSP("0").equals("1")) {
                showInputAccountDialog();
            }

        }
    }

    /**
     * 返回
     */
    private class BackOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // finish() ends this activity; no state is saved first.
            finish();

        }
    }

    /**
     * Reads list_friends directly, so its count and rows match whatever the callbacks last left
     * there; item ids are just positions.
     */
    private class FriendsAdapter extends BaseAdapter {
        /**
         * Overwritten for each row in getView; it carries nothing from one call to the next.
         */
        FriendsModel.FriendsData item;

        @Override
        public int getCount() {
            return list_friends.size();
        }

        @Override
        public Object getItem(int position) {
            return list_friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated only when the list passes no recycled view; recycled rows reuse
            // the Holder kept in their tag, which avoids findViewById on each scroll.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(PrivilegeMySharings.this).inflate(R.layout.item_friends, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.blank = convertView.findViewById(R.id.blank);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            item = list_friends.get(position);
            Log.i(TAG, String.valueOf(item.accountnumber));
            Log.i(TAG, String.valueOf(item.headportrait));
            Log.i(TAG, String.valueOf(item.mid));
            // Empty fields are set to "" rather than skipped so a recycled row does not keep the
            // previous entry's text.
            if (!TextUtil.isNull(item.accountnumber)) {
                holder.tv_name.setText(item.accountnumber);
            } else {
                holder.tv_name.setText("");
            }
            if (!TextUtil.isNull(item.nickname)) {
                holder.tv_nickname.setText(item.nickname);
            } else {
                holder.tv_nickname.setText("");
            }

            // The avatar URL is headportrait with the security query appended; options supply the
            // fallback image for loading, empty and failed loads.
            imageLoader.displayImage(item.headportrait + getSecurityUrl(), holder.img_head, options);

            if (position == list_friends.size() - 1) {
                holder.blank.setVisibility(View.GONE);
            } else {
                holder.blank.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Row views, stored as the row's tag.
         */
        class Holder {

            ImageView img_head;
            TextView tv_name;
            TextView tv_nickname;
            View blank;
        }

    }

    /**
     * 下拉刷新、上拉加载的延迟加载任务
     */
    private class GetDataAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Sleeps about one second off the main thread; an interrupt is ignored and the load still
         * follows.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            isRefresh = true;
            getFriendsdata();
            super.onPostExecute(result);

        }

    }
}
