/*
 * Runs the staff sign-in and sign-out screen on a camera preview, in one of three flows chosen by
 * the "flow" argument. In "qr", staff scan a QR code or type a 10-digit mobile number, a countdown
 * lets face detection take a photo, and OK sends it. In "fm" and "list", tapping the preview or
 * the photo button takes a picture that is sent at once. One CameraSource feeds a MultiDetector
 * that combines a QR barcode detector and a face detector, and every capture writes the JPEG to
 * mFile before afterImageProcess picks the AsyncTask for the flow. Each task sets
 * "StaffTaskExecuting" in shared preferences and base64-encodes the photo with getStringImage. It
 * then posts form fields to the server and turns the reply code into a message and a navigation
 * step. onResume builds the editor and a fresh camera source, and the detection handlers and tasks
 * need both.
 */
package com.solvano.fragments.StaffFragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiDetector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.fragments.WelcomeFragment;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * To signIn/signOut staff
 */

public class StaffScanFragment extends Fragment {
    /**
     * The preview surface. Its holder is what every CameraSource.start call draws to, so the
     * camera can only start once this surface exists.
     */
    SurfaceView cameraPreview;
    public LinearLayout animLay;
    /**
     * Text of the first QR code read in this visit. While it is empty the barcode handler still
     * acts on new codes, and once set, later frames with a code are ignored. Either this or
     * staffMobileNo must be non-empty before most capture paths will take a picture.
     */
    private String staffScannedQr = "";
    public View bar;
    public TextView backButton;
    public String staffName, staffId, staffPhoto;
    /**
     * The captured photo, decoded only in the "qr" flow to show for confirmation. Null means no
     * photo is on screen yet, which the face handler and one button listener require before
     * capturing. Reset sets it back to null, and onDestroyView recycles it.
     */
    Bitmap bitmap = null;
    /**
     * Set only when exactly 10 characters were entered and the proceed button was pressed, and
     * cleared to empty on invalid input. The sign-in and sign-out tasks send it as "mobile".
     */
    public String staffMobileNo = "";
    /**
     * Camera count from the platform, read in onCreateView. flipCamera switches only when it is
     * above 1.
     */
    public int camNum = 0;
    /**
     * One of "qr", "fm" or "list", taken from the arguments. With no arguments bundle it stays
     * empty, so changeUitoFlow and afterImageProcess match no case and no flow-specific UI or
     * upload runs.
     */
    public String flow = "";
    /**
     * From the "signIn" argument, default true. It selects sign-in or sign-out tasks and texts in
     * every flow except "list", which always signs in.
     */
    public boolean signInMode = true;
    /**
     * Becomes true only at the end of countdownForFaceDetect. The face handler needs it before
     * auto-capturing. That countdown runs only on the QR and mobile paths and on reset, so faces
     * never trigger a capture in the "fm" and "list" flows.
     */
    public boolean photoAllowed = false;
    public FrameLayout flipCameraLay;

    public Animation upAnimation, downAnimation;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Button proceedWithMobileBtn, clickButton;
    public TextView okBtn, resetBtn;
    public ImageView qrDoneIv;
    public TextView staffPhotoInstructTv, countDownTv, orTv;
    public LinearLayout afterImageCaptureLay, trueinLogo;
    public ImageView capturedImageIv;
    TextInputLayout mobileTxtLay;
    TextInputEditText mobileTxtEdt;
    /**
     * Fixed file in the app's external files directory. Each capture overwrites it, each task
     * reads it through getStringImage, and onDestroyView deletes it.
     */
    public File mFile;
    public TextSwitcher requiredStepHint;
    CameraSource cameraSource;
    /**
     * The preview's surface callback, added in onResume and removed in onPause.
     */
    SurfaceHolder.Callback surfaceCallback;
    /**
     * Passes each camera frame to both the barcode and the face detector. A CameraSource takes a
     * single detector, so the two are combined here.
     */
    MultiDetector multiDetector;
    BarcodeDetector barcodeDetector;
    FaceDetector faceDetector;
    /**
     * The "CONFIGURATION_PREF" file. It holds the saved camera facing, the scanned QR token, the
     * "StaffTaskExecuting" flag and "staff_pic_url".
     */
    public SharedPreferences sharedPreferences;
    /**
     * Request code used by every camera permission request this fragment makes.
     */
    private final int RequestCameraPermissionIdStaff = 1003;
    /**
     * Same value as the platform's front-facing constant, so it can be compared with
     * Camera.CameraInfo facings in flipCamera.
     */
    public final int CAMERA_FACING_FRONT = 1;
    /**
     * Facing passed to CameraSource.Builder.setFacing. onCreate restores it from
     * "staffCameraPosition", the "list" flow forces it to back, and flipCamera toggles and saves
     * it.
     */
    public int currentCameraId = CAMERA_FACING_FRONT;   //initially front camera
    /**
     * Starts false and is set to true after a successful start and after every picture callback.
     * Every capture path checks it before calling takePicture.
     */
    public boolean safeToTakePicture = false;
    /**
     * Created in onResume and again in flipCamera. The QR handler, onDestroyView and every task
     * write through it, so they assume onResume has already run.
     */
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Restores the facing last saved by flipCamera, with front as the default.
        sharedPreferences = getActivity().getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
        staffScannedQr = "";
        photoAllowed = false;
        currentCameraId = sharedPreferences.getInt("staffCameraPosition", CAMERA_FACING_FRONT);


        // Missing keys fall back to the "qr" flow, sign-in mode and empty staff fields. Without a
        // bundle the staff fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flow = bundle.getString("flow", "qr");
            signInMode = bundle.getBoolean("signIn", true);
            staffName = bundle.getString("staffName", "");
            staffId = bundle.getString("staffId", "");
            staffPhoto = bundle.getString("staffPhoto", "");
        }
        // The "list" flow starts on the back camera whatever facing was saved, though flipCamera
        // can still change it afterwards.
        if (flow.equals("list"))
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff_scan_layout, container, false);
        staffScannedQr = "";
        photoAllowed = false;
        // These views belong to the host activity's layout, not this fragment's. The logo is
        // hidden and the back button shown while this screen is up.
        trueinLogo = (LinearLayout) getActivity().findViewById(R.id.trueInImgLay);
        trueinLogo.setVisibility(View.GONE);
        backButton = (TextView) getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        // One fixed name, so each new capture replaces the previous photo instead of adding files.
        mFile = new File(getActivity().getExternalFilesDir(null), "staff_pic.jpg");
        cameraPreview = (SurfaceView) view.findViewById(R.id.camera_surface_view);
        mobileTxtLay = (TextInputLayout) view.findViewById(R.id.staffMobileNumberLay);
        mobileTxtEdt = (TextInputEditText) view.findViewById(R.id.staffMobileNumberEdt);
        afterImageCaptureLay = (LinearLayout) view.findViewById(R.id.afterImageCaptureLay);
        proceedWithMobileBtn = (Button) view.findViewById(R.id.proceedWithMobileBtn);
        clickButton = (Button) view.findViewById(R.id.takePhotoButton);
        staffPhotoInstructTv = (TextView) view.findViewById(R.id.captureStaffPhotoTv);
        requiredStepHint = (TextSwitcher) view.findViewById(R.id.requiredHintTxtSwitch);
        qrDoneIv = (ImageView) view.findViewById(R.id.qrDoneIv);
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.loginSwipe);
        requiredStepHint.setInAnimation(getActivity(), android.R.anim.fade_in);
        requiredStepHint.setOutAnimation(getActivity(), android.R.anim.fade_out);
        animLay = (LinearLayout) view.findViewById(R.id.animLay);
        bar = view.findViewById(R.id.animBar);
        flipCameraLay = (FrameLayout) view.findViewById(R.id.flipCameraLay);
        // Read once here. flipCamera relies on this value and does not query the platform again.
        camNum = Camera.getNumberOfCameras();

        /* initialise animations for image capture */
        downAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_anim_down);
        upAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_anim_up);
        // Neither animation repeats by itself. Each one's end listener starts the other, so the
        // bar sweeps down and up until onDestroyView removes both listeners.
        downAnimation.setRepeatCount(0);
        upAnimation.setRepeatCount(0);

        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The finished animation is cleared before the opposite one is attached, so
                    // only one animation is bound to the bar at a time.
                    bar.clearAnimation();
                    bar.setAnimation(upAnimation);
                    bar.startAnimation(upAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    bar.clearAnimation();
                    bar.setAnimation(downAnimation);
                    bar.startAnimation(downAnimation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        /* TextSwitcher to set hint message */
        requiredStepHint.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Called by the TextSwitcher to build the views it swaps between. It has to be set
                // before the first setText below, because the switcher needs its views to show
                // text.
                TextView t = new TextView(getActivity());
                t.setText(getResources().getString(R.string.visitor_book));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                t.setTypeface(null, Typeface.BOLD);
                t.setTextSize(getResources().getDimensionPixelOffset(R.dimen.staff_text_size));
                return t;
            }
        });

        /* button to flip the camera */
        flipCameraLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipCamera();
            }
        });

        orTv = (TextView) view.findViewById(R.id.orTv);
        countDownTv = (TextView) view.findViewById(R.id.countDownTv);
        // Default hint for the "qr" flow. changeUitoFlow replaces it for "fm" and "list", and the
        // next block replaces it for QR sign-out.
        requiredStepHint.setText(getResources().getString(R.string.your_qr));
        okBtn = (TextView) view.findViewById(R.id.okBtn);
        resetBtn = (TextView) view.findViewById(R.id.resetBtn);
        capturedImageIv = (ImageView) view.findViewById(R.id.capturedImageIv);
        changeUitoFlow(flow);
        // For QR sign-out, the proceed button sends the typed number at once, so its label becomes
        // "done" and no photo step follows.
        if (!signInMode && flow.equals("qr")) {
            requiredStepHint.setText(getResources().getString(R.string.show_qr_sign_out));
            proceedWithMobileBtn.setText(getResources().getString(R.string.done));
        }
        /* set builders for barcode scanner */
        barcodeDetector =
                new BarcodeDetector.Builder(getActivity())
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();
        /* set builders for face detector */
        faceDetector =
                new FaceDetector.Builder(getActivity())
                        .setTrackingEnabled(true)
                        .build();

        /* combine barcode scanner & face detector */
        multiDetector = new MultiDetector.Builder()
                .add(barcodeDetector)
                .add(faceDetector)
                .build();

        /* set processor for qr detections */
        barcodeDetector.setProcessor(
                new Detector.Processor<Barcode>() {
                    @Override
                    public void release() {
                    }

                    // Restricted to QR codes by the builder above. When several codes are in one
                    // frame, only the first item in the array is used.
                    @Override
                    public void receiveDetections(Detector.Detections<Barcode> detections) {
                        /* qr detection found */
                        final SparseArray<Barcode> qrcodes = detections.getDetectedItems();
                        if (qrcodes.size() != 0) {
                            // UI work and the staffScannedQr check run on the main thread, placed
                            // at the front of its queue. A frame posted before an earlier one has
                            // set staffScannedQr sees it already set and does nothing.
                            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("AppQR", staffScannedQr);
                                    if (signInMode) {
                                        /* staff is signing in */
                                        if (staffScannedQr.isEmpty()) {
                                            /* qr has not been scanned before */
                                            editor.putString("staffScannedToken", qrcodes.valueAt(0).displayValue);
                                            editor.apply();
                                            // The token is also saved as "staffScannedToken",
                                            // which onResume clears. Setting the field here stops
                                            // later frames from repeating this step.
                                            staffScannedQr = qrcodes.valueAt(0).displayValue;
                                            Toast.makeText(getActivity(), "QR Code Scanned!", Toast.LENGTH_SHORT).show();
                                            mobileTxtLay.setVisibility(View.GONE);
                                            orTv.setVisibility(View.GONE);
                                            staffPhotoInstructTv.setVisibility(View.VISIBLE);
                                            requiredStepHint.setText(getResources().getString(R.string.your_photo));
                                            proceedWithMobileBtn.setText(getResources().getString(R.string.click_photo));
                                            proceedWithMobileBtn.setVisibility(View.GONE);
                                            // isQrDone shows the tick image first. Then the
                                            // countdown runs, and at its end it takes the photo
                                            // itself.
                                            countdownForFaceDetect(false, true);
                                            // Replaces the mobile-number listener, so a press from
                                            // now on tries a capture instead of validating the
                                            // number.
                                            proceedWithMobileBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Capture needs a started source, a QR code or
                                                    // mobile number, and no photo already decoded for
                                                    // confirmation.
                                                    if (cameraSource != null && (!staffScannedQr.isEmpty() || !staffMobileNo.isEmpty()) && bitmap == null && safeToTakePicture) {
                                                        try {
                                                            cameraSource.takePicture(null, pictureCallback);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });

                                        }

                                    } else if (staffScannedQr.isEmpty()) {
                                        /* signing out: like sign-in, only the first QR is sent */
                                        if (isInterNetAvailable(getActivity())) {
                                            // The field is set before the request starts, so
                                            // following frames are ignored. Without a connection
                                            // it stays empty, so every later frame with a code
                                            // retries and shows the toast again.
                                            staffScannedQr = qrcodes.valueAt(0).displayValue;
                                            new signOutStaffTask("", qrcodes.valueAt(0).displayValue).execute();
                                        } else
                                            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
        );

        /* set processor for face detections */
        if (faceDetector.isOperational()) {
            // Face-triggered capture exists only when the detector is operational. Otherwise the
            // reset handler makes a tap on the preview the capture trigger.
            faceDetector.setProcessor(new Detector.Processor<Face>() {
                @Override
                public void release() {
                    if (barcodeDetector != null && faceDetector != null && faceDetector.isOperational() && barcodeDetector.isOperational()) {
                        if (cameraSource != null) {
                        }
                    }

                }

                @Override
                public void receiveDetections(Detector.Detections<Face> detections) {
                    final SparseArray<Face> faces = detections.getDetectedItems();
                    // Any visible face triggers a capture, but only after the countdown has
                    // allowed it, before a photo is on screen, and once an identifier exists.
                    if (faces.size() > 0 && photoAllowed && bitmap == null && (!staffScannedQr.isEmpty() || !staffMobileNo.isEmpty())) {
                        if (cameraSource != null && safeToTakePicture) {
                            try {
                                cameraSource.takePicture(null, pictureCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        /* set edit text listener */
        mobileTxtEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the "10 digits" error set by the proceed button.
                mobileTxtLay.setErrorEnabled(false);
                mobileTxtEdt.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        proceedWithMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so exactly 10 characters of any kind pass, and 9 or
                // 11 show the error below.
                if (!mobileTxtEdt.getText().toString().isEmpty() && mobileTxtEdt.getText().toString().length() == 10) {
                    if (proceedWithMobileBtn != null) {
                        try {
                            // Hides the soft keyboard so the camera preview is not covered for the
                            // photo step.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(proceedWithMobileBtn.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    staffMobileNo = mobileTxtEdt.getText().toString();
                    // Sign-in by mobile number follows the same photo step as a QR scan, but
                    // without the tick image. After a 4 second countdown showing 3, 2, 1, a
                    // picture is taken.
                    if (signInMode) {
                        mobileTxtLay.setVisibility(View.GONE);
                        staffPhotoInstructTv.setVisibility(View.VISIBLE);
                        requiredStepHint.setText(getResources().getString(R.string.your_photo));
                        orTv.setVisibility(View.GONE);
                        countdownForFaceDetect(false, false);
                        proceedWithMobileBtn.setText(getResources().getString(R.string.click_photo));
                        proceedWithMobileBtn.setVisibility(View.GONE);

                        // Unlike the QR path's listener, this one checks photoAllowed rather than
                        // bitmap, so it acts only once the countdown has finished.
                        proceedWithMobileBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cameraSource != null && (!staffScannedQr.isEmpty() || !staffMobileNo.isEmpty()) && photoAllowed && safeToTakePicture) {
                                    try {
                                        cameraSource.takePicture(null, pictureCallback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Sign-out by number needs no photo and sends an empty QR token.
                        if (isInterNetAvailable(getActivity()))
                            new signOutStaffTask(staffMobileNo, "").execute();
                        else
                            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Invalid input also clears the stored number and blocks auto-capture until a
                    // valid number is entered.
                    staffMobileNo = "";
                    photoAllowed = false;
                    mobileTxtLay.setErrorEnabled(true);
                    mobileTxtLay.setError("Mobile no. should be 10 digits");
                }
            }
        });
        /* set click listener to capture face */
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used in the "fm" and "list" flows. Preview taps are turned off so the preview's
                // own capture listener cannot fire as well, and reset or flipCamera turns them
                // back on.
                if (cameraSource != null && safeToTakePicture) {
                    cameraPreview.setClickable(false);
                    try {
                        cameraSource.takePicture(null, pictureCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        /* reset button to setup after image capture UI */
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the confirmed photo so the capture checks that need bitmap == null pass
                // again.
                bitmap = null;
                photoAllowed = false;
                cameraPreview.setClickable(true);
                // A request is made only when both checks deny the permission. The method then
                // returns before restarting the camera, leaving the confirmation screen as it was.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionIdStaff);
                    return;
                }
                try {
                    // afterImageProcess stopped the source, so it is started again on the same
                    // preview holder.
                    cameraSource.start(cameraPreview.getHolder());
                    safeToTakePicture = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset countdown: it starts at 2, shows no number, and after about 3 seconds sets
                // photoAllowed without capturing, leaving the next face detection to take the
                // picture.
                countdownForFaceDetect(true, false);
                capturedImageIv.setVisibility(View.GONE);
                cameraPreview.setVisibility(View.VISIBLE);
                afterImageCaptureLay.setVisibility(View.GONE);
                staffPhotoInstructTv.setVisibility(View.VISIBLE);
                proceedWithMobileBtn.setVisibility(View.GONE);
                requiredStepHint.setVisibility(View.VISIBLE);
                requiredStepHint.setText(getResources().getString(R.string.your_photo));
                // Without a working face detector nothing would capture after reset, so a tap on
                // the preview becomes the trigger.
                if (!faceDetector.isOperational()) {
                    cameraPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cameraSource != null && (!staffScannedQr.isEmpty() || !staffMobileNo.isEmpty()) && safeToTakePicture) {
                                try {
                                    cameraSource.takePicture(null, pictureCallback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });

        /* button to confirm and execute a task */
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* check internet and execute task */
                if (isInterNetAvailable(getActivity())) {
                    // Sends whichever identifier was collected, with the other as an empty string,
                    // together with the photo in mFile.
                    new signInStaffTask(staffScannedQr, staffMobileNo).execute();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /* function to change initial UI */
    public void changeUitoFlow(String flow) {
        // Sets the starting UI for each flow. "qr" relies on the layout's defaults and only shows
        // the flip button.
        switch (flow) {
            case "fm":
                flipCameraLay.setVisibility(View.VISIBLE);
                cameraPreview.setBackground(null);
                requiredStepHint.setVisibility(View.VISIBLE);
                requiredStepHint.setText((signInMode) ? "Click photo (IN)" : "Click photo (OUT)");
                orTv.setVisibility(View.GONE);
                clickButton.setVisibility(View.VISIBLE);
                proceedWithMobileBtn.setVisibility(View.GONE);
                mobileTxtLay.setVisibility(View.GONE);
                staffPhotoInstructTv.setVisibility(View.GONE);
                staffPhotoInstructTv.setText(getResources().getString(R.string.tap_photo_button));
                cameraPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cameraSource != null && safeToTakePicture) {
                            // Disables the photo button while this tap's capture runs. Only
                            // flipCamera turns it back on, because after the capture the "fm" flow
                            // hides the controls.
                            clickButton.setClickable(false);
                            try {
                                cameraSource.takePicture(null, pictureCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case "list":
                flipCameraLay.setVisibility(View.VISIBLE);
                cameraPreview.setBackground(null);
                // Keeps only the first word of the name for the hint, so "first last" becomes
                // "first".
                if (staffName.contains(" "))
                    staffName = staffName.substring(0, staffName.indexOf(" "));

                requiredStepHint.setText("Click your photo, " + staffName + ((signInMode) ? " (IN)" : " (OUT)"));
                proceedWithMobileBtn.setVisibility(View.GONE);
                mobileTxtLay.setVisibility(View.GONE);
                orTv.setVisibility(View.GONE);
                clickButton.setVisibility(View.VISIBLE);
                requiredStepHint.setVisibility(View.VISIBLE);
                staffPhotoInstructTv.setVisibility(View.VISIBLE);
                staffPhotoInstructTv.setText(getResources().getString(R.string.tap_photo_button));
                cameraPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cameraSource != null && safeToTakePicture) {
                            try {
                                cameraSource.takePicture(null, pictureCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case "qr":
                flipCameraLay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /* callback when photo is taken */
    private CameraSource.PictureCallback pictureCallback = new CameraSource.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data) {
            try {
                // A capture with no data leaves the screen unchanged and allows another attempt.
                if (data == null) {
                    safeToTakePicture = true;
                    return;
                }
                FileOutputStream outStream = null;
                try {
                    // false means the stream overwrites the file instead of appending to it.
                    outStream = new FileOutputStream(mFile, false);
                    outStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed write is only logged, so the flow continues with whatever the file
                // holds.
                afterImageProcess(flow);
                safeToTakePicture = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PictureTaken", e.toString());
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                Toast.makeText(getActivity(), "Oops! Error occurred. Please try again or use front camera.", Toast.LENGTH_SHORT).show();
                Log.e("PictureTaken", o.toString());
            }
        }
    };

    /* function to flip the camera */
    public void flipCamera() {
        try {
            // With one camera there is nothing to switch to, so only a toast is shown.
            if (camNum > 1) {
                // Controls that could start a capture or another flip are disabled while the old
                // source is stopped and the new one started. They are enabled again on success and
                // in the catch below.
                cameraPreview.setClickable(false);
                proceedWithMobileBtn.setClickable(false);
                flipCameraLay.setClickable(false);
                clickButton.setClickable(false);
                proceedWithMobileBtn.setClickable(false);
                cameraSource.stop();
                // Toggles between back and front, so a stored value of front becomes back and the
                // reverse.
                if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                    currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                else
                    currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Saved so the next onCreate starts on this facing, except in the "list" flow,
                // which always starts on the back camera.
                editor = sharedPreferences.edit();
                editor.putInt("staffCameraPosition", currentCameraId);
                editor.apply();
                // A CameraSource's facing is fixed when it is built, so switching means building a
                // new source with the same settings as onResume.
                cameraSource = new CameraSource.Builder(getActivity(), multiDetector)
                        .setAutoFocusEnabled(true)
                        .setFacing(currentCameraId)
                        .setRequestedFps(15.0f)
                        .setRequestedPreviewSize(1280, 960)
                        .build();
                // Started at once on the existing surface. The surface callback reads the
                // cameraSource field, so a later surfaceCreated also starts this new source.
                cameraSource.start(cameraPreview.getHolder());
                cameraPreview.setClickable(true);
                proceedWithMobileBtn.setClickable(true);
                flipCameraLay.setClickable(true);
                clickButton.setClickable(true);
                proceedWithMobileBtn.setClickable(true);

            } else {
                Toast.makeText(getActivity(), "Only one camera available.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cameraPreview.setClickable(true);
            proceedWithMobileBtn.setClickable(true);
            flipCameraLay.setClickable(true);
            clickButton.setClickable(true);
            proceedWithMobileBtn.setClickable(true);
            Log.d("Camera", e.toString());
        }
    }

    /* function to process after image is captured according to flow */
    public void afterImageProcess(String flow) {
        switch (flow) {
            // Stops the preview, shows the scanning bar while the request runs, and hides every
            // control. The photo is sent at once, with no confirmation step.
            case "fm":
                if (cameraSource != null)
                    cameraSource.stop();
                animLay.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);
                bar.startAnimation(downAnimation);
                flipCameraLay.setVisibility(View.GONE);
                clickButton.setVisibility(View.GONE);
                orTv.setVisibility(View.GONE);
                requiredStepHint.setVisibility(View.GONE);
                staffPhotoInstructTv.setVisibility(View.GONE);
                proceedWithMobileBtn.setVisibility(View.GONE);
                mobileTxtLay.setVisibility(View.GONE);
                if (signInMode)
                    new signInStaffFMTask().execute();
                else {
                    new signOutStaffFMTask().execute();
                }
                break;
            case "list":

                // The "list" flow always sends a sign-in request for the chosen staffId, whatever
                // signInMode is.
                afterImageCaptureLay.setVisibility(View.GONE);
                orTv.setVisibility(View.GONE);
                clickButton.setVisibility(View.GONE);
                if (cameraSource != null)
                    cameraSource.stop();
                flipCameraLay.setVisibility(View.GONE);
                requiredStepHint.setVisibility(View.GONE);
                staffPhotoInstructTv.setVisibility(View.GONE);
                proceedWithMobileBtn.setVisibility(View.GONE);
                mobileTxtLay.setVisibility(View.GONE);
                new signInStaffListTask(staffId).execute();
                break;
            case "qr":

                // The "qr" flow pauses on a confirmation screen. OK sends the photo, and reset
                // discards it and restarts the camera.
                afterImageCaptureLay.setVisibility(View.VISIBLE);
                if (cameraSource != null)
                    cameraSource.stop();
                flipCameraLay.setVisibility(View.GONE);
                clickButton.setVisibility(View.GONE);
                orTv.setVisibility(View.GONE);
                requiredStepHint.setVisibility(View.GONE);
                staffPhotoInstructTv.setVisibility(View.GONE);
                proceedWithMobileBtn.setVisibility(View.GONE);
                mobileTxtLay.setVisibility(View.GONE);
                // The captured photo is shown over the preview, so the user sees what they confirm.
                bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                capturedImageIv.setImageBitmap(bitmap);
                capturedImageIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The image view is detached from the bitmap before the bitmap is recycled below.
        if (capturedImageIv != null) {
            capturedImageIv.setImageBitmap(null);
            capturedImageIv = null;
        }
        if (mFile.delete()) {
            Log.d("imageStaff", "deleted");
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Clears the busy flag so it is not left set when the screen closes while a task is still
        // running.
        editor.putBoolean("StaffTaskExecuting", false);
        editor.apply();
        try {
            bar.clearAnimation();
            animLay.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
            upAnimation.setAnimationListener(null);
            downAnimation.setAnimationListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Release runs in a later main-thread message, after this method and super.onDestroyView
        // have returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraSource != null)
                    cameraSource.release();
            }
        });
        super.onDestroyView();
    }

    /* handler for counting down before capturing face */
    public void countdownForFaceDetect(boolean isReset, boolean isQrDone) {
        // The handler uses the calling thread's looper, and every caller here is on the main
        // thread.
        Handler handler = new Handler();
        if (isQrDone)
            qrDoneIv.setVisibility(View.VISIBLE);
        else if (!isReset)
            countDownTv.setVisibility(View.VISIBLE);
        // Trace with isReset false and isQrDone false: the first tick after 1 second shows "3",
        // the next ticks show "2" and "1", and the fourth tick finds 0. It then hides the number,
        // sets photoAllowed and takes the picture, about 4 seconds after the call.
        final AtomicInteger counter = new AtomicInteger(isReset ? 2 : 3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The second tick hides the tick image. On the QR path the number first becomes
                // visible here, so it shows "2" and "1".
                if (counter.get() == 2) {
                    qrDoneIv.setVisibility(View.GONE);
                    if (!isReset)
                        countDownTv.setVisibility(View.VISIBLE);
                }
                countDownTv.setText(String.format(Locale.ENGLISH, "%d", counter.get()));
                // getAndDecrement returns the value before decrementing, so ticks continue while
                // it was 1 or more and stop on the tick that read 0.
                if (counter.getAndDecrement() >= 1) {
                    handler.postDelayed(this, 1000);
                } else {
                    countDownTv.setVisibility(View.GONE);
                    photoAllowed = true;
                    // A reset countdown never captures here, so the face detector or a tap takes
                    // the next photo.
                    if (!isReset && cameraSource != null && safeToTakePicture) {
                        try {

                            cameraSource.takePicture(null, pictureCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 1000);

    }

    /* function to call welcome screen after successful sign in/out */
    public void callWelcomeScreen(String staffAttendanceId, String staffName, boolean askMobile) {
        // The welcome screen gets the name, the attendance id, whether it should ask for a mobile
        // number, and the current mode.
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("staffName", staffName);
        bundle.putString("staffAttendanceId", staffAttendanceId);
        bundle.putBoolean("askMobile", askMobile);
        bundle.putBoolean("signInMode", signInMode);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.main_staff_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        // Added to the back stack so back returns here. commitAllowingStateLoss lets a task that
        // finishes after the activity saved its state still navigate.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {

        // Every task and the QR handler write through this editor, so it is created before
        // anything else here.
        editor = sharedPreferences.edit();
        // A fresh source is built on every resume with the current facing. It is started in
        // surfaceCreated, or at once when the preview surface already exists, because start needs
        // a live preview surface.
        cameraSource = new CameraSource.Builder(getActivity(), multiDetector)
                .setAutoFocusEnabled(true)
                .setFacing(currentCameraId)
                .setRequestedFps(15.0f)
                .setRequestedPreviewSize(1280, 960)
                .build();
        // Without the permission, the source is built but not started, and super.onResume is still
        // called before returning. The camera then starts on a later resume.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionIdStaff);
            super.onResume();
            return;
        }

        if (cameraPreview != null) {
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionIdStaff);
                        return;
                    }
                    try {
                        // Reads the cameraSource field, so it starts whatever source is current,
                        // including one rebuilt by flipCamera.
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
                    // Stops the camera when the preview surface goes away, so it does not keep
                    // drawing to a dead surface.
                    if (cameraSource != null) {
                        cameraSource.stop();
                    }
                }
            };
            cameraPreview.getHolder().addCallback(surfaceCallback);
            // A surface that outlived the pause (or the permission dialog) gets no new
            // surfaceCreated, so the new source is started on it here.
            Surface surface = cameraPreview.getHolder().getSurface();
            if (surface != null && surface.isValid())
                surfaceCallback.surfaceCreated(cameraPreview.getHolder());
        }
        // Clears any QR token saved by an earlier scan, so each resume starts without one.
        editor.putString("staffScannedToken", "");
        editor.apply();
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Stopped, not released. The source is released only in onDestroyView, and onResume
            // builds a new one.
            if (cameraSource != null)
                cameraSource.stop();
            // onResume adds a new callback, so this one goes.
            if (cameraPreview != null)
                cameraPreview.getHolder().removeCallback(surfaceCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("stop qr", e.toString());
        }
        super.onPause();
    }

    /* get client site id */
    public String getClientSiteId() {
        // Reads from Configs.KEY_CONFIGURATION_PREF through the application context. A missing
        // value yields "0", and the device id and notification id below yield "0" and "" the same
        // way.
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE).getString("clientSiteId", "0");
    }

    /* get client device id */
    public String getClientDeviceId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE).getString("clientDeviceId", "0");
    }

    /* get GCM id */
    public String getGCMId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF,
                Context.MODE_PRIVATE).getString("gcm_id", "");
    }

    /* get image in string format */
    public String getStringImage(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height to keep the upload small, so a 1280x960
            // capture becomes 320x240.
            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // A decode below 160 wide and 240 high is redone at half size. A 480x640 photo decodes
            // to 120x160 at quarter size and becomes 240x320.
            if (bm != null && !bm.isRecycled() && bm.getHeight() < 240 && bm.getWidth() < 160) {
                options.inSampleSize = 2;
                bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(file.toString());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations map to degrees. Any other EXIF value, and a file
                // with no EXIF data, count as 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
            } catch (IOException e) {
                orientation = 0;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Rotates the pixels so the upload looks right without its EXIF data. If decoding
            // failed, bm is null, this line throws, and the outer catch returns an empty string.
            Bitmap rbitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (rbitmap != null) {
                // The photo is compressed as JPEG at quality 70. The tasks then URL-encode the
                // base64 text.
                if (!rbitmap.isRecycled())
                    rbitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                rbitmap.recycle();
                byte[] imageBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks in the output, which URL encoding carries
                // through to the server.
                return Base64.encodeToString(imageBytes, Base64.DEFAULT);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Sign-out for the "fm" flow: it sends only the photo and device fields, with no mobile number
     * or QR token.
     */
    public class signOutStaffFMTask extends AsyncTask<Void, Void, Void> {
        String result = "";

        @Override
        protected void onPreExecute() {
            // The host's SwipeRefreshLayout serves as a busy spinner. It is enabled only for the
            // request and turned off again in onPostExecute.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            // The flag is saved so other screens can see that a staff request is running, and
            // onPostExecute and onDestroyView clear it.
            editor.putBoolean("StaffTaskExecuting", true);
            editor.apply();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The form body starts with "&" and every value is URL-encoded. The photo is
                // encoded here, on the background thread, and the time is the device's local time.
                String urlParams = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&staff_pic=" + URLEncoder.encode(getStringImage(mFile), "UTF-8")
                        + "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&staff_flow=" + URLEncoder.encode("fm", "UTF-8");
                // Any exception, including a failed request, leaves result empty, which
                // onPostExecute treats as an error.
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_OUT_STAFF, urlParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                okBtn.setClickable(true);
                // "1" means signed out, "-2" already signed out and "100" a conflict, and each of
                // these goes back after a message. Any other non-empty reply opens the welcome
                // screen, which asks for a mobile number.
                if (!result.isEmpty()) {
                    switch (result) {
                        case "1":
                            ((MainActivity) getActivity()).customMessageSnackB("Signed Out!", 300);
                            ((MainActivity) getActivity()).onBackPressed();
                            break;
                        case "-2":
                            ((MainActivity) getActivity()).customMessageSnackB("Already signed out!", 300);
                            ((MainActivity) getActivity()).onBackPressed();
                            break;
                        case "100":
                            ((MainActivity) getActivity()).customMessageSnackB("Concurrency issue! Please try again..", 300);
                            ((MainActivity) getActivity()).onBackPressed();
                            break;
                        default:
                            WelcomeFragment fragment = new WelcomeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("staffName", "");
                            bundle.putBoolean("askMobile", true);
                            bundle.putBoolean("signInMode", signInMode);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            fragmentTransaction.replace(R.id.main_staff_layout, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                            break;
                    }
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                    ((MainActivity) getActivity()).onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sign-in for the "fm" flow. Unlike the sign-out task, it also disables OK and reset while the
     * request runs.
     */
    public class signInStaffFMTask extends AsyncTask<Void, Void, Void> {
        String result = "";

        @Override
        protected void onPreExecute() {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            editor.putBoolean("StaffTaskExecuting", true);
            editor.apply();
            okBtn.setClickable(false);
            resetBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String urlParams = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&staff_pic=" + URLEncoder.encode(getStringImage(mFile), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8")
                        + "&staff_flow=" + URLEncoder.encode("fm", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_IN_STAFF, urlParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                okBtn.setClickable(true);
                if (!result.isEmpty()) {
                    switch (result) {
                        // "0" opens the welcome screen that asks for a mobile number. "-1" and
                        // "-100" show a message and go back.
                        case "0":
                            callWelcomeScreen("", "", true);
                            break;
                        case "-1":
                            ((MainActivity) getActivity()).customMessageSnackB("Already signed in!", 300);
                            ((MainActivity) getActivity()).onBackPressed();
                            break;
                        case "-100":
                            ((MainActivity) getActivity()).customMessageSnackB("Concurrency issue! Please try again..", 300);
                            ((MainActivity) getActivity()).onBackPressed();
                            break;
                        default:
                            // A reply containing "0," is read as a code followed by a picture
                            // address. Anything else must be a JSON array whose first object holds
                            // "name" and "staff_attendance_id".
                            if (!result.trim().contains("0,")) {
                                JSONArray jsonArray = new JSONArray(result);
                                if (!jsonArray.isNull(0)) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    String welcome_name = jsonObject.getString("name");
                                    String staffAttendanceId = jsonObject.getString("staff_attendance_id");
                                    Log.d("welcome", welcome_name + " " + staffAttendanceId);
                                    callWelcomeScreen(staffAttendanceId, welcome_name, false);
                                } else {
                                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                                    ((MainActivity) getActivity()).onBackPressed();
                                }
                            } else {
                                // Everything after the first comma is saved, so "0,xyz" stores
                                // "xyz" as "staff_pic_url".
                                editor.putString("staff_pic_url", result.substring(result.indexOf(",") + 1, result.length()));
                                editor.apply();
                                callWelcomeScreen("", "", true);
                            }
                            break;
                    }
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                    ((MainActivity) getActivity()).onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                // Reached when the reply is not valid JSON or lacks a field. An error is shown and
                // the screen goes back, but only while the fragment is still attached.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                    ((MainActivity) getActivity()).onBackPressed();
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sign-in for a staff member picked from a list. It sends that staffId along with the photo.
     */
    public class signInStaffListTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        String staffId = "";

        public signInStaffListTask(String staffId) {
            this.staffId = staffId;
        }

        @Override
        protected void onPreExecute() {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            editor.putBoolean("StaffTaskExecuting", true);
            editor.apply();
            okBtn.setClickable(false);
            resetBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Differs from the "fm" request only by the "staff_id" field and the "list" flow
                // value.
                String urlParams = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&staff_pic=" + URLEncoder.encode(getStringImage(mFile), "UTF-8")
                        + "&staff_id=" + URLEncoder.encode(staffId, "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8")
                        + "&staff_flow=" + URLEncoder.encode("list", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_IN_STAFF, urlParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                if (!result.isEmpty()) {
                    // "-1" means already signed in and "0" is an error. Any other reply is parsed
                    // as a JSON array, and its first "name" is shown, with no message if that
                    // entry is null.
                    if (result.equals("-1")) {
                        ((MainActivity) getActivity()).customMessageSnackB("Already signed in!", 300);
                    } else if (!result.equals("0")) {
                        JSONArray jsonArray = new JSONArray(result);
                        if (!jsonArray.isNull(0)) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String name = jsonObject.getString("name");
                            ((MainActivity) getActivity()).showSnackBar(name, false, 300);
                        }
                    } else {
                        ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                    }
                } else {

                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                }
                // Pops every entry above the one named "listFragment", keeping that entry, and
                // then presses back once more.
                getActivity().getSupportFragmentManager().popBackStack("listFragment", 0);
                ((MainActivity) getActivity()).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sign-in for the "qr" flow. It sends the QR token and the mobile number, one of which is
     * empty, with the confirmed photo.
     */
    public class signInStaffTask extends AsyncTask<Void, Void, Void> {

        String result = "";
        String qrCode = "";
        String mobile = "";

        public signInStaffTask(String qrCode, String mobile) {
            this.qrCode = qrCode;
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            editor.putBoolean("StaffTaskExecuting", true);
            editor.apply();
            okBtn.setClickable(false);
            resetBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String urlParams = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&mobile=" + URLEncoder.encode(mobile, "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&qr_token=" + URLEncoder.encode(qrCode, "UTF-8")
                        + "&staff_pic=" + URLEncoder.encode(getStringImage(mFile), "UTF-8")
                        + "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8")
                        + "&staff_flow=" + URLEncoder.encode("qr", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_IN_STAFF, urlParams);
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                okBtn.setClickable(true);
                if (!result.isEmpty()) {
                    // Same reply handling as the list task, but afterwards it presses back only
                    // once.
                    if (result.equals("-1")) {
                        ((MainActivity) getActivity()).customMessageSnackB("Already signed in!", 300);
                    } else if (!result.equals("0")) {
                        JSONArray jsonArray = new JSONArray(result);
                        if (!jsonArray.isNull(0)) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String name = jsonObject.getString("name");
                            ((MainActivity) getActivity()).showSnackBar(name, false, 300);
                        }
                    } else {
                        ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                    }
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                }
                ((MainActivity) getActivity()).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sign-out for the "qr" flow. It sends the QR token or the mobile number without a photo.
     */
    public class signOutStaffTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        String mobile = "";
        String qrCode = "";

        public signOutStaffTask(String mobile, String qrCode) {
            this.mobile = mobile;
            this.qrCode = qrCode;
        }

        @Override
        protected void onPreExecute() {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            editor.putBoolean("StaffTaskExecuting", true);
            editor.apply();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String urlParams = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&mobile=" + URLEncoder.encode(mobile, "UTF-8")
                        + "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&qr_token=" + URLEncoder.encode(qrCode, "UTF-8")
                        + "&staff_flow=" + URLEncoder.encode("qr", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_OUT_STAFF, urlParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                okBtn.setClickable(true);
                if (!result.isEmpty()) {
                    // "-2" means already signed out and "0" is an error. Any other non-empty reply
                    // counts as signed out.
                    if (result.equals("-2"))
                        ((MainActivity) getActivity()).customMessageSnackB("Already signed out!", 300);
                    else if (!result.equals("0"))
                        ((MainActivity) getActivity()).customMessageSnackB("Signed Out!", 300);
                    else
                        ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                }

                ((MainActivity) getActivity()).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
            }
            super.onPostExecute(aVoid);
        }
    }

    public String getCurrentTimeStamp() {
        // A new formatter on each call, because tasks call this from background threads. Locale.US
        // keeps the digits ASCII, and the time zone is the device's.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return dateFormat.format(new Date());
    }

    public boolean isInterNetAvailable(Context context) {
        // A null context counts as online, so the method returns true without checking.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] ni = cm.getAllNetworkInfo();
            boolean networkAvail = false;
            // Only WIFI and MOBILE networks count. If none of them is connected the result is
            // false, even when another network type is up.
            for (NetworkInfo networkInfo : ni) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (networkInfo.isConnected()) {
                        networkAvail = true;
                    }
                }
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (networkInfo.isConnected()) {
                        networkAvail = true;
                    }
                }
            }
            if (!networkAvail) {
                return false;
            }
        }
        return true;

    }
}
