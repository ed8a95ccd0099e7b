/*
 * Shows the locally stored snapshots and recorded videos as a list of date groups, each group a
 * four-column grid, and lets the user preview, select and delete them. getDataLocal asks
 * AlbumHelper for the image and video buckets and keeps the two buckets the code names. It merges
 * them, sorts them newest first, groups the items by the first eight characters of their title
 * into ImageBucketNew entries, then posts message 0 so mHandler builds the adapters. Selection
 * lives in selectImageItemNew and the isManagePhoto flag. The right title button switches between
 * browse and manage mode, and the left one reloads everything with every item selected or none.
 * Deleting removes MediaStore rows, rescans the paths and prunes the groups in place through
 * updateView.
 */
package com.evvitro.rocki.app.fragment.album;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseFragment;
import com.example.segopetlib.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.imagepreview.ImagePagerActivity;
import com.evvitro.rocki.app.adapter.CommonAdapter;
import com.evvitro.rocki.app.adapter.CommonViewHolder;
import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.common.util.AlbumHelper;
import com.evvitro.rocki.app.common.util.FileSizeUtil;
import com.evvitro.rocki.app.common.util.FileUtils;
import com.evvitro.rocki.app.common.util.MediaScanner;
import com.evvitro.rocki.app.common.util.RoundedBitmapDisplayerOverwrite;
import com.evvitro.rocki.app.common.util.ScreenUtils;
import com.evvitro.rocki.app.common.view.CommonMessageDialog;
import com.evvitro.rocki.app.common.view.MyGridView;
import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;
import com.evvitro.rocki.app.fragment.sego.sephone.VideoCallActivityHorizontalTUTK;
import com.evvitro.rocki.app.ijkplayer.PlayerActivity;
import com.evvitro.rocki.app.net.entity.ImageBucket;
import com.evvitro.rocki.app.net.entity.ImageBucketNew;
import com.evvitro.rocki.app.net.entity.ImageItem;
import com.evvitro.rocki.app.net.entity.ImageItemNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 预览图片，视频，图片加载，删除，缓存等操作
 */
public class AlbumFragmentTutk extends BaseFragment {

    /**
     * Log tag for every Log call in this class, including the calls made from the inner adapters
     * and from AsyncTaskVideoDown.
     */
    public static final String TAG = AlbumFragmentTutk.class.getSimpleName();
    /**
     * Shared ImageLoader instance; AsyncTaskVideoDown uses it to show a freshly generated video
     * thumbnail with the options from getRoundOptions.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    //每行显示
    public static final int NUM_COLUMNS = 4;
    //标题
    private TextView tv_title;
    //删除按钮
    private LinearLayout rl_delete;
    //下载按钮
    private LinearLayout rl_download;
    //左侧按钮
    public ImageView img_left_button;
    //全选按钮
    public ImageView img_left_title;
    //选择按钮
    public TextView tv_right_button;
    //底部按钮栏
    public LinearLayout ll_bottom_btn;
    //空相册提示
    private View iv_album_null;

    //全选
    public static final String TAG_ALL = "all";
    //单选
    public static final String TAG_SINGLE = "single";

    //响应事件
    private OnAllSelectedClickListener onAllSelectedClickListener;

    //是否进入管理页面
    public boolean isManagePhoto = false;

    /**
     * dataList is the merged video and snapshot list that getDataLocal sorts and groups.
     * dataListVideo and dataListImage are set to the imageList object of the chosen bucket, not to
     * a copy, so clearAllData empties those bucket lists as well.
     */
    private List<ImageItem> dataList = new ArrayList<>();
    private List<ImageBucket> dataListBucket = new ArrayList<>();
    private List<ImageBucket> dataListBucketVideo = new ArrayList<>();
    private List<ImageItem> dataListVideo = new ArrayList<>();
    private List<ImageItem> dataListImage = new ArrayList<>();
    //按照日期归档
    public List<ImageBucketNew> dataListBucketNew = new ArrayList<>();

    //媒体类型：图片 / 视频
    public static final String PIC = "0";
    /**
     * Type codes compared with ImageItemNew.getType(). A PIC item shows its own image path, and
     * any other item is handled as a video: it gets a thumbnail, a play badge and opens in
     * PlayerActivity.
     */
    public static final String VID = "1";

    //选中的图片
    public List<ImageItemNew> selectImageItemNew = new ArrayList<>();

    //图片
    private List<ImageItemNew> selectImageItemNewImage = new ArrayList<>();
    SimpleDateFormat dateformat;
    //视频
    private List<ImageItemNew> selectImageItemNewVideo = new ArrayList<>();

    /**
     * These are static, so every instance of this fragment shares them until onDestroy clears
     * them. photoDates holds the distinct eight-character title prefixes used as group keys.
     * photos is replaced by a new list for each group, so after a load it refers to the last group
     * built.
     */
    public static List<ImageItemNew> photos = new ArrayList<>();
    public static List<String> photoDates = new ArrayList<>();


    /**
     * Fetched again and initialised on every load; onDestroy clears its lists, so a load is
     * expected to have run before the fragment is destroyed.
     */
    private AlbumHelper helper;
    /**
     * Outer adapter over dataListBucketNew, one row per date group. Each message 0 creates a new
     * one, and calling update() on it re-renders the rows, which also gives each row a new inner
     * grid adapter.
     */
    public CommonAdapter<ImageBucketNew> commonAdapterImage;
    //缩略图缓存
    HashMap<String, SoftReference<Bitmap>> caches;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_tutk_new;
    }

    /**
     * initEvents attaches listeners to the views that initViews looked up, so setupView must have
     * run before this. init then sets up browse mode and schedules the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvents();
        init();
    }

    @Override
    public void setupView() {
        initViews();
    }

    /**
     * Applies the results of getDataLocal on the looper of the thread that constructed the
     * fragment. Message 0 rebuilds the adapters from dataListBucketNew, 1 shows the select button
     * and hides the empty-album view, and 2 does the reverse. Returning false only lets the
     * Handler go on to its own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initAdapters();
                    break;
                case 1:
                    tv_right_button.setVisibility(View.VISIBLE);
                    iv_album_null.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_right_button.setVisibility(View.GONE);
                    iv_album_null.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });


    /**
     * Looks up every view that the listeners, the handler and the delete flow use later; none of
     * them may be called before this has run.
     */
    private void initViews() {
        addMarginTopEqualStatusBarHeight(findViewById(R.id.include_common_header_fragment));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left_button = (ImageView) findViewById(R.id.img_left_button);
        img_left_title = (ImageView) findViewById(R.id.img_title_left_button);
        tv_right_button = (TextView) findViewById(R.id.tv_right_button);
        //底部按钮栏
        ll_bottom_btn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        //下载
        rl_download = (LinearLayout) findViewById(R.id.rl_download);
        //删除按钮
        rl_delete = (LinearLayout) findViewById(R.id.rl_delete);
        iv_album_null = findViewById(R.id.ll_album_null);
    }

    private void initEvents() {
        tv_right_button.setOnClickListener(new RightButtonOnClickListener());
        img_left_title.setOnClickListener(new SelectButtonClickListener());
        rl_delete.setOnClickListener(new DeleteButtonOnClickListener());
        //设置下载按钮点击事件
        rl_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button does something only when the selection is non-empty, and
                // then it only shows the informational dialog; no file is copied here. Each call
                // to getSelectDeleteFileName also appends the selection to the typed lists again.
                String filenames = getSelectDeleteFileName();
                if (!TextUtil.isNull(filenames)) {
                    String[] split = filenames.split(",");
                    if (split.length > 0) {
                        showDownloadDialog();
                    }
                }
            }
        });
    }

    /**
     * Puts the title bar into browse mode with the select label and makes sure the app cache
     * directory exists. It then schedules the first load with nothing selected.
     */
    private void init() {
        dateformat = new SimpleDateFormat("yyyy-MM-dd");
        caches = new HashMap<>();
        String appCachePath = FileUtils.getAppCachePath(
                getActivity());
        Log.i(TAG, "init: "+appCachePath);
        FileUtils.CreateDir(appCachePath);
        tv_title.setText("");
        img_left_button.setVisibility(View.VISIBLE);
        img_left_title.setVisibility(View.GONE);
        tv_right_button.setVisibility(View.VISIBLE);
        tv_right_button.setText(R.string.app_string_select);
        tv_right_button.setTextColor(getResources().getColor(R.color.rocky_login));
        //获取本地数据
        startDataLocalThread(false);

    }

    /**
     * No thread is started here. A new Handler on the calling thread's looper runs getDataLocal
     * after 20 ms, so the load happens on that thread. The flag becomes the initial selected state
     * of every item.
     */
    public void startDataLocalThread(boolean isSelectAll) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataLocal(isSelectAll);
            }
        }, 20);
    }

    /**
     * Builds a full-width dialog with a transparent window background, so only the custom layout's
     * own background shows. The title view and the dismiss button are both hidden, so only the
     * download message is visible and the user closes it by cancelling the dialog, for example
     * with back.
     */
    public void showDownloadDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.common_nobutton_dialog_soft, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tv_title = v.findViewById(R.id.tv_title);
        TextView tv_content = v.findViewById(R.id.tv_message);
        tv_title.setVisibility(View.GONE);
        //标题
        tv_title.setText(getContext().getResources().getString(R.string.pic_download_titl));
        //提示
        tv_content.setText(getContext().getResources().getString(R.string.pic_download_content));

        //确定 取消
        Button but_dismiss = v.findViewById(R.id.but_dismiss);
        but_dismiss.setVisibility(View.GONE);
        but_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void fileScan(String path) {
        Objects.requireNonNull(getActivity()).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        MediaScanner.mediaScanner = null;
        MediaScanner.getInstanc(getActivity()).scanFile(path, "media");
    }

    /**
     * Order matters here. The scans are requested first, then every list and the whole selection
     * are cleared, then the lists are refilled and grouped, and message 0 is sent last. Any
     * exception along the way leaves the method through the outer catch, which says the load
     * failed and still sends message 0, so the adapter shows what the lists hold.
     */
    public void getDataLocal(boolean isSelectAll) {

        try {
            //缩略图路径转json数据
            JSONArray thumbnail_path_video_arry = getAllFiles(TutkPath.getThumbnailVideoPath(), "jpg");
            Log.e(TAG, "getDataLocal======" + thumbnail_path_video_arry);
            helper = null;
            helper = AlbumHelper.getHelper();
            helper.init(getActivity());
            // When a recording path is set, the last call recording and that path are given to the
            // media scanner before the bucket queries run. MediaScannerConnection scans
            // asynchronously, so a query may still run before the scan has finished.
            if (!TextUtil.isNull(TutkPath.getScarnRecordPath())) {
                scanFile(getActivity(), VideoCallActivityHorizontalTUTK.videoPath);
                fileScan(TutkPath.getScarnRecordPath());
                Log.i(TAG, "dataList========媒体数据库更新");
            }
            // Without this clear, a reload would append duplicates to dataList, photoDates and
            // dataListBucketNew. It also drops the current selection, which the select-all reload
            // then rebuilds.
            clearAllData();
            dataListBucketVideo = helper.getVideoBucketList(false);
            Log.i(TAG, "getVideoBucketListVideo========what=====" + dataListBucketVideo.size());
            dataListBucket = helper.getImagesBucketList(false);
            Log.i(TAG, "getImagesBucketList========what=====" + dataListBucket.size());
            Log.d("dd", "dataListBucket: " + dataListBucket.size());

            //视频
            if (dataListBucketVideo != null) {
                int dataListBucketVideoSize = dataListBucketVideo.size();
                if (dataListBucketVideoSize > 0) {
                    for (int i = 0; i < dataListBucketVideoSize; i++) {
                        String bucketname = dataListBucketVideo.get(i).bucketName;
                        // Only the bucket named rockirobo_videorecords is kept. If several buckets
                        // carry that name the last one wins, and if none does, dataListVideo stays
                        // the list that clearAllData emptied.
                        if (bucketname != null && bucketname.equals("rockirobo_videorecords")) {
                            dataListVideo = dataListBucketVideo.get(i).imageList;
                        }
                    }
                    Log.i(TAG, "dataListVideo========dataListVideo=====" + dataListVideo.size());
                }
            }


            //照片
            if (dataListBucket != null) {
                int size = dataListBucket.size();
                if (size > 0) {
                    for (int k = 0; k < size; k++) {
                        String bucketname = dataListBucket.get(k).bucketName;
                        if (bucketname != null) {
                            // Same rule for pictures: the last bucket named rockirobo_snapshots
                            // supplies dataListImage.
                            if (bucketname != null && bucketname.equals("rockirobo_snapshots")) {
                                dataListImage = dataListBucket.get(k).imageList;
                            }
                        }
                    }
                }
            }

            //照片和视频加到集合中
            dataList.addAll(dataListVideo);
            // Videos are added before pictures, but this order does not matter once
            // invertOrderList has sorted the merged list by date.
            dataList.addAll(dataListImage);
            Log.d("dd", "dataList: " + dataList.size());

            if (dataList != null) {
                if (dataList.size() > 0) {
                    // The header and empty-state visibility are set through the handler before any
                    // grouping is done, so they reflect only whether any item exists.
                    mHandler.sendEmptyMessage(1);
                    //根据日期去重
                    for (int i = 0; i < dataList.size(); i++) {
                        // A title must be longer than eight characters. Its first eight characters
                        // form the group key, and each key is added once, in first-seen order. For
                        // example, "12345678_a" and "12345678_b" share the key "12345678". Titles
                        // of eight characters or fewer belong to no group and are never shown.
                        String data = dataList.get(i).title;
                        if (data != null) {
                            if (data.length() > 8) {
                                String dateStr = data.substring(0, 8);
                                //分组日期
                                if (!photoDates.contains(dateStr)) {
                                    photoDates.add(dateStr);
                                }
                            }
                        }
                    }

                    //按照日期倒序排列
                    invertOrderList(dataList);
                } else {
                    Log.e(TAG, "dataList长度=====" + dataList.size());
                    mHandler.sendEmptyMessage(2);
                }
            }
            //按照日期分组
            if (photoDates != null) {
                // One ImageBucketNew is built per key. A nested pass over dataList copies each
                // matching item into a new ImageItemNew, so selection flags live on these copies
                // and not on the ImageItem entries. The work grows with keys times items.
                int photoDatesSize = photoDates.size();
                Log.e(TAG, "photoDatesSize日期长度=====" + photoDatesSize);
                if (photoDatesSize > 0) {
                    for (int j = 0; j < photoDates.size(); j++) {
                        photos = new ArrayList<>();
                        for (int k = 0; k < dataList.size(); k++) {
                            // Because dataList was sorted before this pass, items inside a group
                            // keep newest-first order.
                            String dateStr = dataList.get(k).title;
                            if (dateStr != null) {
                                if (dateStr.length() > 8) {
                                    if (dateStr.substring(0, 8).equals(photoDates.get(j))) {
                                        ImageItemNew photoInfo = new ImageItemNew();
                                        String videoName = dataList.get(k).videoName;
                                        photoInfo.setImagePath(dataList.get(k).imagePath);
                                        photoInfo.setType(dataList.get(k).type);
                                        photoInfo.setThumbnailPath(dataList.get(k).thumbnailPath);
                                        photoInfo.setVideoName(videoName);
                                        // With isSelectAll true, every copy starts selected and is
                                        // also added to selectImageItemNew; this is how select-all
                                        // works. With false, every copy is unselected and the
                                        // selection stays empty.
                                        photoInfo.setSelected(isSelectAll);
                                        if (isSelectAll) {
                                            selectImageItemNew.add(photoInfo);
                                        }
                                        photos.add(photoInfo);
                                        //打印日志
                                        Log.i(TAG, "dateStr========.type=====" + dataList.get(k).type);
                                        Log.i(TAG, "dateStr========.date=====" + dataList.get(k).date);
                                        Log.i(TAG, "dateStr========.thumbnailPath=====" + dataList.get(k).thumbnailPath);
                                        Log.i(TAG, "dateStr========.imagePath=====" + dataList.get(k).imagePath);
                                        Log.i(TAG, "dateStr========.videoName=====" + videoName);

                                        //获取视频名称
                                        if (!TextUtil.isNull(videoName)) {

                                            // The video name without its extension is compared
                                            // with thumbnail file names without theirs, and a
                                            // match replaces the thumbnail path copied from the
                                            // media item. A name with no dot gives -1 here,
                                            // substring then throws, and the whole load ends in
                                            // the outer catch.
                                            int last_dian = videoName.lastIndexOf('.');
                                            String videoNameNew = videoName.substring(0, last_dian);
                                            //获取视频缩略图
                                            JSONArray allFiles = getAllFiles(TutkPath.getThumbnailVideoPath(), "jpg");
                                            int thumbnail_path_arry_length = allFiles == null ? 0 : allFiles.length();

                                            Log.i(TAG, "videoNameNew========videoNameNew=====" + videoNameNew);

                                            //遍历缩略图列表
                                            for (int l = 0; l < thumbnail_path_arry_length; l++) {
                                                try {
                                                    //遍历每个name 和path
                                                    JSONObject jsonObjectBean = allFiles.getJSONObject(l);
                                                    //获取name
                                                    String name = jsonObjectBean.getString("name");
                                                    //获取path
                                                    String path = jsonObjectBean.getString("path");
                                                    if (name.equals(videoNameNew)) {
                                                        Log.i(TAG, "thumbnail_path========thumbnail_path=====" + path);
                                                        photoInfo.setThumbnailPath(path);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //以日期归档
                        ImageBucketNew imageBucketNew = new ImageBucketNew();
                        // data is the display form produced by StringUtil.addDash and shown as the
                        // row header. origionaldData keeps the raw eight characters that
                        // invertOrderListBucketNew parses as an integer.
                        imageBucketNew.setData(StringUtil.addDash(photoDates.get(j)));
                        imageBucketNew.setOrigionaldData(photoDates.get(j));
                        imageBucketNew.setImageList(photos);
                        dataListBucketNew.add(imageBucketNew);
                    }

                    // Groups were created in the first-seen order of photoDates, which was
                    // collected before dataList was sorted, so they need their own sort to appear
                    // newest first.
                    invertOrderListBucketNew(dataListBucketNew);
                    Log.i(TAG, "dateStr========dataListBucketNew哈哈哈=====" + dataListBucketNew.size());
                }
            }

            Log.d("dd", "dataListBucketNew: " + dataListBucketNew.size());
            // This is sent even when no items were found, so the adapter is rebuilt over an empty
            // list and no stale rows remain.
            mHandler.sendEmptyMessage(0);
        } catch (Exception exception) {
            Log.e(TAG, "getDataLocal", exception);
            showShortToastCenter(R.string.media_getdata_fail);
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Sorts the groups in place, newest first, by comparing origionaldData as integers: every pair
     * with i before j is swapped when the i entry is smaller, which is quadratic in the number of
     * groups. A key that is not numeric throws NumberFormatException, which ends in
     * getDataLocal's catch.
     */
    private void invertOrderListBucketNew(List<ImageBucketNew> targetList) {
        for (int i = 0; i < targetList.size() - 1; i++) {
            for (int j = i + 1; j < targetList.size(); j++) {
                int t = Integer.valueOf(targetList.get(i).origionaldData);
                int b = Integer.valueOf(targetList.get(j).origionaldData);
                if (t < b) {
                    ImageBucketNew temp = targetList.get(i);
                    targetList.set(i, targetList.get(j));
                    targetList.set(j, temp);
                }
            }
        }
    }

    /**
     * 按照日期倒序排列
     */
    private void invertOrderList(List<ImageItem> targetList) {
        // Same exchange sort on the date field. Example: dates [5, 9, 7] become [9, 5, 7] when i=0
        // and j=1, then [9, 7, 5] when i=1 and j=2. A non-numeric date throws and ends the load.
        for (int i = 0; i < targetList.size() - 1; i++) {
            for (int j = i + 1; j < targetList.size(); j++) {
                int t = Integer.valueOf(targetList.get(i).date);
                int b = Integer.valueOf(targetList.get(j).date);

                if (t < b) {
                    ImageItem temp = targetList.get(i);
                    targetList.set(i, targetList.get(j));
                    targetList.set(j, temp);
                }
            }
        }
    }

    /**
     * Empties every list, including the three selection lists and the static photos and
     * photoDates. dataListBucket and dataListBucketVideo are cleared in place, whatever objects
     * AlbumHelper returned for them.
     */
    private void clearAllData() {
        dataListVideo.clear();
        dataListImage.clear();
        dataList.clear();
        dataListBucketVideo.clear();
        dataListBucket.clear();
        photos.clear();
        photoDates.clear();
        dataListBucketNew.clear();
        selectImageItemNew.clear();
        selectImageItemNewImage.clear();
        selectImageItemNewVideo.clear();
    }

    /**
     * 加载所有数据
     */
    private void initAdapters() {
        // The outer grid has a single column; each of its rows is a date header followed by an
        // inner MyGridView of NUM_COLUMNS cells.
        final GridView photo_gridview = (GridView) findViewById(R.id.gridview);
        if (photo_gridview != null) {
            photo_gridview.setNumColumns(1);
            commonAdapterImage = new CommonAdapter<ImageBucketNew>(getActivity(), R.layout.album_photo_list_item, dataListBucketNew) {
                @Override
                protected void fillItemData(final CommonViewHolder viewHolder, final int position, final ImageBucketNew item) {
                    // A null group leaves the row's views as they were last bound.
                    if (item == null) {
                        return;
                    }
                    //时间标示
                    viewHolder.setTextForTextView(R.id.item_album_createtime, item.data);
                    View contentView = viewHolder.getContentView();
                    if (contentView != null) {
                        //获取布局
                        MyGridView photoGridView = contentView.findViewById(R.id.photo_gridview);
                        if (photoGridView != null) {
                            int spacing = getResources().getDimensionPixelSize(R.dimen.gridview_spacing);
                            // Computes a square cell size from the screen width minus NUM_COLUMNS
                            // + 1 gaps. Example: a 1080 px width and a 10 px spacing give (1080 -
                            // 50) / 4 = 257 after integer division.
                            final int itemWidth = (ScreenUtils.getScreenWidth(Objects.requireNonNull(getActivity())) - spacing * (NUM_COLUMNS + 1)) / NUM_COLUMNS;
                            photoGridView.setNumColumns(NUM_COLUMNS);
                            // The gaps actually used are 5 px smaller than the spacing in the
                            // width formula, which leaves slack so four cells fit on a row.
                            photoGridView.setVerticalSpacing(spacing - 5);
                            photoGridView.setHorizontalSpacing(spacing - 5);
                            // The inner adapter gets the group's own list object, so removals that
                            // updateView makes on it show up at the next update.
                            List<ImageItemNew> imageList = item.imageList;
                            //获取图片适配器
                            photoGridView.setAdapter(new CommonAdapter<ImageItemNew>(getActivity(), R.layout.item_videos_gridview, imageList) {
                                @Override
                                protected void fillItemData(CommonViewHolder viewHolder, int position, ImageItemNew item) {
                                    Log.i(TAG, "item=======position=====" + position);
                                    if (item == null) {
                                        return;
                                    }
                                    // A picture uses its own file path for the cell image. A video
                                    // uses its thumbnail path, or a local placeholder while
                                    // AsyncTaskVideoDown generates a thumbnail from the video
                                    // file.
                                    if (item.getType().equals(PIC)) {
                                        if (!TextUtil.isNull(item.getImagePath())) {
                                            viewHolder.setCircleImageForViewImageLoder(R.id.iv_photo_photo, item.getImagePath());
                                        }
                                    } else {
                                        if (!TextUtil.isNull(item.getThumbnailPath())) {

                                            Log.i(TAG, "item=======视频=====" + item.getThumbnailPath());
                                            viewHolder.setCircleImageForViewImageLoder(R.id.iv_photo_photo, item.getThumbnailPath());

                                        } else {
                                            //本地生成缩略图
                                            ImageView localImage = viewHolder.setLocalImageForView(R.id.iv_photo_photo);
                                            // Every bind of a video that still has no thumbnail
                                            // path starts a new task. Once onPostExecute stores a
                                            // path on the item, later binds take the branch above.
                                            new AsyncTaskVideoDown(localImage, item).execute(item.getImagePath());
                                        }
                                    }
                                    //判断 是否可以管理
                                    if (!isManagePhoto) {
                                        // Outside manage mode the bind itself clears the item's
                                        // flag. Leaving manage mode and calling update() therefore
                                        // resets every tick even though the flags were never
                                        // touched elsewhere.
                                        item.setSelected(false);
                                        viewHolder.setVisibility(R.id.iv_photo_add, View.GONE);
                                    } else {
                                        viewHolder.setVisibility(R.id.iv_photo_add, View.VISIBLE);
                                    }
                                    if (item.isSelected) {
                                        viewHolder.setImageForView(R.id.iv_photo_add, R.drawable.img_tick_blue);
                                    } else {
                                        viewHolder.setImageForView(R.id.iv_photo_add, R.drawable.img_tick_blue_false);
                                    }
                                    if (item.getType().equals(PIC)) {
                                        viewHolder.setVisibility(R.id.iv_type_video, View.GONE);
                                    } else {
                                        viewHolder.setVisibility(R.id.iv_type_video, View.VISIBLE);
                                    }
                                    View contentView = viewHolder.getContentView();
                                    if (contentView != null) {
                                        // The cell is forced to itemWidth by itemWidth so every
                                        // thumbnail is square.
                                        contentView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
                                    }

                                }
                            });
                            photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The listener reads the group captured from the outer bind. A
                                    // position outside its list, for example after items were
                                    // removed, is ignored.
                                    List<ImageItemNew> imageList = item.getImageList();
                                    if (imageList != null && imageList.size() > 0) {
                                        if (position < imageList.size()) {
                                            //点击的位置
                                            ImageItemNew photoInfo = imageList.get(position);
                                            if (photoInfo != null) {
                                                //多选删除处理
                                                //判断是否在管理页面
                                                if (isManagePhoto) {
                                                    Log.i(TAG, "photoInfo.isSelected====" + photoInfo.isSelected);
                                                    if (photoInfo.isSelected) {
                                                        // Deselecting an item while select-all is shown
                                                        // switches the left icon and tag back to single,
                                                        // because no longer everything is selected.
                                                        if (getResources().getString(R.string.title_right_cancel).equals(tv_right_button.getText())) {
                                                            if (TAG_ALL.equals(img_left_title.getTag())) {
                                                                img_left_title.setImageResource(R.mipmap.photo_single_select);
                                                                img_left_title.setTag(TAG_SINGLE);
                                                            }
                                                        }
                                                        photoInfo.setSelected(false);
                                                        selectImageItemNew.remove(photoInfo);
                                                        viewHolder.setImageForView(R.id.iv_photo_add, R.drawable.img_tick_blue_false);
                                                        int count = selectImageItemNew.size();
                                                        Log.i(TAG, "count===" + count);
                                                    } else {
                                                        photoInfo.setSelected(true);
                                                        viewHolder.setImageForView(R.id.iv_photo_add, R.drawable.img_tick_blue);
                                                        selectImageItemNew.add(photoInfo);
                                                        int count = selectImageItemNew.size();
                                                        Log.i(TAG, "count===" + count);
                                                    }
                                                    // Re-renders all rows so every tick follows the
                                                    // isSelected flags.
                                                    commonAdapterImage.update();
                                                } else {
                                                    ImageItemNew videos = imageList.get(position);
                                                    if (videos != null && !TextUtil.isNull(videos.getType())) {
                                                        // A video opens PlayerActivity with its file path as
                                                        // "url"; any other type goes to the image browser
                                                        // with the clicked item.
                                                        if (videos.getType().equals(VID)) {
                                                            if (!TextUtil.isNull(videos.getImagePath())) {
                                                                Log.i(TAG, "videos.getImagePath()===" + videos.getImagePath());
                                                                String videoPlayerUrl = videos.getImagePath();
                                                                //视频播放页面
                                                                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                                                intent.putExtra("url", videoPlayerUrl);
                                                                startActivity(intent);
                                                            }
                                                        } else {
                                                            //进入大图查看页面
                                                            enterImageBrowser(photoInfo);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            };
            photo_gridview.setAdapter(commonAdapterImage);
        }
    }

    /**
     * 获取选中的照片或者视频的path String
     *
     * @return 以逗号分隔的路径，未选中时为null
     */
    private String getSelectDeleteFileName() {
        // Returns null when nothing is selected. Otherwise it returns the selected image paths
        // joined by commas in selection order; for example, "/a.jpg" and "/b.mp4" give
        // "/a.jpg,/b.mp4". Each call also appends every selected item to one of the two typed
        // lists, which keep growing until another method clears them.
        if (selectImageItemNew != null && selectImageItemNew.size() > 0) {
            StringBuilder selectDeleteFileName = new StringBuilder();
            int length = selectImageItemNew.size();
            //获取图片和视频的名字
            for (int i = 0; i < length; i++) {
                ImageItemNew videos = selectImageItemNew.get(i);
                if (videos != null) {
                    selectDeleteFileName.append(videos.getImagePath());
                    if (i != length - 1) {
                        selectDeleteFileName.append(",");
                    }
                }
            }

            int selectImageItemNewImageSize = selectImageItemNew.size();

            for (int i = 0; i < selectImageItemNewImageSize; i++) {
                ImageItemNew videos = selectImageItemNew.get(i);
                //过滤视频和图片
                if (videos != null) {
                    if (videos.getType().equals(VID)) {
                        //如果是视频
                        selectImageItemNewVideo.add(videos);
                    } else if (videos.getType().equals(PIC)) {
                        //如果是图片
                        selectImageItemNewImage.add(videos);
                    }
                }
            }
            Log.e(TAG, "selectImageItemNewImage.size===" + selectImageItemNewImage.size());
            Log.e(TAG, "selectImageItemNewVideo.size===" + selectImageItemNewVideo.size());
            Log.e(TAG, "builder.toString()===" + selectDeleteFileName.toString());
            return selectDeleteFileName.toString();
        }
        return null;
    }

    /**
     * Opens ImagePagerActivity over all pictures currently shown, not only the clicked group.
     * Videos and entries without a path or type are skipped.
     */
    private void enterImageBrowser(ImageItemNew videos) {
        if (videos == null) {
            Log.i(TAG, "enterImageBrowser===photoInfo===null");
            return;
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        int position = 0;
        // index counts only the picture entries. Example: with groups [pic, video, pic] and [pic],
        // clicking the last picture gives a URL list of three and a position of 2.
        int index = 0;
        if (dataListBucketNew != null && dataListBucketNew.size() > 0) {
            for (ImageBucketNew imageBucket : dataListBucketNew) {
                if (imageBucket != null) {
                    List<ImageItemNew> imageList = imageBucket.getImageList();
                    if (imageList != null && imageList.size() > 0) {
                        for (ImageItemNew info : imageList) {
                            if (info != null && !TextUtils.isEmpty(info.getImagePath()) && !TextUtils.isEmpty(info.getType()) && info.getType().equals(PIC)) {
                                imageUrls.add(info.getImagePath());
                                // If the same path appears twice, the later index wins.
                                if (videos.getImagePath().equals(info.getImagePath())) {
                                    Log.i(TAG, "enterImageBrowser===curIndex===" + index);
                                    position = index;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
        }


        // Nothing is opened when no picture entry was found.
        if (imageUrls.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(Objects.requireNonNull(getActivity()), ImagePagerActivity.class);
            intent.putExtra("image_index", position); // 当前点击的图片
            intent.putExtra("image_urls", imageUrls); // 传递所有的图片
            intent.putExtra("from", "funsdk");
            startActivity(intent);
        }
    }

    /**
     * Removes the selected items from the groups shown, without reloading, and drops groups left
     * empty. It does nothing when the selection is empty.
     */
    private void updateView() {
        if (selectImageItemNew != null && selectImageItemNew.size() > 0) {
            // Keyed by image path, so each grid item is checked in constant time and items sharing
            // a path are all removed.
            HashMap<String, ImageItemNew> map = new HashMap<>();
            for (ImageItemNew selectPhoto : selectImageItemNew) {
                if (selectPhoto != null) {
                    map.put(selectPhoto.getImagePath(), selectPhoto);
                }
            }
            if (dataListBucketNew != null && dataListBucketNew.size() > 0) {
                List<ImageBucketNew> removeBucket = new ArrayList<>();
                for (ImageBucketNew imageBucket : dataListBucketNew) {
                    if (imageBucket != null) {
                        List<ImageItemNew> imageList = imageBucket.getImageList();
                        List<ImageItemNew> removeInfo = new ArrayList<>();
                        if (imageList != null && imageList.size() > 0) {
                            for (ImageItemNew info : imageList) {
                                if (info != null && !TextUtils.isEmpty(info.getImagePath()) && map.containsKey(info.getImagePath())) {
                                    removeInfo.add(info);
                                } else {
                                    Log.e(TAG, "额。。。。。。。");
                                }
                            }
                        }
                        // Removal waits until iteration is over, because removing inside the
                        // for-each loop would throw ConcurrentModificationException.
                        if (removeInfo.size() > 0) {
                            imageList.removeAll(removeInfo);
                        }
                        // Groups left empty are dropped so no date header is shown without items.
                        if (imageList == null || imageList.size() == 0) {
                            removeBucket.add(imageBucket);
                        }
                    }
                }
                if (removeBucket.size() > 0) {
                    dataListBucketNew.removeAll(removeBucket);
                }
            }
            Log.i(TAG, "dataListBucketNewSize====" + dataListBucketNew.size());
            // Visibility is set directly here because this path does not go through mHandler.
            if (dataListBucketNew.size() > 0) {
                tv_right_button.setVisibility(View.VISIBLE);
                iv_album_null.setVisibility(View.GONE);
            } else {
                tv_right_button.setVisibility(View.GONE);
                iv_album_null.setVisibility(View.VISIBLE);
            }
            commonAdapterImage.update();
        }
    }

    private void initDeleteDialog() {

        // The cancel button only closes the dialog. The confirm button closes it and then deletes
        // the paths of the current selection.
        CommonMessageDialog dialog = new CommonMessageDialog(getActivity(), getString(R.string.points_warning),
                getString(R.string.media_delete_tips),
                getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.dialog_btn_true), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteVideo(getSelectDeleteFileName());
            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        // Each resume returns to browse mode with an empty selection and the bottom bar hidden.
        // The ticks change only at the next bind, because no update() is called here.
        super.onResume();
        Log.i(TAG, "onResume==============================");
        isManagePhoto = false;
        selectImageItemNew.clear();
        selectImageItemNewImage.clear();
        selectImageItemNewVideo.clear();
        tv_right_button.setText(R.string.app_string_select);
        ll_bottom_btn.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Clears the shared static lists so the next instance starts empty, and clears
        // AlbumHelper's cached lists through helper.
        super.onDestroy();
        photos.clear();
        photoDates.clear();
        dataListBucketNew.clear();
        helper.albumList.clear();
        helper.bucketList.clear();
        helper.thumbnailListImage.clear();
        helper.thumbnailListVideo.clear();
    }

    /**
     * 删除
     *
     * @param filenames 以逗号分隔的文件路径
     */
    private void deleteVideo(String filenames) {
        // For each comma-separated path it deletes the matching media row and requests a rescan.
        // After the first path, the grid and the selection state are already reset; a toast
        // follows once the loop ends.
        if (!TextUtil.isNull(filenames)) {
            String[] split = filenames.split(",");
            int size = split.length;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Log.i(TAG, "i====" + i + "===delete_filenames====" + split[i]);
                    String deleteFile = split[i];
                    // Paths of three characters or fewer are skipped. The last three characters
                    // choose the MediaStore table: "jpg" for images and "mp4" for videos, compared
                    // case-sensitively. Any other ending deletes no row, but its scan broadcast is
                    // still sent.
                    if (!TextUtils.isEmpty(deleteFile) && deleteFile.length() > 3) {
                        //截取后三位
                        String substring = deleteFile.substring(deleteFile.length() - 3, deleteFile.length());
                        ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
                        Uri deleteUri = null;
                        String where = null;
                        if (substring.equals("jpg")) {
                            Log.e(TAG, "i====" + i + "===删除====图片");
                            deleteUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            where = MediaStore.Images.Media.DATA + "=?";
                        } else if (substring.equals("mp4")) {
                            Log.e(TAG, "i====" + i + "===删除====视频");
                            deleteUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            where = MediaStore.Video.Media.DATA + "=?";
                        }
                        //删除前判断数据库
                        if (deleteUri != null) {
                            // Deletes the media rows whose DATA column equals the path exactly.
                            contentResolver.delete(deleteUri, where, new String[]{deleteFile});
                        }
                        //更新到媒体文件数据库
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan broadcast lets the media store notice that the file's entry has
                        // changed.
                        scannerIntent.setData(Uri.fromFile(new File(deleteFile)));
                        getActivity().sendBroadcast(scannerIntent);
                        // This runs inside the loop. On the first pass the selection still holds
                        // every chosen item, so all of them leave the grid at once. The selection
                        // is then cleared, so later passes only delete rows and request scans.
                        updateView();
                        //删除逻辑
                        isManagePhoto = false;
                        selectImageItemNew.clear();
                        selectImageItemNewImage.clear();
                        selectImageItemNewVideo.clear();
                        //设置选择
                        tv_right_button.setText(R.string.app_string_select);
                        //控制按钮显示隐藏
                        ll_bottom_btn.setVisibility(View.GONE);
                        img_left_title.setTag(TAG_SINGLE);
                        img_left_title.setImageResource(R.mipmap.photo_single_select);
                        img_left_title.setVisibility(View.GONE);
                    }
                }
                // Shown whenever the split produced any entry, whether or not a media row actually
                // matched.
                showShortToastCenter(R.string.collection_detail_delete_success);
            } else {
                Log.i(TAG, "delete_filenames==null");
            }
        }
    }


    private DisplayImageOptions getRoundOptions() {
        // Rounded-corner display options with the same placeholder for loading, empty URI and
        // failure. Caching in memory and on disk avoids decoding a thumbnail again, and RGB_565
        // stores two bytes per pixel instead of four.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_sego_head)// 图片加载中显示的图片
                .showImageForEmptyUri(R.drawable.img_sego_head)// url为空显示的图片
                .showImageOnFail(R.drawable.img_sego_head)// 加载错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        displayer(new RoundedBitmapDisplayerOverwrite(20))// 设置图片圆角角度
                .build();
    }

    /**
     * Generates one video thumbnail. doInBackground runs off the UI thread and onPostExecute runs
     * on it, so views and the adapter are touched only in onPostExecute.
     */
    class AsyncTaskVideoDown extends AsyncTask<String, android.R.integer, String> {

        ImageView view;
        ImageItemNew item;
        String videoPath;

        AsyncTaskVideoDown(ImageView view, ImageItemNew item) {
            this.view = view;
            this.item = item;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the video file path that the bind passes in.
            videoPath = params[0];
            Log.i(TAG, "===缩略图地址videoPath==" + videoPath);
            File file = new File(videoPath);
            //判断文件的大小
            if (file.exists()) {
                double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(file, 2);
                Log.i(TAG, "===视频大小==" + fileOrFilesSize);
                String thumbnailPath = null;
                //视频文件大于200时才生成缩略图
                if (fileOrFilesSize > 200) {
                    Bitmap thumb = getVideoThumbnail(videoPath);
                    //保存当前bitmap 获取地址
                    if (thumb != null) {
                        // Saved under the video name minus ".mp4". That is the name getDataLocal
                        // looks for in the thumbnail directory, so the next load picks this file
                        // up.
                        thumbnailPath = bitmapToFile(thumb, item.getVideoName().replace(".mp4", ""));
                    }
                }
                return thumbnailPath;
            } else {
                Log.i(TAG, "===视频大小==呵呵呵呵");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i(TAG, "===result==== " + result);
                // Shows the new file at once and stores its path on the item, so the next bind
                // takes the path branch instead of starting another task.
                imageLoader.displayImage("file:/" + result, view, getRoundOptions());
                item.setThumbnailPath(result);
                if (commonAdapterImage != null) {
                    commonAdapterImage.update();
                }
            }
        }
    }


    /**
     * Writes image as a JPEG at quality 100 into the video thumbnail directory and returns its
     * absolute path, or null on IOException. The name is appended to the directory string with no
     * separator added. Any older file with that name is deleted first.
     */
    private String bitmapToFile(Bitmap image, String videoName) {
        String path = TutkPath.getThumbnailVideoPath() + videoName + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (image != null) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
        }
        return null;
    }

    /*
     * 获取本地视频文件的缩略图
     *
     * @param filePath   文件路径
     */
    public Bitmap getVideoThumbnail(String filePath) {
        // Returns the frame FFmpegMediaMetadataRetriever gives for the file, or null when opening
        // or decoding throws a RuntimeException.
        FFmpegMediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new FFmpegMediaMetadataRetriever();
            //根据文件路径获取缩略图
            retriever.setDataSource(new File(filePath).getPath());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // If construction itself failed, retriever is still null and this throws
                // NullPointerException. That is a RuntimeException, so the catch below absorbs it.
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取指定目录下指定后缀的文件
     */
    public static JSONArray getAllFiles(String root, String houzhui) {
        // Returns null when root is missing or cannot be listed. Otherwise it returns an array of
        // name and path objects for the files directly in root whose names end with houzhui, where
        // name is the file name up to its last dot. For example, "clip1.jpg" gives "clip1" and its
        // absolute path.
        File file = new File(root);
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        JSONArray filesJson = new JSONArray();
        for (File f : files) {
            if (f.isFile()) {
                // The suffix is matched as is, with no dot added, so "jpg" also matches names that
                // merely end in those letters.
                if (f.getName().endsWith(houzhui)) {
                    String path = f.getAbsolutePath();
                    int lastIndex = f.getName().lastIndexOf('.');
                    String name = f.getName().substring(0, lastIndex);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("path", path);
                        filesJson.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            } else if (f.isDirectory()) {
                getAllFiles(f.getAbsolutePath(), houzhui);
            }
        }
        return filesJson;
    }

    /**
     * 通知系统扫描文件
     *
     * @param filePath 文件的路径（以/开头，绝对路径）
     */
    public void scanFile(Context context, String filePath) {
        // A null path is ignored. MediaScannerConnection scans asynchronously, and the callback
        // only logs the path and the Uri the scan produced.
        if (null != filePath) {
            try {
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String filePath, Uri uri) {
                        Log.i("*******", "Scanned " + filePath + ":");
                        Log.i("*******", "-> uri=" + uri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class RightButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button's current text holds the mode: the select label enters manage mode, and
            // the cancel label leaves it and clears the selection. Any other text changes nothing
            // but still refreshes the adapter.
            String title = tv_right_button.getText().toString();
            if (title.equals(getResources().getString(R.string.app_string_select))) {
                isManagePhoto = true;
                ll_bottom_btn.setVisibility(View.VISIBLE);
                tv_right_button.setText(R.string.title_right_cancel);
                img_left_title.setImageResource(R.mipmap.photo_single_select);
                img_left_title.setTag(TAG_SINGLE);
                img_left_title.setVisibility(View.VISIBLE);
            } else if (title.equals(getResources().getString(R.string.title_right_cancel))) {
                isManagePhoto = false;
                selectImageItemNew.clear();
                selectImageItemNewImage.clear();
                selectImageItemNewVideo.clear();
                ll_bottom_btn.setVisibility(View.GONE);
                img_left_title.setImageResource(R.mipmap.photo_single_select);
                img_left_title.setTag(TAG_SINGLE);
                img_left_title.setVisibility(View.GONE);
                //设置选择
                tv_right_button.setText(R.string.app_string_select);
            }
            // Re-renders the rows: in manage mode the tick views appear, and in browse mode the
            // bind clears every flag. Before the first load has built the adapter there are no rows.
            if (commonAdapterImage != null) {
                commonAdapterImage.update();
            }
        }
    }

    private class SelectButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Works only in manage mode, which is recognised by the right button's cancel label.
            if (getResources().getString(R.string.title_right_cancel).equals(tv_right_button.getText())) {
                // The tag is read once, so only one branch runs per click even though the first
                // branch changes the tag. Both branches reload everything, with every item
                // selected or with none.
                String leftTtitleTag = (String) img_left_title.getTag();
                if (TAG_SINGLE.equals(leftTtitleTag)) {
                    img_left_title.setImageResource(R.mipmap.photo_select_all);
                    img_left_title.setTag(TAG_ALL);
                    //处理全选逻辑
                    startDataLocalThread(true);
                }
                if (TAG_ALL.equals(leftTtitleTag)) {
                    img_left_title.setImageResource(R.mipmap.photo_single_select);
                    img_left_title.setTag(TAG_SINGLE);
                    //取消全选
                    startDataLocalThread(false);
                }
            }
        }
    }

    /**
     * 是否全选
     */
    public interface OnAllSelectedClickListener {
        void allSelected();

        void noAll();
    }

    /**
     * Stores the listener, replacing any earlier one.
     */
    public void setOnAllSelectedClickListener(OnAllSelectedClickListener onAllSelectedClickListener) {
        this.onAllSelectedClickListener = onAllSelectedClickListener;
    }

    private class DeleteButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The confirmation dialog opens only when something is selected.
            if (selectImageItemNew != null && selectImageItemNew.size() != 0) {
                //开启删除程序
                initDeleteDialog();
            }
        }
    }
}
