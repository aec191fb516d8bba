package com.rsa.cryptoj.asn1;

import com.rsa.crypto.FIPS140Context;

/**
 * The security context an algorithm object runs in: the FIPS 140 level (0, 1 or 2) and role of
 * its module, and the engine contexts modules are opened with. The stand-in engine is no FIPS
 * module, so outside FIPS mode every context is level 1.
 */
public final class ProviderContext {
    /** The crypto officer role. */
    static final int OFFICER_ROLE = 10;

    /** The user role. */
    static final int USER_ROLE = 11;

    private final int level;
    private final int role;
    private FIPS140Context fipsContext;

    private ProviderContext(int level, int role) {
        this.level = level;
        this.role = role;
    }

    public static ProviderContext create(int level, int role) {
        return new ProviderContext(level, role);
    }

    /** The key of a level in the module registry, e.g. "Level1". */
    public static String levelName(int level) {
        return "Level" + level;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName(level);
    }

    public int getRole() {
        return role;
    }

    /** Whether algorithms run under FIPS 140 rules (a FIPS module at level 1 or 2). */
    public boolean isFipsMode() {
        return FipsModuleLoader.isFipsMode() && level > 0;
    }

    /** Whether parameters are checked strictly (as FIPS mode requires). */
    public boolean isStrict() {
        return isFipsMode();
    }

    public boolean isStrictMode() {
        return isStrict();
    }

    /** The engine context a software module is opened with. */
    public synchronized FIPS140Context getFipsContext() {
        if (fipsContext == null) {
            fipsContext = FipsModuleLoader.getModuleConfig().getFIPS140Context(level, role);
        }
        return fipsContext;
    }

    /** The engine context a native module is opened with (the same level and role). */
    public FIPS140Context getNativeContext() {
        return getFipsContext();
    }

    /** Opens this context's default module, so that a missing or refused engine fails here. */
    public void initialize() {
        ModuleRegistry.getDefaultModule(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProviderContext && ((ProviderContext) other).level == level
                && ((ProviderContext) other).role == role;
    }

    @Override
    public int hashCode() {
        return level * 31 + role;
    }
}
