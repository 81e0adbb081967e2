/*
 * Robolectric tests for the shared widget helpers. They cover the widget presence check and the
 * update broadcasts, the two camera views that start and stop the preview on their surface, and
 * the drag shadow's size and touch point. They also cover the text views that parse their text as
 * numbers, the counting view-id generator, and the core Thread task, which returns null.
 */
package com.evterel.lib.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * An empty provider is enough, because the AppWidgetManager shadow only needs a provider class
     * to register widgets under.
     */
    public static class Provider extends AppWidgetProvider {
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void updatesWidgetsByBroadcast() {
        assertFalse(AppWidget.hasWidget(context, Provider.class));
        // createWidget returns the new id, which the broadcast for all widgets must carry.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(Provider.class, android.R.layout.simple_list_item_1);
        assertTrue(AppWidget.hasWidget(context, Provider.class));

        // Each call sends one broadcast: without ids it lists every widget of the provider, and
        // with 99 it carries just that id, even though no widget 99 exists.
        AppWidget.updateWidgets(context, Provider.class);
        AppWidget.updateWidgets(context, Provider.class, 99);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The second-last broadcast belongs to the first call, because broadcasts are kept in the
        // order they were sent.
        Intent all = sent.get(sent.size() - 2);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, all.getAction());
        assertArrayEquals(new int[] {id}, all.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertArrayEquals(new int[] {99}, sent.get(sent.size() - 1).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void cameraViewsStartThePreviewOnTheirSurface() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registering camera 0 lets getCameraInstance open a camera under Robolectric.
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = CameraPreview.getCameraInstance();
        CameraPreview preview = new CameraPreview(context, camera);
        // No window attaches these surfaces, so surfaceCreated is called directly to start the
        // preview.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(camera).isPreviewing());

        Camera second = Camera.open();
        CameraSurfaceView surface = new CameraSurfaceView(context, second);
        surface.surfaceCreated(surface.getHolder());
        assertTrue(shadowOf(second).isPreviewing());
        // CameraSurfaceView also turns the display 90 degrees and sets the "orientation" parameter
        // to portrait.
        assertEquals(90, shadowOf(second).getDisplayOrientation());
        assertEquals("portrait", second.getParameters().get("orientation"));
        surface.surfaceDestroyed(surface.getHolder());
        assertFalse(shadowOf(second).isPreviewing());
    }

    @Test
    public void dragShadowTouchPoint() {
        View view = new View(context);
        // A new view has zero size until it is laid out, and the shadow takes its size from the
        // view.
        view.layout(0, 0, 40, 30);
        Point size = new Point();
        Point touch = new Point();
        // The same size and touch points are passed to both calls, so each call overwrites what
        // the previous one wrote.
        DragShadow.newInstance(view).onProvideShadowMetrics(size, touch);
        assertEquals(new Point(40, 30), size);
        assertEquals(new Point(20, 50), touch);
        DragShadow.newInstance(view, -5, -10).onProvideShadowMetrics(size, touch);
        // With offsets (-5, -10) the touch point is the width and height plus the offsets: 40 - 5
        // = 35 and 30 - 10 = 20.
        assertEquals(new Point(35, 20), touch);
    }

    @Test
    public void advancedTextViewsParseTheirText() {
        EditTextAdvance edit = new EditTextAdvance(context);
        edit.setLong(1234L);
        assertEquals(1234L, edit.getLong());
        assertEquals(1234.0, edit.getAmount(), 0);
        // Setting null clears the text, and then getLong returns 0 instead of failing on the empty
        // text.
        edit.setLong(null);
        assertEquals("", edit.getString());
        assertEquals(0L, edit.getLong());

        TextViewAdvance text = new TextViewAdvance(context);
        text.setText("2.5");
        assertEquals(2.5, text.getAmount(), 0);
        // Text that is not a whole number, such as 2.5, returns the given default of 7.
        assertEquals(7L, text.getLong(7));
        text.setText("42");
        assertEquals(42L, text.getLong());
        assertEquals("42", text.getString());
    }

    @Test
    public void viewIdsCountUpAndTheThreadDoesNothing() throws Exception {
        // Each call hands out the next integer, so two calls in a row differ by exactly one.
        int first = ViewAdvance.generateViewId();
        assertEquals(first + 1, ViewAdvance.generateViewId());
        // get() blocks until the task finishes, and the result is null for any input.
        assertNull(new com.evterel.lib.core.Thread().execute("a").get());
    }
}
