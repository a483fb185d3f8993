/*
 * An eager singleton subclass of BasisConfigConstant, built when the class loads and returned as
 * the base type by getInstance. Its constructor runs after the base constructor has created the
 * URL map, then overrides the protocol links by channel, sets the key id and public key, and
 * registers the article paths that getNetUrl resolves.
 */
package com.bm001.arena.android.config;

import com.bm001.arena.android.config.net.NetUrlConfigKey;

public class ConfigConstant extends BasisConfigConstant {
    private static final ConfigConstant mConfigConstant = new ConfigConstant();

    public static BasisConfigConstant getInstance() {
        return mConfigConstant;
    }

    private ConfigConstant() {
        //其他定制协议
        if (!isBm001JZJApp()) {
            this.mUserServerProtocol = "http://oss.service.example/static/ka/protocol/protocol-service.html";//APP-用户协议
            this.mPrivacyPolicy = "http://oss.service.example/static/ka/protocol/privacy-text.html";//APP-隐私政策
        } else if (ChannleName.ehome_jzj_fwejz.name().equals("ehome_jzj_fwejz")) {
            this.mUserServerProtocol = "https://oss.service.example/jfe/partner/down/fw-user-proto.html";//用户协议
            this.mPrivacyPolicy = "https://oss.service.example/jfe/partner/down/fw-proto.html";//隐私政策
        }

        // Overrides the base default of 0.
        mKeyId = 1;

        mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";

        // Paths are stored relative; getNetUrl prefixes them with the current SERVER_URL.
        mNetUrlConfig.put(NetUrlConfigKey.article_query_article, "/b/article/queryDetail");//查看文章的路径
        mNetUrlConfig.put(NetUrlConfigKey.article_add_article, "/b/article/addArticle");//添加文章的路径
        mNetUrlConfig.put(NetUrlConfigKey.article_update_article, "/b/article/updateArticle");//更新文章的路径
        mNetUrlConfig.put(NetUrlConfigKey.article_query_cate_list, "/b/article/queryCateList");//获取分类信息的路径
    }
}
