/*
 * Compares the server's version code with the installed package's and shows an update dialog only
 * when the server's is higher. Accepting starts DownloadIntentService with a download request for
 * the version's address. The force flag decides both whether the dialog can be cancelled and
 * whether it has a second button.
 */
package com.zenrodor.formhabit.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenrodor.formhabit.bean.AppVersion;
import com.zenrodor.formhabit.service.DownloadIntentService;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer to the start-up version check. A version code above the installed one offers the update
 * (its name and notes); "立即更新" has DownloadIntentService fetch avUrl. A forced update
 * (avForceUpdate 1) cannot be put off. A failed check stays silent.
 */
class VersionCheckCallback extends ResponseHandler<AppVersion> {
    private final MainActivity activity;

    VersionCheckCallback(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(final AppVersion version) {
        // The answer is stored on the activity before any check, so it is kept even when it is
        // null or not newer.
        activity.appVersion = version;
        // Equal or lower codes show nothing, e.g. server 12 against installed 12 returns here; a
        // finishing activity is skipped so no dialog is opened on a closing window.
        if (version == null || version.getAvCode() <= installedVersionCode() || activity.isFinishing()) {
            return;
        }
        boolean force = version.getAvForceUpdate() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getAvName())
                .setMessage(version.getAvUpdateContent())
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, DownloadIntentService.class);
                        intent.putExtra("param", "download");
                        intent.putExtra("url", version.getAvUrl());
                        activity.startService(intent);
                    }
                });
        // With cancelling off and no negative button, a forced update leaves 立即更新 as the only way
        // out of the dialog.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    @Override
    public void onFailure(String error) {
    }

    private int installedVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable package counts as version 0, so any server code above 0 is offered.
            return 0;
        }
    }
}
