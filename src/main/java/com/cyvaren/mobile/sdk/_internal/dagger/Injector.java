package com.cyvaren.mobile.sdk._internal.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.StringIdGenerator;
import com.cyvaren.mobile.sdk._internal.capture.CaptureController;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelperFactory;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk._internal.view.OverlayView;
import com.cyvaren.mobile.sdk.adapter.CaptureAdapter;
import com.cyvaren.mobile.sdk.capture.IImageStorage;
import com.cyvaren.mobile.sdk.capture.MemoryImageStorage;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureActivity;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule_GetIJsonExactionHelperKtaFactory;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule_GetIJsonExactionHelperRttiFactory;
import com.cyvaren.mobile.sdk.capture.bill.KtaJsonBill;
import com.cyvaren.mobile.sdk.capture.bill.KtaJsonBill_MembersInjector;
import com.cyvaren.mobile.sdk.capture.bill.RttiJsonBill;
import com.cyvaren.mobile.sdk.capture.bill.RttiJsonBill_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.bundle.FileBundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.permission.PermissionChecker;

import java.io.File;

/**
 * The SDK's component, written by hand where the generated one is missing: one per application,
 * it fills the SDK classes' injected members through their generated injectors and factories.
 */
public final class Injector {
    private static Injector instance;

    private final Context context;
    private final IBundleCacheProvider bundleCacheProvider;
    private final IImageStorage imageStorage = new MemoryImageStorage();
    private final ImageParamsStore imageParamsStore = new ImageParamsStore();
    private final StringIdGenerator stringIdGenerator = new StringIdGenerator();
    private final BillCaptureModule billCaptureModule = new BillCaptureModule();

    private Injector(Context context) {
        this.context = context;
        this.bundleCacheProvider = new FileBundleCacheProvider(new File(context.getFilesDir(), "cyvaren-bundles"));
    }

    public static synchronized Injector getInjector(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            AppContextProvider.setContext(context);
            instance = new Injector(context.getApplicationContext());
        }
        return instance;
    }

    public void inject(ServerProjectProvider provider) {
        ServerProjectProvider_MembersInjector.injectMembers(provider, bundleCacheProvider,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public void inject(BillCaptureActivity activity) {
        BillCaptureActivity_MembersInjector.create(PermissionChecker::new, () -> imageStorage, () -> imageParamsStore,
                CaptureController::new, () -> new ButtonsBarView(activity), () -> stringIdGenerator,
                CaptureAdapter::new, () -> new OverlayView(activity)).injectMembers(activity);
    }

    /** The JSON bills get the helper of their server kind. */
    public void injectMembers(Object target) {
        if (target instanceof RttiJsonBill) {
            RttiJsonBill_MembersInjector.create(() -> BillCaptureModule_GetIJsonExactionHelperRttiFactory
                    .getIJsonExactionHelperRtti(billCaptureModule, RttiJsonExactionHelperFactory.createHelper()))
                    .injectMembers((RttiJsonBill) target);
        } else if (target instanceof KtaJsonBill) {
            KtaJsonBill_MembersInjector.create(() -> BillCaptureModule_GetIJsonExactionHelperKtaFactory
                    .getIJsonExactionHelperKta(billCaptureModule, new KtaJsonExactionHelper()))
                    .injectMembers((KtaJsonBill) target);
        } else {
            throw new IllegalArgumentException("Nothing to inject into " + target.getClass().getName());
        }
    }
}
