package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's ViewLayout. */
public interface ViewLayout {
}
