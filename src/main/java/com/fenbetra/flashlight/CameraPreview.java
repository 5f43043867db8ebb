package com.fenbetra.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview surface that shows frames from the camera passed in; the one-argument constructor
 * registers no callback, so it never starts a preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        SurfaceHolder mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are required for camera preview on older platform versions; newer ones set
        // this type automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw
        // the preview.
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                // Rotates the preview 90 degrees so it appears upright in portrait.
                mCamera.setDisplayOrientation(90);


                mCamera.startPreview();

            } else {
                Log.i("surfaceCreated1", "null camera");
            }
        } catch (Exception e) {
            // Exceptions such as a camera already released or a surface not yet ready are only
            // logged, so the preview silently stays blank.
            Log.i("surfaceCreated2", e.getMessage());
        }
    }

    /**
     * The camera is not released here; whoever created it owns stopping and releasing it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Re-attach the preview display and restart the preview.
        try {
            if (mCamera != null) {
                // Orientation is not set again here; it keeps the value from surfaceCreated.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();

            } else {
                Log.i("surfaceChanged1", "null camera");
            }
        } catch (Exception e) {
            Log.i("surfaceChanged2", e.getMessage());
        }
    }
}
