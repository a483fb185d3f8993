/*
 * Turns a string into a black-and-white QR code bitmap with ZXing, can stamp a logo in its centre,
 * and can write the result to a JPEG file. The file-writing overload calls the bitmap overload.
 * That overload encodes the text to a BitMatrix, converts it pixel by pixel, and passes the bitmap
 * to addLogo when a logo is given. Failures are printed and returned as null or false rather than
 * thrown.
 */
package com.bm001.arena.rn.pg.bm.module.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {


	/**
	 * Returns what compress reports for a JPEG at quality 100, or false when no bitmap could be
	 * built or writing threw.
	 */
	public static boolean createQRImage(String url, int widthPix, int heightPix,
								 Bitmap logoBm, String filePath) {
		Bitmap bitmap = createQRImage(url, widthPix, heightPix, logoBm);
		if (bitmap != null) {
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath));
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			}
		}else {
			return false;
		}
	}

	public static Bitmap createQRImage(String url, int widthPix, int heightPix,
									   Bitmap logoBm) {
		try {
			// Null or empty input returns null before any encoding is tried.
			if (url == null || "".equals(url)) {
				return null;
			}
			// 配置参数
			Map<EncodeHintType, Object> hst = new HashMap<>();
			//传入Map<EncodeHintType, Object>,设置字符编码
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//传入Map<EncodeHintType, Object>, 设置二维码的纠错级别  ZXing提供了四个纠错级别L (7%)、M (15%)、Q (25%)、H (30%)，纠错信息越多、码图越复杂，这里选择H
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			//传入Map<EncodeHintType, Object>, 设置字符边框空白
			hst.put(EncodeHintType.MARGIN, 1);// 默认是 4
			//传入bitmap,处理图片大小等，生成一个矩阵
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
			//将矩阵转换成像素点
			int[] pixels = new int[widthPix * heightPix];
			// Fills pixels row by row, so (x, y) lands at y * widthPix + x; in a 200-wide image,
			// (3, 2) is index 403. Set modules become opaque black and the rest opaque white.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}
			//生成一张二维码
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);//创建一个图像，创建一个矩形，高度和宽度，把上边的像素点给封装进去
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);//为创建好的图像设置像素点（颜色）
			//设置logo二维码中心的logo图片
			if (logoBm!=null){
				bitmap = addLogo(bitmap, logoBm);
			}
			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在二维码中间添加Logo图案
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		//Logo大小为二维码整体大小的1/5
		int width = src.getWidth();
		int height = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (width == 0 || height == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// Scales the logo so its width becomes a fifth of the code's width. A 500-wide code and a
		// 250-wide logo give 0.4, and the same factor applies to the height, so the logo keeps its
		// aspect ratio.
		float scaleFactor = width * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// Scaling about the centre and then drawing the logo centred in unscaled coordinates
			// keeps it centred. With the numbers above, the logo is drawn 100 pixels wide around
			// the middle of the code.
			canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
			canvas.drawBitmap(logo, (width - logoWidth) / 2,
					(height - logoHeight) / 2, null);

			canvas.save();
			canvas.restore();
		} catch (Throwable e) {
			e.getStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
