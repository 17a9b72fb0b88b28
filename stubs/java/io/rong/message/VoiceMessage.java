// Stand-in for Rong IM's io.rong.message.VoiceMessage: a voice message, by the recording's address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

    private final Uri uri;

    private VoiceMessage(Uri uri) {
        this.uri = uri;
    }

    /**
     * This stub takes no duration, unlike Rong IM's VoiceMessage.obtain.
     */
    public static VoiceMessage obtain(Uri uri) {
        return new VoiceMessage(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
