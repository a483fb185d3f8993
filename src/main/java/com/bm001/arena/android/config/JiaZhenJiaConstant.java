/*
 * Constants shared across the app: the broadcast action for a WeChat pay result, an upload
 * address, storage key names, a page size, request codes and cache identifiers. The public static
 * String fields that are not final can be reassigned at runtime, so code that reads them sees the
 * latest assignment.
 */
package com.bm001.arena.android.config;

public class JiaZhenJiaConstant {

    /**
     * 微信支付完成返回的广播
     */
    public final static String ACTION_PAY_RESULT = "com.bm001.arena.wxpayResult";

    /**
     * UPLOAD
     */
    public static String UPLOAD_IMG = "http://resource.company.example/uploadGuard";

    public static String GUIDE_ONE = "GUIDE_ONE";

    public static String USER_UM_DEVICE_TOKEN = "USER_UM_DEVICE_TOKEN";

    public static String USER_ID_YX = "USER_ID_YX";

    public static String TOKEN_YX = "TOKEN_YX";

    /**
     * 本地存储的APP最新的版本
     */
    public static String BM_APP_LASTVERSION = "BM_APP_LASTVERSION";

    /**
     * Number of items requested per page in paged queries; final, so it is inlined wherever it is
     * used.
     */
    public static final int PAGE_LIMIT_QUERY_SIZE = 10;


    public static String USER_INFO = "USER_INFO";

    /**
     * Inner class that is not static, but its fields are compile-time constants, so they can be
     * read as JiaZhenJiaConstant.RequestCode.X without an instance. The eight codes 1 to 8 are
     * distinct, so a result handler can tell the requests apart.
     */
    public class RequestCode {


        /**
         * 录制视频
         */
        public static final int CAPTURE_VIDEO = 1;

        /**
         * 发表状态-选择视频
         */
        public static final int GET_LOCAL_VIDEO = 2;
        /**
         * 发布状态-选择文件
         */
        public static final int GET_LOCAL_FILE = 3;

        /**
         * 发表状态-选择图片
         */
        public static final int PICK_IMAGE = 4;

        /**
         * 发表状态-预览图片
         */
        public static final int PICKER_IMAGE_PREVIEW = 5;

        /**
         * 预览相机拍摄的图片
         */
        public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;

        /**
         * 系统相册
         */
        public static final int GET_LOCAL_IMAGE = 7;

        /**
         * 发消息加好友-发送确认回执
         */
        public static final int SEND_ACK_MESSAGE = 8;
    }

    /**
     * Static nested holder for a cache type name and a cache key name.
     */
    public static class Cache {

        public static final String CACHE_TYPE_SESSION = "cache_type_session";

        public static final String CACHE_KEY_LOCATION = "cache_key_location";
    }
}
