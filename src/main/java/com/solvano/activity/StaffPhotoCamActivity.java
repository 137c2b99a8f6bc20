/*
 * Shows a front-camera preview through a Play Services CameraSource and, on a tap, takes one
 * picture, writes it to a fixed file and finishes with the result. The CameraSource is rebuilt in
 * every onResume, started once permission is held and the surface exists, stopped with the surface
 * and released in onDestroy. safeToTakePicture allows one capture at a time and is set back when a
 * capture can't be saved.
 */
package com.solvano.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.solvano.R;

/**
 * Takes a staff member's photo for the attendance dashboard. Started for a result with "staffId"
 * and "position"; returns them with the saved JPEG's path as "imageAbsolutePath" and "imagePath".
 * Back without a photo returns no data.
 */
public class StaffPhotoCamActivity extends AppCompatActivity {

    private static final int RequestCameraPermissionId = 47;

    SurfaceView cameraPreview;
    CameraSource cameraSource;
    FaceDetector faceDetector;
    /**
     * Opened without append, so each photo replaces the previous one and every result carries the
     * same path.
     */
    File mFile;
    /**
     * True only while the camera runs and no capture is pending; the tap handler clears it before
     * takePicture, so a second tap is ignored.
     */
    boolean safeToTakePicture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_photo_cam);

        mFile = new File(getExternalFilesDir(null), "staffPhoto.jpg");
        cameraPreview = (SurfaceView) findViewById(R.id.cameraPreview);
        // CameraSource.Builder needs a detector to feed frames to; this one keeps its default
        // settings.
        faceDetector = new FaceDetector.Builder(this).build();

        findViewById(R.id.clickButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    cameraSource.takePicture(null, pictureCallback);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Front camera at a requested 15 fps and a 1280x960 preview; these are requests, which the
        // camera may not meet exactly.
        cameraSource = new CameraSource.Builder(this, faceDetector)
                .setAutoFocusEnabled(true)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setRequestedFps(15.0f)
                .setRequestedPreviewSize(1280, 960)
                .build();
        // Without the camera permission only the prompt is shown and no surface callback is added,
        // so the preview stays dark for this resume.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionId);
            return;
        }
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // start needs a created surface, so it waits for this callback; if it throws,
                    // taps stay disabled.
                    cameraSource.start(cameraPreview.getHolder());
                    safeToTakePicture = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                cameraSource.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (cameraSource != null) {
            cameraSource.release();
        }
        super.onDestroy();
    }

    /* callback when photo is taken: the JPEG is saved and handed back */
    private CameraSource.PictureCallback pictureCallback = new CameraSource.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data) {
            if (data == null) {
                safeToTakePicture = true;
                return;
            }
            try {
                FileOutputStream outStream = new FileOutputStream(mFile, false);
                outStream.write(data);
                outStream.close();
            } catch (IOException e) {
                Log.e("PictureTaken", e.toString());
                // A failed write keeps the activity open with no result set and lets the user try
                // again.
                safeToTakePicture = true;
                return;
            }
            // The starting intent's staffId and position are echoed back so the caller can tie the
            // photo to its row; position is 0 if it was missing.
            setResult(RESULT_OK, new Intent()
                    .putExtra("staffId", getIntent().getStringExtra("staffId"))
                    .putExtra("position", getIntent().getIntExtra("position", 0))
                    .putExtra("imageAbsolutePath", mFile.getAbsolutePath())
                    .putExtra("imagePath", mFile.getAbsolutePath()));
            finish();
        }
    };
}
