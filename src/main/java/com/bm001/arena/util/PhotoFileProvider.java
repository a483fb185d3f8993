package com.bm001.arena.util;

import androidx.core.content.FileProvider;

/**
 * 拍照、录像时提供给相机的文件Uri（authority 为 包名.provider）
 */
public class PhotoFileProvider extends FileProvider {
}
