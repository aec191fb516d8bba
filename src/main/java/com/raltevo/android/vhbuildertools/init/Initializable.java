package com.raltevo.android.vhbuildertools.init;

public interface Initializable {

    /**
     * The manager calls onReady when every target succeeded and onComplete(0) otherwise.
     */
    interface Callback2 {
        public void onReady();
        public void onComplete(int processType);
    }

    /**
     * Ensure initialization
     * @param force start the initialization when it is needed and not already running
     * @return true if initialized, otherwise false
     */
    boolean ensureInitialized(boolean force);

}
