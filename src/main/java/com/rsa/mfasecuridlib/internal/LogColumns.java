/*
 * Maps the indexes 1 to 4 to the column names ID, MESSAGE, LEVEL and CREATED_ON.
 */
package com.rsa.mfasecuridlib.internal;

public final class LogColumns {

    public static String columnName(int index) {
        // Any index outside 1 to 4, including 0, returns the four-letter text "null", not a null
        // reference.
        String name = "null";
        switch(index) {
            case ID_INDEX:
                name = ID;
                break;
            case MESSAGE_INDEX:
                name = MESSAGE;
                break;
            case LEVEL_INDEX:
                name = LEVEL;
                break;
            case CREATED_ON_INDEX:
                name = CREATED_ON;
                break;
        }
        return name;
    }

    static final int ID_INDEX = 1;
    static final int MESSAGE_INDEX = 2;
    static final int LEVEL_INDEX = 3;
    static final int CREATED_ON_INDEX = 4;

    private static final String ID = "ID";
    private static final String MESSAGE = "MESSAGE";
    private static final String LEVEL = "LEVEL";
    private static final String CREATED_ON = "CREATED_ON";
}
