package com.velsatro.fqmsf.config;

public class VendorKeyConfig {
    // Key under which the module's results name their source.
    public static final String LogType = "FQMSF";
}
