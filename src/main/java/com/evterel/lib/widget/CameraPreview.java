/*
 * A SurfaceView that shows a live preview from a Camera handed in by the caller. The constructor
 * registers the view as its own surface callback. surfaceCreated attaches the camera and starts
 * the preview, and surfaceChanged stops it, reapplies orientation and picture size, then starts it
 * again. The view never stops or releases the camera, so the caller keeps that duty.
 */
package com.evterel.lib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder Holder;
    private Camera FrontCamera;

    /**
     * Returns null instead of throwing when Camera.open fails.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception ignore){}
        return c;
    }

    @SuppressWarnings("unused")
    private CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, Camera camera) {
        this(context);

        FrontCamera = camera;
        Holder = getHolder();
        Holder.addCallback(this);
        Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        //noinspection EmptyCatchBlock
        try {
            // Only IOException is caught here, so other exceptions from the camera reach the
            // caller.
            FrontCamera.setPreviewDisplay(holder);
            FrontCamera.startPreview();
        } catch (IOException ignore) {
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        if (Holder.getSurface() == null)
            return;

        //noinspection EmptyCatchBlock
        try {
            // Stopping may fail when no preview is running; that is ignored so the reconfiguration
            // still goes ahead.
            FrontCamera.stopPreview();
        } catch (Exception e){
        }

        //noinspection EmptyCatchBlock
        try {
            Camera.Parameters p = FrontCamera.getParameters();

            // Any orientation other than landscape, including undefined, is treated as portrait
            // and rotated 90 degrees.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                FrontCamera.setDisplayOrientation(90);
                p.setRotation(90);
                p.set("orientation", "portrait");
            }
            else {
                FrontCamera.setDisplayOrientation(0);
                p.setRotation(0);
                p.set("orientation", "landscape");
            }

            List<Camera.Size> sizeList = p.getSupportedPictureSizes();
            if (sizeList != null && sizeList.size() > 0) {
                Camera.Size sizeMin = sizeList.get(0);
                Camera.Size sizeMax = sizeList.get(sizeList.size() - 1);

                // Picks whichever end of the supported list has the smaller width; e.g. first
                // 4000x3000 and last 320x240 give 320x240, while equal widths pick the last.
                if (sizeMin.width < sizeMax.width)
                    p.setPictureSize(sizeMin.width, sizeMin.height);
                else
                    p.setPictureSize(sizeMax.width, sizeMax.height);
            }

            // The parameters are applied in one call at the end, so an exception earlier in the
            // block leaves the camera's settings unchanged.
            FrontCamera.setParameters(p);
        } catch (Exception ignore){}

        //noinspection EmptyCatchBlock
        try {
            FrontCamera.setPreviewDisplay(Holder);
            FrontCamera.startPreview();
        }
        catch (Exception e){
        }
    }

}
