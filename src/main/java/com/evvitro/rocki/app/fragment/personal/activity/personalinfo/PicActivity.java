/*
 * Lists the phone's image buckets and opens RegisterFinishImageGridActivity with the chosen
 * bucket's images and the form extra this screen received. It works like the album screen:
 * AlbumHelper supplies the buckets, ImageBucketAdapter draws them, and a tap stores flage in
 * shared preferences before handing over. On destruction it empties the helper's cached lists.
 */
package com.evvitro.rocki.app.fragment.personal.activity.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.adapter.ImageBucketAdapter;
import com.evvitro.rocki.app.common.util.AlbumHelper;
import com.evvitro.rocki.app.net.entity.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class PicActivity extends BaseActivity {
	public static final String TYPE_SHOW = "show";
	public String currentType = TYPE_SHOW;//当前可以为型，是展示还是头像
	private static final int TAKE_PICTURE = 0;
	private String path = "";

	private GridView gridView;
	
	AlbumHelper helper;
	
	private TextView tv_title;
	/**左边--放回按钮*/
	private TextView tv_left_button;
	/**右边--完成按钮*/
	private TextView tv_right_button;
	private ImageView img_left_button;
	private RelativeLayout rl_left_button;
	private ImageView img_right_button;
	
	private List<ImageBucket> dataList;
	private ImageBucketAdapter adapter;
	public static Bitmap bimap;
	
	private SharedPreferences mPrefs = null;
	/**记录选择照片还是拍照*/
	public boolean flage = true;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static boolean flageT = true;
	private String form;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		// Read before the views are set up and forwarded unchanged to the next screen; it is null
		// if the caller sent no form extra.
		form = getIntent().getStringExtra("form");
		initViews();
		initEvents();
		init();
	}
	
	 private void initViews() {
		 // Decodes the placeholder into the static bimap each time this activity is created.
		 bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		 gridView = (GridView) findViewById(R.id.gridview);
		 img_left_button = (ImageView)findViewById(R.id.img_left_button);
		 img_left_button.setVisibility(View.VISIBLE);
		 tv_left_button = (TextView)findViewById(R.id.tv_left_button);
		 tv_left_button.setVisibility(View.VISIBLE);
		 tv_title=(TextView)findViewById(R.id.tv_title);
		 tv_title.setText(getResources().getString(R.string.pet_shows_album));
		 img_right_button = (ImageView)findViewById(R.id.img_right_button);
		 tv_right_button = (TextView)findViewById(R.id.tv_right_button);
		 img_right_button.setVisibility(View.GONE);
		 tv_right_button.setVisibility(View.INVISIBLE);
		 // Both the left text and the left layout close the screen; initEvents wires the layout to
		 // LeftOnClickListener.
		 rl_left_button=(RelativeLayout)findViewById(R.id.rl_left_button);
		 
	}
		
		
		private void initEvents() {
			tv_left_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			rl_left_button.setOnClickListener(new LeftOnClickListener());
		}
		
		private void init() {
			helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			dataList = helper.getImagesBucketList(false);
			mPrefs = getSharedPreferences("co.jp.eco.SegoPet",Context.MODE_PRIVATE);
			adapter = new ImageBucketAdapter(PicActivity.this,dataList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    // flage starts as true and is committed synchronously under the key flage
				    // before the next activity starts.
				    mPrefs.edit().putBoolean("flage", flage).commit();
					Intent intent = new Intent(PicActivity.this,RegisterFinishImageGridActivity.class);
					// Passes the clicked bucket's imageList as Serializable under
					// EXTRA_IMAGE_LIST, then finishes so this list is not kept on the back stack.
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)dataList.get(position).imageList);
					intent.putExtra("form", form);
					startActivity(intent);
					finish();
				}
			});

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Empties the album, bucket and both thumbnail lists and drops the reference; the next
			// init gets a helper again through AlbumHelper.getHelper.
			helper.albumList.clear();
			helper.bucketList.clear();
			helper.thumbnailListImage.clear();
			helper.thumbnailListVideo.clear();
			helper = null;
		}
		
		private class LeftOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				finish();
			}

		}

	
}
