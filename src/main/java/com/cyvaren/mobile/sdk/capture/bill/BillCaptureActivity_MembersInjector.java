/*
 * Fills the injectable fields of a BillCaptureActivity from eight javax.inject providers, as a
 * Dagger MembersInjector. The constructor, or create, only stores the providers. injectMembers
 * then takes one value from each provider and writes it into the given activity. The first six
 * fields are set through the static inject_ methods of CaptureActivity_MembersInjector, while
 * adapter and frameView are set by this class's own static helpers.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.adapter.CaptureAdapter;
import com.cyvaren.mobile.sdk.capture.CaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The activity must already exist when injectMembers runs, because this class only assigns fields
 * and never constructs the activity.
 */
public final class BillCaptureActivity_MembersInjector implements MembersInjector<BillCaptureActivity> {

    /**
     * One provider per injected field, kept in the same order injectMembers uses them.
     */
    private final Provider<PermissionChecker> permissionChecker;
    private final Provider<IImageStorage> imageStorage;
    private final Provider<ImageParamsStore> imageParamsStore;
    private final Provider<CaptureController> captureController;
    private final Provider<ButtonsBarView> buttonsBarView;
    private final Provider<StringIdGenerator> stringIdGenerator;
    private final Provider<CaptureAdapter> adapter;
    private final Provider<IOverlayView> frameView;

    /**
     * Calls get() on every provider on each call, so an unscoped provider may hand each injected
     * activity its own object. Fields are written top to bottom, so if a provider throws, every
     * field after it stays unset.
     */
    public void injectMembers(BillCaptureActivity instance) {
        CaptureActivity_MembersInjector.inject_permissionChecker(instance, this.permissionChecker.get());
        CaptureActivity_MembersInjector.inject_imageStorage(instance, this.imageStorage.get());
        CaptureActivity_MembersInjector.inject_imageParamsStore(instance, this.imageParamsStore.get());
        CaptureActivity_MembersInjector.inject_captureController(instance, this.captureController.get());
        CaptureActivity_MembersInjector.inject_buttonsBarView(instance, this.buttonsBarView.get());
        CaptureActivity_MembersInjector.inject_stringIdGenerator(instance, this.stringIdGenerator.get());
        // Only these two fields are written by this class rather than by
        // CaptureActivity_MembersInjector.
        inject_adapter(instance, this.adapter.get());
        inject_frameView(instance, this.frameView.get());
    }

    /**
     * Stores the providers without calling them, so nothing is resolved until injectMembers runs.
     */
    public BillCaptureActivity_MembersInjector(Provider<PermissionChecker> permissionChecker, Provider<IImageStorage> imageStorage, Provider<ImageParamsStore> imageParamsStore, Provider<CaptureController> captureController, Provider<ButtonsBarView> buttonsBarView, Provider<StringIdGenerator> stringIdGenerator, Provider<CaptureAdapter> adapter, Provider<IOverlayView> frameView) {
        this.permissionChecker = permissionChecker;
        this.imageStorage = imageStorage;
        this.imageParamsStore = imageParamsStore;
        this.captureController = captureController;
        this.buttonsBarView = buttonsBarView;
        this.stringIdGenerator = stringIdGenerator;
        this.adapter = adapter;
        this.frameView = frameView;
    }

    /**
     * Adds nothing beyond the constructor and takes the same eight providers in the same order.
     */
    public static MembersInjector<BillCaptureActivity> create(Provider<PermissionChecker> permissionChecker, Provider<IImageStorage> imageStorage, Provider<ImageParamsStore> imageParamsStore, Provider<CaptureController> captureController, Provider<ButtonsBarView> buttonsBarView, Provider<StringIdGenerator> stringIdGenerator, Provider<CaptureAdapter> adapter, Provider<IOverlayView> frameView) {
        return new BillCaptureActivity_MembersInjector(permissionChecker, imageStorage, imageParamsStore, captureController, buttonsBarView, stringIdGenerator, adapter, frameView);
    }

    /**
     * Plain field write with no null check, so a null adapter is stored as given. Being static, it
     * can be called with a value that never came from a provider.
     */
    public static void inject_adapter(BillCaptureActivity instance, CaptureAdapter adapter) {
        instance.adapter = adapter;
    }

    /**
     * Same direct assignment as inject_adapter, applied to the frameView field.
     */
    public static void inject_frameView(BillCaptureActivity instance, IOverlayView frameView) {
        instance.frameView = frameView;
    }
}
