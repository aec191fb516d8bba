package com.talratia.otrf.device;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talratia.otrf.text.Messages;

/**
 * Size and density of the default display. Each getter returns -1, or -1.0, when the window
 * service is unavailable, a value no real display reports.
 */
public final class DisplayInfo {
  private static int getScreenWidth(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
      Logger.log(Messages.WINDOW_MANAGER_UNAVAILABLE.get());
      return -1;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    Display d = wm.getDefaultDisplay();
    d.getMetrics(metrics);
    return metrics.widthPixels;
  }

  private static int getScreenHeight(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
      Logger.log(Messages.WINDOW_MANAGER_UNAVAILABLE.get());
      return -1;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    Display d = wm.getDefaultDisplay();
    d.getMetrics(metrics);
    return metrics.heightPixels;
  }

  private static float getXDpi(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
      Logger.log(Messages.WINDOW_MANAGER_UNAVAILABLE.get());
      return -1.f;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    Display d = wm.getDefaultDisplay();
    d.getMetrics(metrics);
    return metrics.xdpi;
  }

  private static float getYDpi(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
      Logger.log(Messages.WINDOW_MANAGER_UNAVAILABLE.get());
      return -1.f;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    Display d = wm.getDefaultDisplay();
    d.getMetrics(metrics);
    return metrics.ydpi;
  }

  /**
   * Starts the activity for EVENT_ACTIVITY_ACTION with the text in the "eventText" extra.
   * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
   * context.
   */
  private static void launchEventActivity(Context ctx, String eventText) {
    Intent intent = new Intent(Messages.EVENT_ACTIVITY_ACTION.get());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("eventText", eventText);
    ctx.startActivity(intent);
  }
}
