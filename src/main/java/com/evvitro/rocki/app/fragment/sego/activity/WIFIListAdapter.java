/*
 * List adapter for scanned Wi-Fi networks. Each row shows one WFScanResult's SSID and a signal
 * icon for its level. setList must supply a non-null list before the ListView calls getCount.
 * After replacing the list, the caller must notify the adapter itself, because setList does not.
 */
package com.evvitro.rocki.app.fragment.sego.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.common.util.WFScanResult;

import java.util.List;

public class WIFIListAdapter extends BaseAdapter {
    private List<WFScanResult> list;
    private LayoutInflater inflater;
    WifiManager wifiManager;

    public WIFIListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public List<WFScanResult> getList() {
        return list;
    }

    public void setList(List<WFScanResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final WFScanResult device = list.get(position);
        // 总共五格信号
        int signalStrength = -1;
        // Reuses a recycled row when one is given and inflates a new one only when convertView is
        // null. The child views are looked up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_listview, null);
        }
        TextView deviceName = (TextView) convertView.findViewById(R.id.tv_wifi_name);
        deviceName.setText(device.SSID);

        ImageView iv_wifi_signal = (ImageView) convertView.findViewById(R.id.iv_wifi_signal);
        // calculateSignalLevel maps the RSSI in dBm to 0 to 4. Levels 0 and 1 share img_wifi1, so
        // only four icons appear. For example, a reading of -50 dBm gives 4 and img_wifi4.
        signalStrength = WifiManager.calculateSignalLevel(device.level, 5);
        switch (signalStrength) {
            case 0:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi1);
                break;
            case 1:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi1);
                break;
            case 2:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi2);
                break;
            case 3:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi3);
                break;
            case 4:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi4);
                break;
            default:
                iv_wifi_signal.setBackgroundResource(R.drawable.img_wifi4);
                break;
        }
        return convertView;
    }
}
