package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;

/** Fills CaptureActivity's members for the subclasses' injectors. */
public final class CaptureActivity_MembersInjector {
    private CaptureActivity_MembersInjector() {
    }

    public static void inject_permissionChecker(CaptureActivity instance, PermissionChecker permissionChecker) {
        instance.permissionChecker = permissionChecker;
    }

    public static void inject_imageStorage(CaptureActivity instance, IImageStorage imageStorage) {
        instance.imageStorage = imageStorage;
    }

    public static void inject_imageParamsStore(CaptureActivity instance, ImageParamsStore imageParamsStore) {
        instance.imageParamsStore = imageParamsStore;
    }

    public static void inject_captureController(CaptureActivity instance, CaptureController captureController) {
        instance.captureController = captureController;
    }

    public static void inject_buttonsBarView(CaptureActivity instance, ButtonsBarView buttonsBarView) {
        instance.buttonsBarView = buttonsBarView;
    }

    public static void inject_stringIdGenerator(CaptureActivity instance, StringIdGenerator stringIdGenerator) {
        instance.stringIdGenerator = stringIdGenerator;
    }
}
