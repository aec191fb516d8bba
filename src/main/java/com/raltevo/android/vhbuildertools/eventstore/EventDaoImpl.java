/*
 * Persists Event rows in the `Event` table and reads them back, either grouped by correlationId or
 * as a row count. Writes go through two anonymous adapters built once in the constructor: each b()
 * returns the SQL text and each a() fills its placeholders from one Event. Insert hands a single
 * event to b.e together with a Continuation, while delete hands the whole list to b.d. Reads
 * prepare their SQL with r1, step through rows with n1 and close the statement in a finally block.
 * The type column holds text, so logTypeToString and stringToLogType must map the same five names
 * in both directions.
 */
package com.raltevo.android.vhbuildertools.eventstore;

import com.raltevo.android.vhbuildertools.H2.e;
import com.raltevo.android.vhbuildertools.H2.g;
import com.raltevo.android.vhbuildertools.H2.y;
import com.raltevo.android.vhbuildertools.N2.b;
import com.raltevo.android.vhbuildertools.N2.k;
import com.raltevo.android.vhbuildertools.S2.d;
import com.gallazo.library.logging.LogType;
import com.gallazo.library.logging.loggers.splunk.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EventDaoImpl implements EventDao {
    private final y __db;
    private final e<Event> __deleteAdapterOfEvent;
    private final g<Event> __insertAdapterOfEvent;

    public EventDaoImpl(final y __db) {
        this.__db = __db;
        // Placeholders 1 to 5 follow the column order of the INSERT text; for each nullable field
        // a null value goes to d(n) and any other value to c or q.
        this.__insertAdapterOfEvent = new g<Event>() {
            protected String b() {
                // OR ABORT makes a constraint conflict, such as a uniqueness violation, abort this
                // statement with an error instead of replacing the existing row.
                return "INSERT OR ABORT INTO `Event` (`id`,`correlationId`,`type`,`timestamp`,`eventJSON`) VALUES (?,?,?,?,?)";
            }

            protected void a(final d statement, final Event value) {
                if (value.getId() == null) {
                    statement.d(1);
                } else {
                    statement.c(1, value.getId().intValue());
                }
                if (value.getCorrelationId() == null) {
                    statement.d(2);
                } else {
                    statement.q(2, value.getCorrelationId());
                }
                // type has no null branch, so a null LogType throws NullPointerException from the
                // switch in logTypeToString.
                statement.q(3, EventDaoImpl.this.logTypeToString(value.getType()));
                if (value.getTimestamp() == null) {
                    statement.d(4);
                } else {
                    statement.q(4, value.getTimestamp());
                }
                if (value.getEventJSON() == null) {
                    statement.d(5);
                } else {
                    statement.q(5, value.getEventJSON());
                }
            }
        };
        this.__deleteAdapterOfEvent = new e<Event>() {
            protected String b() {
                return "DELETE FROM `Event` WHERE `id` = ?";
            }

            protected void a(final d statement, final Event value) {
                // A null id is still bound so the statement can run, but `id` = NULL is never true
                // in SQL, so such an event deletes nothing.
                if (value.getId() == null) {
                    statement.d(1);
                    return;
                }
                statement.c(1, value.getId().intValue());
            }
        };
    }

    /**
     * Produces the text stored in the type column, each constant mapping to its own name, e.g.
     * LogType.stateChange becomes "stateChange". A constant not listed reaches default and throws
     * IllegalArgumentException, and a null argument throws NullPointerException from the switch.
     */
    private String logTypeToString(final LogType logType) {
        switch (logType) {
            case network: {
                return "network";
            }

            case console: {
                return "console";
            }

            case configuration: {
                return "configuration";
            }

            case lifecycle: {
                return "lifecycle";
            }

            case stateChange: {
                return "stateChange";
            }

            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + logType);
            }
        }
    }

    /**
     * Inverse of logTypeToString, matched case-sensitively: "network" returns LogType.network,
     * while "Network" or any other unlisted text throws IllegalArgumentException and a null string
     * throws NullPointerException.
     */
    private LogType stringToLogType(final String logType) {
        switch (logType) {
            case "network": {
                return LogType.network;
            }

            case "console": {
                return LogType.console;
            }

            case "configuration": {
                return LogType.configuration;
            }

            case "lifecycle": {
                return LogType.lifecycle;
            }

            case "stateChange": {
                return LogType.stateChange;
            }

            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + logType);
            }
        }
    }

    @Override
    public Object insert(final Event event,
            final Continuation<? super Unit> arg1) {
        // Writes pass the flags false, true and reads pass true, false; the lambda inserts this
        // one event through the insert adapter and returns Unit.INSTANCE.
        return b.e(this.__db, false, true, (db) -> {
            this.__insertAdapterOfEvent.c(db, event);
            return Unit.INSTANCE;
        }, arg1);
    }

    @Override
    public void delete(final List<Event> events) {
        // The lambda hands the whole list to the delete adapter in one call, with the same false,
        // true flags as insert.
        b.d(this.__db, false, true, (_connection) -> {
            this.__deleteAdapterOfEvent.c(_connection, events);
            return null;
        });
    }

    /**
     * Returns the shared immutable empty list from Collections, so callers cannot add classes to
     * it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public Map<String, List<Event>> getEventsByCorrelationId() {
        // Groups every row of Event by correlationId in a LinkedHashMap, so keys keep the order in
        // which their first row is read and rows lacking a correlationId share the null key.
        return b.d(this.__db, true, false, (_connection) -> {
            final String _sql = "SELECT * FROM Event";
            final d _stmt = _connection.r1(_sql);
            try {
                // correlationId is looked up twice: _idxCorrelationId supplies the map key and
                // _idxCorrelationId_1 the Event field, both naming the same column.
                final int _idxCorrelationId = k.c(_stmt, "correlationId");
                final int _idxId = k.c(_stmt, "id");
                final int _idxCorrelationId_1 = k.c(_stmt, "correlationId");
                final int _idxType = k.c(_stmt, "type");
                final int _idxTimestamp = k.c(_stmt, "timestamp");
                final int _idxEventJSON = k.c(_stmt, "eventJSON");
                final Map<String, List<Event>> _collectionMapped = new LinkedHashMap<String, List<Event>>();
                while (_stmt.n1()) {
                    final String _key;
                    if (_stmt.isNull(_idxCorrelationId)) {
                        _key = null;
                    } else {
                        _key = _stmt.Y0(_idxCorrelationId);
                    }
                    List<Event> values = _collectionMapped.get(_key);
                    if (values == null) {
                        values = new ArrayList<>();
                        _collectionMapped.put(_key, values);
                    }
                    // A row with every column null only registers its key
                    if (_stmt.isNull(_idxId) && _stmt.isNull(_idxCorrelationId_1) && _stmt.isNull(_idxType) && _stmt.isNull(_idxTimestamp) && _stmt.isNull(_idxEventJSON)) {
                        continue;
                    }
                    final Integer _tmpId;
                    if (_stmt.isNull(_idxId)) {
                        _tmpId = null;
                    } else {
                        // The long is narrowed to int, keeping only its low 32 bits: 4294967297
                        // becomes 1.
                        _tmpId = (int) _stmt.getLong(_idxId);
                    }
                    final String _tmpCorrelationId;
                    if (_stmt.isNull(_idxCorrelationId_1)) {
                        _tmpCorrelationId = null;
                    } else {
                        _tmpCorrelationId = _stmt.Y0(_idxCorrelationId_1);
                    }
                    // type is read with no null check, and stringToLogType throws on any text
                    // outside the five names, which ends the whole read with that exception.
                    final LogType _tmpType = this.stringToLogType(_stmt.Y0(_idxType));
                    final String _tmpTimestamp;
                    if (_stmt.isNull(_idxTimestamp)) {
                        _tmpTimestamp = null;
                    } else {
                        _tmpTimestamp = _stmt.Y0(_idxTimestamp);
                    }
                    final String _tmpEventJSON;
                    if (_stmt.isNull(_idxEventJSON)) {
                        _tmpEventJSON = null;
                    } else {
                        _tmpEventJSON = _stmt.Y0(_idxEventJSON);
                    }
                    values.add(new Event(_tmpId, _tmpCorrelationId, _tmpType, _tmpTimestamp, _tmpEventJSON));
                }
                return _collectionMapped;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public int getCount() {
        // COUNT(*) yields one row, so the 0 branch only covers a statement that returns no row;
        // the long count is narrowed to int.
        return b.d(this.__db, true, false, (_connection) -> {
            final String _sql = "SELECT COUNT(*) FROM Event";
            final d _stmt = _connection.r1(_sql);
            try {
                final int _result;
                if (_stmt.n1()) {
                    _result = (int) _stmt.getLong(0);
                } else {
                    _result = 0;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }
}
