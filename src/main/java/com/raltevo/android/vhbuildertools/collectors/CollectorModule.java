/*
 * Binds each concrete collector to the shared Collector interface, one method per data source, and
 * binds CollectionApiImpl to CollectionApi. Every method returns its argument unchanged, so the
 * module only widens the type; building the collector is left to whatever supplies the argument.
 * The factories in this package call these methods and reject null results.
 */
package com.raltevo.android.vhbuildertools.collectors;

import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collection.Collector;
import com.raltevo.android.vhbuildertools.collectionimpl.CollectionApiImpl;
import com.ts.common.internal.core.collection.impl.AccountsCollector;
import com.ts.common.internal.core.collection.impl.AppPermissionsCollector;
import com.ts.common.internal.core.collection.impl.BluetoothAccessoriesCollector;
import com.ts.common.internal.core.collection.impl.ContactsCollector;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;
import com.ts.common.internal.core.collection.impl.ExternalSdkCollector;
import com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector;
import com.ts.common.internal.core.collection.impl.InstalledPackagesCollector;
import com.ts.common.internal.core.collection.impl.LocationCollector;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;

import javax.inject.Named;
import javax.inject.Singleton;

public class CollectorModule {

    @Named("accounts")
    @Singleton
    Collector provideAccountsCollector(AccountsCollector collector) {
        return collector;
    }

    @Named("app_permissions")
    @Singleton
    Collector provideAppPermissionsCollector(AppPermissionsCollector collector) {
        return collector;
    }

    @Named("bt_accessories")
    @Singleton
    Collector provideBtAccessoriesCollector(BluetoothAccessoriesCollector collector) {
        return collector;
    }

    @Singleton
    CollectionApi provideDefaultCollector(CollectionApiImpl collector) {
        return collector;
    }

    @Named("contacts")
    @Singleton
    Collector provideContactsCollector(ContactsCollector collector) {
        return collector;
    }

    @Named("device_details")
    @Singleton
    Collector provideDeviceDetailsCollector(DeviceDetailsCollector collector) {
        return collector;
    }

    @Named("external_sdk_details")
    @Singleton
    Collector provideExternalSdkCollector(ExternalSdkCollector collector) {
        return collector;
    }

    @Named("hw_authenticators")
    @Singleton
    Collector provideHwAuthenticatorsCollector(HwAuthenticatorsCollector collector) {
        return collector;
    }

    @Named("location")
    @Singleton
    Collector provideLocationCollector(LocationCollector collector) {
        return collector;
    }

    @Named("owner_details")
    @Singleton
    Collector provideOwnerDetailsCollector(OwnerDetailsCollector collector) {
        return collector;
    }

    /**
     * Two bindings with the same name and type would clash, so a collector added here needs a name
     * not already used above.
     */
    @Named("installed_packages")
    @Singleton
    Collector provideInstalledPackagesCollector(InstalledPackagesCollector collector) {
        return collector;
    }
}
