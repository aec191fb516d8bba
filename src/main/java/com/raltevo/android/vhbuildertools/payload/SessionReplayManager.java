/*
 * Drives an external recording library reached only through reflection, so the agent has no
 * compile-time dependency on it. startSessionReplay fetches the library's singleton, adds a proxy
 * backed by DataListenerProxy to its listener collection, and then starts recording. That proxy
 * reads buffer and sends through sender. Failures are logged and not rethrown.
 */
package com.raltevo.android.vhbuildertools.payload;

import com.appdynamics.eumagent.runtime.logging.ADLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class SessionReplayManager {

    /**
     * Read by DataListenerProxy before each onData; when null, incoming data is never refused for
     * size.
     */
    public DataBuffer buffer;
    final DataSink sender;

    public SessionReplayManager(DataSink sender) {
        this.sender = sender;
    }

    /**
     * This only calls stop on the singleton; it does not remove the listener added by
     * startSessionReplay.
     */
    public static void stopSessionReplay() {

        try{
            Class<?> sessionRecordInfrastructureClass = Class.forName("com.cisco.android.instrumentation.recording.core.api.SessionReplay");
            Method sessionInst = sessionRecordInfrastructureClass.getDeclaredMethod("getInstance");
            Object recordInfrastructure = sessionInst.invoke(null, (Object[])null);
            Method mStopRecording = sessionRecordInfrastructureClass.getDeclaredMethod("stop");
            mStopRecording.invoke(recordInfrastructure, (Object[]) null);
        } catch(Exception e) {
            ADLog.logAgentError("failed to stop session replay sdk", e);
        }

    }

    public final void startSessionReplay() {
        try{
            Class<?> sessionRecordInfrastructureClass = Class.forName("com.cisco.android.instrumentation.recording.core.api.SessionReplay");
            Method sessionInst = sessionRecordInfrastructureClass.getDeclaredMethod("getInstance");
            Object recordInfrastructure = sessionInst.invoke(null, (Object[])null);

            Method mGetDataListeners =  sessionRecordInfrastructureClass.getDeclaredMethod("getDataListeners");
            Object dataListeners = mGetDataListeners.invoke(recordInfrastructure, (Object[]) null);
            // If the listeners object is not a Collection, no listener is added, but recording is
            // still started below.
            if(dataListeners instanceof Collection) {
                Collection cDataListeners = (Collection) dataListeners;
                // A new token per call gives each registered proxy its own hashCode and equals
                // identity.
                Object token = new Object();
                Object listener = Proxy.newProxyInstance(SessionReplayManager.class.getClassLoader(),
                        new Class<?>[]{Class.forName("com.cisco.android.instrumentation.recording.core.api.DataListener")},
                        new DataListenerProxy(this, token));
                cDataListeners.add(listener);
            }


            Method mStartRecording = sessionRecordInfrastructureClass.getDeclaredMethod("start");
            mStartRecording.invoke(recordInfrastructure, (Object[]) null);

        } catch(Exception e) {

            ADLog.logAgentError("Failed to start session replay ", e);

        }

    }


}
