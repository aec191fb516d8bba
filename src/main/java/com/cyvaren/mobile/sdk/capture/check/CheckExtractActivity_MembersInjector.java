/*
 * Dagger members injector that fills CheckExtractActivity's injected fields: injectMembers sets
 * the three ExtractActivity fields through ExtractActivity_MembersInjector, then the extractor
 * through inject_extractor. Each provider is asked for a value on every injectMembers call.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.capture.ExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CheckExtractActivity_MembersInjector implements MembersInjector<CheckExtractActivity> {
    private final Provider<CheckExtractor> extractorProvider;
    private final Provider<ButtonsBarView> buttonsBarViewProvider;
    private final Provider<ImageParamsStore> imageParamsStoreProvider;
    private final Provider<IImageStorage> imageStoreProvider;

    /**
     * Parameter order is image storage, buttons bar, image params store, then extractor, which
     * differs from the field order; create takes the same order.
     */
    public CheckExtractActivity_MembersInjector(Provider<IImageStorage> imageStoreProvider, Provider<ButtonsBarView> buttonsBarViewProvider, Provider<ImageParamsStore> imageParamsStoreProvider, Provider<CheckExtractor> extractorProvider) {
        this.imageStoreProvider = imageStoreProvider;
        this.buttonsBarViewProvider = buttonsBarViewProvider;
        this.imageParamsStoreProvider = imageParamsStoreProvider;
        this.extractorProvider = extractorProvider;
    }

    public void injectMembers(CheckExtractActivity checkExtractActivity) {
        // Base-class fields are filled before the subclass's extractor, following the class
        // hierarchy.
        ExtractActivity_MembersInjector.inject_imageStore(checkExtractActivity, this.imageStoreProvider.get());
        ExtractActivity_MembersInjector.inject_buttonsBarView(checkExtractActivity, this.buttonsBarViewProvider.get());
        ExtractActivity_MembersInjector.inject_imageParamsStore(checkExtractActivity, this.imageParamsStoreProvider.get());
        inject_extractor(checkExtractActivity, this.extractorProvider.get());
    }

    public static MembersInjector<CheckExtractActivity> create(Provider<IImageStorage> imageStoreProvider, Provider<ButtonsBarView> buttonsBarViewProvider, Provider<ImageParamsStore> imageParamsStoreProvider, Provider<CheckExtractor> extractorProvider) {
        return new CheckExtractActivity_MembersInjector(imageStoreProvider, buttonsBarViewProvider, imageParamsStoreProvider, extractorProvider);
    }

    /**
     * The field is written directly, which works only because it is in the same package and not
     * private; making CheckExtractActivity.extractor private would stop this from compiling.
     */
    public static void inject_extractor(CheckExtractActivity checkExtractActivity, CheckExtractor checkExtractor) {
        checkExtractActivity.extractor = checkExtractor;
    }
}
