/*
 * Enumerates CMS versions 0 through 5. Each constant keeps its number, a label returned by
 * toString, and a prebuilt IntegerValue that encodeTo and writeTo write to a BerEncoder.
 */
package com.rsa.cryptoj.asn1;

public enum CmsVersion {

  V0(0,"V0",new IntegerValue(0L)),
  V1(1,"V1",new IntegerValue(1L)),
  V2(2,"V2",new IntegerValue(2L)),
  V3(3,"V3",new IntegerValue(3L)),
  V4(4,"V4",new IntegerValue(4L)),
  V5(5,"V5",new IntegerValue(5L));

  private int number;
  private String label;
  private IntegerValue asn1Value;

  public int getNumber() { return this.number; }

  public void encodeTo(BerEncoder drain) {
    asn1Value.encodeTo(drain);
  }

  CmsVersion(int number,String label,IntegerValue value) {
    this.number=number;
    this.label=label;
    this.asn1Value=value;
  }

  /** getNumber() and encodeTo(drain) under the names the CMS writers use. */
  public int getValue() { return this.number; }

  /**
   * Same number as getNumber.
   */
  public int intValue() { return this.number; }

  public void writeTo(BerEncoder drain) {
    encodeTo(drain);
  }

  /**
   * Returns the constant's own IntegerValue each time, shared by all callers.
   */
  public IntegerValue getAsn1Value() {
    return asn1Value;
  }

  @Override
  public String toString() {
    return label;
  }
}
