package com.evvitro.rocki.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.net.entity.ImageBucket;
import com.evvitro.rocki.app.net.entity.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表适配器：每个相册显示第一张图片、相册名和图片数
 */
public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<ImageBucket> dataList;

	public AlbumAdapter(Context context, List<ImageBucket> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_album, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_adapter_album_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_adapter_album_name);
			holder.count = (TextView) convertView.findViewById(R.id.item_adapter_album_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// AlbumHelper makes a bucket with its first item, so none is empty.
		ImageBucket item = dataList.get(position);
		ImageItem cover = item.imageList.get(0);
		holder.name.setText(item.bucketName);
		holder.count.setText(String.valueOf(item.imageList.size()));
		String path = cover.thumbnailPath != null ? cover.thumbnailPath : cover.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.iv);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
