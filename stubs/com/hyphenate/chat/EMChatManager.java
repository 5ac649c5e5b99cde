/*
 * Stand-in for the chat SDK com.hyphenate (see EMClient): there are no stored conversations here.
 */
package com.hyphenate.chat;

public class EMChatManager {
    /**
     * This stub loads nothing; Hyphenate loads stored conversations into memory.
     */
    public void loadAllConversations() {
    }
}
