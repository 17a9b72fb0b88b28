/*
 * Plays the bundled clock sound in a loop for as long as the service exists, starting in onCreate
 * and stopping in onDestroy. onBind returns null, so the service is only started and stopped,
 * never bound.
 */
package com.zenrodor.formhabit.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;

public class AlarmSoundPlayService extends Service {
    MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(">>>>>>PlayService--onCreate");
        player = MediaPlayer.create(this, R.raw.clock);
        player.setLooping(true); // Set looping
        player.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(">>>>>>PlayService--onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
        // After release the player cannot be used again.
        player.release();
        LogUtils.i(">>>>>>PlayService--onDestroy");
    }
}
