// Stand-in for Rong IM's io.rong.imlib.RongIMClient (Rong IM is not served by Maven Central): the
// listener and callback types of the chat client. The working part of the stand-in is
// io.rong.imkit.RongIM and io.rong.imkit.RongIMClientWrapper.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

    /** Told of each message that arrives; left is the number still waiting to be handed on. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told whenever the connection to the chat service changes. */
    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * This stub has five statuses; Rong IM's ConnectionStatus has more, such as
         * KICKED_OFFLINE_BY_OTHER_CLIENT.
         */
        enum ConnectionStatus {
            CONNECTED("连接成功"),
            CONNECTING("连接中"),
            DISCONNECTED("断开连接"),
            TOKEN_INCORRECT("Token不正确"),
            NETWORK_UNAVAILABLE("网络不可用");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /** Told of each push notice. */
    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    /** The answer to RongIM.connect; it arrives on the main thread. */
    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        NOT_CONNECTED, CONNECTION_CLOSED, UNKNOWN
    }
}
