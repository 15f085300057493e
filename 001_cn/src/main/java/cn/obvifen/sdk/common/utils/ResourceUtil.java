/*
 * Returns the string resource for an id; an unknown id makes getString throw.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

	public static String getStringFromRes(Context ctx, int id) {
		return ctx.getResources().getString(id);
	}
}
