package com.bm001.arena.android.config.net;

/**
 * enum for network Url config key
 */
public enum NetUrlConfigKey {
    //article
    article_query_article, article_update_article, article_add_article, article_query_cate_list;
}
