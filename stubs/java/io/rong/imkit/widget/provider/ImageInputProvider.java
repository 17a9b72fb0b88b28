// Stand-in for Rong IM's io.rong.imkit.widget.provider.ImageInputProvider: the "send a picture"
// tool of the extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
