/*
 * Shows the phone's image buckets in a grid and passes the chosen bucket's image list to
 * ImageGridActivity. AlbumHelper supplies the buckets and AlbumAdapter draws them. A tap stores
 * the flage value in shared preferences, and the grid screen reads it back.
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
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.adapter.AlbumAdapter;
import com.evvitro.rocki.app.common.util.AlbumHelper;
import com.evvitro.rocki.app.net.entity.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class AlbumActivity extends BaseActivity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// 选择图片类，管理类
	private AlbumHelper helper;
	/**
	 * Static, so other screens can reach the placeholder bitmap decoded in initViews; it is
	 * replaced each time this activity is created.
	 */
	public static Bitmap bimap;
	private List<ImageBucket> dataList;
	private AlbumAdapter adapter;
	
	private TextView tv_textLeft;
	
	private TextView tv_title;
	/**左边--放回按钮*/
	private TextView tv_left_button;
	/**右边--完成按钮*/
	private TextView tv_right_button;
	private ImageView img_left_button;
	private SharedPreferences mPrefs = null;
	/**记录选择照片还是拍照*/
	public boolean flage = true;
	/**
	 * Same key string as ImageGridActivity.EXTRA_IMAGE_LIST, which reads the bucket's image list
	 * from the intent.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		initViews();
		initEvents();
		init();
	}
	
	private void initViews() {
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		gridView = (GridView) findViewById(R.id.gridview);
		img_left_button = (ImageView)findViewById(R.id.img_left_button);
		// tv_textLeft and tv_left_button are found by the same id, so both refer to one view.
		tv_textLeft=(TextView)findViewById(R.id.tv_left_button);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left_button = (TextView) findViewById(R.id.tv_left_button);
		tv_right_button = (TextView) findViewById(R.id.tv_right_button);
		img_left_button.setVisibility(View.GONE);
		tv_textLeft.setVisibility(View.VISIBLE);
		tv_left_button.setVisibility(View.VISIBLE);
		tv_right_button.setVisibility(View.INVISIBLE);
		tv_title.setText(getResources().getString(R.string.pet_shows_album));
	}
	
	private void initEvents() {
		tv_left_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(false);
		mPrefs = getSharedPreferences("co.jp.eco.SegoPet",Context.MODE_PRIVATE);
		
		adapter = new AlbumAdapter(this,dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			    // Writes flage (initialised to true) under the key flage before launching. commit
			    // stores it synchronously, so ImageGridActivity can read it in its init.
			    mPrefs.edit().putBoolean("flage", flage).commit();
				Intent intent = new Intent(AlbumActivity.this,ImageGridActivity.class);
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)dataList.get(position).imageList);
				startActivity(intent);
				// Finishing here removes the album list from the back stack, so leaving the image
				// grid returns to the screen that opened this one.
				finish();
			}
		});

	}


}
