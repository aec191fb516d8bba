package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Inserts return ids as long, but getById takes an int.
 */
public interface ItemDao2 {
    long insert(ProvisionResponse response);
    
    ProvisionResponse getById(int id);
    
    List<ProvisionResponse> getAll();
    
    void deleteAll();
    
    void update(ProvisionResponse... responses);
    
    List<Long> insertAll(ProvisionResponse... responses);
}
