package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Provide token option instance of data.
 */
public interface TokenDao2 {

    /**
     * Add token instance to data set
     */
    List<Long> insertAll(DefaultSession... tokens);

    /**
     * Add token instance to data set
     */
    long insert(DefaultSession token);

    /**
     * Get token instances
     * @return List of token instances
     */
    List<DefaultSession> getAll();

    /**
     * Remove token instance from data set
     */
    void delete(DefaultSession... token);

    /**
     * Update token instance in data set
     */
    int update(DefaultSession... token);

    /**
     * Remove all token instance from data set
     */
    void clear();

}
