package com.arcsoft.camera.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is kept for classes that have none of their own.
 */
public class CameraApp extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
