/*
 * Stand-in for the chat SDK com.hyphenate (served only with Android-native libraries; a sign-in
 * service that is not rebuilt here): remembers the login it is given and answers onSuccess.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String user;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return user != null;
    }

    /**
     * This stub ignores the password and calls onSuccess at once; Hyphenate checks with its
     * server.
     */
    public void login(String user, String pwd, EMCallBack callback) {
        this.user = user;
        callback.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
