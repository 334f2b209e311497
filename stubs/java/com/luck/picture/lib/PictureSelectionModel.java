// Stand-in for the PictureSelector library (see PictureSelector): keeps the chosen options and starts
// the system image picker for a result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int spanCount = 4;
    private int selectionMode = 2;
    private boolean previewImage, previewVideo, previewAudio, camera, crop, compress, gif, clickSound, previewEggs;
    private float sizeMultiplier = 1f;
    private int overrideWidth, overrideHeight;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel imageSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    /** 1 single, 2 multiple */
    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        this.previewImage = enable;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        this.previewVideo = enable;
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        this.previewAudio = enable;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        this.camera = enable;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        this.crop = enable;
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        this.sizeMultiplier = multiplier;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        this.compress = enable;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        this.gif = enable;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        this.clickSound = enable;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        this.previewEggs = enable;
        return this;
    }

    /**
     * Only mimeType and selectionMode reach the system picker here; the span count, preview,
     * camera, crop, compress, size, gif, sound and eggs options are stored but never read, whereas
     * PictureSelector opens its own picker, which applies them.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
