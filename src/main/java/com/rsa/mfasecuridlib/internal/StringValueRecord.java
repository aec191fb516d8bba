/*
 * Response type carrying one string value on top of the fields of BaseResponse.
 */
package com.rsa.mfasecuridlib.internal;

public class StringValueRecord extends BaseResponse {
    public String value;
}
