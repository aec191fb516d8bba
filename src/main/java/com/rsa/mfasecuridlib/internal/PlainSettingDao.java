/*
 * Data-access contract for ProvisionResponse rows: single and batch insert returning ids, lookup
 * by type, update, bulk delete and listing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PlainSettingDao {
    long insert(ProvisionResponse setting);
    void deleteAll();
    ProvisionResponse getById(int type);
    void update(ProvisionResponse... settings);
    List<ProvisionResponse> getAll();
    List<Long> insertAll(ProvisionResponse... settings);
}
