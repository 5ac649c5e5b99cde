/*
 * Stand-in for the chat SDK com.hyphenate (served only with Android-native libraries; a sign-in
 * service that is not rebuilt here): the outcome of a chat call.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
