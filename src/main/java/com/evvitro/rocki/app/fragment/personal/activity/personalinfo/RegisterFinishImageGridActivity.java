/*
 * Shows a grid of images passed in through the launching intent and lets the user pick some of
 * them. On confirm, it appends the chosen paths to the shared Bimp.drr list and closes. The
 * adapter reports two things back to this screen. Its text callback updates the confirm button
 * with the selected count. It also sends messages to mHandler, which shows a toast built around
 * maxPicCount. Setup runs as initViews, then initEvents, then init, because each step uses views
 * or fields set by the one before it. onDestroy empties the lists held by the album helper.
 */
package com.evvitro.rocki.app.fragment.personal.activity.personalinfo;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.adapter.ImageGridAdapter;
import com.evvitro.rocki.app.common.util.AlbumHelper;
import com.evvitro.rocki.app.common.util.Bimp;
import com.evvitro.rocki.app.net.entity.ImageItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RegisterFinishImageGridActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private List<ImageItem> dataList;
	private AlbumHelper helper;
	private GridView gridView;
	private ImageGridAdapter adapter;
	private Button bt;

	private RelativeLayout rl_left_button;
	private TextView tv_left_button;
	private ImageView img_left_button;
	private TextView tv_title;
	private ImageView img_right_button;
	private TextView tv_right_button;
	private LinearLayout ll_title;
	/**
	 * Upper bound on the size of Bimp.drr when the confirm button appends selected paths; it is
	 * also shown in the toast built by mHandler.
	 */
	public int maxPicCount =1;
	private SharedPreferences mPrefs = null;
	/**
	 * Read from the shared preferences in init, defaulting to false when the key is absent.
	 */
	public boolean flage = false;
	public boolean isCanChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// Order matters: initEvents uses the views found by initViews, and init builds the
		// adapter, whose callback writes to bt, which initEvents looks up.
		initViews();
		initEvents();
		init();
	}

	private void initViews() {
		rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.pet_shows_album));
		img_right_button = (ImageView) findViewById(R.id.img_right_button);
		img_left_button = (ImageView) findViewById(R.id.img_left_button);
		tv_right_button = (TextView) findViewById(R.id.tv_right_button);
		tv_left_button = (TextView) findViewById(R.id.tv_left_button);

	}

	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// The list arrives as a Serializable extra and is cast unchecked; it is handed to the
		// adapter as it is.
		dataList =  (List<ImageItem>)getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		if (Bimp.drr.size() == 0 && Bimp.bmp.size() == 0) {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
		}
		mPrefs = getSharedPreferences("co.jp.eco.SegoPet", MODE_PRIVATE);
		flage = mPrefs.getBoolean("flage", false);
		initView();
	}

	private void initEvents() {
		bt = (Button) findViewById(R.id.bt);
		rl_left_button.setVisibility(View.VISIBLE);
		tv_left_button.setVisibility(View.VISIBLE);
		img_right_button.setVisibility(View.GONE);
		tv_right_button.setVisibility(View.INVISIBLE);
		img_left_button.setVisibility(View.VISIBLE);
		tv_right_button.setText(getResources().getString(
				R.string.pet_shows_cancel));
		bt.setOnClickListener(new ButtonOnClickListener());
		rl_left_button.setOnClickListener(new LeftOnClickListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(RegisterFinishImageGridActivity.this,
				dataList, mHandler);
		gridView.setAdapter(adapter);
		// The adapter reports the current selection count, and the button label becomes the
		// completed text plus it in brackets, e.g. count 2 gives "...(2)".
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				bt.setText(getResources().getString(R.string.information_completed)
						+ "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap only redraws the grid; any change to the selection is handled inside the
				// adapter.
				adapter.notifyDataSetChanged();
			}

		});

	}

	private class LeftOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RegisterFinishImageGridActivity.this.finish();
		}
	}

	private class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			ArrayList<String> list = new ArrayList<>();
			// The adapter's map values are taken as the selected image paths, in the map's own
			// iteration order.
			Collection<String> c = adapter.map.values();
			Iterator<String> it = c.iterator();
			for (; it.hasNext(); ) {
				list.add(it.next());
			}

			// Bimp.drr is shared, so entries already in it count toward maxPicCount; with
			// maxPicCount 1, an empty drr and two paths selected, only the first path is added.
			for (int j = 0; j < list.size(); j++) {
					if (Bimp.drr.size() < maxPicCount) {
						Bimp.drr.add(list.get(j));
					}
				}

			finish();

		}
	}

	/**
	 * Handed to the adapter in initView; a message with what 0 shows a toast that puts maxPicCount
	 * between two string resources, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(RegisterFinishImageGridActivity.this,
						getResources().getString(R.string.select_photo_one)
								+ maxPicCount
								+ getResources().getString(R.string.select_photo_two),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// helper is set in init, which onCreate always runs, so it is non-null here; these lists
		// are cleared when the screen is destroyed.
		helper.albumList.clear();
		helper.bucketList.clear();
		helper.thumbnailListImage.clear();
		helper.thumbnailListVideo.clear();
	}
}
