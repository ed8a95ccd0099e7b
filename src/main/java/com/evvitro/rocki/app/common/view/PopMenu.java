/*
 * Drop-down menu built on a PopupWindow around a caller-supplied content view. The view must
 * contain the menu ListView. Items are stored as maps with "text" and "pictures" keys in itemList,
 * and the inner adapter reads that list on each layout. Callers add items, set an item click
 * listener, then show the menu either below an anchor or to the left of one, and close it with
 * dismiss.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitro.rocki.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         弹出菜单
 */
public class PopMenu {

    private android.widget.PopupWindow popupWindow;
    private Context context;
    private ListView listView;
    private ArrayList<HashMap<String, Object>> itemList;
    /**
     * Holds only the last map created; each add builds a fresh map, so list entries are never
     * shared.
     */
    private HashMap<String, Object> map;

    public PopMenu(Context context, View contentView) {
        super();
        this.context = context;
        itemList = new ArrayList<HashMap<String, Object>>();
        listView = (ListView) contentView.findViewById(R.id.lv_popmenu_listview);
        listView.setAdapter(new PopAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        // Width comes from the x265 dimension in pixels, height wraps the list. The transparent
        // ColorDrawable keeps the window from drawing a default background.
        popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelSize(R.dimen.x265), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 点击之后的监听事件
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 添加多项
     *
     * @param pics
     * @param texts
     */
    public void addItems(int[] pics, String[] texts) {
        // Pairs texts[i] with pics[i], so pics must have at least as many entries as texts, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < texts.length; i++) {
            map = new HashMap<String, Object>();
            map.put("text", texts[i]);
            map.put("pictures", pics[i]);
            itemList.add(map);
        }
    }

    public void addItem(String text) {
        // A new entry of its own, with no picture.
        map = new HashMap<String, Object>();
        map.put("text", text);
        // Resource id 0 leaves the item's ImageView with no drawable.
        map.put("pictures", 0);
        itemList.add(map);
    }

    /**
     * 显示弹出列表
     */
    public void showAsDropDown(View parent) {
        // Placed relative to the anchor's bottom-left corner: shifted left by popmenu_offx and
        // down by popmenu_yoff. The focus and outside-touch flags are applied afterwards, so
        // update() pushes them to the window already showing.
        popupWindow.showAsDropDown(parent, -context.getResources().getDimensionPixelSize(R.dimen.popmenu_offx),
                context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }


    public void showPopUp(View contentView) {
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景后点击外部才能关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        // Gravity 0 with the anchor's screen position puts the popup's right edge on the anchor's
        // left edge. For example, an anchor at (500, 300) with a popup width of 265 gives a popup
        // at (235, 300).
        popupWindow.showAtLocation(contentView, 0, location[0] - popupWindow.getWidth(), location[1]);
    }

    /**
     * 关闭
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the two views are looked up once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pomenu, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupItem.setText(itemList.get(position).get("text").toString());
            // The picture id was boxed as an Integer when it was added, so it is cast back here.
            holder.iv_image.setImageResource((Integer) itemList.get(position).get("pictures"));
            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
            ImageView iv_image;
        }
    }

}
