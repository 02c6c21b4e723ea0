/*
 * Decodes bitmaps from file paths, the app's assets and an expansion zip archive, optionally
 * downsampled to a requested size and rotated to match the image's stored orientation. Sampled
 * decodes take two passes: a bounds-only decode fills outWidth and outHeight,
 * calculateInSampleSize turns those into a power-of-two factor, and a second decode applies it.
 * Rotation comes from the MediaStore orientation column for content URIs or from EXIF data for
 * file paths, and rotate applies it. The expansion loaders open the archive path supplied by
 * ExpansionHelper and report any failure as an IOException.
 */
package com.jalrevex.myco.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureHelper {

	
	/**
	 * The first decodeFile call returns no bitmap because inJustDecodeBounds is set; it only fills
	 * the size fields on options. The second call returns null if the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inInputShareable = true;
		options.inPurgeable = true;
		
		BitmapFactory.decodeFile(filePath, options);

		// The same options object carries the outWidth and outHeight from the bounds pass into the
		// sampling calculation.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * A plain path such as "/sdcard/a.jpg" parses to a Uri with no scheme, so rotationForImage
	 * reads its EXIF data.
	 */
	public static Bitmap decodeSampledBitmapRotated(Context context, String filePath, int reqWidth, int reqHeight) {
		Bitmap bitmap = decodeSampledBitmap(filePath, reqWidth, reqHeight);
		int rotation = rotationForImage(context, Uri.parse(filePath));
		return rotate(bitmap, rotation);
	}

	/**
	 * The bitmap is rotated about its centre. createBitmap can hand back the same instance, and
	 * only a distinct result lets the source be recycled. After a real rotation the caller must
	 * not touch sourceBitmap again, because it has been recycled.
	 */
	public static Bitmap rotate(Bitmap sourceBitmap, int angle) {
		if (angle == 0 || sourceBitmap == null) return sourceBitmap;
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(angle, sourceBitmap.getWidth()/2f, sourceBitmap.getHeight()/2f);
		Bitmap result = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				rotateMatrix, true);
		if (sourceBitmap != result) {
			sourceBitmap.recycle();
			return result;
		} else {
			return sourceBitmap;
		}
	}
	
	/**
	 * Worked example: a 4000x3000 image with a 500x500 request gives halves 2000 and 1500. The
	 * factor doubles to 2 (1000 and 750 are still above 500), then to 4 (500 and 375 end the
	 * loop). The image decodes at 1000x750, and both sides stay at least the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		
		int inSampleSize = 1;
		
		int halfHeight = height / 2;
		int halfWidth = width / 2;
		
		// An image already within the request on both sides keeps a factor of 1.
		if (height > reqHeight || width > reqWidth) {

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}


	/**
	 * Returns the angle in degrees. Content URIs read the orientation column, and URIs with no
	 * scheme or a file scheme read EXIF. Any other scheme, or an IOException, gives 0.
	 */
	public static Integer rotationForImage(Context context, Uri uri) {
		try {
			if (uri.getScheme() != null && uri.getScheme().equals("content")) {
				String[] projection = {Images.ImageColumns.ORIENTATION};
				// try-with-resources closes the cursor even when the row is found and returned
				// early.
				try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
					// No cursor or zero rows falls through to return 0.
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getInt(0);
					}
				}
			} else if (uri.getScheme() == null || uri.getScheme().equals("file")) {
				ExifInterface exif = new ExifInterface(uri.getPath());
				return (int)exifOrientationToDegrees(
						exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL));
			}
			return 0;
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Only the three pure rotation tags map to angles; normal, flipped and transposed orientations
	 * all give 0.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) {
		if(exifOrientation==ExifInterface.ORIENTATION_ROTATE_90){
			return 90;
		} else if (exifOrientation==ExifInterface.ORIENTATION_ROTATE_180){
			return 180;
		} else if(exifOrientation==ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	public static Bitmap loadImage(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	private static InputStream openStreamFromAssets(Context context, String fileName) throws IOException {
		AssetManager assetManager = context.getAssets();
		return assetManager.open(fileName);
	}
	
	/**
	 * This is a full-size, single-pass decode. The finally block closes the asset stream even if
	 * decoding throws, and the Rect receives any padding, which is not used.
	 */
	public static Bitmap loadImageFromAssets(Context context, String fileName) throws IOException {
		InputStream is = null;
		try {
			is = openStreamFromAssets(context, fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			options.inInputShareable = true;
			options.inPurgeable = true;
			
			return BitmapFactory.decodeStream(is, new Rect(), options);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * The bounds pass consumes the asset stream, so the file is opened a second time for the real
	 * decode.
	 */
	public static Bitmap decodeSampledBitmapFromAssets(Context context, String fileName, int reqWidth, int reqHeight) throws IOException {
		InputStream is = null;
		try {
			is = openStreamFromAssets(context, fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, new Rect(), options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;

			// The first stream is closed here because the finally block only closes whichever
			// stream is held in is at the end.
			is.close();
			is = openStreamFromAssets(context, fileName);

			return BitmapFactory.decodeStream(is, new Rect(), options);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}


	/**
	 * The image loads at full resolution, unlike decodeSampledBitmapRotated.
	 */
	public static Bitmap loadRotatedImage(Context context, String path) {
		Bitmap source = PictureHelper.loadImage(path);
		Integer rotation = PictureHelper.rotationForImage(context, Uri.parse(path));
		return rotate(source, rotation);
	}
	
	/**
	 * Any exception while opening the archive or decoding becomes a bare IOException, so callers
	 * only learn that loading failed.
	 */
	public static Bitmap loadImageFromExpansion(Context context, String fileName) throws IOException {
		ZipResourceFile expansionFile = null;
		InputStream is = null;
		try {
			try {
				expansionFile = new ZipResourceFile(ExpansionHelper.getExpansionAPKFilePath(context));
				is = expansionFile.getInputStream(fileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inInputShareable = true;
				options.inPurgeable = true;
				
				return BitmapFactory.decodeStream(is, new Rect(), options);
			} catch (Exception e) {
				throw new IOException();
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Returns the raw bytes of the archive entry, with the same exception handling as
	 * loadImageFromExpansion.
	 */
	public static byte[] loadImageArrayFromExpansion(Context context, String fileName) throws IOException {
		byte[] bytes = null;
		ZipResourceFile expansionFile = null;
		InputStream is = null;
		try {
			try {
				expansionFile = new ZipResourceFile(ExpansionHelper.getExpansionAPKFilePath(context));
				is = expansionFile.getInputStream(fileName);
				bytes = getBytesFromInputStream(is);
			} catch (Exception e) {
				throw new IOException();
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return bytes;
	}
	
	/**
	 * Reads to end of stream in chunks of up to 65535 bytes, and an empty stream yields a
	 * zero-length array. The stream is left open for the caller to close.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 65535;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byteBuffer.flush();
        return byteBuffer.toByteArray();
	}
}
