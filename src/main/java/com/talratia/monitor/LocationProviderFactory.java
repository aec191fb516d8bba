package com.talratia.monitor;

import android.content.Context;

import com.talratia.taz.text.Strings;

import java.lang.reflect.Method;

public final class LocationProviderFactory {

    public LocationProviderFactory() {
    }

    /**
     * Never returns null. The reflection provider is used only when the status check returns
     * exactly 0. Any exception, including a null or non-Integer result or a failing constructor,
     * falls back to SystemLocationProvider.
     */
    private static LocationProvider createProvider(Context context) {
        LocationProvider provider = null;
        // Use the reflection-based provider when the status check returns 0.
        try {
            Method method = Class.forName(Strings.STATUS_CLASS.value()).getMethod(Strings.STATUS_METHOD.value(), Context.class);
            if (((Integer) method.invoke(null, context)).intValue() == 0) {
                provider = new ReflectionLocationProvider(context);
                Logger.debug(Strings.REFLECTION_PROVIDER_LOG.value());
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }

        // Otherwise fall back to the LocationManager-based provider.
        if (provider == null) {
            Logger.debug(Strings.SYSTEM_PROVIDER_LOG.value());
            provider = new SystemLocationProvider(context);
        }

        return provider;
    }
}
