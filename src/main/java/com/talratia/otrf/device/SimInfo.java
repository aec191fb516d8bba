package com.talratia.otrf.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.talratia.otrf.codec.StreamCodec;
import com.talratia.otrf.text.Messages;

/**
 * Static helpers that read SIM, subscription and call-state data. Failures come back as empty
 * strings or ErrorCode values, not as exceptions.
 */
public final class SimInfo {
  /**
   * The per-slot getters accept slot indices 0 through MAX_SIM_SLOTS - 1, which is 0, 1 and 2.
   */
  private static final int MAX_SIM_SLOTS = 3;
  private static final int MIN_SLOT_INDEX = 0;

  private static int getMaxSimSlots() {
    return MAX_SIM_SLOTS;
  }

  /**
   * Returns the SIM state for the slot. It gives GENERAL_ERROR when the telephony service is
   * missing and WRONG_SLOT_INDEX for a slot outside 0..2. The service is fetched directly, with no
   * permission check.
   */
  private static int getSimStateForSlot(Context ctx, int slotIndex) {
    int err = ErrorCode.GENERAL_ERROR.getCode();
    TelephonyManager tm =
        (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null) {
      Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
      return err;
    }

    int slots = getMaxSimSlots();
    if (slotIndex < 0 || slotIndex >= slots)
      return ErrorCode.WRONG_SLOT_INDEX.getCode();

    int ret = tm.getSimState(slotIndex);
    return ret;
  }

  /**
   * Returns null unless READ_PHONE_STATE is both granted at runtime and declared in the manifest.
   * Callers log null as an unavailable service, so a missing permission shows up as
   * unavailability.
   */
  static TelephonyManager getTelephonyManager(Context ctx) {
    if (!PermissionChecker.isGranted(
            ctx, Manifest.permission.READ_PHONE_STATE) ||
        !PermissionChecker.hasDeclaredPermission(
            ctx, Manifest.permission.READ_PHONE_STATE)) {
      return null;
    }
    return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
  }

  private static String getSimOperator(Context ctx, boolean formatted) {
    TelephonyManager tm = getTelephonyManager(ctx);
    if (tm == null) {
      Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
      return "";
    }

    String ret = "";
    String operator = tm.getSimOperator();
    // Null and empty are both folded to "", so neither the log line nor the result ever carries
    // "null".
    if (operator != null && !(operator.equals(""))) {
      ret += operator;
    }
    Logger.log(Messages.SIM_OPERATOR_PREFIX.get() + ret);
    return ret;
  }

  private static String getSimCountryOrEmpty(Context ctx) {
    TelephonyManager tm = getTelephonyManager(ctx);
    if (tm == null) {
      Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
    }
    return "";
  }

  private static String getNetworkCountryOrEmpty(Context ctx) {
    TelephonyManager tm = getTelephonyManager(ctx);
    if (tm == null) {
      Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
    }
    return "";
  }

  /**
   * Returns the MCC of the active subscription in the slot, with errors encoded in the string
   * itself. A failed permission check gives NO_PERMISSION in decimal, "524288", and a bad slot
   * gives "262144". A missing service, no active subscription or a null MCC gives "". Permission
   * is checked before the slot range, so a bad slot without permission reports NO_PERMISSION.
   */
  private static String getMccForSlot(Context ctx, int slot) {
    if (!PermissionChecker.isGranted(
            ctx, Manifest.permission.READ_PHONE_STATE) ||
        !PermissionChecker.hasDeclaredPermission(
            ctx, Manifest.permission.READ_PHONE_STATE)) {
      return Integer.toString(ErrorCode.NO_PERMISSION.getCode());
    }

    SubscriptionManager sm =
        (SubscriptionManager) ctx.getSystemService(
            Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    if (sm == null) {
      Logger.log(Messages.SUBSCRIPTION_MANAGER_UNAVAILABLE.get());
      return "";
    }

    int maxNum = getMaxSimSlots();
    if (slot < 0 || slot >= maxNum)
      return Integer.toString(ErrorCode.WRONG_SLOT_INDEX.getCode());

    SubscriptionInfo si = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
    if (si == null)
      return "";

    String mcc = si.getMccString();
    if (mcc == null)
      return "";

    return mcc;
  }

  /**
   * Same checks, order and error strings as getMccForSlot, but returns the MNC.
   */
  private static String getMncForSlot(Context ctx, int slot) {
    if (!PermissionChecker.isGranted(
            ctx, Manifest.permission.READ_PHONE_STATE) ||
        !PermissionChecker.hasDeclaredPermission(
            ctx, Manifest.permission.READ_PHONE_STATE)) {
      return Integer.toString(ErrorCode.NO_PERMISSION.getCode());
    }

    SubscriptionManager sm =
        (SubscriptionManager) ctx.getSystemService(
            Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    if (sm == null) {
      Logger.log(Messages.SUBSCRIPTION_MANAGER_UNAVAILABLE.get());
      return "";
    }

    int maxNum = getMaxSimSlots();
    if (slot < 0 || slot >= maxNum)
      return Integer.toString(ErrorCode.WRONG_SLOT_INDEX.getCode());

    SubscriptionInfo si = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
    if (si == null)
      return "";

    String mnc = si.getMncString();
    if (mnc == null)
      return "";

    return mnc;
  }

  /**
   * Same checks, order and error strings as getMccForSlot. The ICCID is returned as given, so a
   * null from getIccId reaches the caller as null.
   */
  private static String getIccIdForSlot(Context ctx, int slot) {
    if (!PermissionChecker.isGranted(
            ctx, Manifest.permission.READ_PHONE_STATE) ||
        !PermissionChecker.hasDeclaredPermission(
            ctx, Manifest.permission.READ_PHONE_STATE)) {
      return Integer.toString(ErrorCode.NO_PERMISSION.getCode());
    }

    SubscriptionManager sm =
        (SubscriptionManager) ctx.getSystemService(
            Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    if (sm == null) {
      Logger.log(Messages.SUBSCRIPTION_MANAGER_UNAVAILABLE.get());
      return "";
    }

    int maxNum = getMaxSimSlots();
    if (slot < 0 || slot >= maxNum)
      return Integer.toString(ErrorCode.WRONG_SLOT_INDEX.getCode());

    SubscriptionInfo si = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
    if (si == null)
      return "";

    String iccid = si.getIccId();
    return iccid;
  }

  /**
   * Reads the SIM id property, then the fallback property when the first is null or empty. Ids are
   * joined with ';' instead of ','. For example, "123456,ab" becomes "1234;ab". Returns "" when
   * neither property has a value.
   */
  private static String getAbbreviatedSimIds(Context ctx) {
    String value = DeviceInfo.loadSystemProperty(ctx, Messages.SIM_ID_PROPERTY.get());
    if (value == null || value.isEmpty())
      value = DeviceInfo.loadSystemProperty(ctx, Messages.SIM_ID_PROPERTY_FALLBACK.get());
    if (value == null || value.isEmpty())
      value = "";
    else {
      // Keeps at most the first four characters of each comma-separated id
      String parts[] = value.split(",");
      int i;
      for (i = 0; i < parts.length; i++) {
        if (parts[i].length() > 4)
          parts[i] = parts[i].substring(0, 4);
      }
      value = "";
      for (i = 0; i < parts.length; i++) {
        value += parts[i] + ";";
      }
      value = value.substring(0, value.length() - 1);
    }
    return value;
  }

  /**
   * The operator name is returned only when the default SIM reports SIM_STATE_READY; any other
   * state gives "". There is no permission check here.
   */
  private static String getSimOperatorName(Context ctx) {
    TelephonyManager tm = null;
    tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null) {
      Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
      return "";
    }

    if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
      return "";

    return tm.getSimOperatorName();
  }

  /**
   * On API 30 and above only READ_PHONE_NUMBERS counts; below that, READ_PHONE_STATE or READ_SMS
   * is enough. A failed check, missing service or null number gives "".
   */
  private static String getPhoneNumber(Context ctx) {
    Boolean checkPassed = false;
    if (ApiLevel.get(ctx) >= 30) {
      checkPassed =
          PermissionChecker.hasPermission(ctx, Manifest.permission.READ_PHONE_NUMBERS);
    } else {
      checkPassed =
          PermissionChecker.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE) ||
          PermissionChecker.hasPermission(ctx, Manifest.permission.READ_SMS);
    }
    if (checkPassed) {
      TelephonyManager tm =
          (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm == null) {
        Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
        return "";
      }
      String pn = tm.getLine1Number();
      if (pn == null)
        return "";
      // The raw number is never returned, only its encoded form
      try {
        // The bytes use the charset named by PHONE_NUMBER_CHARSET. An unknown name throws
        // UnsupportedEncodingException, which maps to "".
        InputStream in =
            new ByteArrayInputStream(pn.getBytes(Messages.PHONE_NUMBER_CHARSET.get()));
        pn = StreamCodec.encode(in, Messages.PHONE_NUMBER_CODEC.get());
      } catch (UnsupportedEncodingException e) {
        return "";
      }
      return pn;
    } else {
      return "";
    }
  }

  // Passes a call state change to the native side
  private static native void s(long state);

  /**
   * Repeated starts are ignored while CallStateMonitor is already listening.
   */
  private static void startCallStateMonitor(Context ctx) {
    CallStateMonitor.startListening(ctx);
  }

  private static void stopCallStateMonitor() {
    CallStateMonitor.stopListening();
  }

  /**
   * Maps the current call state to a CallStateValues string. An unrecognised state logs the raw
   * value and returns "".
   */
  private static String getCallStateName(Context ctx) {
    String state = "";
    TelephonyManager tm =
        (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm == null) {
      Logger.log(Messages.CALL_STATE_TELEPHONY_UNAVAILABLE.get());
      return state;
    }

    int callState = tm.getCallState();
    switch (callState) {
      case TelephonyManager.CALL_STATE_RINGING:
        Logger.log(Messages.CALL_STATE_RINGING_LOG.get());
        state = CallStateValues.STATE_RINGING;
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        Logger.log(Messages.CALL_STATE_OFFHOOK_LOG.get());
        state = CallStateValues.STATE_OFFHOOK;
        break;
      case TelephonyManager.CALL_STATE_IDLE:
        Logger.log(Messages.CALL_STATE_IDLE_LOG.get());
        state = CallStateValues.STATE_IDLE;
        break;
      default:
        Logger.log(Messages.CALL_STATE_UNKNOWN_PREFIX.get() + callState);
        break;
    }
    Logger.log(Messages.CALL_STATE_RESULT_PREFIX.get() + state);
    return state;
  }

  /**
   * Only the primary and secondary permissions decide the result, and the secondary is consulted
   * only when the primary is not granted. On API 29 and above the extra permission is checked and
   * logged when missing, but it never changes the return value.
   */
  private static boolean hasPhoneStatePermission(Context ctx) {
    if (ApiLevel.get(ctx) >= 29) {
      if (ctx.checkCallingOrSelfPermission(
              Messages.API29_PERMISSION.get()) !=
          PackageManager.PERMISSION_GRANTED) {
        Logger.log(Messages.API29_PERMISSION_MISSING.get());
      }
    }
    int result =
        ctx.checkCallingOrSelfPermission(Messages.PHONE_PERMISSION_PRIMARY.get());
    if (result != PackageManager.PERMISSION_GRANTED) {
      result = ctx.checkCallingOrSelfPermission(Messages.PHONE_PERMISSION_SECONDARY.get());
    }
    return result == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Listens for call-state changes on a dedicated HandlerThread, off the caller's thread. Start
   * and stop are synchronized on the class, and listening keeps a second listener from being
   * registered.
   */
  static final class CallStateMonitor {
    private static volatile boolean listening = false;
    private static HandlerThread callThread = null;
    private static volatile PhoneStateListener callListener = null;
    private static TelephonyManager callTm = null;

    static synchronized void startListening(Context ctx) {
      if (listening)
        return;

      final TelephonyManager tm =
          SimInfo.getTelephonyManager(ctx);
      if (tm == null) {
        Logger.log(Messages.TELEPHONY_UNAVAILABLE.get());
        return;
      }
      // The listener is created inside the posted runnable so that it binds to this thread's
      // looper rather than the caller's.
      callThread =
          new HandlerThread(Messages.CALL_STATE_THREAD_NAME.get());
      callThread.start();
      callTm = tm;
      Handler h = new Handler(callThread.getLooper());
      h.post(new Runnable() {
        public void run() {
          callListener =
              new PhoneStateListener() {
                public void onCallStateChanged(int state, String incomingNumber) {
                  // Only OFFHOOK and IDLE reach native code, so the native side learns of a call
                  // once it is answered or ended. RINGING is only logged, and the incoming number
                  // is not used.
                  switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                      Logger.log(Messages.CALL_STATE_RINGING_LOG.get());
                      break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                      Logger.log(Messages.CALL_STATE_OFFHOOK_LOG.get());
                      SimInfo.s(state);
                      break;
                    case TelephonyManager.CALL_STATE_IDLE:
                      Logger.log(Messages.CALL_STATE_IDLE_LOG.get());
                      SimInfo.s(state);
                      break;
                    default:
                      Logger.log(Messages.CALL_STATE_UNKNOWN_PREFIX.get() + state);
                      break;
                  }
                }
              };
          tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
          Looper.myLooper();
          Looper.loop();
          Logger.log(Messages.CALL_STATE_LOOP_ENDED.get());
        }
      });
      // This is set only after the thread has started. An early return on a missing
      // TelephonyManager leaves it false, so a later call can try again.
      listening = true;
    }

    /**
     * Does nothing when no thread exists. Clearing listening and callThread lets a later start
     * create a fresh thread.
     */
    public static synchronized void stopListening() {
      if (callThread != null) {
        if (callListener != null && callTm != null)
          callTm.listen(callListener, PhoneStateListener.LISTEN_NONE);
        callListener = null;
        callTm = null;
        callThread.quit();
        listening = false;
        callThread = null;
      }
    }
  }

  /**
   * The strings returned by getCallStateName, one per call state, read from Messages when the
   * class initializes.
   */
  public static final class CallStateValues {
    private static String placeholder =
        "";

    public static final String STATE_OFFHOOK =
        Messages.CALL_STATE_OFFHOOK_VALUE.get();
    public static final String STATE_IDLE =
        Messages.CALL_STATE_IDLE_VALUE.get();
    public static final String STATE_RINGING =
        Messages.CALL_STATE_RINGING_VALUE.get();

    private static void init() {}
  }

  /**
   * Each code is a distinct single bit from 0x10000 to 0x80000. That keeps them apart from each
   * other and above the small state constants returned by getSimState.
   */
  private enum ErrorCode {
    GENERAL_ERROR(0x00010000),
    UNSUPPORTED_API(0x00020000),
    WRONG_SLOT_INDEX(0x00040000),
    NO_PERMISSION(0x00080000);

    private final int code;

    ErrorCode(int code) {
      this.code = code;
    }

    public final int getCode() {
      return code;
    }
  }
}
