/*
 * Drives the 002_sdk demo activity QdSdkDemo under Robolectric against StandInServer, which
 * records each request and answers it. Before each test the server is reset, DBHelper's singleton
 * is cleared and a new demo is built. The tests check that startup requests carry the placeholder
 * ids and that logging in shows the pay panel and leads to PayActivity. They also check that the
 * amount field is checked and that role messages carry the OS version. login() is the shared path:
 * it adds an account, follows the intent that starts LoginActivity, submits the form and waits for
 * that activity to finish.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.pay.PayActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** 002_sdk's demo: README's start command for 002_sdk runs this. */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoStartTest {
	/**
	 * One server instance is shared by every test through StandInServer.start(), so all per-test
	 * state has to be cleared in setUp.
	 */
	private StandInServer server;
	private QdSdkDemo demo;

	@Before
	public void setUp() throws Exception {
		// start() also points the http.proxyHost and http.proxyPort properties at this server,
		// which is how the SDK's requests reach it.
		server = StandInServer.start();
		// Clears recorded requests, accounts and switches left by an earlier test; without it
		// await could match a request from a previous test.
		server.reset();
		// Sets DBHelper's static mInstance to null by reflection so a helper built in an earlier
		// test is not reused.
		Field db = DBHelper.class.getDeclaredField("mInstance");
		db.setAccessible(true);
		db.set(null, null);
		// Built after reset so the demo's startup requests are recorded for this test only.
		demo = Robolectric.buildActivity(QdSdkDemo.class).setup().get();
	}

	private View view(Activity activity, String id) {
		return activity.findViewById(ResUtil.getId(activity, id));
	}

	private void login() throws InterruptedException {
		// The server keeps the MD5 of the password, so login succeeds only if the SDK sends the
		// same MD5 for "maker001".
		server.addAccount("maker001", "maker001");
		view(demo, "testLoginModuleBtn").performClick();
		// The click only records an intent under Robolectric; the login activity is built from
		// that intent here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) view(login, "obvifen_login_username_et")).setText("maker001");
		((EditText) view(login, "obvifen_login_password_et")).setText("maker001");
		view(login, "obvifen_login_submit_bt").performClick();
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each round so
		// callbacks posted from network threads run, until the login activity finishes.
		for (int i = 0; i < 500 && !login.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs whatever the finish posted, such as the demo showing its pay panel.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void demoStartsWithThisPartsPlaceholderIds() {
		System.out.println("QdSdkDemo (002_sdk): login button "
				+ (view(demo, "testLoginModuleBtn").getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", pay panel " + (view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		// Each await blocks up to 10 seconds and gives null on timeout; the status request is
		// picked by ac=getStatus, while the activate request takes any ac.
		StandInServer.Received status = server.await("channel_conf_switch.php", "getStatus", 10000);
		StandInServer.Received activate = server.await("ads/activate.php", null, 10000);
		assertEquals("YOUR_GAME_ID", status.fields.get("game_id"));
		assertEquals("YOUR_CHANNEL_ID", status.fields.get("channel_id"));
		assertEquals("YOUR_GAME_ID", activate.fields.get("game_id"));
		assertEquals("YOUR_CHANNEL_ID", activate.fields.get("channel_id"));
	}

	@Test
	public void loginThenPayWithEmptyFieldsReachesPayActivity() throws Exception {
		login();
		assertEquals(View.VISIBLE, view(demo, "obvifen_demo_pay").getVisibility());
		// With the money field still empty the click must still start PayActivity.
		view(demo, "paymentBtnOne").performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
	}

	@Test
	public void payTakesTheEnteredAmountAndRefusesOtherText() throws Exception {
		login();
		((EditText) view(demo, "obvifen_demo_money")).setText("6");
		view(demo, "paymentBtnOne").performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The entered "6" shows in PayActivity as "6元".
		assertEquals("6元", ((TextView) view(pay, "obvifen_pay_money_tv")).getText().toString());

		((EditText) view(demo, "obvifen_demo_money")).setText("99999999999");
		view(demo, "paymentBtnOne").performClick();
		assertEquals("请输入整数金额", ShadowToast.getTextOfLatestToast());
		// The intent from the first click was taken earlier, so null here proves the second click
		// started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void roleMessageCarriesTheSystemVersion() throws Exception {
		login();
		// An empty Bundle is enough; the role message must still reach support/api/index.php.
		QdSdkManager.getInstance().rolemessage(demo, new Bundle());
		StandInServer.Received message = server.await("support/api/index.php", null, 10000);
		assertNotNull(message);
		assertEquals(android.os.Build.VERSION.RELEASE, message.fields.get("SystemVersion"));
		// SdkVersion is read straight from buildRoleBasicMessage, not from the recorded request.
		assertEquals("1.0.0.4", ObvifenBaseInfo.getInstance().buildRoleBasicMessage(demo).get("SdkVersion"));
	}
}
