/*
 * Response body that adds the "factors" JSON member, read into a FactorList, to BaseResponse.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class FactorsResponse extends BaseResponse {

    @SerializedName("factors")
    private FactorList factors;

    public FactorList getFactors() {
        return factors;
    }
}
