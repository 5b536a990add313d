package com.pa.auroracast.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugDetect {

    private static boolean mIsDebug = false;

    private static boolean mIsChecked = false;

    /**
     * returns a flag indicating whether this build is debuggable or not
     *
     * @param applicationContext - context of the Activity or application
     * @return true if it is, false otherwise
     */
    public static boolean isDebug(Context applicationContext) {
        // Once an ApplicationInfo has been read, the cached answer is returned and the context is
        // ignored.
        if (mIsChecked)
            return mIsDebug;

        // A null context or a null ApplicationInfo returns false without caching, so a later call
        // can still check.
        if (applicationContext == null)
            return mIsDebug;

        final ApplicationInfo applicationInfo = applicationContext
                .getApplicationInfo();
        if (applicationInfo != null) {
            mIsChecked = true;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                mIsDebug = true;
            else
                mIsDebug = false;
        }

        return mIsDebug;
    }
}
