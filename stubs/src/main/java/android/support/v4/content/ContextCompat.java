/*
 * Stands in for the Android support library v4 (not served by Maven Central):
 * hands on to the platform's own method.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
