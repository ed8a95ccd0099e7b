/*
 * Shows the signed-in user's shared friends as a paged, pull-to-refresh list that is filled from a
 * server query. onCreate finds the views, wires the listeners, builds the adapter and asks for
 * page 1. Pulling down resets page to 1 and pulling up advances it; both wait one second in a
 * background task and then call getdata. On success getdata replaces or extends funning_data,
 * which the adapter reads directly. Each row shows a nickname, an account number and an avatar,
 * and tapping a row opens OpenOtherSegoEggActivityTutk for that row's mid.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.example.segopetlib.utils.Common;
import com.example.segopetlib.utils.TextUtil;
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
import com.evvitro.rocki.app.net.api.QuerySharedFriendsParam;
import com.evvitro.rocki.app.net.api.foreign.QuerySharedFriendsParamEn;
import com.evvitro.rocki.app.net.model.FunningModel;

import java.util.ArrayList;

public class SharedDevicesActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
    public static final String TAG = SharedDevicesActivity.class.getSimpleName();
    private LiteHttp litehttp;
    private TextView tv_title;
    private TextView tv_left;

    private RelativeLayout rl_left_button, rl_right_button;
    private ImageView iv_left;
    private PullToRefreshSwipeListView lv_funning;
    /**
     * Backing list shared by the getdata listener and the adapter: it is cleared and refilled when
     * page 1 loads, and later pages are appended to it.
     */
    ArrayList<FunningModel.FunningData> funning_data;

    SharedDevicesAdapter adapter;
    /**
     * One-based page number, sent as a string. It is raised before a pull-up request and lowered
     * again if that page comes back empty or fails, so the next pull-up asks for the same page.
     */
    private int page = 1;
    /**
     * Page size, sent to the server as a string together with page.
     */
    private String size = "10";
    private ImageView iv_album_null;

    /**
     * Points at the activity once onCreate has run.
     */
    public static SharedDevicesActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funning);
        instance = this;
        // initView must run first, because initEvents and init use the views it finds.
        initView();
        initEvents();
        init();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left = (TextView) findViewById(R.id.tv_left_button);
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        rl_right_button = (RelativeLayout) findViewById(R.id.rl_right_button);
        iv_left = (ImageView) findViewById(R.id.img_left_button);
        lv_funning = (PullToRefreshSwipeListView) findViewById(R.id.lv_funning);
        iv_album_null = (ImageView) findViewById(R.id.iv_album_null);
    }

    private void initEvents() {
        rl_left_button.setOnClickListener(new OnLeftClickListener());
        lv_funning.setOnRefreshListener(this);

        // These first three calls set the load-more labels on both ends. The three calls after
        // them relabel only the start end, so the pull-down header shows refresh text and the
        // pull-up footer keeps the load text.
        lv_funning.getLoadingLayoutProxy(true, true).setPullLabel(
                getString(R.string.pullup_to_load));
        lv_funning.getLoadingLayoutProxy(true, true).setRefreshingLabel(
                getString(R.string.loading));
        lv_funning.getLoadingLayoutProxy(true, true).setReleaseLabel(
                getString(R.string.release_to_load));
        lv_funning.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh));
        lv_funning.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getString(R.string.loading));
        lv_funning.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getString(R.string.release_to_refresh));
    }

    private void init() {
        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.GONE);
        rl_right_button.setVisibility(View.INVISIBLE);

        litehttp = LiteHttpConfig.getLiteHttp();
        tv_title.setText(R.string.privilege_share_shared_devices);
        iv_left.setVisibility(View.VISIBLE);
        // BOTH allows pulling from either end, and each direction reaches one of the two refresh
        // callbacks below.
        lv_funning.setMode(PullToRefreshBase.Mode.BOTH);
        funning_data = new ArrayList<FunningModel.FunningData>();
        adapter = new SharedDevicesAdapter();
        lv_funning.setAdapter(adapter);
        // Initial load, with page still at 1.
        getdata();
    }

    /**
     * 联网
     */

    private void getdata() {

        // Both request classes take the stored mid, the current page and size, and the stored
        // security time and session key. They differ only by the language that isZh reports.
        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel<FunningModel> p;
        if(isZh().equals("zh")){
            p = new QuerySharedFriendsParam(getInfoSP("mid"), page + "", size, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }else{
            p = new QuerySharedFriendsParamEn(getInfoSP("mid"), page + "", size, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        litehttp.executeAsync(p.setHttpListener(new HttpListener<FunningModel>() {
            @Override
            public void onSuccess(FunningModel data, Response<FunningModel> response) {
                dismissLoadingDialog();
                String retCode = data.jsondata.retCode;
                Log.i(TAG, retCode + "===" + data.jsondata.retDesc);
                // Only retCode "0000" counts as success. A non-empty list replaces the rows on
                // page 1 and is appended on later pages. An empty list on page 3 sets page back to
                // 2, so the next pull-up retries page 3. An empty first page shows the empty-state
                // image and clears the rows.
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    if (!TextUtil.isEmptyList(data.jsondata.list)) {
                        iv_album_null.setVisibility(View.GONE);
                        if (page == 1) {
                            funning_data.clear();
                        }
                        funning_data.addAll(data.jsondata.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "data.jsondata.list====null==" + page);
                        if (page > 1) {
                            page--;
                        } else {
                            iv_album_null.setVisibility(View.VISIBLE);
                            funning_data.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any other code passes the failure text and the code to startLoginActivity.
                    // For 5555, 3333 or 4444 the shared MainTabActivityNew instance is finished as
                    // well.
                    SharedDevicesActivity.this.startLoginActivity(getResources().getString(R.string.media_getdata_fail), data.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode)
                            || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }
                }
                // Runs in every onSuccess branch, so the refresh indicator stops whatever the
                // server returned.
                lv_funning.onRefreshComplete();

            }

            @Override
            public void onFailure(HttpException e, Response<FunningModel> response) {
                // After a network failure page is rolled back as it is for an empty page, but the
                // rows already shown are kept.
                super.onFailure(e, response);
                dismissLoadingDialog();
                showShortToast(R.string.app_string_neterror);
                if (page > 1) {
                    page--;
                }
                lv_funning.onRefreshComplete();
            }
        }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // A pull-down always restarts at page 1, so its success replaces the whole list.
        page = 1;
        new GetDataAsyncTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The page is advanced before the request, and getdata undoes this if the page is empty or
        // the request fails.
        page += 1;
        new GetDataAsyncTask().execute();
    }

    /**
     * Waits one second off the UI thread. onPostExecute then calls getdata on the UI thread, which
     * is required because getdata shows a dialog. An interrupt only ends the wait early.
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
            getdata();

            super.onPostExecute(result);

        }

    }

    private class OnLeftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            finish();
        }

    }

    /**
     * Builds the query string appended to avatar URLs, of the form "?time=T&sessionkey=K&mid=M"
     * from the three stored values. If any of the three is missing it returns an empty string, and
     * the URL is used bare.
     */
    private String getSecurityUrl() {
        if (TextUtil.isNull(getInfoSP("all_security_time"))
                || TextUtil.isNull(getInfoSP("all_security_sessionkey"))
                || TextUtil.isNull(getInfoSP("mid"))) {
            return "";
        }
        return "?time=" + getInfoSP("all_security_time") + "&sessionkey=" + getInfoSP("all_security_sessionkey") + "&mid=" + getInfoSP("mid");
    }

    /**
     * Reads funning_data from the enclosing activity and holds no data of its own, so
     * notifyDataSetChanged must follow every change to that list.
     */
    public class SharedDevicesAdapter extends BaseAdapter {

        Context context;
        private Common common;

        protected ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * The same placeholder drawable is used while loading, for a null URI and on failure.
         * Decoded images are cached in memory and on disk.
         */
        private DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mo_re_dog) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.mo_re_dog)// 设置图片Uri为空或是错误的时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnFail(R.drawable.mo_re_dog)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        /**
         * Clears both caches of the ImageLoader singleton, which affects every screen that uses
         * it, not just this list.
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
            // The id is only the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            Holder holder;
            // A fresh view is inflated only when none is recycled, and its child views are stored
            // in a Holder tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SharedDevicesActivity.this).inflate(R.layout.item_funning, null);
                holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                holder.blank = convertView.findViewById(R.id.blank);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Final so that the click listener below keeps the item for this position.
            final FunningModel.FunningData item = funning_data.get(position);


            if (position == (funning_data.size() - 1)) {
                holder.blank.setVisibility(View.GONE);
            } else {
                holder.blank.setVisibility(View.GONE);
            }
            // Empty values must be reset explicitly, or a recycled row would keep the previous
            // row's text.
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


            // A null URI makes the loader show the empty-URI placeholder. Otherwise the session
            // query string is appended to the avatar path.
            imageLoader.displayImage(TextUtil.isNull(item.headportrait) ? null : (item.headportrait + getSecurityUrl()), holder.img_head, option);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a mid do nothing on tap. The mid goes under OTHERSEGO_MID, and
                    // the nickname goes under the "accountnumber" key.
                    if (!TextUtil.isNull(item.mid)) {
                        //跳转到别人的蛋的activity
                        //打开别人的蛋
                        Intent intent = new Intent();
                        intent.setClass(SharedDevicesActivity.this, OpenOtherSegoEggActivityTutk.class);
                        intent.putExtra("OTHERSEGO_MID", item.mid);
                        Log.i(".item.mid=======", "item.item.mid====" + item.mid);
                        intent.putExtra("accountnumber", item.nickname);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views; it is attached as the row view's tag.
         */
        class Holder {
            CircleImageView img_head;
            TextView tv_nickname;
            TextView tv_name;
            View blank;

        }
    }

}
