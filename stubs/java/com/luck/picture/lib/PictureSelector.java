// Stand-in for the PictureSelector library (the served v2.7.x is an androidx build whose picker needs
// appcompat and an image engine; the code fits v2.2.x, not served): opens the system picker and reads the picked paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked items of a picker result: its data Uri, or each Uri of its clip data. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // This stub takes the Uris from the system picker's result and resolves each one through
        // the MediaStore DATA column, dropping any item without a path, whereas PictureSelector
        // reads the LocalMedia list that its own picker put into the result intent.
        List<LocalMedia> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                add(list, data.getClipData().getItemAt(i).getUri());
            }
        } else {
            add(list, data.getData());
        }
        return list;
    }

    private static void add(List<LocalMedia> list, Uri uri) {
        String path = null;
        if (uri == null) {
            return;
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (appContext != null) {
            try (Cursor c = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    path = c.getString(0);
                }
            }
        }
        if (path != null) {
            list.add(new LocalMedia(path));
        }
    }
}
