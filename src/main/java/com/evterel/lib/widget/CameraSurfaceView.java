/*
 * A SurfaceView that takes ownership of the Camera it is given. The constructor sets orientation
 * and picture size once, the surface callbacks start and restart the preview, and surfaceDestroyed
 * stops and releases the camera. Once the surface is destroyed, the view cannot show a preview
 * again, and a new camera and view are needed.
 */
package com.evterel.lib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public final class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera _camera;
    private SurfaceHolder _surfaceHolder;

    public CameraSurfaceView(Context context, Camera camera) {
        super(context);

        this._camera = camera;

        // Uses the same orientation and smallest-width picture size rules as
        // CameraPreview.surfaceChanged, applied once here rather than on every surface change.
        try {
            Camera.Parameters p = _camera.getParameters();

            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                _camera.setDisplayOrientation(90);
                p.setRotation(90);
                p.set("orientation", "portrait");
            }
            else {
                _camera.setDisplayOrientation(0);
                p.setRotation(0);
                p.set("orientation", "landscape");
            }

            List<Camera.Size> sizeList = p.getSupportedPictureSizes();
            if (sizeList != null && sizeList.size() > 0) {
                Camera.Size sizeMin = sizeList.get(0);
                Camera.Size sizeMax = sizeList.get(sizeList.size() - 1);

                if (sizeMin.width < sizeMax.width)
                    p.setPictureSize(sizeMin.width, sizeMin.height);
                else
                    p.setPictureSize(sizeMax.width, sizeMax.height);
            }

            _camera.setParameters(p);
        }
        catch (Exception e){
            Log.d("CAMERA_SURF", String.valueOf(e.getMessage()));
            // After this release the later preview calls throw and are swallowed, so the view
            // shows no preview.
            _camera.release();
        }

        _surfaceHolder = getHolder();
        _surfaceHolder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            _camera.setPreviewDisplay(holder);
            _camera.startPreview();
        }
        catch (Exception ignore){}
    }

    /**
     * A surface change only restarts the preview; orientation and picture size are not reapplied.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // ignore release events
        if (this._surfaceHolder.getSurface() == null){
            return;
        }

        // stop preview before making changes
        try {
            this._camera.stopPreview();
        }
        catch (Exception ignore){}

        // start preview with new settings
        try {
            this._camera.setPreviewDisplay(this._surfaceHolder);
            this._camera.startPreview();
        }
        catch (Exception ignore){}
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // the constructor may have released the camera already
        try {
            this._camera.stopPreview();
        }
        catch (Exception ignore){}
        // The camera is released here whatever happened above, so the caller must not use it after
        // the surface is destroyed.
        this._camera.release();
    }

}
