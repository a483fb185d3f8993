/*
 * Route paths grouped by module, each as a "/group/page" string, with the parameter and result
 * keys that go with that page. Senders and receivers must use the same key constants, because a
 * value put under one key is only found under that exact string. Several constants in different
 * groups share a value (for example "targetUserCode", "filePath", "pageTitle", "userPhoto",
 * "needUploadImage"), so values can be exchanged across those pages under one key.
 */
package com.bm001.arena.android.config;

/**
 * 模块路由路径配置
 */

public class RoutePathConfig {

    //RN模块
    public static class RN {
        /**
         * Path of the RN run container, opened with the three keys below.
         */
        public static final String rn_run_container = "/rn/rnRunContainer";
        /**
         * Keys "key", "name" and "param" are short and common, and the same strings appear in the
         * Route group, so only the target path tells the two uses apart.
         */
        public static final String rn_run_container_param_key = "key";
        public static final String rn_run_container_param_name = "name";
        public static final String rn_run_container_param_param = "param";
    }

    //路由模块
    public static class Route {

        /**
         * This path uses the "/basisapp" group, which is the same group as the BasisApp class
         * below, although it is declared here.
         */
        public static final String route_controller = "/basisapp/controller";

        /**
         * 模块名称
         */
        public static final String route_controller_param_name = "name";

        /**
         * 模块内跳转页面
         */
        public static final String route_controller_param_param = "param";

        /**
         * 是否是填充参数
         */
        public static final String route_controller_param_fillParam = "fillParam";

        /**
         * key值
         */
        public static final String route_controller_param_key = "key";

        /**
         * 是否是吸顶标
         */
        public static final String route_controller_param_stickBanner = "stickBanner";

    }
    //配置模块
    public static class App {

        /**
         * 启动模块
         */
        public static final String home_page = "/app/MainPage";
        /**
         * Key for the parameter that tells MainPage which page to open.
         */
        public static final String home_page_key_openPageParam = "openPageParam";

        /**
         * 登录模块
         */
        public static final String home_login = "/app/Login";


        /**
         * 微官网
         */
        public static final String home_microsite = "/app/Microsite";
    }

    //配置模块BasisApp
    public static class BasisApp {
        /**
         * Generic web view page, given a title and a url under the two keys below.
         */
        public static final String common_webview = "/basisapp/normalWebView";
        public static final String common_webview_key_title = "title";
        public static final String common_webview_key_url = "url";

        /**
         * 调试环境切换
         */
        public static final String debug_env_switch = "/basisapp/debugEnvSwitch";
    }

    //配置模块Basis
    public static class Basis {

        /**
         * 定位页面
         */
        public static final String map_select_location = "/basis/mapSelectLocation";
        /**
         * Key for the picked-location result; the four keys after it name its address, latitude,
         * longitude and city fields.
         */
        public static final String map_select_location_param_result = "mapViewSearchResult";
        public static final String map_select_location_param_address = "address";
        public static final String map_select_location_param_latitude = "latitude";
        public static final String map_select_location_param_longitude = "longitude";
        public static final String map_select_location_param_city = "city";

        /**
         * basic错误页面
         */
        public static final String error_screen = "/basis/errorScreen";
        /**
         * Key under which the error screen receives the stack trace text to show.
         */
        public static final String error_screen_param_stackTraceString = "stackTraceString";
    }


    //配置模块H5
    public static class H5 {
        /**
         * H5 web view path; the keys below select what it loads and how its buttons appear.
         */
        public static final String webview = "/h5/webView";
        //路由参数
        public static final String webview_key_param = "param";
        /**
         * 名片发过来的Key，带oktoken
         */
        public static final String webview_key_header_param = "headerParam";

        /**
         * 名片发过来的Key，不带oktoken
         */
        public static final String webview_key_intent_name = "intentName";
        /**
         * The constant is named for a url, but its value is "intentUri", so senders must use the
         * constant and not a typed "intentUrl".
         */
        public static final String webview_key_intent_url = "intentUri";
        /**
         * 是否显示exit按钮
         */
        public static final String webview_key_open_exist_btn = "mOpenExistBtn";
        /**
         * onLineUrl:
         * 名片传过来的webView
         */
        public static final String webview_key_is_remote_url = "isRemoteUrl";

        /**
         * iswholewebview:
         * ios参数：直接传 url
         */
        public static final String webview_key_is_whole_webview = "iswholewebview";

        /**
         * 指定打开那一页的web目录下文件路径
         */
        public static final String webview_key_load_file_url = "loadFileUrl";


        /**
         * These three keys are separate strings from the webview_key_* keys above (for example
         * "remoteUrl" versus "isRemoteUrl"), so a value put under one set is not found under the
         * other.
         */
        public static final String REMOTE_URL = "remoteUrl";
        public static final String REMOTE_NAME = "remoteName";
        public static final String OPEN_EXIT_BTN = "openExitBtn";
    }


    //配置模块Agora
    public static class Agora {

        /**
         * 声网直播页面
         */
        public static final String agora_live = "/agora/live";

        /**
         * 角色类型：主播 观众
         */
        public static final String agora_live_param_role = "role";
        /**
         * 主播直播链接
         */
        public static final String agora_live_param_publishUrl = "publishUrl";
        /**
         * 直播频道名称，Unique
         */
        public static final String agora_live_param_channelName = "channelName";
        /**
         * token
         */
        public static final String agora_live_param_token = "token";
        /**
         * 用户头像
         */
        public static final String agora_live_param_userPhoto = "userPhoto";

        /**
         * 直播间id
         */
        public static final String agora_live_param_roomId = "roomId";

        /**
         * 用户id
         */
        public static final String agora_live_param_userId = "userId";

        /**
         * 直播名称
         */
        public static final String agora_live_param_liveStreamingName = "liveStreamingName";
    }


    //配置 动态页面
    public static class Homemaking {
        /**
         * The dynamic container uses the "/na" group, the same group as the User pages.
         */
        public static final String home = "/na/DynamicContainer";

        //动态详情
        public static final String dynamicDetail = "/na/DynamicDetail";
        /**
         * Key for the id of the dynamic to show in the detail page.
         */
        public static final String dynamicDetail_param_dynamicId= "dynamicId";
    }


    //配置 消息页面
    public static class Message {
        /**
         * Message home path, in the "/message" group.
         */
        public static final String home = "/message/index";
    }

    //配置 用户页面
    public static class User {
        /**
         * Name card detail page; it and myCard and personDynamic all read the target user under
         * the same "targetUserCode" string.
         */
        public static final String nameCardDetail = "/na/nameCardDetail";
        // 点击"加好友业务"，传过来的targetUserCode
        public static final String nameCardDetail_param_targetUserCode = "targetUserCode";

        //我的名片
        public static final String myCard = "/na/MyCard";

        //我的名片 targetUserCode
        public static final String myCard_param_targetUserCode = "targetUserCode";

        /**
         * 来源
         */
        public static final String myCard_param_source = "source";

        //我的人脉
        public static final String myContact = "/na/MyContact";

        //我的添加好友

        public static final String addFriend = "/na/addFriend";


        //个人动态详情
        public static final String personDynamic = "/na/PersonDynamic";
        // 点击"加好友业务"，传过来的targetUserCode
        public static final String personDynamic_param_targetUserCode = "targetUserCode";

        /**
         * Key for the target user's display name, passed along with
         * personDynamic_param_targetUserCode.
         */
        public static final String personDynamic_param_targetUserName = "targetUserName";


        //名片认证
        public static final String personAuth = "/na/personAuth";

    }

    //原生页面
    public static class NativeAction {

        /**
         * 签名
         */
        public static final String signature = "/nativeAction/Signature";


        /**
         * 签名返回filePath
         */
        public static final String signature_response_key_path = "filePath";

        /**
         * Same string as poster_edit_key_need_upload_image, so one flag value fits both the
         * signature and the poster pages.
         */
        public static final String signature_key_need_upload_image = "needUploadImage";

        /**
         * 全国地区选择
         */
        public static final String select_nation = "/nativeAction/SelectNation";

        /**
         * Key for the region the nation picker returns.
         */
        public static final String select_nation_intent_key_nation = "nation";

        /**
         * 电话通讯录
         */
        public static final String select_phone = "/nativeAction/SelectPhone";

        /**
         * Keys for the contact name and phone number the phone picker returns.
         */
        public static final String select_phone_intent_key_name = "name";

        public static final String select_phone_intent_key_phone = "phone";


        /**
         * 富文本编辑
         */
        public static final String rich_text_edit = "/nativeAction/RichTextEdit";

        /**
         * 富文本编辑页面 value
         * editor 编辑
         * preview 文章预览
         */
        public static final String rich_text_edit_key_action = "action";

        /**
         * Page title key; its value "pageTitle" is the same as poster_edit_key_page_title.
         */
        public static final String rich_text_edit_key_page_title = "pageTitle";

        public static final String rich_text_edit_key_content_title = "contentTitle";

        public static final String rich_text_edit_key_rich_text = "richText";

        /**
         * Key for the text length limit of the rich text editor.
         */
        public static final String rich_text_edit_key_limit_text_size = "limitTextSize";


        /**
         * 文章编辑、预览
         */
        public static final String add_article = "/nativeAction/AddArticle";

        /**
         * 文章 id
         */
        public static final String add_article_key_id = "id";


        /**
         * 生成海报
         */
        public static final String poster_edit = "/nativeAction/PosterEdit";

        /**
         * Keys for the poster page title and its buttons.
         */
        public static final String poster_edit_key_page_title = "pageTitle";

        /**
         * The constant name says need_btn_name, but the value is "btnName".
         */
        public static final String poster_edit_key_need_btn_name = "btnName";
        /**
         * rightBtnName
         */
        public static final String poster_edit_key_right_btn_name = "rightBtnName";

        /**
         * Key for the source image url of the poster.
         */
        public static final String poster_edit_key_need_image_url = "imageUrl";

        /**
         * Keys for the QR code and for the address used to build the QR code again.
         */
        public static final String poster_edit_key_qrcode = "qrcode";

        /**
         * Key for the address used to create the QR code again.
         */
        public static final String poster_edit_key_again_create_qrcode_url = "againCreateQrcodeUrl";

        /**
         * Json 数组格式
         * String[] {"微信好友", "微信朋友圈"}, new String[]{"Weixin", "WexinCircle"}
         */
        public static final String poster_edit_key_need_share_text_list = "shareTextList";
        /**
         * 是否需要分享功能
         */
        public static final String poster_edit_key_need_share = "needShare";
        /**
         * 是否需要获取用户信息，【userName userPhoto phoneNumber】
         */
        public static final String poster_edit_key_need_user_info = "needUserInfo";

        /**
         * User fields shown on the poster; "userPhoto" is also the Agora live key for the user
         * photo.
         */
        public static final String poster_edit_key_user_name = "userName";

        public static final String poster_edit_key_user_phone = "userPhone";

        public static final String poster_edit_key_user_photo = "userPhoto";

        public static final String poster_edit_key_user_shop_name = "shopName";

        /**
         * 是否自己处理分享图片。
         */
        public static final String poster_edit_key_need_oneself_handler_share = "needOneselfHandlerShare";

        /**
         * Result key for the saved poster path, the same "filePath" string the signature page
         * returns.
         */
        public static final String poster_edit_response_key_path = "filePath";

        /**
         *  默认海报
         */
        public static final String poster_edit_key_head_edit_bg = "headEditBg";

        /**
         * 从相册选择图
         */
        public static final String poster_edit_key_need_gallery_select_image = "needGallerySelectImage";

        /**
         * 图片裁剪的最大值
         */
        public static final String poster_edit_key_clip_width = "clipWidth";
        /**
         * Pairs with poster_edit_key_clip_width as the clip size limits.
         */
        public static final String poster_edit_key_clip_height = "clipHeight";

        /**
         * 图片裁剪背景
         */
        public static final String poster_edit_key_clip_bg_percent = "clipBgPercent";

        /**
         * 从哪一页开始进行裁剪和海报的生成。
         * 头图为0 中间图为1
         */
        public static final String poster_edit_key_start_index = "startIndex";

        /**
         * 是否需要上传图片
         */
        public static final String poster_edit_key_need_upload_image = "needUploadImage";


        /**
         * pdf预览
         */
        public static final String pdf_preview = "/nativeAction/PdfPreview";

        /**
         * PDF preview keys: title, description, document url, share flag and bottom button config.
         */
        public static final String pdf_preview_key_title = "title";

        public static final String pdf_preview_key_desc = "desc";

        public static final String pdf_preview_key_url = "url";
        /**
         * Key for whether the PDF preview offers sharing.
         */
        public static final String pdf_preview_key_share = "share";
        /**
         * The value keeps the spelling "botton", so receivers must match it exactly.
         */
        public static final String pdf_preview_key_botton_config_value = "bottonConfigValue";
    }
}
