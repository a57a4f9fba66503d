/*
 * Intent preset to open PhotoPickerActivity; the setters store the limit and camera flag under the
 * extras that activity reads, and if they are not set it falls back to 9 photos and no camera.
 */
package lanvozo.cn.library.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import lanvozo.cn.library.photopicker.PhotoPickerActivity;

/**
 * 打开图片选择界面的 Intent
 */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_PHOTO_COUNT, photoCount);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }
}
