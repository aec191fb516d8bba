/*
 * A Runnable whose run method does nothing when executed.
 */
package com.ts.mobile.sdk.control;

class CameraTask implements Runnable {
    @Override
    public void run() {
    }
}
