/*
 * Turns images and videos from URIs, files and byte arrays into bitmaps sized for chat display,
 * and computes the view sizes used to show them. Decoders open a stream once to read bounds and
 * again to read pixels, and pick a sample size from screen or area limits. The byte-array path
 * reads the EXIF orientation and passes it to a shared rotation step. Layout helpers scale an
 * image's size between given minimum and maximum bounds and write the result into LayoutParams.
 * Sending an image resolves its URI to a path, decides the original flag from a suffix or from
 * file size and dimensions, and calls the chat activity on the main thread.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.LogUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.utils.bitmapfun.BitmapDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All members are static; the only mutable state is the lazily built default video thumbnail.
 */
public class ChatImageUtils {

    /**
     * Cache shared by every caller of getDefaultVideoThumbnail; it stays null until a build
     * succeeds, and being public it can also be replaced from outside.
     */
    public static Bitmap defaultVideoThumbnail = null;

    /**
     * Builds the bitmap only on the first call that gets a non-negative large avatar size and no
     * exception; later calls return the cached bitmap. If the size is negative or drawing throws,
     * it returns null and the next call tries again.
     */
    public static Bitmap getDefaultVideoThumbnail(Context context) {
        try {
            if (defaultVideoThumbnail == null) {
                Drawable drawable = ViewMediaUtils.loadDrawable(R.drawable.video_default);
                Canvas canvas = new Canvas();
                int width = HelpUrls.largeAvatarSize.getWidth();
                int height = HelpUrls.largeAvatarSize.getHeight();
                // A negative size would make createBitmap throw, so the method returns early with
                // the cache, which is still null on this branch.
                if (width < 0 || height < 0) {
                    return defaultVideoThumbnail;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                // Bounds match the bitmap size so the drawable fills the whole canvas.
                drawable.setBounds(0, 0, HelpUrls.largeAvatarSize.getWidth(), HelpUrls.largeAvatarSize.getHeight());
                drawable.draw(canvas);
                defaultVideoThumbnail = bitmap;
            }
        } catch (Exception e) {
            Logger.log("DefaultVideoThumbnail", e.getMessage());
        }
        return defaultVideoThumbnail;
    }

    /**
     * Asks MediaStore for the small thumbnail of the video row with this id, decoded as RGB_565
     * without dithering, which takes half the memory per pixel of ARGB_8888.
     */
    public static Bitmap getVideoThumbnail(Context context, long videoId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Images.Thumbnails.MINI_KIND, options);
    }

    /**
     * Maps a URI to a file path: null gives null, a URI without a scheme gives its own string, a
     * file URI gives its path, and anything else is looked up in the media DATA column. It differs
     * from queryDataPath by using a CursorLoader and, when the lookup throws, by falling back to
     * text cut from the URI path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String pathReturn = "";
        if (contentUri == null) {
            pathReturn = null;
        } else if (contentUri.getScheme() == null) {
            pathReturn = contentUri.toString();
        } else if (contentUri.getScheme().compareToIgnoreCase("file") == 0) {
            pathReturn = contentUri.getPath();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
            try {
                // loadInBackground runs the query synchronously, so the calling thread blocks
                // until it finishes.
                cursor = loader.loadInBackground();
                // A null cursor leaves the result as the empty string set at the start.
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    pathReturn = cursor.getString(column_index);
                }
            } catch (Exception ex) {
                // fall back to the "storage/..." part of the decoded uri path
                String path = contentUri.getEncodedPath();
                // Example: an encoded path that decodes to
                // "/external/file/storage/emulated/0/a.jpg" yields "storage/emulated/0/a.jpg",
                // without a leading slash; a decoded path lacking "storage/" yields "".
                if (StringUtils.isEmpty(path)) {
                    path = "";
                } else {
                    path = FormatUtil.urlDecode(path);
                    if (!StringUtils.isEmpty(path) && path.contains("storage/")) {
                        int index = path.indexOf("storage/");
                        if (index >= 0) {
                            path = path.substring(index, path.length());
                        } else {
                            path = "";
                        }
                    } else {
                        path = "";
                    }
                }
                pathReturn = path;
            } finally {
                // Closing in finally covers both a normal lookup and a failed one.
                if (cursor != null)
                    cursor.close();
            }
        }
        return pathReturn;
    }

    /**
     * Handles schemes the same way as getRealPathFromUri, but queries the ContentResolver directly
     * and returns "" when the lookup fails, with no fallback. A null cursor from the query makes
     * the column lookup throw, which lands in the catch and also gives "".
     */
    public static String queryDataPath(Context context, Uri contentUri) {
        String pathReturn = "";
        if (contentUri == null) {
            pathReturn = null;
        } else if (contentUri.getScheme() == null) {
            pathReturn = contentUri.toString();
        } else if (contentUri.getScheme().compareToIgnoreCase("file") == 0) {
            pathReturn = contentUri.getPath();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                pathReturn = cursor.getString(column_index);
            } catch (Exception ex) {
                pathReturn = "";
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return pathReturn;
    }

    /**
     * Decodes an image scaled down by a whole-number factor so that it comes out roughly no larger
     * than the screen. A null URI gives null, and any failure while opening or decoding is
     * swallowed and also gives null. File URIs and URIs without a scheme are read as files; all
     * others go through the ContentResolver.
     */
    public static Bitmap decodeSampledBitmap(Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            if (uri.getScheme() != null) {
                if (uri.getScheme().equals("file")) {
                    input = new FileInputStream(uri.getPath());
                } else {
                    ContentResolver cr = context.getContentResolver();
                    input = cr.openInputStream(uri);
                }
            } else {
                input = new FileInputStream(uri.getPath());
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight; no pixels are allocated.
            options.inJustDecodeBounds = true;
            // The bounds pass reads the opened stream, which is then reopened for the final decode.
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // A consumed stream cannot be rewound, so it is reopened for the real decode using the
            // same scheme rule as above.
            input = uri.getScheme() != null && !uri.getScheme().equals("file") ? context.getContentResolver().openInputStream(uri) : new FileInputStream(uri.getPath());
            final int sourceWidth = options.outWidth;
            int sourceHeight = options.outHeight;
            int width = SystemUtils.getScreenWidth();
            int height = SystemUtils.getScreenHeight();
            // Each ratio is the integer division of the source size by the screen size. Example: a
            // 4000x3000 image on a 1080x1920 screen gives reqWidth 3 and reqHeight 1, so the
            // larger value, 3, becomes the sample size. A 3000x1000 image gives 2 and 0, and the
            // last branch falls back to 1.
            int reqWidth = sourceWidth / width;
            int reqHeight = sourceHeight / height;
            int sampleSize;
            if (reqHeight != reqWidth) {
                if (reqHeight > reqWidth && reqWidth >= 1) {
                    sampleSize = reqHeight;
                } else if (reqWidth > reqHeight && reqHeight >= 1) {
                    sampleSize = reqWidth;
                } else {
                    sampleSize = 1;
                }
            } else {
                // When the two ratios are equal that value is used as is; for an image smaller
                // than the screen both are 0, which BitmapFactory treats like 1.
                sampleSize = reqWidth;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the whole image at full size with no sampling, using the same scheme rule as
     * decodeSampledBitmap; a null URI or any failure to open or decode yields null.
     */
    public static Bitmap decodeBitmapFromUri(Context context, final Uri uri) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            if (uri.getScheme() != null) {
                if (uri.getScheme().equals("file")) {
                    input = new FileInputStream(uri.getPath());
                } else {
                    ContentResolver cr = context.getContentResolver();
                    input = cr.openInputStream(uri);
                }
            } else {
                input = new FileInputStream(uri.getPath());
            }
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Pixel-area budget for decodeBitmapLimitedArea; larger images end up with close to this many
     * pixels.
     */
    private static final int MAX_LIMITED_AREA = 30000;

    /**
     * Reads only through the ContentResolver and brings the image to about MAX_LIMITED_AREA pixels
     * while keeping its aspect ratio. A coarse inSampleSize decode keeps memory low, then an exact
     * rescale reaches the target area. An IOException gives null.
     */
    public static Bitmap decodeBitmapLimitedArea(Context context, final Uri uri) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            //decode image size (decode metadata only, not the whole image)
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            //find the smallest scale whose scaled area fits the limit
            int scale = 1;
            // The loop stops at the smallest scale whose area divided by the scale squared fits
            // the limit. Example: 1000x600 is 600000 pixels; scales 1 to 4 give 600000, 150000,
            // 66666 and 37500, and scale 5 gives 24000, so the loop ends at 5.
            while (options.outWidth * options.outHeight * (1 / Math.pow(scale, 2)) > MAX_LIMITED_AREA) {
                scale++;
            }
            //decode with inSampleSize
            input = context.getContentResolver().openInputStream(uri);
            if (scale > 1) {
                // Stepping back one scale leaves the sample above the limit by the loop's
                // arithmetic, so the resize that follows only shrinks it. Example: scale 4 gives a
                // 250x150 sample.
                scale--;
                options = new BitmapFactory.Options();
                options.inSampleSize = scale;

                Bitmap sampledBitmap = BitmapFactory.decodeStream(input, null, options);

                int height = sampledBitmap.getHeight();
                int width = sampledBitmap.getWidth();

                // y and x solve width*height = MAX_LIMITED_AREA at the sample's aspect ratio.
                // Example: for 250x150, y = sqrt(30000 / 1.667) ≈ 134.2 and x ≈ 223.6, giving a
                // 223x134 bitmap of 29882 pixels.
                double y = Math.sqrt(MAX_LIMITED_AREA / ((double) width / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) x, (int) y, true);
                // The sample is recycled once the scaled bitmap exists, and only the scaled bitmap
                // is returned.
                sampledBitmap.recycle();
                sampledBitmap = scaledBitmap;

                System.gc();
                bitmap = sampledBitmap;
            } else {
                // At scale 1 the image is already within the limit, so it is decoded at full size.
                bitmap = BitmapFactory.decodeStream(input);
            }
            input.close();
        } catch (IOException e) {
            bitmap = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null bitmap; otherwise it rotates the bitmap by the EXIF orientation read
     * from the file at imagePath.
     */
    public static Bitmap correctBitmapOrientation(Bitmap bitmap, String imagePath) {
        if (bitmap == null) {
            return null;
        }
        int exifOrientation = getExifOrientation(imagePath);
        return rotateBitmap(bitmap, exifOrientation);
    }

    /**
     * Returns the orientation tag, -1 when the file has no such tag, or 0 when the EXIF data
     * cannot be read; rotateBitmap treats both -1 and 0 as no rotation.
     */
    public static int getExifOrientation(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            LogUtils.log(e.getMessage());
        }
        return exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) : 0;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        int rotate = 0;
        // Only the three rotation values are handled; every other value, including the mirrored
        // orientations, returns the same bitmap instance unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                rotate = 90;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                rotate = 180;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                rotate = 270;
                break;
            }
        }
        if (rotate != 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Besides rotating, the bitmap is shrunk by the reciprocal of the value
            // BitmapDecoder.calculateInSampleSize returns for these dimensions, all in one
            // filtered createBitmap call.
            float factor = 1.0f / BitmapDecoder.calculateInSampleSize(1, w, h);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            matrix.postScale(factor, factor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    /** Decodes the file with the given options (e.g. a sample size from getThumbnailOptions). */
    public static Bitmap decodeBitmap(BitmapFactory.Options options, String path) {
        // BitmapFactory returns null when the file cannot be decoded with these options.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the image within a square bound taken from the screen, then applies the orientation
     * read from the bytes between offset and length. Only the orientation read uses offset and
     * length; the decode takes the whole array. A failed decode returns null before any
     * orientation read.
     */
    public static Bitmap decodeBitmapFromBytes(byte[] data, int offset, int length) {
        int width = CacheUtils.ActivityTracker.getWidth(ContextUtils.getSharedContext());
        int height = CacheUtils.ActivityTracker.getHeight(ContextUtils.getSharedContext());

        // the decode bound is the larger screen side, kept between 1024 and 2048
        int maxWidth = Math.max(width, height);
        // Examples: a 720x1280 screen keeps 1280, a 1440x2560 screen is capped at 2048, and a
        // 600x800 screen is raised to 1024.
        if (maxWidth > 1024) {
            if (maxWidth >= 2048) {
                maxWidth = 2048;
            }
        } else {
            maxWidth = 1024;
        }
        int maxHeight = maxWidth;

        Bitmap bitmap = CacheUtils.ImageDecoder.decodeBitmap(data, maxWidth, maxHeight, true);
        if (bitmap == null) {
            return null;
        }
        int exifOrientation = readJpegOrientation(data, offset, length);
        return rotateBitmap(bitmap, exifOrientation);
    }

    /**
     * Scans the bytes for an orientation value and returns it, or returns -1 if the arguments are
     * invalid or the value is not found before the section budget runs out. It first looks for
     * 0xff followed by a byte in 0xE0..0xEF and takes the next two bytes as a big-endian section
     * length. While that budget is positive it tests each position for the four-byte signature;
     * after a match it tests each later position for the two-byte tag.
     */
    private static int readJpegOrientation(byte[] data, int offset, int length) {
        if (data == null || length <= 0 || offset < 0 || length > data.length) {
            return -1;
        }

        boolean foundJpeg = false;
        int index = offset;
        int count = length;
        int jpegSectionLength = -1;
        while (index < count) {
            int value = data[index] & 0x000000ff;
            if (foundJpeg) {
                if (jpegSectionLength <= 0) {
                    return -1;
                }

                if (index + 2 >= count) {
                    return -1;
                }

                // The two bytes after the current position form a big-endian tag; the masks stop
                // the sign extension of negative Java bytes from leaking into the result.
                int tag = (((data[index + 1]) << 8) & 0x0000ff00) | ((data[index + 2]) & 0x000000ff);
                if (tag == 0x0112) {
                    // On a match the returned byte sits 10 positions past the current one, which
                    // is 8 past the tag's second byte; the budget must still cover those 8 bytes.
                    index += 2;
                    if (index + 8 < count) {
                        jpegSectionLength -= 8;
                        if (jpegSectionLength <= 0) {
                            return -1;
                        }
                        index += 8;
                        return data[index] & 0x000000ff;
                    } else {
                        return -1;
                    }
                } else {
                    // Each position that does not match uses up one unit of the section budget;
                    // when the budget reaches zero the next iteration returns -1.
                    jpegSectionLength--;
                }
            } else {
                if (jpegSectionLength > 0) {
                    if (index + 3 >= count) {
                        return -1;
                    }
                    // Four bytes are combined big-endian into one int so that the signature can be
                    // compared in a single test.
                    int exif = ((value << 24) & 0xff000000) | ((data[index + 1] << 16) & 0xff0000) | ((data[index + 2] << 8) & 0xff00) | ((data[index + 3]) & 0xff);
                    if (exif == 0x45786966) {
                        // The index moves past all four signature bytes, and the scan switches to
                        // looking for the tag.
                        index += 3;
                        jpegSectionLength -= 3;
                        foundJpeg = true;
                        index++;
                        continue;
                    } else {
                        jpegSectionLength--;
                    }
                }

                // Each new marker in the 0xE0..0xEF range replaces the budget with that section's
                // length, so the signature search restarts in each such section.
                if (value == 0xff) {
                    index++;
                    if (index >= count) {
                        return -1;
                    }

                    int jpegHeader = data[index] & 0x000000ff;
                    if (jpegHeader >= 0xE0 && jpegHeader <= 0xEF) {
                        if (index + 2 >= count) {
                            return -1;
                        }
                        jpegSectionLength = (((data[index + 1]) << 8) & 0x0000ff00) | ((data[index + 2]) & 0x000000ff);
                    }
                }
            }
            index++;
        }

        return -1;
    }

    /**
     * Measures how far the bitmap's aspect ratio is from the screen's: the larger screen-to-bitmap
     * ratio divided by the smaller, so it is 1 when the shapes match and above 1 otherwise.
     * Example: on a 1080x1920 screen a 540x480 bitmap gives 2 and 4, so the result is 2.0.
     */
    public static float getScreenScaleRatio(Bitmap bitmap) {
        DisplayMetrics displayMetrics = SystemUtils.getDisplayMetrics(ContextUtils.getSharedContext());
        float screenScaleRatioWidth = displayMetrics.widthPixels / (float) bitmap.getWidth();
        float screenScaleRatioHeight = displayMetrics.heightPixels / (float) bitmap.getHeight();
        return Math.max(screenScaleRatioWidth, screenScaleRatioHeight) / Math.min(screenScaleRatioWidth, screenScaleRatioHeight);
    }

    /**
     * 45% of the screen width, truncated; a width of 1080 gives 486.
     */
    public static int getMaxPreviewWidth() {
        return (int) (SystemUtils.getScreenWidth() * 0.45);
    }

    public static int getMaxPreviewHeight() {
        return (int) (SystemUtils.getScreenHeight() * 0.45);
    }

    /**
     * Resolves the dimension through the Activity that ActivityNavigator returns; the pixel value
     * is truncated to an int.
     */
    public static int getMapItemHeight() {
        return (int) ActivityNavigator.getInstance().getActivity().getResources().getDimension(R.dimen.chat_item_map_height);
    }

    public static int getMapItemWidth() {
        return (int) ActivityNavigator.getInstance().getActivity().getResources().getDimension(R.dimen.chat_item_map_width);
    }

    public static int getStatusBarHeight() {
        return SystemUtils.getStatusBarHeight();
    }

    /**
     * Fits an image of width x height into a box between the minimum and maximum sizes and writes
     * the result into layoutParams. Very wide images get a maximum width of the screen width minus
     * 80dp; very tall ones get a maximum height of one third of the screen. Sides are scaled by a
     * single factor to keep the ratio, except in the final clamp to the maximum, which can change
     * it.
     */
    public static void computeImageLayout(int width, int height, int minWidth, int minHeight, int maxWidth, int maxHeight, ViewGroup.LayoutParams layoutParams) {
        // An aspect above maxWidth/minHeight cannot reach minHeight within maxWidth, and one below
        // minWidth/maxHeight cannot reach minWidth within maxHeight; these are the cases in which
        // the box is widened.
        float actualMinRatio = 1.0f * minWidth / maxHeight;
        float actualRatio = 1.0f * width / height;

        if (actualRatio > 1.0f * maxWidth / minHeight) {
            maxWidth = SystemUtils.getScreenWidth() - ViewMediaUtils.dpToPx(80.0F);
        } else if (actualRatio < actualMinRatio) {
            maxHeight = SystemUtils.getScreenHeight() / 3;
        }

        // Check to see if they're already in bounds. If they are,
        // we don't need to resize at all. It is checked before scaling
        if (width <= maxWidth && height <= maxHeight && width >= minWidth && height >= minHeight) {
            int availableSize = maxWidth * maxHeight;
            int bitmapSize = width * height;
            // Images that take more than 80% of the maximum area are shrunk by 20%. Example:
            // 380x380 in a 400x400 maximum is 144400 > 128000 pixels, so it becomes 304x304.
            if (bitmapSize > availableSize * 0.8) {
                width *= 0.8;
                height *= 0.8;
            }
        } else if (width < minWidth && height < minHeight) {
            // Both sides are too small here, so the larger ratio brings each side to at least its
            // minimum. Example: 50x80 with a 100x100 minimum gives ratios 2 and 1.25, so the
            // result is 100x160.
            float wr = 1.0f * minWidth / width;
            float hr = 1.0f * minHeight / height;

            // scale the max value
            float scaledValue = Math.max(wr, hr);
            width = (int) (width * scaledValue);
            height = (int) (height * scaledValue);
        } else {
            // Example: 1000x500 with a 100x100 minimum and a 400x400 maximum gives ratios 0.4 and
            // 0.8; the smaller, 0.4, gives 400x200, whose area of 80000 is under 128000, so that
            // size is kept.
            float wr = 1.0f * maxWidth / width;
            float hr = 1.0f * maxHeight / height;

            // scale the min value
            float scaledValue = Math.min(wr, hr);
            width = (int) (width * scaledValue);
            height = (int) (height * scaledValue);

            if (width >= minWidth && height >= minHeight) {
                int availableSize = maxWidth * maxHeight;
                int bitmapSize = width * height;
                if (bitmapSize > availableSize * 0.8) {
                    width *= 0.8;
                    height *= 0.8;
                }
            } else {
                // If fitting within the maximum pushed a side below its minimum, the image is
                // scaled back up to the minimum; the clamp below then caps any side this step
                // makes too large.
                wr = 1.0f * minWidth / width;
                hr = 1.0f * minHeight / height;

                // scale the max value
                scaledValue = Math.max(wr, hr);
                width = (int) (width * scaledValue);
                height = (int) (height * scaledValue);
            }
        }

        if (width > maxWidth) {
            width = maxWidth;
        }

        if (height > maxHeight) {
            height = maxHeight;
        }

        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Works like computeImageLayout, but images under three times the minimum area are grown to
     * about that area with their aspect ratio kept and the maximum sizes respected. Larger images
     * are passed to computeImageLayout. The box is widened the same way first.
     */
    public static void computeSmallImageLayout(int width, int height, int minWidth, int minHeight, int maxWidth, int maxHeight, ViewGroup.LayoutParams layoutParams) {
        float actualMinRatio = 1.0f * minWidth / maxHeight;
        float actualRatio = 1.0f * width / height;

        if (actualRatio > 1.0f * maxWidth / minHeight) {
            maxWidth = SystemUtils.getScreenWidth() - ViewMediaUtils.dpToPx(80.0F);
        } else if (actualRatio < actualMinRatio) {
            maxHeight = SystemUtils.getScreenHeight() / 3;
        }

        float imageRatio = 1.0f * width / height;
        float allowArea = minWidth * minHeight * 3.0f;
        if (width * height < allowArea) {
            // grow small images to about three times the minimum area, keeping the ratio
            int scaledValue = (int) Math.sqrt(allowArea * height / width) - height;
            int newHeight = scaledValue + height;
            int newWidth = (int) (scaledValue * imageRatio) + width;

            // Clamping one side recomputes the other from the ratio, so the shape is kept; the
            // height check runs second, so it decides the result when both sides overflow.
            if (newWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = (int) (maxWidth / imageRatio);
            }
            if (newHeight > maxHeight) {
                newHeight = maxHeight;
                newWidth = (int) (maxHeight * imageRatio);
            }
            width = newWidth;
            height = newHeight;
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            computeImageLayout(width, height, minWidth, minHeight, maxWidth, maxHeight, layoutParams);
        }
    }

    /**
     * Sends the image at imageUri through chatActivity on the main thread. A "-original" suffix
     * marks the image as original and is stripped before the URI is used.
     */
    public static void sendImage(String imageUri, ChatActivity chatActivity, AppInfo appInfo) {
        final boolean isOriginal;
        if (imageUri.endsWith("-original")) {
            isOriginal = true;
            imageUri = imageUri.substring(0, imageUri.length() - "-original".length());
        } else {
            boolean needsDialog = false;
            try {
                // The URI string is passed here exactly as given, in place of a file path.
                needsDialog = shouldSendOriginal(false, imageUri);
            } catch (Exception ex) {
                LogUtils.logError(ex);
            }
            // Without the suffix, the original flag is the result of shouldSendOriginal. It is false
            // if that check throws.
            isOriginal = needsDialog;
        }
        // The path is resolved on the calling thread, before any switch to the main thread.
        final String path = ChatImageUtils.getRealPathFromUri(chatActivity, Uri.parse(imageUri));
        // chatActivity.sendImage runs directly when already on the main thread and is posted
        // through TaskDispatcher otherwise; the final locals let the lambda capture them.
        if (ThreadUtils.isMainThread()) {
            chatActivity.sendImage(path, isOriginal, appInfo);
        } else {
            TaskDispatcher.runOrPost(() -> chatActivity.sendImage(path, isOriginal, appInfo));
        }
    }

    /**
     * Returns true at once when isOriginal is true. Otherwise it returns false for files of 204800
     * bytes or more, and false for images with both sides at most 1280 unless height/width is
     * below 0.4 or above 2.5. A side above 1280 leaves the result true, and any exception gives
     * false. Examples for a 150000-byte file: 600x2000 has ratio 3.33, so true; 800x600 gives
     * false; 2000x1500 gives true.
     */
    public static boolean shouldSendOriginal(boolean isOriginal, String path) {
        boolean needsDialog = true;
        if (!isOriginal) {
            try {
                File file = new File(path);
                long length = file.length();
                if (204800 <= length) {
                    needsDialog = false;
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    if (options.outHeight <= 1280 && options.outWidth <= 1280) {
                        needsDialog = false;
                        // Checking for positive sides keeps a zero width out of the division; if
                        // the bounds were not read, the ratio check is skipped and the result
                        // stays false.
                        if (options.outHeight > 0 && options.outWidth > 0) {
                            double ratio = 1.0D * options.outHeight / options.outWidth;
                            if (ratio < 0.4 || ratio > 2.5) {
                                needsDialog = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtils.logError(ex);
                needsDialog = false;
            }
        }
        return needsDialog;
    }

    /**
     * Takes the decor view's drawing cache and crops off the status bar strip at the top. The
     * width is the full screen width; the height is the screen height minus the status bar,
     * reduced if needed to fit the cached bitmap.
     */
    public static Bitmap captureActivityScreen(Activity activity) {
        View activityView = activity.getWindow().getDecorView();
        activityView.setDrawingCacheEnabled(true);
        activityView.buildDrawingCache();
        Bitmap bitmap = activityView.getDrawingCache();

        int width = SystemUtils.getScreenWidth();
        int height = SystemUtils.getScreenHeight();
        int statusHeight = ChatImageUtils.getStatusBarHeight();
        height -= statusHeight;
        // Example: a 1920-pixel screen with a 63-pixel status bar asks for 1857 rows starting at
        // row 63; if the cache is only 1800 rows tall, the height becomes 1737.
        if (statusHeight + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - statusHeight;
        }
        Bitmap imageBitmap = Bitmap.createBitmap(bitmap, 0, statusHeight, width, height);

        // The drawing cache is destroyed only after the crop has been taken from it.
        activityView.destroyDrawingCache();

        return imageBitmap;
    }

    /**
     * Sets chatMessage's message id from the extra that PhotoSelector stores for path, and tries
     * the original form of path when the given path has none. It sets "" when neither path has an
     * extra, and does nothing for an empty path or a null message.
     */
    public static void showImageCaption(String path, ChatMessage chatMessage) {
        if (!(StringUtils.isEmpty(path) || chatMessage == null)) {
            final String extra = PhotoSelector.getInstance().getExtra(path);
            if (StringUtils.isEmpty(extra)) {
                if (!PhotoSelector.getInstance().isOriginalPath(path)) {
                    path = PhotoSelector.getInstance().toOriginalPath(path);
                    final String originalExtra = PhotoSelector.getInstance().getExtra(path);
                    if (!StringUtils.isEmpty(originalExtra)) {
                        chatMessage.setMsgId(originalExtra);
                        return;
                    }
                }
                // Reached when path is already an original path, or when its original form also
                // has no extra.
                chatMessage.setMsgId("");
            } else {
                chatMessage.setMsgId(extra);
            }
        }
    }
}
