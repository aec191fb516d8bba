/*
 * Reads the device's enabled input methods and the default one, then reports them for the given
 * timestamp through UbaEventTracker.logKeyboardType. Any exception along the way is turned into an
 * error report rather than thrown.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInfoCollector {

    // Values used by the control-flow checks
    public static int stateA = 64;
    public static int divisorD = 2;
    public static int stepC = 1;
    public static int stateB;

    public static int constantNinetyFour() {
        return 94;
    }

    /**
     * Reports the enabled keyboards as "package;service" entries, along with the default one.
     */
    public static void collectKeyboardInfo(long timestamp) {
        try {
            Context c = UbaEventTracker.getInstance().getContext();
            List<String> keyboards = new ArrayList<>();
            String active = null;

            // If the context, input method manager, content resolver or default setting is
            // missing, the list stays empty and active stays null. logKeyboardType is still called
            // with those values.
            if (c != null) {
                InputMethodManager imm = (InputMethodManager) c.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    ContentResolver contentResolver = c.getContentResolver();
                    if (contentResolver != null) {
                        String defaultInputMethod = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD);
                        if (defaultInputMethod != null) {
                            for (InputMethodInfo keyboard : imm.getEnabledInputMethodList()) {
                                String keyboardDetails = String.format("%s;%s", keyboard.getPackageName(), keyboard.getServiceName());
                                int stateMod = (stateA + stepC) * stateA % divisorD;
                                if (stateMod != stateB) {
                                    stateA = 0;
                                    stateB = 62;
                                }
                                keyboards.add(keyboardDetails);
                                // Compared against getId rather than the formatted string, because
                                // the secure setting holds the input method id. If no enabled
                                // method matches, active stays null.
                                if (defaultInputMethod.equals(keyboard.getId())) {
                                    active = keyboardDetails;
                                }
                            }
                        }
                    }
                }
            }

            UbaEventTracker.getInstance().logKeyboardType(timestamp, keyboards, active);
        } catch (Exception e) {
            UbaEventTracker.getInstance().logError(ErrorCode.COLLECT_KEYBOARD_INFO.code, e.getMessage());
            int modVal = stateA * (stepC + stateA) % divisorD;
            if (modVal != 0) {
                stateA = constantNinetyFour();
                stateB = 27;
            }
        }
    }
}
