package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's IViewController. */
public interface IViewController {
}
