/*
 * Hands out CryptoModule instances wrapped in ModuleWrapper, each paired with an operation
 * listener chosen from the authentication level. Java and native modules are built once per
 * process by synchronized init methods and cached in modulesByKey under "<level name>/Java" or
 * "<level name>/Native". Other devices, and native requests in FIPS mode at auth level 2, get a
 * fresh module on every call. Every non-Java device requires FipsModuleLoader.isNativeLoaded, and
 * getDefaultModule, getFirstAvailableModule and resolveForDevice choose a device and then delegate
 * to getModule.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.FIPS140Context;
import com.rsa.crypto.ModuleConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches CryptoModule's so they can be reused.
 */
public class ModuleRegistry {
    private static boolean nativeInitialized;
    private static boolean javaInitialized;
    private static final String NATIVE_UNAVAILABLE_MSG = "Native library not available";

    /**
     * Written only inside the synchronized init methods, and only for the levels stored at first
     * initialization.
     */
    private static Map<String, ModuleWrapper> modulesByKey = new HashMap<String, ModuleWrapper>();

    public static CryptoModule resolveForDevice(CryptoModule foundModule, DeviceType resolvedDevice) throws CryptoModuleException {
        // The found module is returned unchanged when its device type string matches; otherwise it
        // must be a ModuleWrapper, whose provider context is reused to fetch a module for the new
        // device.
        if (resolvedDevice.toString().equals(foundModule.getDeviceType())) {
            return foundModule;
        } else {
            return getModule(((ModuleWrapper) foundModule).getProviderContext(), resolvedDevice);
        }
    }

    // The default module is the native one when the native library is loaded, else the Java one
    public static CryptoModule getDefaultModule(ProviderContext context) {
        boolean useNative = FipsModuleLoader.isNativeLoaded();
        DeviceType device = useNative ? DeviceType.NATIVE : DeviceType.JAVA;

        return getModule(context, device);
    }

    public static CryptoModule getFirstAvailableModule(ProviderContext context, List<DeviceType> devices) {
        // Devices are tried in list order and the first success wins; only CryptoModuleException
        // moves on to the next device, so a SecurityException from getModule propagates, and an
        // empty list goes straight to the final exception.
        for (DeviceType type : devices) {
            try {
                return getModule(context, type);
            } catch (CryptoModuleException ignore) {
            }
        }
        throw new CryptoModuleException("No devices available.");
    }

    private static OperationListener listenerFor(int authLevel, DeviceType device) {
        // Level 1 shares the no-op listener, level 2 gets a new checking listener, and any other
        // level, e.g. 0, gets a new DeviceListener.
        switch (authLevel) {
            case 1:
                return NoOpOperationListener.INSTANCE;

            case 2:
                return new DeviceListener.CheckedDeviceListener(device);

            default:
                return new DeviceListener(device);
        }
    }

    /**
     * @return module
     */
    public static ModuleWrapper createNativeModule(int authLevel, String path, String mode, char[] password) {
        final com.rsa.crypto.ncm.c provider = (com.rsa.crypto.ncm.c) CryptoContext.getNcmConfig();
        final CryptoModule module = provider.a(authLevel, path, mode, password);

        // The listener is chosen for the TOKEN device, whatever module the provider call returns.
        return new ModuleWrapper(module, listenerFor(authLevel, DeviceType.TOKEN));
    }

    public static ModuleWrapper createModule(ProviderContext context, String path, String mode, char[] password) {
        return createNativeModule(context.getLevel(), path, mode, password);
    }

    /**
     * @return module
     * @throws CryptoModuleException if a native device is requested and the native library is not available
     */
    public static ModuleWrapper getModule(ProviderContext context, DeviceType device) throws CryptoModuleException {
        // The role check applies to every device type, Java included, and runs before any module
        // is created.
        if ((FipsModuleLoader.getAuthLevel() == 2) && (context.getRole() == 10)) {
            throw new SecurityException("For FIPS140 Security Level 2 context must be in user role.");
        }
        ModuleWrapper result = null;

        // A null result is returned when no entry matches the context's level name; outside FIPS
        // mode only the entry for levelName(1) is stored.
        if (device == DeviceType.JAVA) {
            initJavaModules(context);
            result = modulesByKey.get(context.getLevelName() + "/Java");
        } else if (device == DeviceType.NATIVE) {
            if (!FipsModuleLoader.isNativeLoaded()) {
                throw new CryptoModuleException(NATIVE_UNAVAILABLE_MSG);
            }
            // At FIPS auth level 2 each call builds an uncached module from the context's native
            // context, so callers never share it.
            if (FipsModuleLoader.isFipsMode() && FipsModuleLoader.getAuthLevel() == 2) {
                final ModuleConfig config = CryptoContext.getConfig(device);
                final CryptoModule module = config.newCryptoModule(context.getNativeContext());
                result = new ModuleWrapper(module, listenerFor(context.getLevel(), device));
            } else {
                initNativeModules(context);
                result = modulesByKey.get(context.getLevelName() + "/Native");
            }
        } else {
            if (!FipsModuleLoader.isNativeLoaded()) {
                throw new CryptoModuleException(NATIVE_UNAVAILABLE_MSG);
            }

            initNativeModules(context);
            // Any other device gets a new module from the NCM config on each call;
            // initNativeModules still runs first and fills the native cache if it is empty.
            CryptoModule module = CryptoContext.getNcmConfig().newCryptoModule(context.getNativeContext());
            result = new ModuleWrapper(module, listenerFor(context.getLevel(), device));
        }
        return result;
    }

    /**
     * Initialize the pure Java modules once: one module at level 1 outside FIPS mode, else one for
     * each of the levels 0, 1 and 2.
     */
    private static synchronized void initJavaModules(ProviderContext context) {
        if (javaInitialized) {
            return; // Already initialized
        }

        ModuleConfig config = CryptoContext.getConfig(DeviceType.JAVA);

        // Outside FIPS mode a single module is stored under the level-1 name with the no-op
        // listener; in FIPS mode the three levels share the first caller's FIPS context but get
        // separate modules and listeners.
        if (!FipsModuleLoader.isFipsMode()) {
            CryptoModule module = config.newCryptoModule(context.getFipsContext());
            ModuleWrapper wrapper = new ModuleWrapper(module, NoOpOperationListener.INSTANCE);
            modulesByKey.put(ProviderContext.levelName(1) + "/Java", wrapper);
        } else {
            FIPS140Context fips140Context = context.getFipsContext();
            for (int level = 0; level <= 2; level++) {
                CryptoModule module = config.newCryptoModule(fips140Context);
                ModuleWrapper wrapper = new ModuleWrapper(module, listenerFor(level, DeviceType.JAVA));
                modulesByKey.put(ProviderContext.levelName(level) + "/Java", wrapper);
            }
        }

        javaInitialized = true;
    }

    /**
     * Initialize the native modules once: one module at the context's level outside FIPS mode,
     * else one for each of the levels 0, 1 and 2.
     */
    private static synchronized void initNativeModules(ProviderContext providerContext) throws CryptoModuleException {
        if (nativeInitialized) {
            return; // Already initialized
        }

        DeviceType nativeDevice = DeviceType.NATIVE;
        ModuleConfig config = CryptoContext.getConfig(nativeDevice);

        // Outside FIPS mode only the first caller's level is stored; in FIPS mode each level from
        // 0 to 2 gets its own FIPS140Context built from that level and the first caller's role.
        if (!FipsModuleLoader.isFipsMode()) {
            CryptoModule module = config.newCryptoModule(providerContext.getNativeContext());
            String key = ProviderContext.levelName(providerContext.getLevel());
            modulesByKey.put(key + "/Native", new ModuleWrapper(module, listenerFor(providerContext.getLevel(), nativeDevice)));
        } else {
            for (int level = 0; level <= 2; level++) {
                FIPS140Context fips140Context = config.getFIPS140Context(level, providerContext.getRole());
                CryptoModule module = config.newCryptoModule(fips140Context);
                ModuleWrapper wrapper = new ModuleWrapper(module, listenerFor(level, DeviceType.NATIVE));
                modulesByKey.put(ProviderContext.levelName(level) + "/Native", wrapper);
            }
        }

        // Set only after all entries are stored, so an exception before this point leaves the flag
        // false and a later call runs the setup again.
        nativeInitialized = true;
    }
}
