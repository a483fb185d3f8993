package com.bm001.arena.android.config.basis;

public final class BuildConfig {
    /**
     * current env for release
     */
    public static final boolean DEBUG = false;

    /**
     * compile run mode
     */
    public static final String BUILD_TYPE = "release";

    /**
     * unit module name
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.android.config.basis";

    /**
     * DEVELOP env api
     */
    public static final String DEBUG_DEVELOP_ENV_API = "https://cloudapitest.company.example";

    /**
     * RELEASE env api
     */
    public static final String RELEASE_DEVELOP_ENV_API = "http://cloudapi.company.example";

    /**
     * current compile env
     */
    public static final boolean PRODUCTION_ENV = true;

    /**
     * current compile project name
     */
    public static final String CURRENT_PROJECT_NAME = "ehome_jzj_fwejz";

    /**
     * current project id
     */
    public static final int PROJECT_ID = 27;

    /**
     * current company id
     */
    public static final String COMPANY_ID = "G00000";

    /**
     * need wx login
     */
    public static final boolean NEED_WX_LOGIN = true;

    /**
     * need auto update
     */
    public static final boolean NEED_AUTO_UPDATE = true;

    /**
     * upload app store
     */
    public static final boolean UPLOAD_APP_STORE = true;

    /**
     * only need arena home page
     */
    public static final boolean ONLY_NEED_MAIN_PAGE = false;

    /**
     * need im
     */
    public static final boolean NEED_IM = false;

    /**
     * rn bundle name
     */
    public static final String RN_MODULE_NAME = "JZPlus_RN";

    /**
     * onLine url
     */
    public static final String ONLINE_URL = "https://arena.company.example/";
}
