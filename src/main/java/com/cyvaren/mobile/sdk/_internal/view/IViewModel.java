package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's IViewModel. */
public interface IViewModel {
}
