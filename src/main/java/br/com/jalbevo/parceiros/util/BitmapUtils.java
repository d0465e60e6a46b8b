package br.com.jalbevo.parceiros.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import br.com.jalbevo.parceiros.ApplicationController;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images downsampled to about 800x600 and returns them as Base64 JPEG.
 */
public class BitmapUtils {

	// Calculate an inSampleSize for use in a BitmapFactory.Options object when decoding bitmaps using the decode* methods from BitmapFactory.
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		// Example: 4000x3000 against 800x600 gives halves of 2000x1500. It doubles to 2, then 4,
		// and stops because 500 is not > 800, so 4 is returned and the image decodes at 1000x750.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * The bounds pass consumes the stream, so the real decode opens a fresh one from the same Uri.
	 */
	private static Bitmap decodeSampledBitmap(Uri imageUri, int reqWidth, int reqHeight) throws FileNotFoundException {
		InputStream inputStream = ApplicationController.getInstance().getContentResolver().openInputStream(imageUri);
		// Decode bitmap with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		try {
			try {
				inputStream.reset();
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		InputStream decodeInputStream = ApplicationController.getInstance().getContentResolver().openInputStream(imageUri);
		try {
			return BitmapFactory.decodeStream(decodeInputStream, null, options);
		} finally {
			try {
				decodeInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when the Uri cannot be opened or decoded. Base64.DEFAULT inserts line breaks into the
	 * output.
	 */
	public static String decodeToString(String path) {
		Uri imageUri = Uri.parse(path);
		try {
			Bitmap bm = decodeSampledBitmap(imageUri, 800, 600);
			if (bm == null) {
				return "";
			}
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
			byte[] b = byteArrayOutputStream.toByteArray();
			String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
			return encodedImage;
		} catch (FileNotFoundException e) {
			return "";
		}
	}
}
