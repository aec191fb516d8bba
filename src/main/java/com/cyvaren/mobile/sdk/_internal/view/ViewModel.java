package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's ViewModel. */
public interface ViewModel {
}
