package com.soltefen.mobile.config;

import com.soltefen.mobile.metrics.TimingListener;

/** Receives the timings of the SDK's requests. */
public interface MetricsRecorder extends TimingListener {
}
