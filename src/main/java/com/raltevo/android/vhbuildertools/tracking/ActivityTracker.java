package com.raltevo.android.vhbuildertools.tracking;

import android.app.Activity;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

/**
 * The session's activity, watched for orientation: update() logs an ORIENTATION event when the
 * activity's orientation differs from the one last logged.
 */
public final class ActivityTracker {
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static String lastOrientation;

    private ActivityTracker() {}

    public static synchronized void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static synchronized void update() {
        Activity current = activity.get();
        UbaEventTracker tracker = UbaEventTracker.getInstance();
        if (current == null || tracker == null) {
            return;
        }
        String orientation = current.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        if (!orientation.equals(lastOrientation)) {
            lastOrientation = orientation;
            tracker.logOrientation(tracker.getPageId(), new InputSnapshot(orientation));
        }
    }
}
