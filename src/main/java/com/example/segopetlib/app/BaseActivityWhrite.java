package com.example.segopetlib.app;

import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

/**
 * Base of the white-background start, login and register screens; same helpers as BaseActivity.
 */
public abstract class BaseActivityWhrite extends BaseRockiActivity {
}
