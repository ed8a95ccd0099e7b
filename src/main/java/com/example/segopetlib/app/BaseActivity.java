package com.example.segopetlib.app;

import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;

/**
 * Base of the library-style screens. BaseRockiActivity already holds every helper they use
 * (preferences, language code, loading dialog, toasts, re-login dialog, locale and font scale).
 */
public abstract class BaseActivity extends BaseRockiActivity {
}
