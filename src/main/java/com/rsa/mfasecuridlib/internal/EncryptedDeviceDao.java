/*
 * Declares persistence for encrypted device records: inserting one or many, deleting given
 * records, clearing all, and listing them.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EncryptedDeviceDao {
    long insert(DeviceEntityEncrypted blob);
    List<Long> insertAll(DeviceEntityEncrypted... blobs);
    int deleteAll(DeviceEntityEncrypted... blobs);
    void clear();
    List<DeviceEntityEncrypted> getAll();
}
