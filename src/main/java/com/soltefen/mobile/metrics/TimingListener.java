package com.soltefen.mobile.metrics;

public interface TimingListener {

    void recordDuration(long durationMsec);

    void recordRequestSize(long size);
}
