package com.rsa.mfasecuridlib.internal;

//PlaceHolder --> NoEmptyClassCheck: PlaceHolder class
public class PlaceholderSubclass extends ParsedBlock {

}
