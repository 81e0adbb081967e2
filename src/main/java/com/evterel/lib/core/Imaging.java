/*
 * Loads images from file paths or content URIs as bitmaps. It shrinks them by a power-of-two
 * sample size taken from their height and rotates them to match the EXIF orientation tag. It also
 * saves bitmaps as JPEG files and stores strings inside the EXIF UserComment tag as a URL-encoded
 * JSON object keyed by package name plus version. Decoding runs getImageFromIntent →
 * getImageFromUri → decodeFile (SDK below 16, through a MediaStore DATA path) or
 * decodeFileDescriptor (otherwise). Both decoders make a bounds-only pass, choose the sample size,
 * decode, then call adjustOrientation. Comment storage is read-modify-write: saveComment loads the
 * existing JSON through getCommentJson, adds one key and writes the tag back, and getComment reads
 * that key again.
 */
package com.evterel.lib.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Imaging
 *
 */
@SuppressWarnings("WeakerAccess")
public final class Imaging {

    /**
     * EXIF attribute that holds the URL-encoded JSON; getCommentJson, saveComment and getComment
     * all read or write it.
     */
    private static final String META_COMMENT = "UserComment";
    /**
     * Version appended to the package name to form the JSON key, so package "a.b" with version 2
     * gives key "a.b2".
     */
    private static final int META_VERSION = 2;

    private Imaging() {
    }







    /**
     * Returns the DATA column of the first row matching selection s. It returns null for a null
     * uri, an empty cursor, a missing column or any exception. loadInBackground is called
     * directly, so the query runs on the calling thread, and the cursor is closed in the finally
     * block.
     */
    private static String getPath(final Context c, final Uri uri, final String s) {
        String result = null;
        if (uri != null) {
            try {
                final String[] projection = {MediaStore.Images.Media.DATA};
                final CursorLoader loader = new CursorLoader(c, uri, projection, s, null, null);
                final Cursor cursor = loader.loadInBackground();
                if (cursor != null) {
                    try {
                        final int column_index =
                                cursor.getColumnIndexOrThrow(projection[0]);
                        if (cursor.moveToFirst()) result = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * rotate
     *
     * @param source  source
     * @param degree  degree
     * @param toWidth toWidth
     * @param toHeight toHeight
     * @return bitmap
     */
    @SuppressWarnings("SameParameterValue")
    public static Bitmap rotate(final Bitmap source, final float degree, final int toWidth, final int toHeight) {
        // Starts as source, so any failure in createBitmap (for example a toWidth larger than the
        // bitmap) returns the input unchanged.
        Bitmap result = source;
        try {
            final Matrix matrix = new Matrix();
            matrix.preRotate(degree);
            // The rotated output takes the bounding box of the transformed area, so a 400x300
            // bitmap rotated 90 degrees comes back as 300x400; filter=true smooths the resampling.
            result = Bitmap.createBitmap(source, 0, 0, toWidth, toHeight, matrix, true);
        } catch (Exception ex) {
            // do nothing
        }
        return result;
    }

    /**
     * rotate
     *
     * @param source source
     * @param degree degree
     * @return bitmap
     */
    public static Bitmap rotate(final Bitmap source, final float degree) {
        // Rotates the whole bitmap by passing its full width and height.
        return rotate(source, degree, source.getWidth(), source.getHeight());
    }

    /**
     * Returns null, not source, when no rotation applies, so callers keep their own bitmap. That
     * covers a missing or non-numeric tag, orientation 1, and any value other than 3, 6 or 8.
     * Exceptions, including a null file, are printed and also give null.
     */
    private static Bitmap adjustOrientation(final File f, final Bitmap source, final int toWidth, final int toHeight) {
        Bitmap result = null;
        try {
            String orientationString = (new ExifInterface(f.getAbsolutePath())).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientationString != null &&
                    Primitive.Integer.isNumber(orientationString) &&
                    Integer.valueOf(orientationString) > 0) {
                int orientation = Integer.valueOf(orientationString);
                // Only orientations mapping above 0 degrees (3, 6, 8) lead to a new bitmap; all
                // others leave the result null.
                if (exifOrientationToDegree(orientation) > 0) {
                    final Matrix matrix = new Matrix();
                    matrix.preRotate(exifOrientationToDegree(orientation));
                    result = Bitmap.createBitmap(source, 0, 0, toWidth, toHeight, matrix, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes in two passes, first to read the dimensions and then to decode at the chosen sample
     * size. size must be positive, and getBitmap sends a size of 0 to a plain decode instead of
     * here.
     */
    private static Bitmap decodeFile(final File f, final int size) {
        Bitmap result = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // The sample scale is driven by the height alone.
            // Example: a height of 4000 with size 500 doubles scale to 4, 8 and stops at 8,
            // because 4000/8/2 = 250 < 500.
            int height = o.outHeight, scale = 1;
            while (true) {
                if (height / scale / 2 < size) break;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder reduces each dimension by inSampleSize, so a scale of 8 turns 3000x4000
            // into about 375x500.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                result = BitmapFactory.decodeStream(in, null, o2);
            }

            // A failed decode leaves result null, and the resulting exception is caught, so the
            // method returns null. Rotation is applied to the already sampled bitmap, which keeps
            // the matrix work small.
            Bitmap adjusted = adjustOrientation(f, result, result.getWidth(), result.getHeight());
            if (adjusted != null) result = adjusted;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * getImageFileFromUri
     *
     * @param context context
     * @param uri     uri
     * @param flags   flags
     * @return File
     */
    public static File getImageFileFromUri(final Context context, final Uri uri, final int flags) {
        // Resolves a Uri to a File in one of three ways: file-scheme URIs use their path directly;
        // SDK below 16 queries the DATA column; newer SDKs try that query first and otherwise look
        // the image up by id in MediaStore. Returns null on a null uri or any exception.
        File result = null;
        if (uri != null) {
            try {
                if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("file")) {
                    result = new File(uri.getPath());
                } else if (Build.VERSION.SDK_INT < 16) {
                    // A null path from getPath makes new File throw, which the outer catch turns
                    // into a null result.
                    result = new File(getPath(context, uri, null));
                } else {
                    String path = getPath(context, uri, null);
                    if (path != null)
                        result = new File(path);
                    else {
                        try {
                            // The persistable permission request comes before the MediaStore
                            // lookup, and its failure is ignored so the lookup still runs.
                            context.getContentResolver().takePersistableUriPermission(uri, flags);
                        } catch (Exception ex) {
                            // do nothing - silently
                        }
                        // the last path segment is expected in the form type:id
                        Uri contentUri = Environment.getExternalStorageState().
                                equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                        // For a segment "image:42" the id is "42". A segment without a colon
                        // throws ArrayIndexOutOfBoundsException, which is caught, and the method
                        // returns null.
                        final String id = uri.getLastPathSegment().split(":")[1];
                        // Builds the selection "_id=42" against the external table when storage is
                        // mounted, or the internal table when it is not.
                        final String selection = MediaStore.Images.Media._ID + "=" + id;
                        result = new File(getPath(context, contentUri, selection));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Descriptor-based counterpart of decodeFile, used for content URIs that may have no file
     * path. The same descriptor serves both passes because BitmapFactory.decodeFileDescriptor
     * leaves its position unchanged.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static Bitmap decodeFileDescriptor(final Context c, final Uri u, final int size) {
        Bitmap result = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            ParcelFileDescriptor pfd = c.getContentResolver().openFileDescriptor(u, "r");
            // openFileDescriptor can return null, in which case there is nothing to decode.
            if (pfd == null) return null;
            FileDescriptor fd = pfd.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fd, null, o);

            int height = o.outHeight, scale = 1;
            while (true) {
                if (height / scale / 2 < size) break;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            result = BitmapFactory.decodeFileDescriptor(fd, null, o2);
            // The descriptor is closed after the second decode, once the pixels are in memory.
            pfd.close();

            // Reading the EXIF tag needs a File, so the URI is resolved again with flags 3. If
            // that resolution fails, adjustOrientation receives null, returns null, and the
            // unrotated bitmap is kept.
            Bitmap adjusted = adjustOrientation(getImageFileFromUri(c, u, 3), result, result.getWidth(), result.getHeight());
            if (adjusted != null) result = adjusted;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * getImageFromUri
     *
     * @param context context
     * @param uri     uri
     * @param size    size
     * @return bitmap
     */
    public static Bitmap getImageFromUri(final Context context, final Uri uri, final int size) {
        Bitmap result = null;
        if (uri != null) {
            try {
                // Before SDK 16 the image is read from its MediaStore file path; later versions
                // read through a content resolver descriptor.
                if (Build.VERSION.SDK_INT < 16) result = decodeFile(new File(getPath(context, uri, null)), size);
                else result = decodeFileDescriptor(context, uri, size);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * getImageFromIntent
     *
     * @param ctx     ctx
     * @param intent  intent
     * @param maxSize maxSize
     * @return bitmap
     */
    public static Bitmap getImageFromIntent(final Context ctx, final Intent intent, final int maxSize) {
        // Returns null when the intent or its data URI is null, or when decoding fails.
        try {
            if (intent != null && intent.getData() != null) {
                return getImageFromUri(ctx, intent.getData(), maxSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * save bitmap
     *
     * @param b          bitmap
     * @param saveToFile saveToFile
     */
    public static void saveBitmap(final Bitmap b, final File saveToFile) {
        try {

            // Creates or truncates the target file, so an existing file is overwritten.
            FileOutputStream stream = new FileOutputStream(saveToFile);//creates a new file on path specified
            b.compress(Bitmap.CompressFormat.JPEG,// compress bitmap to jpeg
                    100, // quality = 100
                    stream);// bitmap to jpeg to Stream

            stream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty JSONObject, never null, when the tag is absent or unparsable, so
     * saveComment always has an object to add its key to.
     */
    private static JSONObject getCommentJson(final File f) {
        JSONObject result = new JSONObject();
        try {
            String comment = (new ExifInterface(f.getAbsolutePath())).getAttribute(Imaging.META_COMMENT);
            if (comment != null) {
                // The tag is stored URL-encoded (see saveComment), so it is decoded before JSON
                // parsing.
                comment = URLDecoder.decode(comment, "UTF-8");
                result = new JSONObject(comment);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * save image EXIF data comment
     *
     * @param ctx       ctx
     * @param f         f
     * @param version   version
     * @param dataValue dataValue
     */
    public static void saveComment(final Context ctx, final File f, final int version, final String dataValue) {
        try {
            String value = Digest.encrypt(ctx, dataValue);
            JSONObject jsonComment = getCommentJson(f);
            // The value from Digest.encrypt is added under package name plus version, and keys
            // already in the JSON are preserved, so several packages or versions can share one
            // image.
            jsonComment.put(ctx.getPackageName() + Integer.toString(version), value);
            // URL-encoding turns the JSON's quotes and braces into an ASCII-safe string before it
            // goes into the EXIF tag.
            value = URLEncoder.encode(jsonComment.toString(), "UTF-8");
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(Imaging.META_COMMENT, value);
            // saveAttributes rewrites the image file in place to persist the changed tag.
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save image EXIF data comment
     *
     * @param ctx       ctx
     * @param f         f
     * @param dataValue dataValue
     */
    public static void saveComment(final Context ctx, final File f, final String dataValue) {
        try {
            saveComment(ctx, f, META_VERSION, dataValue);
        } catch (Exception e) {
            // do nothing - silently
        }
    }

    /**
     * read image EXIF data comment
     *
     * @param ctx     ctx
     * @param f       f
     * @param version version
     * @return string
     */
    public static String getComment(final Context ctx, final File f, final int version) {
        // Returns "" when the tag is absent, the key is missing (getString throws JSONException)
        // or anything else fails. The tag is read once here for the presence check and again
        // inside getCommentJson.
        String result = "";
        try {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            String comment = exif.getAttribute(Imaging.META_COMMENT);
            if (comment != null) {
                JSONObject jsonComment = getCommentJson(f);
                // The key must match the one saveComment built, so the same package and version
                // are needed to read a value back.
                String d = jsonComment.getString(ctx.getPackageName() + Integer.toString(version));
                result = Digest.decrypt(ctx, d);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * read image EXIF data comment
     *
     * @param ctx ctx
     * @param f   f
     * @return string
     */
    public static String getComment(final Context ctx, final File f) {
        try {
            return getComment(ctx, f, META_VERSION);
        } catch (Exception e) {
            // do nothing - silently
        }
        return null;
    }

    /**
     * get bitmap
     *
     * @param f    f
     * @param size size (0 for original size)
     * @return bitmap
     */
    public static Bitmap getBitmap(final File f, final int size) {
        // Returns null unless f is an existing regular file. Size 0 decodes at full resolution
        // without orientation correction; any other size goes through decodeFile, which samples
        // and rotates.
        Bitmap result = null;
        try {
            if (f.isFile()) {
                if (size == 0) {
                    try (FileInputStream in = new FileInputStream(f)) {
                        result = BitmapFactory.decodeStream(in);
                    }
                } else result = decodeFile(f, size);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * get bitmap
     *
     * @param f f
     * @return bitmap
     */
    public static Bitmap getBitmap(final File f) {
        try {
            return getBitmap(f, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps EXIF orientation 6 to 90, 3 to 180 and 8 to 270 degrees. Every other value, including
     * the mirrored ones, gives 0, so adjustOrientation leaves those images untouched.
     */
    private static float exifOrientationToDegree(final int orientation) {
        if (orientation == 6)
            return 90;
        else if (orientation == 3)
            return 180;
        else if (orientation == 8)
            return 270;
        return 0;
    }
}
