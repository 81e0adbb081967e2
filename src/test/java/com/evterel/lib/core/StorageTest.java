/*
 * Checks Storage's file helpers against a fresh TemporaryFolder per test: name splitting, copy,
 * delete, folder creation, filtered listing, and zip and unzip. PathProvider is a minimal
 * ContentProvider registered under the authority files.test whose openFile opens the Uri's path
 * read-only, so unzip can be driven through a content Uri as well as a file Uri. Small helpers
 * write and read UTF-8 text and turn file lists into names.
 */
package com.evterel.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /** Serves files by path, as a content Uri. */
    public static class PathProvider extends android.content.ContentProvider {
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new File(uri.getPath()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining methods fill out the abstract ContentProvider and answer with nothing.
         */
        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        java.nio.file.Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void namesCopiesAndDeletes() throws Exception {
        // Only the last extension is cut, so photo.2024.jpg gives photo.2024, while a name that
        // starts with a dot or has no dot gives null.
        assertEquals("photo.2024", Storage.getFileName(new File("/x/photo.2024.jpg")));
        assertNull(Storage.getFileName(new File("/x/.nomedia")));
        assertNull(Storage.getFileName(new File("/x/README")));

        File source = file("a.txt", "alpha");
        File copy = new File(tmp.getRoot(), "b.txt");
        Storage.copy(source.getPath(), copy.getPath());
        assertEquals("alpha", read(copy));
        // Copying a missing source creates no target file.
        Storage.copy(new File(tmp.getRoot(), "missing.txt"), new File(tmp.getRoot(), "c.txt"));
        assertFalse(new File(tmp.getRoot(), "c.txt").exists());

        assertTrue(Storage.delete(copy.getPath()));
        assertFalse(copy.exists());
        // Deleting a file that is already gone returns false.
        assertFalse(Storage.delete(copy));
    }

    @Test
    public void listsTheLastFilesFilteredNewestNameFirst() throws Exception {
        file("log1.txt", "1");
        file("log2.txt", "2");
        file("img3.jpg", "3");
        file("log4.txt", "4");
        Storage.createFolder(new File(tmp.getRoot(), "sub"));
        // The raw listing, sorted in reverse, includes the sub folder; the getFiles results below
        // are compared against this newest-name-first order.
        assertEquals(List.of("sub", "log4.txt", "log2.txt", "log1.txt", "img3.jpg"), List.of(sortedDesc()));
        // With no filter and a count of 0, every file comes back in descending name order, and the
        // sub folder is left out.
        assertEquals(List.of("log4.txt", "log2.txt", "log1.txt", "img3.jpg"), names(Storage.getFiles(tmp.getRoot(), null, 0)));
        assertEquals(List.of("log4.txt", "log2.txt"), names(Storage.getFiles(tmp.getRoot(), "log", 3)));
        // A filter that matches nothing, or a folder that does not exist, gives null rather than
        // an empty list.
        assertNull(Storage.getFiles(tmp.getRoot(), "pdf", 0));
        assertNull(Storage.getFiles(new File(tmp.getRoot(), "none"), null, 0));
    }

    private String[] sortedDesc() {
        String[] names = tmp.getRoot().list();
        // reverseOrder on the String names gives descending lexicographic order, for example
        // log4.txt before log2.txt.
        java.util.Arrays.sort(names, java.util.Collections.reverseOrder());
        return names;
    }

    @Test
    public void createsFoldersOnce() {
        File folder = new File(tmp.getRoot(), "a/b");
        assertTrue(Storage.createFolder(folder));
        assertTrue(folder.isDirectory());
        // A second call on a folder that already exists still returns true.
        assertTrue(Storage.createFolder(folder));
    }

    @Test
    public void zipsAFileAndUnzipsItIntoAFolder() throws Exception {
        File source = file("notes.txt", "zipped text");
        File zip = new File(tmp.getRoot(), "notes.zip");
        Storage.zip(source.getPath(), zip.getPath());
        File out = new File(tmp.getRoot(), "out");
        // The provider is registered just before unzip, so the content Uri resolves to the zip's
        // path.
        org.robolectric.Robolectric.setupContentProvider(PathProvider.class, "files.test");
        // Here the target path has no trailing separator, unlike the next test, and the entry
        // still lands inside out.
        Storage.unzip(RuntimeEnvironment.getApplication(), Uri.parse("content://files.test" + zip.getPath()), out.getPath());
        assertEquals("zipped text", read(new File(out, "notes.txt")));
    }

    @Test
    public void unzipsFoldersAgainAndSkipsEntriesLeavingTheTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "tree.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("dir/"));
            zos.putNextEntry(new ZipEntry("dir/inner.txt"));
            zos.write("inner".getBytes(StandardCharsets.UTF_8));
            // This entry's name points above the target folder; the test expects no file named
            // escaped.txt to appear beside out.
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write("bad".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("last.txt"));
            zos.write("last".getBytes(StandardCharsets.UTF_8));
        }
        File out = new File(tmp.getRoot(), "out");
        // Two runs check that unzip works again when dir and its file already exist, and deleting
        // last.txt after each run shows it is written afresh on the second run.
        for (int run = 0; run < 2; run++) {
            Storage.unzip(RuntimeEnvironment.getApplication(), Uri.fromFile(zip), out.getPath() + File.separator);
            assertEquals("inner", read(new File(out, "dir/inner.txt")));
            assertEquals("last", read(new File(out, "last.txt")));
            assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
            assertTrue(new File(out, "last.txt").delete());
        }
    }
}
