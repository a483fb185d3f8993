/*
 * Two lists of photo strings, photos and waterPhotos, held by AuntInfo.photoVideo.
 */
package com.bm001.ehome.bean;

import java.util.List;

public class AuntPhotoVideo
{

    public List<String> photos;

    public List<String> waterPhotos;
}
