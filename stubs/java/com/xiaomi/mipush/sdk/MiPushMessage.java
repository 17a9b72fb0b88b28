// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage: one push message (content,
// topic, alias, extra map). Push is a service not rebuilt here; this only carries the values.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String topic;
    private String alias;
    /** 1 for a pass-through message, 0 for a notification message. */
    private int passThrough;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
                + ", passThrough=" + passThrough + ", extra=" + extra + "}";
    }
}
