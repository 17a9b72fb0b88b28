// Stand-in for the Tencent open SDK's com.tencent.tauth.IUiListener: the answer of Tencent.login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
