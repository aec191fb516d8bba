package com.raltevo.android.vhbuildertools.sql;

import com.raltevo.android.vhbuildertools.Y4.A;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Optional support for classes present in the java.sql package.
 */
public final class SqlTypeSupport {
    /**
     * Constant set to true if java.sql library is in the classpath otherwise set to false.
     */
    public static final boolean SQL_TYPES_AVAILABLE;

    static {
        boolean sqlTypesAvailable;
        try {
            // This probes for java.sql.Date. When it is absent, every builder and factory field
            // below is set to null.
            Class.forName("java.sql.Date");
            sqlTypesAvailable = true;
        } catch (ClassNotFoundException ignored) {
            sqlTypesAvailable = false;
        }

        SQL_TYPES_AVAILABLE = sqlTypesAvailable;

        // The fields are declared after this block without initializers. Adding one would run
        // after the block and overwrite these values.
        if (sqlTypesAvailable) {
            DATE_BUILDER = new com.raltevo.android.vhbuildertools.b5.c.b<Date>(Date.class) {
                @Override
                protected Date d(java.util.Date value) {
                    return new Date(value.getTime());
                }
            };
            TIMESTAMP_BUILDER = new com.raltevo.android.vhbuildertools.b5.c.b<Timestamp>(Timestamp.class) {
                @Override
                protected Timestamp d(java.util.Date value) {
                    // Conversion keeps epoch milliseconds only; the Timestamp gets no nanos beyond
                    // the millisecond part.
                    return new Timestamp(value.getTime());
                }
            };
            DATE_FACTORY = SqlDateTypeAdapter.FACTORY;
            TIME_FACTORY = SqlTimeTypeAdapter.FACTORY;
            TIMESTAMP_FACTORY = SqlTimestampTypeAdapter.FACTORY;
        } else {
            // Callers must check SQL_TYPES_AVAILABLE before using any of these fields.
            DATE_BUILDER = null;
            TIMESTAMP_BUILDER = null;
            DATE_FACTORY = null;
            TIME_FACTORY = null;
            TIMESTAMP_FACTORY = null;
        }
    }

    /**
     * Date type producing {@link Date} values.
     */
    public static com.raltevo.android.vhbuildertools.b5.c.b<? extends java.util.Date> DATE_BUILDER;

    /**
     * Helper {@link com.raltevo.android.vhbuildertools.Y4.A} Date type adapter.
     */
    public static A DATE_FACTORY;

    /**
     * Date type producing {@link Timestamp} values.
     */
    public static com.raltevo.android.vhbuildertools.b5.c.b<? extends java.util.Date> TIMESTAMP_BUILDER;

    /**
     * Helper {@link com.raltevo.android.vhbuildertools.Y4.A} Time type adapter.
     */
    public static A TIME_FACTORY;

    /**
     * Helper {@link com.raltevo.android.vhbuildertools.Y4.A} Timestamp type adapter.
     */
    public static A TIMESTAMP_FACTORY;
}
