package com.evvitro.rocki.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.Bimp;
import com.evvitro.rocki.app.fragment.personal.activity.personalinfo.ImageGridActivity;
import com.evvitro.rocki.app.fragment.personal.activity.personalinfo.RegisterFinishImageGridActivity;
import com.evvitro.rocki.app.net.entity.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册内图片的选择适配器：点击图片选中或取消，map按选择顺序保存选中图片的路径（键和值都是路径）。
 * 选满时（连同Bimp.drr中已选的）若页面允许更换，就换掉最早选中的一张，否则给mHandler发消息0。
 */
public class ImageGridAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback;
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.item_adapter_image_grid, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_adapter_image_grid_image);
		ImageView selected = (ImageView) convertView.findViewById(R.id.item_adapter_image_grid_selected);
		final ImageItem item = dataList.get(position);
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, iv);
		selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(item);
			}
		});
		return convertView;
	}

	private void select(ImageItem item) {
		// RegisterFinishImageGridActivity has its own limits; ImageGridActivity's are static
		boolean registerFinish = act instanceof RegisterFinishImageGridActivity;
		int maxPicCount = registerFinish ? ((RegisterFinishImageGridActivity) act).maxPicCount : ImageGridActivity.maxPicCount;
		boolean isCanChange = registerFinish ? ((RegisterFinishImageGridActivity) act).isCanChange : ImageGridActivity.isCanChange;
		if (item.isSelected) {
			item.setSelected(false);
			map.remove(item.imagePath);
		} else if (Bimp.drr.size() + map.size() < maxPicCount) {
			item.setSelected(true);
			map.put(item.imagePath, item.imagePath);
		} else if (isCanChange && !map.isEmpty()) {
			String first = map.keySet().iterator().next();
			map.remove(first);
			for (ImageItem other : dataList) {
				if (first.equals(other.imagePath)) {
					other.setSelected(false);
				}
			}
			item.setSelected(true);
			map.put(item.imagePath, item.imagePath);
		} else {
			mHandler.sendEmptyMessage(0);
			return;
		}
		if (textcallback != null) {
			textcallback.onListen(map.size());
		}
		notifyDataSetChanged();
	}
}
