/*
 * Stand-in for the push service cn.jpush.android.api (not served by any registry): keeps the alias
 * and tags it was given; nothing is pushed here.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static String alias;
    public static Set<String> tags;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * This stub only stores the values; JPush registers them with its service in the background.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }
}
