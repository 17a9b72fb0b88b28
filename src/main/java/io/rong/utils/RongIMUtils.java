/*
 * Sets up the Rong IM kit for the app and opens its connection. connect reads the status that
 * RongEventListener.onChanged stores. When that status is not CONNECTED, it reruns rongIMInit,
 * which initializes the kit and the listener singleton, registers the custom message types in the
 * main process only, and sets image and camera input extensions for private and group chats. It
 * then connects with the token from SPUtils and, on success, attaches the remaining listeners.
 * getCurProcessName finds the current process name by matching its pid.
 */
package io.rong.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.common.RenrenApplication;
import com.zenrodor.formhabit.utils.SPUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class RongIMUtils {

    public static void rongIMInit(RenrenApplication pContext) {

        // The kit must be initialized before the listener registers providers and before the
        // message types are registered below.
        RongIM.init(pContext); //初始化

        // init creates the listener only once, so repeated setup keeps the first instance.
        RongEventListener.init(pContext); //初始化默认监听事件

        //1.判断是否在主进程中.
        String _ProcessName = getCurProcessName(pContext.getApplicationContext());
        LogUtils.i("进程是否在主进程>>>" + _ProcessName);
        // Only the process whose name equals the package name registers the custom types; a null
        // name fails the check and skips them too.
        if ("com.zenrodor.formhabit".equals(_ProcessName)) {
            //2.注册自定义的消息
            try {
                RongIM.registerMessageType(DeAgreedFriendRequestMessage.class);
                RongIM.registerMessageTemplate(new DeContactNotificationMessageProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //3.更改默认图片选择器
        InputProvider.ExtendProvider[] _Providers = {
                new ImageInputProvider(RongContext.getInstance()),//图片选择器
                new CameraInputProvider(RongContext.getInstance())//相机
        };
        //给融云设置选择器
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, _Providers);
        // Both chat types share one array, which replaces the default extension set with only the
        // image picker and the camera.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, _Providers);


    }


    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running-process list; the result is null when the
        // list is null or has no matching entry.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    public static void connect(final RenrenApplication pContext) {
        // Any status other than CONNECTED, such as a disconnect reported through onChanged, leads
        // to full setup and a new connect; when CONNECTED, nothing happens.
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED != pContext.getRongConnectState()) {
            // Each reconnect repeats the kit init, the message-type registration and the provider
            // setup.
            rongIMInit(pContext);
            LogUtils.i("-------------527--reconnet-------------TOKEN");
            try {
                RongIM.connect(SPUtils.getIMToken(pContext), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        LogUtils.i("-------------527--onTokenIncorrect");
                    }
                    @Override
                    public void onSuccess(String userId) {
                        LogUtils.i("-------------527--onSuccess--userId:" + userId);
                        // getInstance is non-null here because rongIMInit ran
                        // RongEventListener.init just before.
                        RongEventListener.getInstance().setOtherListener();
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        LogUtils.i("-------------527--onError--e:" + e);
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown by connect are logged and printed, and nothing else happens.
                LogUtils.i("-------------527--Exception--e:" + e);
                e.printStackTrace();
            }

        }
    }
}
