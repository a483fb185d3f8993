/*
 * Media section of AuntDetail: four string lists named certPhotos, photos, videos and innerPhotos.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

import java.util.List;

public class AuntDetailPhotoVideo {
    public List<String> certPhotos;
    public List<String> photos;
    public List<String> videos;
    public List<String> innerPhotos;
}
