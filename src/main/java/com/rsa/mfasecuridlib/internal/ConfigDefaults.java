/*
 * Declares an empty subclass of BaseResponse that adds no fields or methods.
 */
package com.rsa.mfasecuridlib.internal;

public class ConfigDefaults extends BaseResponse  {
}
