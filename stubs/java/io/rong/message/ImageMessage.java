// Stand-in for Rong IM's io.rong.message.ImageMessage: a picture message, by the picture's address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri remoteUri) {
        return new ImageMessage(remoteUri);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
