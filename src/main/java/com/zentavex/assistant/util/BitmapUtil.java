package com.zentavex.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, decoding and upload compression.
 */
public class BitmapUtil {
	/** Longest side of an uploaded picture. */
	private static final int UPLOAD_MAX = 1024;

	/**
	 * Scales to the given width, keeping the aspect ratio.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth) {
		// Integer arithmetic, product first: 400x300 scaled to width 200 gives 300*200/400 = 150.
		// Dividing first would round ratios below 1 to 0.
		return zoomImg(bm, newWidth, bm.getHeight() * newWidth / bm.getWidth());
	}

	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * Same as zoomImg(bm, width, height); filter smooths the scaled pixels.
	 */
	public static Bitmap scale(Bitmap bm, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bm, width, height, filter);
	}

	/**
	 * Decodes a file, halving its size until neither side exceeds max pixels; null if it is no
	 * picture.
	 */
	public static Bitmap decodeFileWithMax(String path, int max) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Powers of two: a 3000x2000 picture with max 1024 ends at sample 4, giving 750x500.
		while (options.outWidth / sample > max || options.outHeight / sample > max)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 so the area outside the rounded rectangle stays transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn, so the rectangle
		// must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * Returns the picture to upload: a JPEG copy no larger than 1024 pixels a side, written to the
	 * cache directory as name.jpg, or the file itself if it cannot be decoded or written.
	 */
	public static File checkFile(Context ctx, File file, String name) {
		Bitmap bm = decodeFileWithMax(file.getAbsolutePath(), UPLOAD_MAX);
		if (bm == null)
			return file;
		// A later call with the same name overwrites the earlier file.
		File out = new File(ctx.getCacheDir(), name + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			// JPEG quality 80 of 100; transparency is lost in this format.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return out;
		} catch (IOException e) {
			return file;
		}
	}
}
