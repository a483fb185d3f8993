// Stand-in for PictureSelector (com.luck.picture.lib), the app's in-house fork, not served.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
