package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: Android launches it, and it sets up analytics tracking for this build.
 */
public class AppActivity extends Activity {

    private static AppActivity instance = null;

    /** The running activity, which the analytics handler uses as its Context. */
    public static AppActivity getInstance() {
        return instance;
    }

    /** The package this build runs as, which selects the analytics property. */
    public String getPackageNameForCurrentBuild() {
        return getPackageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        GAnalyticsHandler.initializeTrackerWithID();
    }
}
