/*
 * Shows a paged, pull-to-refresh list of shared-friend entries loaded from a server, and opens a
 * device screen when an entry with a mid is tapped. The first time the fragment becomes visible
 * with its view built, getdata runs at once; later pulls go through GetDataAsyncTask, which waits
 * a second and then calls getdata. getdata chooses a Chinese or other-language request by system
 * language, sends the mid and security values stored in preferences, and replaces or appends rows
 * in funning_data, which the inner adapter reads directly. The shared page counter is moved by the
 * pull callbacks before each load and rolled back when a later page is empty or fails.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.utils.Common;
import com.example.segopetlib.utils.TextUtil;
import com.example.segopetlib.view.HandyTextView;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pulltofresh.PullToRefreshBase;
import com.pulltofresh.PullToRefreshSwipeListView;
import com.pulltofresh.swipemenu.SwipeMenuListView;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.common.view.CircleImageView;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.privilegeshare.activity.OpenOtherSegoEggActivityTutk;
import com.evvitro.rocki.app.net.api.QuerySharedFriendsParam;
import com.evvitro.rocki.app.net.api.foreign.QuerySharedFriendsParamEn;
import com.evvitro.rocki.app.net.model.FunningModel;

import java.util.ArrayList;
import java.util.Locale;

public class SharedDevicesFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
    private PullToRefreshSwipeListView lv_funning;
    SharedDevicesAdapter adapter;
    private View view;
    private LiteHttp litehttp;
    ArrayList<FunningModel.FunningData> funning_data;
    /**
     * One-based page number, turned into a string for each request; size is the fixed page size,
     * also sent as a string.
     */
    private int page = 1;
    private String size = "10";
    /**
     * Set once, so only the first visible moment of this fragment instance triggers a load; later
     * loads come only from pulls.
     */
    private boolean isGetdata = false;
    /**
     * Created lazily by showLoadingDialog and then reused for every load.
     */
    public Dialog waitDialog;
    public HandyTextView waitTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView returns it without running init
        // again, and the list, adapter and loaded rows survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shared_devices, container, false);
            init();
        }
        return view;
    }

    private void init() {
        lv_funning = (PullToRefreshSwipeListView) view.findViewById(R.id.lv_funning);
        lv_funning.setOnRefreshListener(this);
        // The first three calls set labels on both ends; the next three overwrite only the start
        // end, so the pull-down end shows refresh wording and the other end keeps the load
        // wording.
        lv_funning.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.pullup_to_load));
        lv_funning.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading));
        lv_funning.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_to_load));
        lv_funning.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh));
        lv_funning.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.loading));
        lv_funning.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_refresh));
        // 设置模式为支持上拉和下拉
        lv_funning.setMode(PullToRefreshBase.Mode.BOTH);
        // The list must exist before the adapter is attached, because getCount reads it straight
        // away.
        funning_data = new ArrayList<FunningModel.FunningData>();
        litehttp = LiteHttpConfig.getLiteHttp();
        adapter = new SharedDevicesAdapter();
        lv_funning.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onCreateView has built the view, nothing loads here and
        // isGetdata stays false, so a later visible hint can still load.
        if (isVisibleToUser) {
            if (view != null) {
                if (!isGetdata) {
                    isGetdata = true;
                    getdata();
                }
            }
        }
    }

    private void getdata() {
        // The dialog is closed in both onSuccess and onFailure.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel model = null;
        // isZh returns the language code, so a zh_CN or zh_TW system gives "zh" and uses
        // QuerySharedFriendsParam, while for example en_US gives "en" and uses the En variant.
        if (isZh().equals("zh")){
            model = new QuerySharedFriendsParam(getInfoSP("mid"), "" + page, size,
                    getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        } else {
            model = new QuerySharedFriendsParamEn(getInfoSP("mid"), "" + page, size,
                    getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        litehttp.executeAsync(model.setHttpListener(new HttpListener<FunningModel>() {
            @Override
            public void onSuccess(FunningModel data, Response<FunningModel> response) {
                dismissLoadingDialog();
                // The body is read without a null check on data or jsondata.
                String retCode = data.jsondata.retCode;
                Log.i("dd", retCode + "===" + data.jsondata.retDesc);

                // Only retCode "0000" takes the list path; any other code, or a null one, goes to
                // startLoginActivity.
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    if (!TextUtil.isEmptyList(data.jsondata.list)) {
                        // Page 1 replaces the rows and later pages append, so a pull-down after
                        // three pages shows only the fresh first ten.
                        if (page == 1)
                            funning_data.clear();
                        funning_data.addAll(data.jsondata.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.i("dd", "data.jsondata.list====null==" + page);
                        // An empty later page undoes the pull-up increment: page 3 returns
                        // nothing, page drops back to 2, and the next pull-up asks for 3 again.
                        if (page > 1) {
                            page--;
                        } else {
                            // An empty first page means no entries at all, so stale rows are
                            // cleared.
                            funning_data.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    startLoginActivity(getResources().getString(R.string.media_getdata_fail), data.jsondata.retCode,
                            LoginActivity.class);
                    // These are the same three codes for which startLoginActivity opens
                    // LoginActivity; here the main tab activity is finished as well.
                    if ("5555".equals(retCode) || "3333".equals(retCode)
                            || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }
                }

                // Called on every success outcome so the pull header or footer stops spinning;
                // onFailure does the same.
                lv_funning.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, Response<FunningModel> response) {
                super.onFailure(e, response);
                dismissLoadingDialog();
                showShortToast(R.string.app_string_neterror);
                // Same rollback as the empty-page case, so a failed pull-up can be retried for the
                // same page.
                if (page > 1) {
                    page--;
                }
                lv_funning.onRefreshComplete();
            }
        }));
    }

    /**
     * For the three codes it knows, shows a matching string resource, opens class1 and finishes
     * the host activity; any other non-null code only shows msg and returns, and a null code does
     * nothing.
     */
    public void startLoginActivity(String msg, String retCode, Class<?> class1) {
        if (!TextUtil.isNull(retCode)) {
            if (retCode.equals("3333")) {
                showShortToast(getString(R.string.account_kicked));
            } else if (retCode.equals("4444")) {
                showShortToast(getString(R.string.account_noauth));
            } else if (retCode.equals("5555")) {
                showShortToast(getString(R.string.account_expired));
            } else {
                showShortToast(msg);
                return;
            }
            startActivity(class1);
            getActivity().finish();
        }
    }

    /**
     * Plain short toast; the int overload below centers its toast on screen.
     */
    public void showShortToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shortcut that builds an explicit Intent for class1 and hands it to the Fragment's own
     * startActivity(Intent).
     */
    public void startActivity(Class<?> class1) {
        Intent intent = new Intent();
        intent.setClass(getContext(), class1);
        startActivity(intent);
    }

    /**
     * Uses cancel, so it has no effect when the dialog was never created.
     */
    public void dismissLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
    }

    public void showShortToast(int id) {
        Toast toast = Toast.makeText(getContext(), getString(id),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Despite the name it returns the language code itself, not a boolean; callers compare it with
     * "zh".
     */
    public String isZh() {
        Locale locale = getSystemLocale();
        return locale.getLanguage();
    }

    /**
     * Reads Resources.getSystem, so it follows the device locale, not any locale the app sets on
     * its own resources; on Android N and later the first entry of the locale list is used.
     */
    private static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    /**
     * The text is only set when the dialog is first created, so later calls show it again with the
     * first message.
     */
    public void showLoadingDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = new Dialog(getContext(), R.style.coomon_dialog);
            View dialog_layout = View.inflate(getContext(),
                    R.layout.common_wait_layout, null);
            waitTip = (HandyTextView) dialog_layout
                    .findViewById(R.id.waitdialog_htv_text);

            if (!TextUtil.isNull(msg)) {
                waitTip.setText(msg);
            }
            waitDialog.setContentView(dialog_layout);
            // Back cannot close it, so it stays up until dismissLoadingDialog runs from a
            // callback.
            waitDialog.setCancelable(false);
            // 设置触摸dialog外围不能取消dialog
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.show();
    }

    /**
     * Missing keys come back as an empty string, which getSecurityUrl and the request parameters
     * receive as is.
     */
    private String getInfoSP(String key) {
        SharedPreferences sp = getContext().getSharedPreferences("vavapet", Context.MODE_PRIVATE);
        return sp.getString(key, "");

    }


    /**
     * This returns "" when any of time, sessionkey or mid is missing. Otherwise it returns a
     * query suffix such as "?time=T&sessionkey=K&mid=M", which is appended to image URLs.
     */
    private String getSecurityUrl() {
        String securityUrl = "";
        if (TextUtil.isNull(getInfoSP("all_security_time"))
                || TextUtil.isNull(getInfoSP("all_security_sessionkey"))
                || TextUtil.isNull(getInfoSP("mid"))) {
            securityUrl = "";
        } else {
            securityUrl = "?time=" + getInfoSP("all_security_time") + "&sessionkey=" + getInfoSP("all_security_sessionkey") + "&mid=" + getInfoSP("mid");
        }
        return securityUrl;
    }

    /**
     * Inner class, so it shares funning_data with the fragment; any change to that list must be
     * followed by notifyDataSetChanged.
     */
    public class SharedDevicesAdapter extends BaseAdapter {
        private Common common;
        Context context;

        protected ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * One placeholder covers loading, empty URI and failure, and loaded heads are cached both
         * in memory and on disk.
         */
        private DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mo_re_dog)
                .showImageForEmptyUri(R.drawable.mo_re_dog)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageOnFail(R.drawable.mo_re_dog).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        /**
         * Clears the caches of the shared ImageLoader singleton, so every screen using it loses
         * its cached images, not just this list.
         */
        public void clearImager() {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }

        @Override
        public int getCount() {
            return funning_data.size();
        }

        @Override
        public Object getItem(int position) {
            return funning_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Holder pattern: a new row is inflated and its views looked up once, then recycled
            // rows fetch them from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funning, null);
                holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.blank = convertView.findViewById(R.id.blank);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Final so the click listener captures the entry bound to this position.
            final FunningModel.FunningData item = funning_data.get(position);
            if (position == funning_data.size() - 1) {
                holder.blank.setVisibility(View.GONE);
            } else {

                holder.blank.setVisibility(View.GONE);
            }
            // Empty strings are set explicitly so a recycled row never keeps text from its
            // previous entry.
            if (!TextUtil.isNull(item.accountnumber))
                holder.tv_name.setText(item.accountnumber);
            else
                holder.tv_name.setText("");
            if (!TextUtil.isNull(item.nickname))
                holder.tv_nickname.setText(item.nickname);
            else
                holder.tv_nickname.setText("");
            // getSecurityUrl rereads preferences for every row bound; when any value is missing it
            // adds nothing and the plain head URL is loaded.
            imageLoader.displayImage(item.headportrait + getSecurityUrl(), holder.img_head, option);
            // A new listener replaces the old one on each bind, so a recycled row opens the entry
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Entries without a mid ignore taps; otherwise the mid and nickname travel to
                    // the next screen as extras.
                    if (!TextUtil.isNull(item.mid)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), OpenOtherSegoEggActivityTutk.class);
                        intent.putExtra("OTHERSEGO_MID", item.mid);
                        Log.i(".item.mid=======", "item.item.mid====" + item.mid);
                        intent.putExtra("accountnumber", item.nickname);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        class Holder {

            CircleImageView img_head;
            TextView tv_name;

            TextView tv_nickname;

            View blank;

        }

    }



    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Resetting to page 1 makes getdata replace the rows rather than append them.
        page = 1;
        new GetDataAsyncTask().execute();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The page is advanced before loading. If the result is empty or fails, getdata rolls it back.
        page++;
        new GetDataAsyncTask().execute();
    }

    /**
     * 模拟下拉刷新上拉加载更多的异步任务
     */
    private class GetDataAsyncTask extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 睡眠一秒钟模拟异步加载数据
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // 重新获取数据
            getdata();
            super.onPostExecute(aVoid);
        }

    }
}
