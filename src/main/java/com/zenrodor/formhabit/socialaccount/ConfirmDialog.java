package com.zenrodor.formhabit.socialaccount;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog without a title showing the caller's view, e.g. the delete confirmation.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before any content is set, so it stays here rather than in setDialogView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}
