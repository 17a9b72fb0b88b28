// Stand-in for Rong IM's io.rong.imkit.widget.provider.InputProvider: a tool of the conversation
// input bar. ExtendProvider is a tool of the extension panel (picture, camera, ...).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
