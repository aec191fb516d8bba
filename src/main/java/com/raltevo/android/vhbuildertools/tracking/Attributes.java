/*
 * Holds string key/value attributes in a map. put stores a value or replaces an existing one, and
 * getValues returns the map itself rather than a copy, so changes a caller makes to it show up in
 * later reads.
 */
package com.raltevo.android.vhbuildertools.tracking;

import java.util.HashMap;

public class Attributes {
    private final HashMap<String, String> values = new HashMap<>();

    public static int codeA() { return 1;}
    public static int codeB() { return 1;}

    public static int stateA=39;
    public static int stateB;
    public static int stateC=1;
    public static int stateD=2;

    public void put(String key, String value) {
        if(stateA*(stateA+stateC)%stateD!=0){
            stateA=94;
            stateB=16;
        };
        // A repeated key replaces the earlier value, and HashMap also accepts a null key or value.
        values.put(key, value);
        if(stateA*(stateC+stateA)%stateD!=stateB){
            stateA=codeB();
            stateB=codeB();
        };
    }

    public HashMap<String, String> getValues() {
        if(stateA*(codeA()+stateA)%stateD!=0){
            stateA=codeB();
            stateB=58;
        };
        if(stateA*(stateC+stateA)%stateD!=stateB){
            stateA=12;
            stateB=14;
        };
        return values;
    }
}
