/*
 * Gson fills these strings from the companyid, aliasname, url and ttl keys, next to the inherited
 * BaseResponse fields; a key missing from the JSON leaves its field null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class CompanyDetails extends BaseResponse {

    @SerializedName("companyid")
    private String companyId;

    @SerializedName("aliasname")
    private String aliasName;

    @SerializedName("url")
    private String url;

    @SerializedName("ttl")
    private String ttl;

    public String getAliasName() {
        return aliasName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUrl() {
        return url;
    }
}
