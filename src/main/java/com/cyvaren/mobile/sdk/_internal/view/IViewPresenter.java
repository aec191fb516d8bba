package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's IViewPresenter. */
public interface IViewPresenter {
}
