package com.zenrodor.formhabit.common;

import com.zenrodor.formhabit.base.JianMaiApplication;
import com.zenrodor.formhabit.util.ScreenUtils;

import io.rong.imlib.RongIMClient;
import io.rong.utils.RongIMUtils;

/**
 * The application of both versions: the main version's start-up (JianMaiApplication), then the
 * old version's chat (Rong IM) set-up. It keeps the chat connection state the old screens read.
 */
public class RenrenApplication extends JianMaiApplication {

    private RongIMClient.ConnectionStatusListener.ConnectionStatus mRongConnectState;

    @Override
    public void onCreate() {
        // super runs first, so the main version's start-up is done before the old version's
        // set-up.
        super.onCreate();
        // Fills the old Constants.screenWidth. AppConfig.screenWidth is a separate field that
        // JianMaiApplication sets.
        Constants.screenWidth = ScreenUtils.getScreenWidth(this);
        // The chat service is set up last; until it reports a state, getRongConnectState returns
        // null.
        RongIMUtils.rongIMInit(this);
    }

    /** null until the chat service reports a state. */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getRongConnectState() {
        return mRongConnectState;
    }

    public void setRongConnectState(RongIMClient.ConnectionStatusListener.ConnectionStatus pState) {
        mRongConnectState = pState;
    }
}
