/*
 * Application subclass that installs multidex support when created and keeps itself in a static
 * Context, so helpers outside activities can reach it.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        context = this;

    }


}
