/*
 * Tests HodoTrack's reports to hdtrack.php, each carried as a JSON string in the "params" field.
 * report(n) waits until n requests have arrived and HodoTrack has logged n answers, so each later
 * step sees the state those answers set. Between them the tests cover install versus startup,
 * waiting for the phone-state permission, resends, pairing startpay with payment, and exitSDK.
 * tearDown calls exitSDK and releases the request queue, so each test starts from a clean init
 * state.
 */
package com.alteto.reportsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import cn.obvifen.sdk.TestSupport;

import com.alteto.reportsdk.utils.RequestQueueUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

/** HodoTrack's reports as a game sends them, against the stand-in report server. */
@RunWith(RobolectricTestRunner.class)
public class HodoTrackTest {
	private StandInServer server;
	private Activity activity;

	@Before
	public void setUp() {
		server = TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		HodoTrack.exitSDK();
		RequestQueueUtils.releaseRequestQueue();
	}

	private void grant() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The n-th report the stand-in got, once HodoTrack has handled its answer. */
	private JSONObject report(final int n) throws Exception {
		// Counting arrivals alone is not enough; the answer must also be logged, because later
		// steps depend on what HodoTrack did with it.
		TestSupport.waitFor("report " + n, () -> server.received("hdtrack.php").size() >= n && answers() >= n);
		return new JSONObject(server.received("hdtrack.php").get(n - 1).fields.get("params"));
	}

	/**
	 * Counts the log lines under tag "TAG" that start with HodoTrack's answer prefix, one line for
	 * each handled answer.
	 */
	private static int answers() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
			count += item.msg.startsWith("HodoTrack --> 请求返回的数据") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void firstRunReportsInstallWithDeviceContextLaterRunsStartup() throws Exception {
		// The first initReport sends "install", with the app key, the package id, a timestamp and
		// device context; under Robolectric the imsi is an empty string.
		grant();
		HodoTrack.initReport(activity, "key1", "pk7");
		JSONObject install = report(1);
		assertEquals("install", install.getString("what"));
		assertEquals("key1", install.getString("app_key"));
		assertEquals("pk7", install.getString("packageId"));
		// The timestamp has the form yyyy-MM-dd HH:mm:ss.
		assertTrue(install.getString("when").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		JSONObject context = install.getJSONObject("context");
		assertEquals(Build.MODEL, context.getString("device_type"));
		assertEquals(Build.VERSION.RELEASE, context.getString("system"));
		assertTrue(context.getString("resolution").matches("\\d+x\\d+"));
		assertEquals("", context.getString("imsi"));

		// Once install has been answered, a later initReport without a package id sends "startup"
		// instead.
		HodoTrack.initReport(activity, "key1");
		assertEquals("startup", report(2).getString("what"));
	}

	@Test
	public void withoutPhoneStateAsksAndReportsOnlyOnceGranted() throws Exception {
		// Without READ_PHONE_STATE, initReport only requests the permission. A denied result shows
		// a toast, and an empty result array sends nothing.
		HodoTrack.initReport(activity, "key1");
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		HodoTrack.onRequestPermissionsResult(activity, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission Denied", TestSupport.lastToast());
		HodoTrack.onRequestPermissionsResult(activity, new int[0]);

		grant();
		HodoTrack.onRequestPermissionsResult(activity, new int[] { PackageManager.PERMISSION_GRANTED });
		JSONObject install = report(1);
		assertEquals("key1", install.getString("app_key"));
		assertEquals("install", install.getString("what"));
		// Only the install goes out after the grant, so exactly one request has arrived.
		assertEquals(1, server.received("hdtrack.php").size());

		// A loginReport made while permission is denied waits for the grant, then goes out as
		// report 2.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		HodoTrack.loginReport(activity);
		grant();
		HodoTrack.onRequestPermissionsResult(activity, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("login", report(2).getString("what"));
	}

	@Test
	public void refusedInstallIsResentAFewTimesThenReportedAgainAtNextStart() throws Exception {
		final AtomicInteger sent = new AtomicInteger();
		// This server answers every request with code "0", and HodoTrack treats such an answer as
		// a reason to resend.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", ex -> {
			sent.incrementAndGet();
			byte[] body = "{\"code\":\"0\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		refusing.start();
		// Routing HTTP through this server's port makes every report land on it until
		// StandInServer.start() runs in finally.
		System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
		try {
			grant();
			HodoTrack.initReport(activity, "key1");
			TestSupport.waitFor("the resent installs", () -> answers() >= 4);
			// The pause and looper idle give any extra resend time to show, so the count proves
			// the sends stop at 4: the first one plus three resends.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, sent.get());
		} finally {
			refusing.stop(0);
			StandInServer.start();
		}
		// Because install was never accepted, the next start sends "install" again rather than
		// "startup".
		HodoTrack.initReport(activity, "key1");
		assertEquals("install", report(1).getString("what"));
	}

	@Test
	public void loginAndRegisterReportTheirAction() throws Exception {
		grant();
		HodoTrack.initReport(activity, "key1");
		HodoTrack.loginReport(activity);
		HodoTrack.resgisterReport(activity);
		// Volley sends them side by side, so they may arrive in any order
		JSONObject login = null;
		JSONObject register = null;
		// Three reports arrive here: the install plus login and register. Each is matched by its
		// "what" value, since they may arrive in any order.
		for (int n = 1; n <= 3; n++) {
			JSONObject report = report(n);
			login = report.getString("what").equals("login") ? report : login;
			register = report.getString("what").equals("register") ? report : register;
		}
		assertEquals("key1", login.getString("app_key"));
		assertEquals("key1", register.getString("app_key"));
		// The register context carries device_id, yet no log line may contain that key.
		assertTrue(register.getJSONObject("context").has("device_id"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("device_id"));
		}
	}

	@Test
	public void paymentIsSentOnlyAfterAnAcknowledgedStartpay() throws Exception {
		grant();
		HodoTrack.initReport(activity, "key1");
		report(1);
		// Before any startpay, paymentReport returns false and sends nothing; the final count of 3
		// confirms this.
		assertFalse(HodoTrack.paymentReport(activity, "6", "o1", "u1"));

		HodoTrack.startpayReport(activity, "6", "o1", "u1");
		JSONObject startpay = report(2);
		assertEquals("startpay", startpay.getString("what"));
		JSONObject order = startpay.getJSONObject("other_params");
		assertEquals("6", order.getString("amount"));
		assertEquals("o1", order.getString("ordernum"));
		assertEquals("u1", order.getString("game_user_id"));

		// After the startpay is acknowledged, payment returns true and is sent with pay_status
		// "1".
		assertTrue(HodoTrack.paymentReport(activity, "6", "o1", "u1"));
		JSONObject payment = report(3);
		assertEquals("payment", payment.getString("what"));
		assertEquals("1", payment.getJSONObject("other_params").getString("pay_status"));
		assertEquals(3, server.received("hdtrack.php").size());
		// A second payment, for order o2 with no startpay of its own, is refused.
		assertFalse(HodoTrack.paymentReport(activity, "6", "o2", "u1"));
	}

	@Test
	public void emptyKeyThrowsAndExitSdkClearsWhatInitSet() throws Exception {
		try {
			// An empty app key throws IllegalArgumentException.
			HodoTrack.initReport(activity, "");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		grant();
		HodoTrack.initReport(activity, "key1", "pk7");
		report(1);
		HodoTrack.exitSDK();
		try {
			// After exitSDK the key is cleared, so a report throws until initReport runs again.
			HodoTrack.loginReport(activity);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		HodoTrack.initReport(activity, "key2");
		// The re-init with key2 sends "startup" under the new key, and without packageId, since
		// exitSDK cleared it.
		JSONObject startup = report(2);
		assertEquals("key2", startup.getString("app_key"));
		assertFalse(startup.has("packageId"));
	}
}
