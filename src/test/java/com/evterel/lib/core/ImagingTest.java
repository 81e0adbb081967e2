/*
 * Round-trips JPEG files through Imaging under Robolectric, with native graphics so that bitmaps
 * are really encoded and decoded. Each test writes a 40 by 20 solid red bitmap into a temporary
 * folder with jpeg(), then reads it back by file, Uri or Intent, with or without a size argument.
 * The tests check the sizes read back, rotation by EXIF orientation, and the comment that Imaging
 * stores in the EXIF data.
 */
package com.evterel.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private File jpeg(String name) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File f = new File(tmp.getRoot(), name);
        Imaging.saveBitmap(bitmap, f);
        return f;
    }

    @Test
    public void savesLoadsAndRotates() {
        File f = jpeg("a.jpg");
        Bitmap read = Imaging.getBitmap(f);
        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
        // Passing 5 reads the image at a quarter of its size, so a width of 40 becomes 10, and a
        // missing file gives null.
        assertEquals(10, Imaging.getBitmap(f, 5).getWidth());
        assertNull(Imaging.getBitmap(new File(tmp.getRoot(), "none.jpg")));

        // A 90 degree turn swaps the sides, so 40 by 20 becomes 20 by 40.
        Bitmap rotated = Imaging.rotate(read, 90);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }

    @Test
    public void followsTheExifOrientation() throws Exception {
        File f = jpeg("b.jpg");
        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
        // EXIF orientation 6 means rotate 90 degrees clockwise: the quarter-size read of 10 by 5
        // comes back as 5 by 10, from a file or from a Uri.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertEquals(20, Imaging.getBitmap(f, 5).getHeight() * 2);
        assertEquals(5, Imaging.getImageFromUri(context, Uri.fromFile(f), 5).getWidth());
    }

    @Test
    public void readsImagesFromUrisAndIntents() {
        File f = jpeg("c.jpg");
        Uri uri = Uri.fromFile(f);
        // A file Uri resolves to the same path, and a null Uri gives null.
        assertEquals(f.getAbsolutePath(), Imaging.getImageFileFromUri(context, uri, 0).getAbsolutePath());
        assertNull(Imaging.getImageFileFromUri(context, null, 0));
        assertEquals(10, Imaging.getImageFromUri(context, uri, 5).getWidth());
        // The intent form reads the intent's data Uri: 20 gives the full width of 40 here, and an
        // intent with no data gives null.
        assertEquals(40, Imaging.getImageFromIntent(context, new Intent().setData(uri), 20).getWidth());
        assertNull(Imaging.getImageFromIntent(context, new Intent(), 20));
    }

    @Test
    public void keepsAnEncryptedCommentInTheExif() throws Exception {
        File f = jpeg("d.jpg");
        // A file with no stored comment reads as empty text, not null.
        assertEquals("", Imaging.getComment(context, f));
        Imaging.saveComment(context, f, "taken at home");
        // Comments are kept per index: the call without an index and index 1 hold separate texts,
        // and an unused index 3 reads as empty.
        Imaging.saveComment(context, f, 1, "first version");
        assertEquals("taken at home", Imaging.getComment(context, f));
        assertEquals("first version", Imaging.getComment(context, f, 1));
        // The raw UserComment attribute must not contain the plain word, which shows the text is
        // stored in transformed form and only comes back through getComment.
        String raw = new ExifInterface(f.getAbsolutePath()).getAttribute("UserComment");
        assertEquals(-1, raw.indexOf("home"));
        assertEquals("", Imaging.getComment(context, f, 3));
    }
}
