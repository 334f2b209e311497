// Stand-in for the camera preview view (a device: no camera here): a plain view that keeps its flash,
// facing and gesture settings, and on capturePicture hands its callbacks a solid-colour JPEG picture.
package xin.lsxjh.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.camera.util.Facing;
import xin.lsxjh.camera.util.Flash;
import xin.lsxjh.camera.util.Gesture;
import xin.lsxjh.camera.util.GestureAction;

public class CameraView extends View {
    private final List<PhotoCallback> callbacks = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Only stored here: capturePicture never reads the flash mode, while a real camera view
     * applies it to the shot.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash toggleFlash() {
        Flash[] all = Flash.values();
        flash = all[(flash.ordinal() + 1) % all.length];
        return flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
    }

    /**
     * Only recorded: this stub handles no touches, while a real camera view runs the mapped action
     * on that gesture.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void addPhotoCallback(PhotoCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        callbacks.clear();
    }

    /** The picture: 640x480, grey from the back camera, blue from the front one; nothing while stopped. */
    public void capturePicture() {
        if (!started) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == Facing.BACK ? Color.GRAY : Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        for (PhotoCallback callback : new ArrayList<>(callbacks)) {
            callback.onPictureTaken(out.toByteArray());
        }
    }
}
