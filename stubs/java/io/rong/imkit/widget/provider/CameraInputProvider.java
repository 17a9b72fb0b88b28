// Stand-in for Rong IM's io.rong.imkit.widget.provider.CameraInputProvider: the "take a photo"
// tool of the extension panel.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
