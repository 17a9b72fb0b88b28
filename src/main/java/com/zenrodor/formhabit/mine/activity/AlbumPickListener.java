/*
 * Starts the system picker for any image in shared external media from the profile activity, so
 * the chosen picture returns to that activity's result handling, not to this listener.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * "本地相册": picks an image from the gallery; it comes back to request 2.
 */
class AlbumPickListener implements DialogInterface.OnClickListener {
    private final UselessProfileActivity activity;

    AlbumPickListener(UselessProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }
}
