// Stand-in for the Tencent open SDK's com.tencent.tauth.IRequestListener: the answer of
// Tencent.requestAsync (the JSON reply, or the failure), with the state object the caller passed.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {

    void onComplete(JSONObject response, Object state);

    void onUnknowException(Exception e, Object state);
}
