/*
 * Plays the video whose address arrives in the url extra, using an ijkplayer PlayerView built over
 * an inflated layout. The activity forwards pause, resume, destroy, configuration changes and back
 * presses to the player, and finishes when the player's own back control fires. attachBaseContext
 * wraps the context in a locale chosen from LanguageUtil.isZh before any resources load.
 */
package com.evvitro.rocki.app.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.example.segopetlib.app.LanguageUtil;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.WindowTools;

import java.util.Locale;

public class PlayerActivity extends Activity {
    private PlayerView player;
    private View rootView;
    private WindowTools tools;
    private Context mContext;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        getLayoutInflater();

        // The same inflated root becomes the content view and is handed to PlayerView, so the
        // player works on the views actually on screen.
        rootView = LayoutInflater.from(this).inflate(R.layout.simple_player_view_player_new, null);

        setContentView(rootView);
        tools=new WindowTools(this);
        tools.getNotchSize();
        url = getIntent().getStringExtra("url");
        // The builder chain sets the source and starts playback within onCreate, so playback
        // begins as soon as the screen is created.
        player = new PlayerView(this,rootView)
                .setTitle("")
                .setScaleType(0)
                .forbidTouch(false)
                .hideMenu(true)
                .setPlaySource(url)
                .setPlayerBackListener(new OnPlayerBackListener() {
                    @Override
                    public void onPlayerBack() {
                        finish();
                    }
                })
                .startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // If the player handles back itself (its onBackPressed returns true), the activity stays.
        // Otherwise the default back behaviour finishes it.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale;
        // Maps the code from isZh to a locale: zh gives Simplified Chinese, ja Japan, ko Korea,
        // and anything else, such as fr, falls to Locale.US. isZh must return a non-null code,
        // since a switch on a null String throws NullPointerException.
        switch (LanguageUtil.isZh()) {
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
            default:
                locale = Locale.US;
                break;
        }
        // attachBaseContext runs before onCreate, so the wrapped context's locale already applies
        // when the layout and its strings are inflated.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, locale));

    }
}
