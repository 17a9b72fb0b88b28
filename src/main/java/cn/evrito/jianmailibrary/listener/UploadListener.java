package cn.evrito.jianmailibrary.listener;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Follows one Qiniu upload: its progress, whether the caller wants it cancelled, and its end
 * (success or failure, told apart by the ResponseInfo).
 */
public interface UploadListener {

    /**
     * Called at the end either way; read info, not response, to tell success from failure.
     */
    void onComplete(String key, ResponseInfo info, JSONObject response);

    void onProgress(String key, double percent);

    /**
     * True means the caller wants this upload stopped.
     */
    boolean isCancelled();
}
