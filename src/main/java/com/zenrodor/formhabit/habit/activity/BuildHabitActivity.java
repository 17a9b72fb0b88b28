/*
 * Lets the user create a new habit from a name, one of five category tabs and an optional picture,
 * then hands a result back to the caller and closes. Tapping the picture opens an image selector,
 * and the chosen image is compressed, previewed and marked as present on the image view's tag. The
 * title's right button starts a chain of server calls: submitHabit uploads the picture when the
 * tag is true, createHabit sends the habit with the address the upload returned, and
 * refreshHabitsAndFinish refreshes habits and closes the screen. categoryIndex, the tag,
 * compressedPath and uploadedImageUrl carry state between these steps, so a picture must be picked
 * before submitting for it to be sent.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.BitmapUtils;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.SdCardUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建习惯
 */
public class BuildHabitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five category tabs, in the order life, fit, style, think and best-in, map to indexes 0
     * to 4 in onClick, setTabBackgrounds and highlightTab.
     */
    private TextView lifeTab;
    private TextView fitTab;
    private TextView styleTab;
    private TextView thinkTab;
    private TextView bestInTab;
    EditText habitNameEdit;
    ImageView habitImage;
    /**
     * The selected category, sent as hcId in both requests. It starts at 0 (the life tab) and goes
     * back to 0 after a successful create.
     */
    private int categoryIndex;
    public static int buildRequestCode = 3002;
    /** Result code handed back to the caller once the habit was created. */
    public static int resultCode = 3004;
    /** Address of the uploaded picture (null without one). */
    private String uploadedImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_build_habit);
        // Optional prefill for the name field. When the extra is absent the field keeps whatever
        // the layout gives it.
        String defaultName = getIntent().getStringExtra("habitName");
        // The "完成" title button is what starts the upload, create and refresh chain.
        setTitleWithRightButton("创建习惯", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitHabit();
            }
        });
        habitNameEdit = (EditText) findViewById(R.id.build_habit_edit);
        habitImage = (ImageView) findViewById(R.id.build_habit_image);
        // The image and all five tabs share this activity as click listener, and onClick tells
        // them apart by view id.
        habitImage.setOnClickListener(this);
        lifeTab = (TextView) findViewById(R.id.build_habit_life);
        lifeTab.setOnClickListener(this);
        fitTab = (TextView) findViewById(R.id.build_habit_fit);
        fitTab.setOnClickListener(this);
        styleTab = (TextView) findViewById(R.id.build_habit_stlye);
        styleTab.setOnClickListener(this);
        thinkTab = (TextView) findViewById(R.id.build_habit_think);
        thinkTab.setOnClickListener(this);
        bestInTab = (TextView) findViewById(R.id.build_habit_best_in);
        bestInTab.setOnClickListener(this);
        if (defaultName != null) {
            habitNameEdit.setText(defaultName);
        }
    }


    /**
     * Step one of creating a habit: uploads the compressed image, and only on success moves on to
     * createHabit. The progress shown here is dismissed only on failure of a step.
     * Without a picked image (tag not true) the upload is skipped.
     */
    final synchronized void submitHabit(){
        showProgress("正在发送……");
        // Boolean.TRUE.equals also covers a tag that was never set (null). So a fresh screen with
        // no picture, or one reset to false after a create, goes straight to createHabit with a
        // null image address.
        if (!Boolean.TRUE.equals(habitImage.getTag())) {
            uploadedImageUrl = null;
            createHabit();
            return;
        }
        HabitInfo info = new HabitInfo();
        info.setHabitName(habitNameEdit.getText().toString());
        info.setUserId(UserSession.getUserId(BuildHabitActivity.this));
        // compressedPath is the file written by onActivityResult. The tag becomes true only after
        // that file was checked to exist and be non-empty.
        info.setHabitImageId(compressedPath);
        info.setJoin(true);
        info.setHcId(categoryIndex);
        ApiClient.getInstance(BuildHabitActivity.this).uploadHabitImage(info, new ResponseHandler<Object>(BuildHabitActivity.this) {
            @Override
            public void onSuccess(Object result) {
                // A non-null result is turned into text with String.valueOf, so a returned address
                // string is stored as is. A null result leaves the image id null in step two.
                uploadedImageUrl = result == null ? null : String.valueOf(result);
                createHabit();
            }
            @Override
            public void onFailure(String error) {
                dismissProgress();
                showErrorMessage(error, getString(R.string.tips_default_error_message));
            }
        });
    }

    /**
     * Last step after a successful create: asks ApiClient to refresh habits and closes the screen
     * only when that succeeds. On failure the screen stays open, with progress dismissed and the
     * tips_join_failed message shown.
     */
    final void refreshHabitsAndFinish() {
        ApiClient.getInstance(BuildHabitActivity.this).refreshHabits(new ResponseHandler<Object>(BuildHabitActivity.this) {
            @Override
            public void onSuccess(Object result) {
                finish();
            }
            @Override
            public void onFailure(String error) {
                dismissProgress();
                showErrorMessage(error, getString(R.string.tips_join_failed));
            }
        });
    }

    /**
     * Step two: creates the habit with the same name, user, join flag and category as step one,
     * and the address of the picture uploaded in step one as the image id.
     */
    final synchronized void createHabit(){
        HabitInfo info = new HabitInfo();
        info.setHabitName(habitNameEdit.getText().toString());
        info.setUserId(UserSession.getUserId(BuildHabitActivity.this));
        info.setJoin(true);
        info.setHcId(categoryIndex);
        info.setHabitImageId(uploadedImageUrl);
        ApiClient.getInstance(BuildHabitActivity.this).createHabit(new ResponseHandler<String>(BuildHabitActivity.this) {
            @Override
            public void onSuccess(String result) {
                showMessage("创建成功!");
                // setResult runs before the asynchronous refresh, so the caller receives 3004
                // whenever the screen later finishes.
                setResult(resultCode);
                refreshHabitsAndFinish();
                // The form is reset while the refresh is still pending, so if the refresh fails
                // the screen shows an empty form. Setting the tag to false makes a later submit
                // skip the upload.
                BuildHabitActivity.this.habitNameEdit.setText("");
                BuildHabitActivity.this.habitImage.setTag(false);
                BuildHabitActivity.this.categoryIndex = 0;
                // Both calls are needed: setTabBackgrounds resets every tab, then highlightTab
                // sets the highlight colour on the selected one.
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
            }
            @Override
            public void onFailure(String error) {
                dismissProgress();
                showErrorMessage(error, getString(R.string.tips_default_error_message));
            }
        }, info);
    }

    /**
     * Opens the selector with camera allowed, up to 6 picks and mode 0, preselecting the previous
     * result if there is one. onActivityResult later uses only the first returned path.
     */
    public void openImageSelector() {
        Intent intent = new Intent(BuildHabitActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 6);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        // 默认选择
        if (selectedImages != null && selectedImages.size() > 0) {
            intent.putExtra("default_list", selectedImages);
        }
        // Request code 2 is the value onActivityResult checks, so the two must change together.
        startActivityForResult(intent, 2);
    }

    private ArrayList<String> selectedImages;
    private String selectedPath;
    private String compressedPath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inside this method resultCode is the parameter, which hides the static field 3004.
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            selectedImages = data.getStringArrayListExtra("select_result");
            // Only the first returned path is used. An empty or missing list leaves the previous
            // picture and tag as they were.
            if (selectedImages != null && selectedImages.size() > 0) {
                selectedPath = selectedImages.get(0);
                File file = new File(selectedPath);
                if (file != null && file.exists() && file.length() > 0) {
                    // The original is compressed to a new file, and only that copy is previewed
                    // and later uploaded.
                    compressedPath = BitmapUtils.compressImage(selectedPath);
                    File compressedFile = new File(compressedPath);
                    if (compressedFile != null && compressedFile.exists() && compressedFile.length() > 0) {
                        habitImage.setTag(true);
                        // Picasso scales the image to the view's current size and neither reads
                        // nor writes its memory cache. A new file at the same path is therefore
                        // loaded again rather than served from memory.
                        Picasso.with(BuildHabitActivity.this).load(new File(compressedPath))
                                .placeholder(R.mipmap.default_error)
                                .resize(habitImage.getWidth(), habitImage.getHeight()).centerCrop()
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(habitImage);
                    } else {
                        showMessage("无法加载图片,可能已被删除,请选择其他图片");
                    }
                } else {
                    showMessage("无法加载图片,可能已被删除,请选择其他图片");
                }
            }
        }
    }

    /**
     * Gives the single tab at currentPage the selected background and the highlight text colour.
     * An index outside 0–4 changes nothing.
     */
    public void highlightTab(int currentPage) {
        switch (currentPage) {
            case 0:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more);
                lifeTab.setTextColor(getResources().getColor(R.color.new_font_color_3));
                break;
            case 1:
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more);
                fitTab.setTextColor(getResources().getColor(R.color.new_font_color_3));
                break;
            case 2:
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more);
                styleTab.setTextColor(getResources().getColor(R.color.new_font_color_3));
                break;
            case 3:
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more);
                thinkTab.setTextColor(getResources().getColor(R.color.new_font_color_3));
                break;
            case 4:
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more);
                bestInTab.setTextColor(getResources().getColor(R.color.new_font_color_3));
                break;
        }
    }

    /**
     * Gives the tab at currentPage the btn_feed_more background and the other four btn_feed_more2,
     * then sets every tab's text to new_font_color_1. For example, 2 marks the style tab selected.
     * An index outside 0–4 leaves the backgrounds as they were but still resets the colours.
     */
    public void setTabBackgrounds(int currentPage) {
        switch (currentPage){
            case 0:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more);
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                break;
            case 1:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more);
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                break;
            case 2:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more);
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                break;
            case 3:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more);
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                break;
            case 4:
                lifeTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                fitTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                styleTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                thinkTab.setBackgroundResource(R.mipmap.btn_feed_more2);
                bestInTab.setBackgroundResource(R.mipmap.btn_feed_more);
                break;
        }
        lifeTab.setTextColor(getResources().getColor(R.color.new_font_color_1));
        fitTab.setTextColor(getResources().getColor(R.color.new_font_color_1));
        styleTab.setTextColor(getResources().getColor(R.color.new_font_color_1));
        thinkTab.setTextColor(getResources().getColor(R.color.new_font_color_1));
        bestInTab.setTextColor(getResources().getColor(R.color.new_font_color_1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.build_habit_image:
                // Picking an image needs the SD card. Without it only a message is shown and the
                // selector does not open.
                if (SdCardUtils.isSdCardAvailable()) {
                    openImageSelector();
                } else {
                    showMessage("SD卡不可用,请检查SD卡");
                }
                break;
            case R.id.build_habit_life:
                // Indexes 0–4 here must match the case order in setTabBackgrounds and
                // highlightTab, and are sent as the category id.
                categoryIndex = 0;
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
                break;
            case R.id.build_habit_fit:
                categoryIndex = 1;
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
                break;
            case R.id.build_habit_stlye:
                categoryIndex = 2;
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
                break;
            case R.id.build_habit_think:
                categoryIndex = 3;
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
                break;
            case R.id.build_habit_best_in:
                categoryIndex = 4;
                setTabBackgrounds(categoryIndex);
                highlightTab(categoryIndex);
                break;
        }
    }
}
