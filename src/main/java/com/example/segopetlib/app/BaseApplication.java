package com.example.segopetlib.app;

import android.app.Application;

/**
 * Application base of the app; the activities reach it through getBaseApplication().
 */
public class BaseApplication extends Application {
}
