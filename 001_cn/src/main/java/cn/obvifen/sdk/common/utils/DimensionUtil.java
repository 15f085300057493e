/*
 * Converts dp to pixels rounded half up: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context ctx, float dip) {
		float density = ctx.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
