// Stand-in for the QQ Connect open SDK 3.3.x (com.tencent.tauth.UiError): not the SDK, only the
// members this code calls. The error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    /**
     * The SDK's UiError also takes and keeps an errorDetail string; this stub has only the code
     * and message.
     */
    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
