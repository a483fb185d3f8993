/*
 * Upload outcome: a list of strings on success, a message on error.
 */
package com.bm001.arena.network.v1;

import java.util.List;

/**
 * 文件上传结果：成功时为文件的网络地址
 */
public interface IUploadFileCallback {
    void success(List<String> urls);

    void error(String msg);
}
