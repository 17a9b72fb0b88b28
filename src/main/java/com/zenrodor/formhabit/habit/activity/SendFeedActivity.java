/*
 * Posts a feed entry for a habit, with optional text and one image chosen through the multi-image
 * picker. Sending is optimistic. saveLocalFeed puts a record with upload state 1 at the head of
 * both the per-habit and the all-habits feed caches, the activity returns resultCode and finishes,
 * and only then is the request sent. On success, updateLocalFeed overwrites those head entries
 * with a state-2 record and broadcasts, then refreshData reloads from the server. imagePath, the
 * preview's tag and the publish button's clickable flag carry state from the picker result to the
 * send.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.FeedInfoSend;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.BitmapUtils;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.SdCardUtils;
import com.zenrodor.formhabit.util.SimpleHttpListener;
import com.zenrodor.formhabit.util.SimpleHttpListener2;
import com.zenrodor.formhabit.util.UserSession;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 完成任务的动态
 * 
 */
public class SendFeedActivity extends BaseActivity implements View.OnClickListener {
    // 习惯的详细信息
    private HabitInfo habit;
    // 图片预览
    ImageView imagePreview;
    // 说点什么的输入框
    EditText contentEdit;
    // 发表的按钮
    Button sendButton;
    /**
     * Returned through setResult when a post is sent. Inside onActivityResult, the parameter of
     * the same name hides this field.
     */
    public static int resultCode = 3002;
    // 本地缓存
    private DataCache dataCache;
    // 选中的图片
    private String selectedImagePath;
    // 选中的图片集合
    public ArrayList<String> selectedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_send_feed);

        // 获取需要完成的习惯
        habit = (HabitInfo) getIntent().getSerializableExtra("habit");
        // The title button reuses the publish button's click path, including its busy check.
        setTitleWithRightButton("记录一下","发表",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendFeedActivity.this.onClick(sendButton);
            }
        });

        imagePreview = (ImageView) findViewById(R.id.iv_img);
        imagePreview.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.edt_content);
        contentEdit.setOnClickListener(this);
        // Any text change re-enables publishing, even one that empties the field; the empty check
        // in onClick covers that case. sendButton is assigned below, and this watcher reads it
        // only when the text changes.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只要有输入就可以发表
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
            }
        });

        sendButton = (Button) findViewById(R.id.btn_send_feed);
        sendButton.setOnClickListener(this);

        dataCache = DataCache.getInstance(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_img:// 选择图片
            if (SdCardUtils.isSdCardAvailable()) {
                // 显示图片来源的选择
                openImageSelector();
            } else {
                showMessage("SD卡不可用,请检查SD卡");
            }
            break;
        case R.id.btn_send_feed:// 发表
            // Clickable doubles as a busy flag. It is cleared on the first publish tap and
            // restored after an image has been picked and processed, or when there is nothing to
            // send.
            if (sendButton.isClickable()) {
                sendButton.setClickable(false);
                // 重置了button的背景
                sendButton.setBackgroundResource(R.drawable.new_btn_border_gray_bg);
                // The tag is set to true only after a picked image has been compressed and its
                // file found non-empty, so it marks the post as having an image.
                if (imagePreview.getTag() != null && (Boolean)imagePreview.getTag()) { // 有图片
                    // 发送动态
                    sendFeedWithImage();
                } else {// 只有文字
                    // 验证文字是否为空
                    if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        // 发送动态
                        sendFeedTextOnly();
                    } else {
                        // There is nothing to send, so the busy flag and the orange background are
                        // restored for another try.
                        showMessage("请“添加图片”或者“说点什么”吧！");
                        sendButton.setClickable(true);
                        sendButton.setBackgroundResource(R.drawable.new_big_btn_round_orange_selector);
                    }
                }
            } else {
                showMessage("正在上传图片,请稍后……");
            }
            break;
        }
    }

    /**
     * 打开图片选择
     */
    public void openImageSelector() {
        // The result comes back to onActivityResult under request code 2. Earlier picks are passed
        // back so the picker opens with them selected. Up to six may be picked, but only the first
        // is used.
        Intent selectIntent = new Intent(this, MultiImageSelectorActivity.class);
        selectIntent.putExtra("show_camera", true);
        // 设置最多选择的图片数量
        selectIntent.putExtra("max_select_count", 6);
        selectIntent.putExtra("select_count_mode", 0);
        if (selectedImages != null && selectedImages.size() > 0) {
            // 记录上次选中的数据
            selectIntent.putExtra("default_list", selectedImages);
        }
        startActivityForResult(selectIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 获取选中的图片
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 获取选择的图片
            selectedImages = result.getStringArrayListExtra("select_result");
            // Only the first picked path is used. It is compressed into a new file, whose path
            // becomes imagePath, the image ID sent with the feed.
            if (selectedImages != null && selectedImages.size() > 0) {
                selectedImagePath = selectedImages.get(0);
                // 如果存在并且不为空
                File tempFile = new File(selectedImagePath);
                if (tempFile != null && tempFile.exists() && tempFile.length() > 0) {
                    // 处理图片，得到新的路径
                    imagePath = BitmapUtils.compressImage(selectedImagePath);

                    // 处理后的图片
                    tempFile = new File(imagePath);
                    // The tag is set only when the compressed file exists and is non-empty. The
                    // publish button is re-enabled either way.
                    if (tempFile != null && tempFile.exists()
                            && tempFile.length() > 0) {
                        // 设置图片的tag
                        imagePreview.setTag(true);
                        // 加载图片
                        Picasso.with(this).load(new File(imagePath)).placeholder(R.mipmap.default_error).resize(imagePreview.getWidth(), imagePreview.getHeight()).centerCrop()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imagePreview);
                    } else {
                        showMessage("无法加载图片,可能已被删除,请选择其他图片");
                    }
                    // 恢复button的点击事件
                    sendButton.setClickable(true);
                    // 恢复button的背景
                    sendButton.setBackgroundResource(R.drawable.new_big_btn_round_orange_selector);
                } else {
                    // A missing or empty source file leaves imagePath, the tag and the button
                    // state as they were.
                    showMessage("无法加载图片,可能已被删除,请选择其他图片");
                }
            }
        }
    }

    /*
     * 处理后的图片路径，作为动态的图片ID
     */
    String imagePath;

    /**
     * 发送带图片的动态
     */
    synchronized private void sendFeedWithImage() {
        // 保存本地的动态
        saveLocalFeed();
        // The activity finishes before the request is sent. The success callback still runs later
        // and reads contentEdit, imagePath and habit again through buildLocalFeed.
        setResult(resultCode);
        finish();

        FeedInfoSend vo = new FeedInfoSend();
        // 设置用户的ID
        vo.setUserId(UserSession.getUserId(this));
        // 设置习惯ID
        vo.setHabitId(habit.getHabitId());
        // 动态的内容
        vo.setFeedContent(contentEdit.getText().toString());
        // 图片的ID
        vo.setFeedImageId(imagePath);
        // imagePath, the path of the local compressed file, is sent as the feed image ID.
        ApiClient.getInstance(SendFeedActivity.this).sendFeedWithImage(vo, new SimpleHttpListener2(this) {
            @Override
            public void onLoadSuccess(FeedInfoRes vo) {
                // 更新数据
                updateLocalFeed();
                // 更新过去的动态
                refreshData();
            }
        });
    }

    /**
     * After a successful post, reloads data from the server and then sends the login and tab
     * broadcasts.
     */
    final void refreshData() {
        ApiClient.getInstance(SendFeedActivity.this).refreshData(new SimpleHttpListener(this) {
            @Override
            public void onLoadSuccess() {
                sendLoginBroadcast();
                sendTabBroadcast();
            }
        });
    }

    /**
     * 只有文字的动态
     */
    synchronized private void sendFeedTextOnly() {
        // 保存本地的动态
        saveLocalFeed();
        // Follows the same order as sendFeedWithImage (local record, result, finish, then the
        // request), but sends no image ID.
        setResult(resultCode);
        finish();

        // 只有文字的动态
        FeedInfoSend vo = new FeedInfoSend();
        vo.setUserId(UserSession.getUserId(this));
        vo.setHabitId(habit.getHabitId());
        vo.setFeedContent(contentEdit.getText().toString());
        ApiClient.getInstance(SendFeedActivity.this).sendFeed(new SimpleHttpListener2(this) {
            @Override
            public void onLoadSuccess(FeedInfoRes vo) {
                updateLocalFeed();

                refreshData();
            }

        }, vo);
    }

    /**
     * Builds the local copy of the post. The publisher's day count is one more than the habit's
     * total unless the habit is already signed ("1"); e.g. 4 days, not yet signed, shows 5.
     * createdAt is the build time, so the rebuild after success carries the later time.
     */
    private FeedInfoRes buildLocalFeed(int uploadState) {
        FeedInfoRes record = new FeedInfoRes();
        record.setHabitId(habit.getHabitId());
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        record.setCreatedAt(dateFormat.format(date));
        record.setFeedContent(contentEdit.getText().toString());
        if (!TextUtils.isEmpty(imagePath)) {
            record.setFeedImageId(imagePath);
        }
        record.setHabitName(habit.getHabitName());
        // 用户信息
        UserInfo userInfo = UserSession.getUserInfo(SendFeedActivity.this);
        if (habit.getIsSign() != null && habit.getIsSign().equals("1")) {// 已经签到了
            userInfo.setUhTotaldays(String.valueOf(habit.getUhTotaldays()));
        } else {
            userInfo.setUhTotaldays(String.valueOf((habit.getUhTotaldays() + 1)));
        }
        record.setPublisherBO(userInfo);
        record.setRecordTime("刚刚");
        // 1 marks a record written before the request, and 2 a record rewritten after the request
        // succeeded.
        record.setUploadState(uploadState);
        return record;
    }

    /* 保存本地的动态,在最前面加入一条动态 */
    private void saveLocalFeed() {
        // 获取发布的动态信息
        FeedInfoRes record = buildLocalFeed(1);
        // 更新动态
        JoinedHabitDetails selectedhabit = JSON.parseObject(dataCache.get("getMyHabitFeed" + habit.getHabitId()), JoinedHabitDetails.class);
        // A habit whose record was never loaded (e.g. posting from the alarm) starts an empty one.
        if (selectedhabit == null) {
            selectedhabit = new JoinedHabitDetails();
            selectedhabit.setHabitName(habit.getHabitName());
        }
        if (selectedhabit.getFeedlist() == null) {
            selectedhabit.setFeedlist(new ArrayList<FeedInfoRes>());
        }
        // The new record goes first, which is where updateLocalFeed expects to find it.
        selectedhabit.getFeedlist().add(0, record);
        String getMyHabitFeed = JSON.toJSONString(selectedhabit);
        dataCache.put("getMyHabitFeed" + habit.getHabitId(), getMyHabitFeed);

        // 更新主页
        ArrayList<JoinedHabitDetails> localFeedRecords = (ArrayList<JoinedHabitDetails>) JSON.parseArray(dataCache.get("getMyAllFeed" + UserSession.getUserId(this)), JoinedHabitDetails.class);
        if (localFeedRecords == null) {
            localFeedRecords = new ArrayList<JoinedHabitDetails>();
        }
        // The habit's earlier entry (grouped by habit name) is replaced, so its feeds show once.
        for (int i = localFeedRecords.size() - 1; i >= 0; i--) {
            // The loop runs backwards so that removing an entry does not shift the entries still
            // to be checked.
            if (TextUtils.equals(localFeedRecords.get(i).getHabitName(), selectedhabit.getHabitName())) {
                localFeedRecords.remove(i);
            }
        }
        // The habit's updated entry then goes first in the all-habits list, again matching what
        // updateLocalFeed replaces.
        localFeedRecords.add(0, selectedhabit);
        String getMyAllFeed = JSON.toJSONString(localFeedRecords);
        dataCache.put("getMyAllFeed" + UserSession.getUserId(this), getMyAllFeed);
    }

    /**
     * Replaces the head entry of both caches, which saveLocalFeed placed at index 0 of each, with
     * a state-2 copy, then broadcasts. Both cache entries must already exist, since neither parse
     * result is checked here.
     */
    final void updateLocalFeed() {
        // 获取发布的动态信息
        FeedInfoRes record = buildLocalFeed(2);
        // 更新动态
        JoinedHabitDetails selectedhabit = JSON.parseObject(dataCache.get("getMyHabitFeed" + habit.getHabitId()), JoinedHabitDetails.class);
        selectedhabit.getFeedlist().set(0, record);
        String getMyHabitFeed = JSON.toJSONString(selectedhabit);
        dataCache.put("getMyHabitFeed" + habit.getHabitId(), getMyHabitFeed);

        // 更新主页
        ArrayList<JoinedHabitDetails> localFeedRecords = (ArrayList<JoinedHabitDetails>) JSON.parseArray(dataCache.get("getMyAllFeed" + UserSession.getUserId(this)), JoinedHabitDetails.class);
        localFeedRecords.set(0, selectedhabit);
        String getMyAllFeed = JSON.toJSONString(localFeedRecords);
        dataCache.put("getMyAllFeed" + UserSession.getUserId(this), getMyAllFeed);
        sendLoginBroadcast();
        sendTabBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to the Umeng analytics SDK and stays paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
