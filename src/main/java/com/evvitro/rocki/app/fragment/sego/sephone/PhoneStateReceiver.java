/*
 * Receives broadcasts carrying a TelephonyManager call state and branches on ringing, off-hook and
 * idle. Off-hook covers both outgoing calls and answered incoming calls.
 */
package com.evvitro.rocki.app.fragment.sego.sephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 功能描述：监听电话状态的改变类型
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private String TAG = "PhoneStateChangedReceiver";
    /**
     * A receiver declared in the manifest is created by the system through a public no-argument
     * constructor.
     */
    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //TODO如果系统广播，监听电话状态改变
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // equals is called on the constant, so a broadcast without EXTRA_STATE (a null state)
        // matches no branch instead of throwing.
        if (TelephonyManager.EXTRA_STATE_RINGING .equals(state)) {
            /**
             * 当电话呼入时监听
             */
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK .equals(state)) {
            /**
             * 当电话接通时监听
             * 主动打出的电话和被突出的电话都会执行本监听中的代码
             */
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            /**
             * 当电话挂断时监听
             */
        }

    }
}
