package cn.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Starts the stand-in server and drives the demo the way a player does. */
public class TestSupport {

	/**
	 * Nulls DBHelper's static instance through reflection so that the next getInstance builds a
	 * new helper. It then clears the base info, sets a placeholder login key and resets open_log
	 * to "" and canpay to false.
	 */
	public static StandInServer server() {
		StandInServer server = StandInServer.start();
		server.reset();
		try {
			Field db = DBHelper.class.getDeclaredField("mInstance");
			db.setAccessible(true);
			db.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A failed reflective access ends the test at once instead of leaving stale state.
			throw new AssertionError(e);
		}
		ObvifenBaseInfo.getInstance().clear();
		ObvifenBaseInfo.login_key = "YOUR_LOGIN_KEY";
		QdSdkManager.open_log = "";
		QdSdkManager.canpay = false;
		return server;
	}

	/**
	 * Polls every 20 ms for up to 10 s. Each round idles the main looper first, so posted
	 * callbacks such as onPostExecute can run before the check.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static QdSdkDemo startDemo() {
		return Robolectric.buildActivity(QdSdkDemo.class).setup().get();
	}

	/**
	 * Clicks the demo's login button, then builds the LoginActivity from the Intent it started,
	 * since Robolectric does not launch it by itself.
	 */
	public static LoginActivity openLogin(Activity demo) {
		view(demo, "testLoginModuleBtn").performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	public static void login(final LoginActivity activity, String user, String pass) {
		EditText name = view(activity, "obvifen_login_username_et");
		EditText password = view(activity, "obvifen_login_password_et");
		name.setText(user);
		password.setText(pass);
		view(activity, "obvifen_login_submit_bt").performClick();
		// A successful login finishes the LoginActivity, so finishing is used as the sign that
		// login completed.
		waitFor("login to finish", () -> activity.isFinishing());
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails where the result is used, not
	 * here.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity activity, String idName) {
		return (T) activity.findViewById(ResUtil.getId(activity, idName));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String idName) {
		return (T) root.findViewById(ResUtil.getId(root.getContext(), idName));
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
