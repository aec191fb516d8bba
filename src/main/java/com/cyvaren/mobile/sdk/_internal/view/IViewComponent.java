package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's IViewComponent. */
public interface IViewComponent {
}
