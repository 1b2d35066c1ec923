/*
 * Application subclass built on the channel SDK's ChannelProxyApplication. Its onCreate runs the
 * base setup and then publishes this instance as CommonEventHandler.application.
 */
package com.dorbebex.jufeng;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zk.chameleon.channel.ChannelProxyApplication;

import java.util.Iterator;
import java.util.List;

public class UnityPlayerApplication extends ChannelProxyApplication {

    private String appName;
    private String TAG = "HonorApplication";

    @Override
    public void onCreate() {
        Log.i(TAG, "application oncreate");
        super.onCreate();
        // Set after super.onCreate, so the channel base has finished initialising before the
        // handler can use this instance.
        CommonEventHandler.application = this;
    }


    /**
     * Scans the running processes for one whose pid matches and returns its name, or "" if none
     * matches. The label lookup discards its result, but when it throws, that entry is skipped and
     * the scan continues.
     */
    private String getProcessName(int pID) {

        String processName = "";
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

}
