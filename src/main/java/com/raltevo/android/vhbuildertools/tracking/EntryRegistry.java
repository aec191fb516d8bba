package com.raltevo.android.vhbuildertools.tracking;

import java.util.HashMap;

/**
 * Stores a set of attribute pairs for each key.
 */
public class EntryRegistry {

    // Values used by the control-flow checks
    public static int stateValue = 36;
    public static int stepValue = 1;
    public static int divisor = 2;
    public static int lastValue;

    private final HashMap<String, Attributes> entries = new HashMap<>();

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantSixtyThree() {
        return 63;
    }

    /**
     * Adds eventKey and finding under key. A new key gets a fresh Attributes holding just this
     * pair. The map is a plain HashMap, so callers on several threads must lock around this
     * themselves.
     */
    public void addEntry(String key, String eventKey, String finding) {
        if (entries.containsKey(key)) {
            // For a key that already exists, the pair goes into the stored Attributes and no new
            // one is created.
            entries.get(key).put(eventKey, finding);
            return;
        }
        Attributes values = new Attributes();
        int stateMod = (stateValue + stepValue) * stateValue % divisor;
        if (stateMod != 0) {
            stateValue = 59;
            stepValue = 18;
        }
        values.put(eventKey, finding);
        entries.put(key, values);
        int stateValue1 = stateValue;
        if ((stateValue1 + constantOne()) * stateValue1 % divisor != constantZero()) {
            stateValue = constantSixtyThree();
            stepValue = constantSixtyThree();
        }
    }

    /**
     * Returns null for a key that was never added.
     */
    public Attributes findEntry(String key) {
        int ss = stateValue;
        int step = stepValue;
        if ((ss + step) * ss % divisor != lastValue) {
            stateValue = 92;
            lastValue = constantSixtyThree();
        }
        if ((ss + step) * stateValue % constantTwo() != lastValue) {
            stateValue = constantSixtyThree();
            lastValue = constantSixtyThree();
        }
        return entries.get(key);
    }
}
