/*
 * Encodes text as a 300 by 300 QR code with ZXing and copies the resulting bit matrix into an
 * opaque ARGB bitmap.
 */
package com.zentavex.assistant.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images.
 */
public class ZxingUtil {
	private static final int SIZE = 300;

	/**
	 * A black-on-white QR code of the text, or null if it cannot be encoded.
	 */
	public static Bitmap createQRImage(String text) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this hint ZXing encodes as ISO-8859-1, which cannot hold characters outside
		// Latin-1.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (WriterException e) {
			// For example, text too long for any QR version ends here, and the caller gets null.
			return null;
		}
		int[] pixels = new int[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Row-major index, e.g. x 5, y 2 lands at 2 * 300 + 5 = 605; set modules become
				// opaque black, the others opaque white.
				pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
	}
}
