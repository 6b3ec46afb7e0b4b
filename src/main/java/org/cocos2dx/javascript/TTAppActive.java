/*
 * Application subclass that initialises TTAdManagerHolder once per process, before any activity is
 * created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

public class TTAppActive extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //init on application start
        TTAdManagerHolder.init(this);
    }
}
