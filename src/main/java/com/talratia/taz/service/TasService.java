package com.talratia.taz.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talratia.tas.TasApiFacade;

/**
 * Runs the TAS background operations: as a scheduled job where the platform limits background
 * services (API 26 and up), as a started service below that.
 */
public class TasService extends JobService {

    public static boolean useJobService(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TasApiFacade.runStatusCheck();
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        TasApiFacade.runStatusCheck();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
