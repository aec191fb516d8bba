package com.talratia.taz.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/** Schedules the TAS background job to recur at the given interval, or cancels it. */
public final class TasJobScheduler {
    static final int JOB_ID = 0x7a5;

    private TasJobScheduler() {
    }

    public static void schedule(Context context, Class<?> service, long intervalMillis) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, service))
                .setPeriodic(intervalMillis)
                .setPersisted(false)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    public static void cancel(Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }
}
