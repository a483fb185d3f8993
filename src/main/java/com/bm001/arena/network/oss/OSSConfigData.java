/*
 * Plain public fields for the temporary access values, endpoint, directory and bucket name.
 */
package com.bm001.arena.network.oss;

/**
 * OSS临时授权：/core/oss/tempAK
 */
public class OSSConfigData {
    public String accessid;
    public String screctKey;
    public String endpoint;
    public String dir;
    public String bucketName;
}
