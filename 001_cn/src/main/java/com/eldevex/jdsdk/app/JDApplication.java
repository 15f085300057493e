/*
 * Publishes the Application in the static CONTEXT before super.onCreate, then starts the
 * network-change listening in NetUtils.
 */
package com.eldevex.jdsdk.app;

import android.app.Application;
import android.content.Context;

import com.eldevex.jdsdk.utils.NetUtils;

public class JDApplication extends Application {

    public static Context CONTEXT;

    @Override
    public void onCreate() {

        CONTEXT = this;

        super.onCreate();
        //打开监听网络的广播
        NetUtils.openRecelver(this);
    }
}
