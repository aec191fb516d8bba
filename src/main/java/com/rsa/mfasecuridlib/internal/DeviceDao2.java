package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for DefaultSettings; batch methods take varargs, so they also accept zero records.
 */
public
interface DeviceDao2 {
    long insert(DefaultSettings defaultSettings);

    List<Long> insertAll(DefaultSettings... defaultSettings);

	List<DefaultSettings> getAll();

    int update(DefaultSettings... defaultSettings);

    void delete(DefaultSettings... defaultSettings);

    public void deleteAll();
}
