package com.solvano.Utils;

/**
 * Names of the preference file, its keys, and the site configuration rows (tbl_configuration)
 * that the app reads.
 */
public final class Configs {

    public static final String KEY_CONFIGURATION_PREF = "CONFIGURATION_PREF";
    public static final String KEY_CLIENT_SITE_ID = "clientSiteId";
    public static final String KEY_CLIENT_DEVICE_ID = "clientDeviceId";
    public static final String KEY_CLIENT_LOGO = "clientLogo";
    public static final String KEY_CLIENT_NAME = "clientName";
    public static final String KEY_CLIENT_TAG_LINE = "clientTagLine";

    public static final String KEY_APP_HEADER_COLOR = "appHeaderColor";
    public static final String FUN_ID_SCAN_SCREEN = "fnIdScanScreen";
    public static final String FUN_COMPANY_SLIDE = "fnCompanySlide";
}
