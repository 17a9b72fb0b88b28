package com.zenrodor.formhabit.service;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.zenrodor.formhabit.R;

/**
 * Messages to SoundPlayService: MSG_PLAY plays the raw sound whose id is in arg1 (the clock sound
 * when 0) once, replacing any sound still playing; MSG_STOP stops it.
 */
public class PlayHandler extends Handler {
    public static final int MSG_PLAY = 1;
    public static final int MSG_STOP = 2;

    private final SoundPlayService service;

    PlayHandler(SoundPlayService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY:
                // Releases the previous player first; otherwise it would keep playing and never be
                // released once replaced.
                stop();
                // create returns null when the sound cannot be prepared, hence the check below.
                service.player = MediaPlayer.create(service, msg.arg1 != 0 ? msg.arg1 : R.raw.clock);
                if (service.player != null) {
                    service.player.start();
                }
                break;
            case MSG_STOP:
                stop();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    private void stop() {
        if (service.player != null) {
            if (service.player.isPlaying()) {
                service.player.stop();
            }
            service.player.release();
            // Cleared so a later stop skips the released player; a finished sound keeps its player
            // until the next message.
            service.player = null;
        }
    }
}
