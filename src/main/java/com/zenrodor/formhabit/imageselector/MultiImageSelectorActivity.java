/*
 * Builds the image list once from MediaStore and hands it, together with resultList, to
 * ImageGridAdapter. After that it reacts to grid taps, the commit button and the camera's return.
 * resultList is the only selection state: the adapter reads it to draw ticks, taps and the camera
 * add to it, and finishWithResult sends it back. In single mode any pick closes the screen at
 * once. In multi mode taps toggle paths up to maxCount, and the commit button, whose label shows
 * the count, closes it.
 */
package com.zenrodor.formhabit.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.imageselector.adapter.ImageGridAdapter;
import com.zenrodor.formhabit.imageselector.bean.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images from the device (MediaStore), newest first, or takes a new photo.
 * <p>
 * Extras in: "show_camera" (a "拍照" cell first), "max_select_count", "select_count_mode" (0 a
 * tap picks one image and returns at once, 1 several are ticked and "完成" returns them) and
 * "default_list" (paths ticked at start in mode 1). Result: RESULT_OK with "select_result", the
 * absolute paths of the picked images; cancelled leaves RESULT_CANCELED.
 */
public class MultiImageSelectorActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;

    private int mode;
    private int maxCount;
    /**
     * The adapter holds this same list instance, so it is only changed in place, and
     * notifyDataSetChanged redraws the ticks.
     */
    private final ArrayList<String> resultList = new ArrayList<String>();
    private ImageGridAdapter adapter;
    private Button commitButton;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_image_selector);
        setTitleWithBack("选择图片");

        Intent intent = getIntent();
        // When no extras are given, the screen uses multi mode, allows up to 9 images and shows
        // the camera cell.
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Default paths apply only in multi mode. In single mode a tap replaces the selection
        // anyway.
        if (mode == MODE_MULTI && defaults != null) {
            resultList.addAll(defaults);
        }

        adapter = new ImageGridAdapter(this, showCamera, loadImages(), resultList);
        GridView gridView = (GridView) findViewById(R.id.gv_images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        commitButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        updateCommitButton();
    }

    /** The device's images that still exist as files, newest first. */
    private ArrayList<Image> loadImages() {
        ArrayList<Image> images = new ArrayList<Image>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A query that returns null leaves the grid with no images, only the camera cell if it is
        // shown.
        if (cursor == null) {
            return images;
        }
        try {
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int timeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                // Rows whose file no longer exists when the list is loaded are skipped, so the
                // grid shows only files present at that time.
                if (path != null && new File(path).isFile()) {
                    images.add(new Image(path, cursor.getString(nameColumn), cursor.getLong(timeColumn)));
                }
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            cursor.close();
        }
        return images;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The camera cell is checked first because getItem returns null for it.
        if (adapter.isCameraCell(position)) {
            openCamera();
            return;
        }
        String path = adapter.getItem(position).path;
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
            return;
        }
        // The limit only blocks adding. With maxCount 9 and 9 paths ticked, tapping a new image
        // shows the message and changes nothing, while tapping a ticked one drops the count to 8.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            showMessage("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommitButton();
    }

    @Override
    public void onClick(View v) {
        // The button is disabled while nothing is ticked, and this check also stops an empty
        // result.
        if (v.getId() == R.id.btn_commit && !resultList.isEmpty()) {
            finishWithResult();
        }
    }

    private void updateCommitButton() {
        // For example, 3 ticked out of 9 reads "完成(3/9)".
        commitButton.setText("完成(" + resultList.size() + "/" + maxCount + ")");
        commitButton.setEnabled(!resultList.isEmpty());
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            showMessage("没有可用的相机");
            return;
        }
        // The file is named by the current time in milliseconds and kept in a field so
        // onActivityResult can find the photo.
        cameraFile = new File(tempImageDir, System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        // An OK result with an empty file counts as a failed capture. In multi mode the photo
        // joins the ticked images, and all of them are returned together.
        if (resultCode == RESULT_OK && cameraFile.length() > 0) {
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(cameraFile.getAbsolutePath());
            finishWithResult();
        } else if (cameraFile.exists()) {
            cameraFile.delete();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }
}
