/*
 * Decodes a Bitmap from the stream a request's downloader opens, in two passes. The first pass
 * reads only the bounds and mime type. For a local JPEG whose request asks for it, the EXIF
 * orientation is read as well. The stream is then reset or reopened and decoded with a sample size
 * chosen by the request's scale mode. A Matrix then applies exact scaling, mirroring and rotation,
 * and the result is returned as a new Bitmap.
 */
package com.duapps.ad.mediation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifBitmapDecoder implements ImageDecoder {
	protected final boolean debug;
	
	public ExifBitmapDecoder(boolean debug) {
		this.debug = debug;
	}

	//Read the orientation from the EXIF data for the file

	private static Orientation readOrientation(String path) {
		// If the EXIF file cannot be read, this stays UNDEFINED and the image is neither rotated
		// nor flipped.
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		try {
			orientation = new ExifInterface(ImageSource.Scheme.FILE.stripPrefix(path)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException ex) {
			Object[] logArgs = {path};
		}
		int rotate = 0;
		boolean flip = false;
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				flip = true;
				break;
			// Falls through: decode mirrors first and then rotates, so a vertical flip is a
			// horizontal mirror plus 180°. Transpose becomes mirror plus 270°, and transverse
			// becomes mirror plus 90°.
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				flip = true;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				flip = true;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				flip = true;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_UNDEFINED:
			default:
				break;
		}

		return new Orientation(rotate, flip);
	}

	//Load the target image.

	@Override
	public Bitmap decode(DecodeRequest req) {
		// A stream the downloader cannot open makes decode return null.
		InputStream stream = openStream(req);
		if (stream == null) {
			Object[] logArgs = {req.imageKey};
			return null;
		}
		
		final String uri = req.imageUri;
		final DecodedBitmap res;
		Bitmap bitmap = null;

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header to fill `outWidth`, `outHeight` and `outMimeType`; this
			// consumes stream bytes, which is why the stream is reset below.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			// EXIF is read only when the request asks for it, the image is "image/jpeg", and the
			// URI uses the FILE scheme.
			boolean readExif = req.considerExif && "image/jpeg".equalsIgnoreCase(options.outMimeType) && ImageSource.Scheme.of(uri) == ImageSource.Scheme.FILE;
			final Orientation orientation = readExif ? readOrientation(uri) : new Orientation();
			res = new DecodedBitmap(new Dimensions(options.outWidth, options.outHeight, orientation.rotation), orientation);
				
			// reopen the stream when it can't be reset to the start
			stream = resetStream(stream, req);
			final Dimensions size = res.size;
			//calculate sample size
			final int scaleMode = req.scaleMode;
			final int sampleSize;
			// NONE decodes at full size and NONE_SAFE uses the smallest sample size the scaler
			// allows. The other modes fit the target, rounding to powers of two for POWER_OF_2.
			if (scaleMode == ScaleMode.NONE) {
				sampleSize = 1;
			} else if (scaleMode == ScaleMode.NONE_SAFE) {
				sampleSize = BitmapScaler.computeMinSampleSize(size);
			} else {
				sampleSize = BitmapScaler.computeSampleSize(size, req.targetSize, req.viewScaleType, scaleMode == ScaleMode.POWER_OF_2);
			}
			if (sampleSize > 1 && debug) {
				Object[] logArgs = {size, new Dimensions(size.width / sampleSize, size.height / sampleSize), sampleSize, req.imageKey};
			}
			final BitmapFactory.Options decodingOptions = req.decodingOptions;
			// This writes into the request's own options object, so the sample size stays set on
			// it after decode returns.
			decodingOptions.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(stream, null, decodingOptions);
		} finally {
			IoUtils.closeSilently(stream);
		}
		
		if (bitmap == null) {
			Object[] logArgs = {req.imageKey};
			return null;
		}

		// Rotate, flip and resize the photo according to the requested scale mode
		final int rotate = res.orientation.rotation;
		final boolean flip = res.orientation.flipped;
		final Matrix matrix = new Matrix();

		// Scaling is applied only for EXACTLY modes, and only EXACTLY_STRETCHED may enlarge the
		// image.
		if (req.scaleMode == ScaleMode.EXACTLY || req.scaleMode == ScaleMode.EXACTLY_STRETCHED) {
			final Dimensions originalSize = new Dimensions(bitmap.getWidth(), bitmap.getHeight(), rotate);
			final boolean allowUpscale = req.scaleMode == ScaleMode.EXACTLY_STRETCHED;
			final float scale = BitmapScaler.computeScale(originalSize, req.targetSize, req.viewScaleType, allowUpscale);
			if (Float.compare(scale, 1f) != 0) {
				matrix.setScale(scale, scale);
				if (debug) {
					Object[] logArgs = {originalSize, new Dimensions((int) (originalSize.width * scale), (int) (originalSize.height * scale)), scale, req.imageKey};
				}
			}
		}
		if (flip) {
			// The post-operations apply in the order scale, then mirror, then rotate, which the
			// orientation mapping above depends on.
			matrix.postScale(-1f, 1f);
			if (debug) {
				Object[] logArgs = {req.imageKey};
			}
		}
		if (rotate != 0) {
			matrix.postRotate(rotate);
			if (debug) {
				Object[] logArgs = {rotate, req.imageKey};
			}
		}
		// With filtering on, the matrix yields a new bitmap and the source is recycled. When
		// `createBitmap` returns the same instance, it is kept.
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if(result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static InputStream resetStream(InputStream imageStream, DecodeRequest req) {
			// A stream that supports mark is rewound in place; if it does not, or the reset fails,
			// the stream is closed and a fresh one is opened.
			if (imageStream.markSupported()) {
				try {
					imageStream.reset();
					return imageStream;
				} catch (IOException e) {
				}
			}

			IoUtils.closeSilently(imageStream);
		return openStream(req);
	}

	private static InputStream openStream(DecodeRequest req) {
		return req.downloader.getStream(req.imageUri, req.extraForDownloader);
	}

	public static final class DecodedBitmap {
		public final Dimensions size;
		public final Orientation orientation;

		protected DecodedBitmap(Dimensions size, Orientation orientation) {
			this.size = size;
			this.orientation = orientation;
		}
	}

	/**
	 * No-arg form means no rotation and no mirroring.
	 */
	public static final class Orientation {
		public final int rotation;
		public final boolean flipped;

		protected Orientation() {
			rotation = 0;
			flipped = false;
		}
		protected Orientation(int rotation, boolean flipped) {
			this.rotation = rotation;
			this.flipped = flipped;
		}
	}
}
