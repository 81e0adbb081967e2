/*
 * Provides file helpers that mostly catch and print their own exceptions instead of throwing. They
 * strip extensions, copy, delete, list the newest files by name, create folders, zip a single file
 * and extract an archive. Extraction runs in stages: the public unzip checks that the target path
 * is already canonical, getFileInputStream opens the content URI (through a MediaStore path below
 * SDK 16, otherwise through a descriptor), and the private unzip writes each entry under the
 * target folder.
 */
package com.evterel.lib.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Storage
 *
 */
@SuppressWarnings("unused")
public final class Storage {

    private Storage() {

    }

    /**
     * getFileName
     *
     * @param f f
     * @return string
     */
    public static String getFileName(final File f) {
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar". A name with no dot, or whose only dot
        // is at index 0 such as ".nomedia", returns null.
        try {
            String name = f.getName();
            final int pos = name.lastIndexOf(".");
            if (pos > 0) return name.substring(0, pos);
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    /**
     * copy
     *
     * @param sourceFile source file
     * @param destFile   destination file
     */
    public static void copy(final File sourceFile, final File destFile) {
        try {
            // Does nothing when the source is not an existing regular file or the destination is
            // null. Otherwise the destination is created or overwritten.
            if (sourceFile != null && sourceFile.isFile() && sourceFile.exists()) {
                if (destFile != null) {
                    try (InputStream is = new FileInputStream(sourceFile);
                         OutputStream os = new FileOutputStream(destFile)) {
                        byte[] buff = new byte[1024];
                        int len;
                        // A read of 0 also ends the loop.
                        while ((len = is.read(buff)) > 0) {
                            os.write(buff, 0, len);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * copy
     *
     * @param source source
     * @param dest   dest
     */
    public static void copy(final String source, final String dest) {
        try {
            copy(new File(source), new File(dest));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * delete File
     *
     * @param f file
     * @return boolean
     */
    public static boolean delete(final File f) {
        try {
            // File.delete returns false for a missing file or a non-empty directory.
            return f.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * delete file
     *
     * @param fileName file path
     * @return boolean
     */
    public static boolean delete(final String fileName) {
        try {
            return delete(new File(fileName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * getFiles
     *
     * @param folder folder folder
     * @param filter filter
     * @param max    max
     * @return file array
     */
    public static ArrayList<File> getFiles(final File folder, final String filter, final int max) {
        // Returns null, not an empty list, when nothing matches or the folder cannot be listed
        // (listFiles then returns null and the resulting exception is caught).
        final ArrayList<File> result = new ArrayList<>();
        try {
            File[] files = folder.listFiles();
            // Files sort by path name, which sets which files count as the last max.
            Arrays.sort(files);
            int start = 0;
            if (max > 0)
                if (files.length >= max) {
                    // With 10 entries and max 3, start is 7, so only indices 9, 8 and 7 are
                    // visited. Directories and filter misses in that window are dropped, so fewer
                    // than max can come back.
                    start = files.length - max;
                }
            // The loop walks backward, so results come out in descending name order.
            for (int i = files.length; i > start; i--) {
                File f = files[i - 1];
                if (f.isFile()) {
                    if (filter != null && filter.length() > 0) {
                        // Only the file name is lowercased, so a filter containing uppercase
                        // letters never matches.
                        String lowerCaseName = f.getName().toLowerCase(Locale.ENGLISH);
                        if (lowerCaseName.contains(filter)) result.add(f);
                    } else {
                        result.add(f);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result.size() > 0 ? result : null;
    }

    /**
     * Create a folder
     *
     * @param f file object
     * @return boolean
     */
    public static boolean createFolder(final File f) {
        try {
            // Returns true for any existing path, even a regular file.
            if (f.exists()) return true;
            return f.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Zip
     *
     * @param zipFile   zipFile
     * @param toZipFile toZipFile
     * @throws IOException io exception
     */
    private static void zip(final File zipFile, final File toZipFile) throws IOException {
        // Writes an archive holding one entry with the source file's bytes. The output stream is
        // closed in the outer finally and the input in the inner one.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(toZipFile)));
        try {
            final int BUFFER_SIZE = 2048;
            byte data[] = new byte[BUFFER_SIZE];

            FileInputStream fi = new FileInputStream(zipFile);
            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);

            String absPath = zipFile.getAbsolutePath();

            try {
                // The entry is named after the text following the last '/', so "/a/b/photo.jpg" is
                // stored as "photo.jpg".
                ZipEntry entry = new ZipEntry(absPath.substring(absPath.lastIndexOf("/") + 1));
                zos.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    zos.write(data, 0, count);
                }
            } finally {
                origin.close();
            }
        } finally {
            zos.close();
        }
    }

    /**
     * Zip
     *
     * @param zipFile   zipFile
     * @param toZipFile toZipFile
     */
    public static void zip(final String zipFile, final String toZipFile) {
        try {
            zip(new File(zipFile), new File(toZipFile));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unzip
     *
     * @param zipFile    zipFile
     * @param toLocation toLocation
     * @throws IOException io exception
     */
    private static void unzip(final FileInputStream zipFile, final File toLocation) throws IOException {
        // Creates the target folder if needed and returns, after closing the input, when that
        // fails. A setup failure is printed and ends the method without extracting.
        final int BUFFER_SIZE = 2048;
        ZipInputStream zin;
        try {
            if (!toLocation.isDirectory()) {
                if (!toLocation.mkdirs()) {
                    zipFile.close();
                    return;
                }
            }
            zin = new ZipInputStream(new BufferedInputStream(zipFile, BUFFER_SIZE));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            try {
                // The trailing separator makes the prefix test exact, so target "/a/out" accepts
                // "/a/out/x" but rejects a sibling "/a/output/x".
                final String basePath = toLocation.getCanonicalPath() + File.separator;
                byte[] buffer = new byte[BUFFER_SIZE];
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    File file = new File(toLocation, ze.getName());
                    // skip entries that would end up outside the target folder
                    if (!file.getCanonicalPath().startsWith(basePath)) continue;
                    // Directory entries only create folders and have no data to copy.
                    if (ze.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created for entries whose directory entries are absent or
                    // come later in the archive.
                    File dir = file.getParentFile();
                    if (dir != null && !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    // append=false truncates any existing file with the same name.
                    FileOutputStream fout = new FileOutputStream(file, false);
                    BufferedOutputStream out = new BufferedOutputStream(fout, BUFFER_SIZE);
                    try {
                        int len;
                        while ((len = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        // closeEntry finishes the current entry before getNextEntry moves to the
                        // next.
                        zin.closeEntry();
                    } finally {
                        // Flush and close run even if a read fails, so the partial file's buffered
                        // bytes are written and the handle is released.
                        out.flush();
                        out.close();
                    }
                }
            } finally {
                zin.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the MediaStore DATA path of the first matching row, or null for a null uri, no rows
     * or any error.
     */
    private static String getFilePath(final Context context, final Uri uri, final String s) {
        String result = null;
        if (uri != null) {
            try {
                final String[] projection = {MediaStore.Images.Media.DATA};
                final CursorLoader loader = new CursorLoader(context, uri, projection, s, null, null);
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

    private static File getFile(final Context context, final Uri uri) {
        // A null path makes new File throw; the exception is caught in getFileInputStream, which
        // then returns null.
        return new File(getFilePath(context, uri, null));
    }

    @SuppressLint("ObsoleteSdkInt")
    private static FileInputStream getFileInputStream(final Context c, final Uri u) {
        if (u != null) {
            try {
                if (Build.VERSION.SDK_INT < 16) {
                    return new FileInputStream(getFile(c, u));
                } else {
                    ParcelFileDescriptor pfd = c.getContentResolver().openFileDescriptor(u, "r");
                    if (pfd != null) return new FileInputStream(pfd.getFileDescriptor());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * unzip
     *
     * @param context    context
     * @param zipFile    zipFile
     * @param toLocation toLocation
     */
    public static void unzip(final Context context, final Uri zipFile, String toLocation) {
        try {
            // A trailing separator is added so the canonical comparison below checks a whole
            // folder name.
            toLocation = toLocation.endsWith(File.separator) ?
                    toLocation : toLocation + File.separator;
            File tempLocation = new File(toLocation);
            // The target must already be in canonical form: "/data/x/../y" becomes
            // "/data/x/../y/", while its canonical form is "/data/y/", so the check fails.
            // Relative paths and symlinked paths fail the same way.
            if ((tempLocation.getCanonicalPath() + File.separator).startsWith(toLocation)) {
                unzip(
                        getFileInputStream(context, zipFile),
                        tempLocation
                );
            } else {
                // The SecurityException is caught right below, so callers get no signal that
                // extraction was refused.
                throw new SecurityException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
