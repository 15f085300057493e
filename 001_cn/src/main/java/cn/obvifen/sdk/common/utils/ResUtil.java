/*
 * Finds resource ids by name and type in the app's own package, each getter fixing one type such
 * as layout or drawable; getIdentifier returns 0 when nothing matches, so an unknown name gives 0.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResUtil {

	private static int getIdentifier(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayoutId(Context ctx, String name) {
		return getIdentifier(ctx, name, "layout");
	}

	public static int getId(Context ctx, String name) {
		return getIdentifier(ctx, name, "id");
	}

	public static int getStringId(Context ctx, String name) {
		return getIdentifier(ctx, name, "string");
	}

	public static int getAnimId(Context ctx, String name) {
		return getIdentifier(ctx, name, "anim");
	}

	public static int getStyleId(Context ctx, String name) {
		return getIdentifier(ctx, name, "style");
	}

	public static int getDrawableId(Context ctx, String name) {
		return getIdentifier(ctx, name, "drawable");
	}
}
