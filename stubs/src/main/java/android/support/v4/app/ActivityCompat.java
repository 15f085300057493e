/*
 * Stands in for the Android support library v4 (not served by Maven Central):
 * hands on to the platform's own method.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
