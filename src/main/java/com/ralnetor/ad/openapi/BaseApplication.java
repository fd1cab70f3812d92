/*
 * Application subclass that saves itself and its application context in static fields during
 * onCreate, so the static getters can return them; both are null until onCreate runs.
 */
package com.ralnetor.ad.openapi;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    public static Context context;
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance=this;
        this.context = getApplicationContext();
    }

    public static Context getContext() {
        return context;

    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
