package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's ViewController. */
public interface ViewController {
}
