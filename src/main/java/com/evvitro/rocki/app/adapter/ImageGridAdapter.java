/*
 * Shows a bucket's pictures as tiles with a selected mark and toggles selection on tap. Selection
 * is kept twice, in step: each item's isSelected flag drives the mark, and the map's insertion
 * order tells which pick is oldest. Each accepted tap reports the map's size to the text callback,
 * when one is set, and redraws.
 */
package com.evvitro.rocki.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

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
public class ImageGridAdapter extends CommonAdapter<ImageItem> {

	private Activity act;
	private Handler mHandler;
	private TextCallback textcallback;
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		super(act, R.layout.item_adapter_image_grid, list);
		this.act = act;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, int position, final ImageItem item) {
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, viewHolder.setLocalImageForView(R.id.item_adapter_image_grid_image));
		viewHolder.setVisibility(R.id.item_adapter_image_grid_selected, item.isSelected ? View.VISIBLE : View.GONE);
		// Set on every bind, since a recycled tile must act on the item it now shows.
		viewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(item);
			}
		});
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
			// The evicted item may be anywhere in the list, so all items are searched to clear its
			// mark.
			for (ImageItem other : mDatas) {
				if (first.equals(other.imagePath)) {
					other.setSelected(false);
				}
			}
			item.setSelected(true);
			map.put(item.imagePath, item.imagePath);
		} else {
			mHandler.sendEmptyMessage(0);
			// Skips the callback and redraw, as nothing changed.
			return;
		}
		if (textcallback != null) {
			textcallback.onListen(map.size());
		}
		notifyDataSetChanged();
	}
}
