/*
 * Wraps JPushInterface to set an alias and tags for the context it was created with.
 */
package com.melrivio.sj.jpush;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：设置别名和标签
 */
public class JPushManager {

	private final Context context;

	private JPushManager(Context context) {
		this.context = context;
	}

	public static JPushManager newInstence(Context context) {
		return new JPushManager(context);
	}

	/** tags 以逗号分隔 */
	public void setAliasAndTags(String alias, String tags) {
		// Duplicate tags collapse while first-seen order is kept, and parts are not trimmed: "a,
		// b,a" gives "a" and " b".
		JPushInterface.setAliasAndTags(context, alias, new LinkedHashSet<String>(Arrays.asList(tags.split(","))));
	}
}
