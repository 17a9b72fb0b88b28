package com.zenrodor.formhabit.habit.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Connection to the sound service: keeps its messenger while connected. A connection without a
 * binder leaves the fragment to play sounds itself.
 */
class AchievementConnection implements ServiceConnection {
    private final AchievementFrag frag;

    AchievementConnection(AchievementFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder still counts as bound, with no messenger, so the fragment plays sounds
        // itself.
        frag.messenger = service == null ? null : new Messenger(service);
        frag.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Both are cleared so the fragment no longer holds a messenger of a service that is gone.
        frag.messenger = null;
        frag.bound = false;
    }
}
