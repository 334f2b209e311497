/*
 * Gathers the app R identifiers the camera screen uses into nested holder classes by kind: layout,
 * view ids and drawables. Camera code then names CameraResources.IdRes.photo and the like instead
 * of the app's R. Each constant is assigned from the matching R field.
 */
package xin.lsxjh.camera;

import com.ixlevel.fenjiugongjian.R;

/**
 * 拍照界面用到的资源
 */
public class CameraResources {

    public static class LayoutRes {
        public static final int camera_layout = R.layout.camera_layout;
    }

    /**
     * View ids the camera screen looks up: preview, photo, flash and switch controls, clear,
     * capture and done views, and the layout container.
     */
    public static class IdRes {
        public static final int camera = R.id.camera;
        public static final int photo = R.id.photo;
        public static final int flashView = R.id.flashView;
        public static final int switchCamera = R.id.switchCamera;
        public static final int clearView = R.id.clearView;
        public static final int captureButton = R.id.captureButton;
        public static final int doneView = R.id.doneView;
        public static final int layout = R.id.layout;
    }

    /**
     * Icons named for the three Flash modes: auto, off and on.
     */
    public static class DrawableRes {
        public static final int ic_flash_auto_white_24dp = R.drawable.ic_flash_auto_white_24dp;
        public static final int ic_flash_off_white_24dp = R.drawable.ic_flash_off_white_24dp;
        public static final int ic_flash_on_white_24dp = R.drawable.ic_flash_on_white_24dp;
    }
}
