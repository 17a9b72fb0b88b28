/*
 * Launches the camera app from the profile activity with a capture intent that names no output
 * file, so the answer, which returns to that activity, carries only the image data in its extras.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * "调用相机": takes a photo; the thumbnail comes back to request 1.
 */
class CameraPickListener implements DialogInterface.OnClickListener {
    private final UselessProfileActivity activity;

    CameraPickListener(UselessProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }
}
