/*
 * A bound service that hands clients the binder of a Messenger wrapping a PlayHandler built with
 * this service, so clients control it by sending messages. The player field may be null; onDestroy
 * stops the player only while it is playing, then releases it.
 */
package com.zenrodor.formhabit.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Messenger;

import com.lidroid.xutils.util.LogUtils;

public class SoundPlayService extends Service {
    final Messenger messenger = new Messenger(new PlayHandler(this));
    MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(">>>>>>PlayService--onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(">>>>>>PlayService--onBind");
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
        }
        LogUtils.i(">>>>>>PlayService--onDestroy");
    }
}
