/*
 * Shows a paged, pull-to-refresh list of the accounts the user shares with, fetched from the
 * server, and lets the user remove one after confirming. init builds the list and loads page 1. A
 * pull in either direction adjusts page, waits one second in the background, then calls
 * getFriendsdata again with isRefresh set, so no blocking dialog appears. Each request reads the
 * account id and session values from preferences and picks a Chinese or other-language parameter
 * class from the system language. Replies update list_friends, which FriendsAdapter reads
 * directly; session return codes send the user to LoginActivity and close the main tab activity.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.utils.TextUtil;
import com.example.segopetlib.view.HandyTextView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pulltofresh.PullToRefreshBase;
import com.pulltofresh.PullToRefreshSwipeListView;
import com.pulltofresh.swipemenu.SwipeMenuListView;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.SharingActivity;
import com.evvitro.rocki.app.net.api.DeleteFriendParam;
import com.evvitro.rocki.app.net.api.FriendsParam;
import com.evvitro.rocki.app.net.api.foreign.DeleteFriendParamEn;
import com.evvitro.rocki.app.net.api.foreign.FriendsParamEn;
import com.evvitro.rocki.app.net.model.FriendsModel;
import com.evvitro.rocki.app.net.model.SystemModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 我的分享列表
 */
public class MySharingsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
    /**
     * Backing data for FriendsAdapter, which reads it on every call, so any change must be
     * followed by notifyDataSetChanged on the main thread.
     */
    private ArrayList<FriendsModel.FriendsData> list_friends;

    private PullToRefreshSwipeListView lv_my_sharings;

    private FriendsAdapter adapter;
    private SwipeMenuListView swipeMenuListView;

    private View view;


    /**
     * One-based page number sent with each friends request: page 1 replaces the list, later pages
     * append, and an empty or failed later page is undone by decrementing.
     */
    private int page = 1;
    /**
     * Page size, passed as text like the page number, which is built with "" + page for the
     * parameter constructors.
     */
    private String size = "10";
    /**
     * Created on first use by showLoadingDialog and reused; dismissLoadingDialog cancels it but
     * keeps the instance.
     */
    public Dialog waitDialog;
    public HandyTextView waitTip;

    private View iv_album_null;

    private String TAG = "dd";
    /**
     * Set by GetDataAsyncTask before a pull-triggered reload so getFriendsdata skips the wait
     * dialog; cleared again when the request succeeds or fails.
     */
    private boolean isRefresh = false;
    private boolean isSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned when the view is recreated, so init
        // and its first request run only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_sharings, container, false);
            init();
        }

        return view;
    }

    private void init() {
        lv_my_sharings = (PullToRefreshSwipeListView) view.findViewById(R.id.lv_my_sharings);
        iv_album_null = view.findViewById(R.id.ll_album_null);
        lv_my_sharings.setOnRefreshListener(this);
        // These three labels are for the bottom loading area, which loads the next page; the three
        // calls on the other proxy label the top area used for refresh.
        lv_my_sharings.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_to_load));
        lv_my_sharings.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        lv_my_sharings.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        lv_my_sharings.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh));
        lv_my_sharings.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.loading));
        lv_my_sharings.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_refresh));

        // BOTH enables both pull directions, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_my_sharings.setMode(PullToRefreshBase.Mode.BOTH);

        list_friends = new ArrayList<FriendsModel.FriendsData>();

        adapter = new FriendsAdapter();
        swipeMenuListView = lv_my_sharings.getRefreshableView();
        // Any tap on a row offers deletion. The position is lowered by one before it indexes
        // list_friends, so the row at position 1 maps to index 0.
        lv_my_sharings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position - 1);
            }
        });

        swipeMenuListView.setAdapter(adapter);
        view.findViewById(R.id.rl_frag_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), SharingActivity.class));
                    }
                }
        );
        // Start from the first page so the initial reply replaces rather than appends.
        page = 1;

        getFriendsdata();
    }

    /**
     * Non-cancelable confirmation; only the confirm button calls deleteFriends, with the index
     * captured when the row was tapped.
     */
    private void showDeleteDialog(final int position) {
        CommonMessageDialog dialog = new CommonMessageDialog(getContext(),
                getString(R.string.points_warning),
                getString(R.string.nearby_delete_friends),
                getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.findpwd_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFriends(position);
                    }
                }
        );
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends a delete request for the friend at position. On success it removes that entry locally
     * instead of reloading the list.
     */
    private void deleteFriends(final int position) {
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel rockiParam;
        // Chooses the parameter class by system language: exactly "zh" gets the Chinese variant,
        // any other language the En one.
        if (isZh().equals("zh")) {

            rockiParam = new DeleteFriendParam(getInfoSP("mid"),
                    list_friends.get(position).mid,
                    getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        } else {

            rockiParam = new DeleteFriendParamEn(getInfoSP("mid"),
                    list_friends.get(position).mid,
                    getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        }

        LiteHttpConfig.getLiteHttp().executeAsync(rockiParam.setHttpListener(
                new HttpListener<SystemModel>() {
                    @Override
                    public void onSuccess(
                            SystemModel data, Response<SystemModel> response) {
                        Log.i(TAG, data.jsondata.retCode + "===" + data.jsondata.retDesc);
                        String retCode = data.jsondata.retCode;
                        dismissLoadingDialog();
                        // A null or empty retCode and any code other than "0000" both go to
                        // startLoginActivity. That method only shows the failure text unless the
                        // code is one of the three session codes.
                        if (!TextUtil.isNull(data.jsondata.retCode)) {
                            if (data.jsondata.retCode.equals("0000")) {
                                showShortToast(R.string.friends_add_friends_delsuccess);
                                // Removing locally keeps the list in step with the server without
                                // another request; the empty view appears once nothing is left.
                                list_friends.remove(position);
                                if (TextUtil.isEmptyList(list_friends)) {

                                    iv_album_null.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                startLoginActivity(getResources().getString(R.string.friends_add_friends_delfail), data.jsondata.retCode, LoginActivity.class);
                                // For session codes startLoginActivity has already opened
                                // LoginActivity and finished the hosting activity; the main tab
                                // activity's static instance is finished as well.
                                if (retCode.equals("5555") || retCode.equals("3333") || retCode.equals("4444")) {
                                    MainTabActivityNew.instance.finish();
                                }
                            }
                        } else {
                            startLoginActivity(getResources().getString(R.string.friends_add_friends_delfail), data.jsondata.retCode, LoginActivity.class);
                            if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                                MainTabActivityNew.instance.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e,
                                          Response<SystemModel> response) {
                        dismissLoadingDialog();
                        // A network failure leaves list_friends untouched; only the dialog is
                        // closed and a message shown.
                        showShortToast(getResources().getString(R.string.app_string_neterror));

                    }
                }));
    }

    /**
     * Centered variant taking a string resource id; the String overload below uses the default
     * toast position.
     */
    public void showShortToast(int res) {
        Toast toast = Toast.makeText(getContext(),
                getString(res), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Waits one second off the main thread, then reloads from onPostExecute on the main thread
     * with isRefresh set, so pulls show the pull indicator instead of the wait dialog. An
     * interrupt only ends the wait early.
     */
    private class GetDataAsyncTask extends AsyncTask<Void, Void, Void> {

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

    /**
     * Requests page number page with size rows and merges the reply into list_friends according to
     * the page rules on the page field.
     */
    private void getFriendsdata() {
        // Only a load not started by a pull shows the blocking wait dialog; on Android P and above
        // it also switches the window to full screen into the display cutout.
        if (!isSearch && !isRefresh) {
            showLoadingDialog(getString(R.string.app_string_wait));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setScreen();
            }
        }
        HttpRichParamModel rockiParam;
        if (isZh().equals("zh")) {
            rockiParam = new FriendsParam(getInfoSP("mid"),
                    "" + page, size,
                    getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        } else {

            rockiParam = new FriendsParamEn(getInfoSP("mid"),
                    "" + page, size,
                    getInfoSP("all_security_time"),
                    getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(rockiParam.setHttpListener(
                new HttpListener<FriendsModel>() {
                    @Override
                    public void onSuccess(FriendsModel data, Response<FriendsModel> response) {
                        isSearch = false;
                        isRefresh = false;
                        String retCode = data.jsondata.retCode;
                        Log.i(TAG, retCode + "===" + data.jsondata.retDesc);
                        Log.i(TAG, String.valueOf(data.jsondata.list));
                        // The dialog exists only if showLoadingDialog ran before, so it is checked
                        // before dismissal.
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) {
                                dismissLoadingDialog();
                            }

                        }

                        if (!TextUtil.isNull(retCode)) {
                            if (retCode.equals("0000")) {
                                if (!TextUtil.isEmptyList(data.jsondata.list)) {
                                    Log.i(TAG, "data.jsondata.list====!!!!null");
                                    iv_album_null.setVisibility(View.GONE);
                                    // Page 1 replaces existing rows and later pages append.
                                    // Example: with 10 rows loaded, page 2 returning 4 rows grows
                                    // the list to 14.
                                    if (page == 1) {
                                        list_friends.clear();
                                    }
                                    list_friends.addAll(data.jsondata.list);
                                    adapter.notifyDataSetChanged();
                                    Log.d(TAG, "onSuccess: OK");
                                } else {
                                    Log.i(TAG, "data.jsondata.list====null");
                                    // An empty later page means no more data, so page steps back
                                    // and the next pull-up asks for the same page again. An empty
                                    // first page clears the list and shows the empty view.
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
                                if (retCode.equals("5555") || retCode.equals("3333") || retCode.equals("4444")) {
                                    MainTabActivityNew.instance.finish();
                                }
                            }
                        } else {
                            startLoginActivity(getResources().getString(R.string.media_getdata_fail), data.jsondata.retCode, LoginActivity.class);
                            if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                                MainTabActivityNew.instance.finish();
                            }
                        }
                        // Ends the pull indicator whatever the return code was.
                        lv_my_sharings.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<FriendsModel> response) {
                        super.onFailure(e, response);
                        isSearch = false;
                        isRefresh = false;
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) {
                                dismissLoadingDialog();
                            }

                        }
                        if (page > 1) {
                            page--;
                        }
                        lv_my_sharings.onRefreshComplete();
                        showShortToast(getResources().getString(R.string.app_string_neterror));
                    }
                }));
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Restart from page 1; the reply then replaces the whole list.
        page = 1;
        new GetDataAsyncTask().execute();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Advanced before the request; an empty reply or a failure steps it back in getFriendsdata.
        page++;
        new GetDataAsyncTask().execute();
    }


    /**
     * Hides the status bar, lays content under it and lets the window extend into short-edge
     * display cutouts; layoutInDisplayCutoutMode exists only from API 28, which is why the caller
     * checks for P.
     */
    public void setScreen() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = (WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Maps the three session return codes to their own messages, shows that message, opens cls and
     * finishes the hosting activity. Any other non-empty code only shows reason and returns, and
     * an empty code does nothing.
     */
    public void startLoginActivity(String reason, String retCode, Class<?> cls) {
        if (!TextUtil.isNull(retCode)) {

            if (retCode.equals("3333")) {
                reason = getString(R.string.account_kicked);
            } else if (retCode.equals("4444")) {
                reason = getString(R.string.account_noauth);
            } else if (retCode.equals("5555")) {
                reason = getString(R.string.account_expired);
            } else {

                showShortToast(reason);

                return;
            }

            showShortToast(reason);
            startActivity(cls);
            getActivity().finish();

        }
    }

    /**
     * Overload taking a class, resolved against the fragment's context into an explicit Intent.
     */
    public void startActivity(Class<?> cls) {

        Intent intent = new Intent();
        intent.setClass(getContext(), cls);

        startActivity(intent);
    }

    public void showShortToast(String res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a query string from the time, session key and account id in preferences; returns an
     * empty string if any of them is missing or empty.
     */
    private String getSecurityUrl() {
        if (!TextUtil.isNull(getInfoSP("all_security_time"))
                && !TextUtil.isNull(getInfoSP("all_security_sessionkey"))
                && !TextUtil.isNull(getInfoSP("mid"))
        ) {
            return "?"
                    + "time=" + getInfoSP("all_security_time")
                    + "&sessionkey=" + getInfoSP("all_security_sessionkey")
                    + "&mid=" + getInfoSP("mid");
        }
        return "";
    }

    /**
     * Cancels the shared dialog if one was ever created; the instance is kept so showLoadingDialog
     * can show it again.
     */
    public void dismissLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }


    /**
     * Reads a string from the app's private preferences file; a missing key yields an empty string
     * rather than null.
     */
    public String getInfoSP(String key) {
        return getContext()
                .getSharedPreferences("vavapet", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * Returns the language code of the system locale, for example "zh" or "en"; callers compare it
     * with "zh".
     */
    public String isZh() {
        Locale locale = getSystemLocale();
        return locale.getLanguage();
    }

    /**
     * Uses the system resources rather than the app's, so the result follows the device setting;
     * on N and above the first entry of the locale list is taken.
     */
    private static Locale getSystemLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    /**
     * msg is applied only when the dialog is first built; later calls reuse the dialog and ignore
     * msg.
     */
    public void showLoadingDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = new Dialog(getContext(), R.style.coomon_dialog);
            View v = View.inflate(getContext(), R.layout.common_wait_layout,
                    null);
            waitTip = (HandyTextView) v.findViewById(R.id.waitdialog_htv_text);
            if (!TextUtil.isNull(msg)) {
                waitTip.setText(msg);
            }
            waitDialog.setContentView(v);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
    }

    /**
     * One placeholder covers loading, empty and failed images; caching is on in memory and on
     * disk, and RGB_565 uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mo_re_dog) // resource or
            // drawable
            .showImageForEmptyUri(R.drawable.mo_re_dog) // resource or
            // drawable
            .showImageOnFail(R.drawable.mo_re_dog) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Reads list_friends directly with no copy, so the count and rows always reflect the current
     * list.
     */
    private class FriendsAdapter extends BaseAdapter {

        /**
         * Holds the row last bound; it is reassigned on each getView call.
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

        /**
         * Reuses convertView and its Holder when given; otherwise inflates a row and stores a new
         * Holder as its tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new Holder();
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_friends_rk, null);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
                holder.img_head = (ImageView) v.findViewById(R.id.img_head);
                holder.blank = v.findViewById(R.id.blank);

                v.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                v = convertView;
            }
            item = list_friends.get(position);
            Log.i(TAG, String.valueOf(item.accountnumber));
            Log.i(TAG, String.valueOf(item.headportrait));
            Log.i(TAG, String.valueOf(item.mid));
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
            // The head picture URL is the stored path with the session query from getSecurityUrl
            // appended.
            imageLoader.displayImage(item.headportrait + getSecurityUrl(), holder.img_head, options);

            if (position == list_friends.size() - 1) {
                holder.blank.setVisibility(View.GONE);
            } else {
                holder.blank.setVisibility(View.GONE);
            }

            return v;
        }

        /**
         * Caches a row's child views so findViewById runs only once per inflated row.
         */
        class Holder {
            TextView tv_name;         //名字
            TextView tv_nickname;            //昵称
            ImageView img_head;     //头像
            View blank;
        }
    }
}
