/*
 * Runs a full-screen, portrait capture screen. It reads the save path and preferred facing from
 * the launching intent, sets up flash, gestures and facing on the camera view, and wires the
 * buttons. A captured JPEG is kept as bytes and decoded to a bitmap for review, which stops the
 * preview. Done writes the bytes to disk and returns the path with RESULT_OK. Clear, or any key
 * press during review, goes back to live preview. Preview starts in onResume and stops in onPause.
 */
package xin.lsxjh.camera;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import xin.lsxjh.camera.util.CameraSupport;
import xin.lsxjh.camera.util.Facing;
import xin.lsxjh.camera.util.Flash;
import xin.lsxjh.camera.util.Gesture;
import xin.lsxjh.camera.util.GestureAction;
import xin.lsxjh.camera.view.CaptureButton;

public class CameraActivity extends FragmentActivity {
    CameraView cameraView;
    ImageView photoView;
    ImageView flashView;
    ImageView switchCameraView;
    ImageView clearView;
    CaptureButton captureButton;
    ImageView doneView;
    RelativeLayout layoutRoot;

    /**
     * photoData holds the exact bytes that get saved, and capturedBitmap is only the preview copy.
     */
    private byte[] photoData;
    private Bitmap capturedBitmap;
    private final String tag = "CameraActivity";
    /**
     * True while a captured photo is on screen. It decides what the clear button and onKeyDown do.
     */
    private boolean photoShown = false;
    private String savePath;
    private boolean preferBackCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(CameraResources.LayoutRes.camera_layout);
        // 设备是否支持摄像
        if (!CameraSupport.isCameraAvailable(this)) {
            Toast
                    .makeText(getApplicationContext(), "您的设备不包含摄像头！不能拍照", Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }
        bindViews();
        savePath = getIntent().getStringExtra("savePath");
        // Defaults to the back camera unless the caller passes false.
        preferBackCamera = getIntent().getBooleanExtra("isPostPosition", true);
//        设置闪光灯模式
        cameraView.setFlash(Flash.AUTO);
//        缩放模式 缩放
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
//        点击
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
//        垂直滚动
        cameraView.mapGesture(Gesture.SCROLL_VERTICAL, GestureAction.ZOOM);
//        是否可用前后摄像头
        boolean frontAvailable = CameraSupport.isFacingAvailable(this, Facing.FRONT);
        boolean backAvailable = CameraSupport.isFacingAvailable(this, Facing.BACK);
//        选择那个摄像头
        if (preferBackCamera && backAvailable) {
            cameraView.setFacing(Facing.BACK);
        } else if (!preferBackCamera && frontAvailable) {
            cameraView.setFacing(Facing.FRONT);
        }
//        设置拍照回调
        cameraView.addPhotoCallback(new PhotoCallback() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                photoData = jpeg;
                // The raw bytes are stored before decoding, so the saved file is the original
                // JPEG, not a re-encoded bitmap.
                PhotoProcessor.decodeBitmap(CameraActivity.this, jpeg, new PhotoProcessor.DecodeCallback() {
                    @Override
                    public void onBitmapDecoded(final Bitmap bitmap) {
                        capturedBitmap = bitmap;
                        // The decode callback is not assumed to be on the main thread, so view
                        // changes are posted with runOnUiThread.
                        CameraActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCapturedPhoto(bitmap);
                            }
                        });
                    }
                });
            }
        });
//        拍照
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              拍照
                cameraView.capturePicture();
            }
        });
//        切换摄像头
        switchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleFacing();
            }
        });
//        清除 或 关闭
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button discards the current photo during review and closes the screen
                // otherwise.
                if (photoShown) {
                    resetCamera();
                } else {
                    finish();
                }
            }
        });
//        完成，背景照片就是刚刚拍的照片
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              保存图片 背景照片就是刚刚拍的照片
                if (photoData != null) {
                    if (TextUtils.isEmpty(savePath)) {
                        // A generated path is used only when the caller supplied none. It is then
                        // also the path returned in the result.
                        savePath = generateSavePath();
                    }
                    File photo = new File(savePath);
                    PhotoProcessor.writeToFile(photoData, photo, new SaveCallback() {
                        //有异常时不取消
                        @Override
                        public void onSaveFinished(Exception e) {
                            if (e != null) {
                                Toast
                                        .makeText(getApplicationContext(), "出错！" + e.getMessage(),
                                                Toast.LENGTH_LONG)
                                        .show();
                                // On failure the review stays on screen, so the user can press
                                // done again.
                                return;
                            }
                            // The launching intent is returned with the file location added under
                            // "path".
                            setResult(RESULT_OK, getIntent().putExtra("path", savePath));
                            finish();
                            // Runs after finish, which has already stopped and destroyed the
                            // camera, and only releases the preview bitmap.
                            clearCapturedPhoto();
                        }
                    });
                }
            }
        });
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleFlash returns the new mode. Any mode other than AUTO, OFF or ON keeps the
                // auto icon.
                Flash current = cameraView.toggleFlash();
                int currentDrawableId =
                        CameraResources.DrawableRes.ic_flash_auto_white_24dp;
                if (current == Flash.AUTO) {
                    currentDrawableId =
                            CameraResources.DrawableRes.ic_flash_auto_white_24dp;
                } else if (current == Flash.OFF) {
                    currentDrawableId =
                            CameraResources.DrawableRes.ic_flash_off_white_24dp;
                } else if (current == Flash.ON) {
                    currentDrawableId =
                            CameraResources.DrawableRes.ic_flash_on_white_24dp;
                }
                flashView.setImageResource(currentDrawableId);
            }
        });
    }

    private String generateSavePath() {
        File baseFile = getExternalFilesDir("dir");
        assert baseFile != null;
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        // Produces a name such as JH_<current millis>.jpg inside the app's external "dir" folder.
        return baseFile.getPath() + File.separator + "JH_" + System.currentTimeMillis() + ".jpg";
    }

    private void showCapturedPhoto(Bitmap previewBitmap) {
        // The preview is stopped so the frozen photo can be reviewed.
        cameraView.stop();
        photoView.setImageBitmap(previewBitmap);
        photoView.setVisibility(View.VISIBLE);
        doneView.setVisibility(View.VISIBLE);
        flashView.setVisibility(View.INVISIBLE);
        switchCameraView.setVisibility(View.INVISIBLE);
        captureButton.setVisibility(View.INVISIBLE);

        photoShown = true;
    }

    private void clearCapturedPhoto() {
        photoView.setImageBitmap(null);
        // Checks isRecycled so a bitmap is not recycled twice, since both onDestroy and the done
        // path call this method.
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    private void resetCamera() {
        // Restores the capture controls and hides the review ones, the reverse of
        // showCapturedPhoto.
        clearCapturedPhoto();

        photoView.setVisibility(View.INVISIBLE);
        doneView.setVisibility(View.INVISIBLE);
        flashView.setVisibility(View.VISIBLE);
        switchCameraView.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);

        try {
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping the bytes makes done a no-op until the next capture.
        photoData = null;
        photoShown = false;
    }

    private void bindViews() {
        cameraView = (CameraView) findViewById(CameraResources.IdRes.camera);
        photoView = (ImageView) findViewById(CameraResources.IdRes.photo);
        flashView = (ImageView) findViewById(CameraResources.IdRes.flashView);
        switchCameraView = (ImageView) findViewById(CameraResources.IdRes.switchCamera);
        clearView = (ImageView) findViewById(CameraResources.IdRes.clearView);
        captureButton = (CaptureButton) findViewById(CameraResources.IdRes.captureButton);
        doneView = (ImageView) findViewById(CameraResources.IdRes.doneView);
        layoutRoot = (RelativeLayout) findViewById(CameraResources.IdRes.layout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 无摄像头时视图尚未绑定
        if (cameraView != null) {
            cameraView.destroy();
            clearCapturedPhoto();
        }
    }

    @Override
    public void finish() {
        // The null check covers finish being called from onCreate when no camera exists.
        if (cameraView != null) {
            cameraView.stop();
            cameraView.destroy();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key is consumed while a photo is shown and returns to preview. Otherwise the default
        // handling runs, so back closes the screen.
        if (photoShown) {
            resetCamera();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
