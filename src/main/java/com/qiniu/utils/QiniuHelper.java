/*
 * Uploads a single image file to cloud storage through one lazily created shared instance, whose
 * upload manager is built once with fixed chunking and timeout settings. Callers may first set a
 * request json and operation type, which are attached as custom parameters to each later upload.
 * simpleUpload then checks the path, queues the file, and forwards progress, cancellation polling
 * and completion to the caller's listener.
 */
package com.qiniu.utils;

import cn.evrito.jianmailibrary.listener.UploadListener;

import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QiniuHelper {

    /**
     * Created on the first getInstance call; the request fields below are shared by every caller
     * of that instance.
     */
    private static QiniuHelper mQiniuHelper = null;
    private UploadManager mUploadManager = null;
    private String mReqJson;
    private String mOpType;

    private QiniuHelper() {
        setConfiguration();
    }

    public static QiniuHelper getInstance() {
        if (mQiniuHelper == null)
            mQiniuHelper = new QiniuHelper();
        return mQiniuHelper;
    }

    private void setConfiguration() {
        // Files above the 512K threshold are sent in 256K chunks, so a 1280K file goes up as five
        // chunks.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  // 分片大小 256K
                .putThreshhold(512 * 1024)  // 启用分片上传阀值 512K
                .connectTimeout(10)     // 链接超时 10 秒
                .responseTimeout(30)    // 服务器响应超时 30 秒
                .build();
        mUploadManager = new UploadManager(config);
    }

    /**
     * 单个文件上传
     *
     * @param fullFileName 文件全路径
     * @param key       上传到服务器上的文件名
     * @param token     从服务端获取
     */
    public void simpleUpload(String fullFileName, final String key, String token, UploadListener uploadListener) {
        // Returns without any callback when the path's type is unknown or not an image, or the
        // file is missing or not a regular file, so the listener never hears of these cases.
        MediaFile.MediaFileType mediaFileType;
        mediaFileType = MediaFile.getFileType(fullFileName);
        if (mediaFileType == null) {
            return;
        }
        boolean isPhoto = MediaFile.isImageFileType(mediaFileType.fileType);
        if (!isPhoto) {
            return;
        }
        final File file = new File(fullFileName);
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (!file.isFile()) {
            return;
        }
        // Logs the result and then passes the key, response info and body to the listener
        // unchanged; either the info or the body may be null.
        UpCompletionHandler completionHandler = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject responseJson) {
                LogUtils.i(">> \n" + "fileName=" + key);
                if (info == null) {
                    LogUtils.i(">> " + "ResponseInfo == null");
                } else {
                    LogUtils.i(">> " + "ResponseInfo =" + info.toString());
                }

                if (responseJson == null) {
                    LogUtils.i(">> " + "responseJSONObject == null");
                } else {
                    LogUtils.i(">> " + "responseJSONObject =" + responseJson.toString());
                }
                uploadListener.onComplete(key, info, responseJson);
            }
        };
        UploadOptions options;
        // Parameters are read from the current request json and operation type at call time, and
        // the mime type is fixed to image/jpeg whatever the image's own format.
        options = new UploadOptions(getParams(), "image/jpeg", false,
                new UpProgressHandler() {
                    /**
                     * 获取上传的进度
                     *
                     * @param key     key
                     * @param percent percent
                     */
                    @Override
                    public void progress(String key, double percent) {
                        LogUtils.i(">> " + "qiniu-upload-percent" + key + ": " + percent);
                        uploadListener.onProgress(key, percent);
                    }
                },
                new UpCancellationSignal() {

                    @Override
                    public boolean isCancelled() {
                        return uploadListener.isCancelled();
                    }
                });

        // Returns before the upload finishes; results arrive later through the handlers above.
        mUploadManager.put(file, key, token, completionHandler, options);
    }

    /**
     * 返回服务端所需要的参数信息
     */
    private Map<String, String> getParams() {
        // Keys carry the x: prefix used for custom variables, and values never set are put as
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("x:reqJson", mReqJson);
        params.put("x:operationType", mOpType);
        LogUtils.i(">>_Params=" + params.toString());
        return params;
    }

    /**
     * 设置上传时附带的请求json和请求类型
     * @param reqJson 接口请求json字段
     * @param opType 请求类型
     */
    public QiniuHelper setReqString(String reqJson, String opType) {
        // Stored on the shared instance, so the values apply to every later upload until set
        // again; the instance is returned for chaining.
        mReqJson = reqJson;
        mOpType = opType;
        return mQiniuHelper;
    }

}
