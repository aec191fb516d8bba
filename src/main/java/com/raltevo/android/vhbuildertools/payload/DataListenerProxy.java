/*
 * Receives calls made on a dynamic proxy that SessionReplayManager registers as a data listener
 * with the recording library. A two-argument onData call carries raw recorded bytes and a session
 * object; the platform and start/end epoch times are read from that object by reflection, and the
 * result is sent through the manager's sender as a SessionReplayData. hashCode and equals are
 * answered from a token object, and every other method returns null.
 */
package com.raltevo.android.vhbuildertools.payload;

import android.os.SystemClock;

import com.appdynamics.eumagent.runtime.logging.ADLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.UUID;

final class DataListenerProxy implements InvocationHandler {
    private SessionReplayManager manager;
    private Object token;

    DataListenerProxy(SessionReplayManager manager, Object token){
        this.manager = manager;
        this.token = token;
    }

    @Override
    public final Object invoke(Object o, Method method, Object[] objects) {
        // The manager's buffer may be null, in which case no size limit is applied before
        // accepting data.
        if (method.getName().equals("onData") && objects!=null && objects.length==2) {

            // Refuse new data while ten or more entries are still buffered.
            if (manager.buffer!=null && manager.buffer.getItems().size() >= 10) {
                return false;
            }

            try {
                byte[] sreData = (byte[]) objects[0];

                // The session object's class is not known at compile time, so each getter is
                // looked up by name; a missing getter or wrong return type throws and ends in the
                // catch below.
                Class<?> sessionModel = objects[1].getClass();
                Method getPlat = sessionModel.getMethod("getPlatform");
                String platform = (String) getPlat.invoke(objects[1], (Object[])null);

                Method getStart = sessionModel.getMethod("getStartUnixMs");
                long startUnixMs = (long) getStart.invoke(objects[1], (Object[])null);

                Method getEnd = sessionModel.getMethod("getEndUnixMs");
                long endUnixMs = (long) getEnd.invoke(objects[1], (Object[])null);


                String id = "SessionReplay_" + UUID.randomUUID().toString();

                // The epoch time is shifted onto the uptime clock by subtracting its age from the
                // current uptime. Example: uptime 50,000 ms, wall clock 1,000,000 ms, startUnixMs
                // 990,000 gives 50,000 − 10,000 = 40,000.
                long startUptimeMs = SystemClock.uptimeMillis() - (System.currentTimeMillis() - startUnixMs);

                TimeRange start = new TimeRange(startUptimeMs, startUnixMs);

                long endUptimeMs = SystemClock.uptimeMillis() - (System.currentTimeMillis() - endUnixMs);
                TimeRange end = new TimeRange(endUptimeMs, endUnixMs);

                SessionReplayData dataToReport = new SessionReplayData(id, sreData, platform, start, end);

                manager.sender.send(dataToReport);
            } catch (Exception e) {
                ADLog.logAgentError("failed to parse reveived data from session replay sdk", e);
            }

            // true is returned even when parsing or sending failed, since the catch only logs.
            return true;

        } else if(method.getName().equals("hashCode")) {
            return token.hashCode();
        } else if(method.getName().equals("equals")) {
            // Two listeners count as equal when the token's hash code matches the argument's hash
            // code.
            return token.hashCode() == objects[0].hashCode();
        }


        return null;
    }
}
