/*
 * Tests, under Robolectric, three parts of jdsdk: the four report calls, the application class and
 * the waiting dialog. Each report call must send a GET whose URL contains upGradeGameUserRoles and
 * which carries its own route and fields. JDApplication must store itself in CONTEXT and log
 * network connect and disconnect broadcasts. WaitingDialog must show its loading text. The reports
 * finish on their own time, so the test polls with TestSupport.waitFor for both the requests and
 * the logged answers, and every log check goes through logged().
 */
package com.eldevex.jdsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.obvifen.sdk.TestSupport;

import com.eldevex.jdsdk.app.JDApplication;
import com.eldevex.jdsdk.report.ChangePlayerName;
import com.eldevex.jdsdk.report.CreateRole;
import com.eldevex.jdsdk.report.LoginReport;
import com.eldevex.jdsdk.report.UpGradeReport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Received;

/** The jdsdk reports, its application class and its waiting dialog. */
@RunWith(RobolectricTestRunner.class)
public class JdsdkTest {

	/**
	 * True when any message logged under the tag "TAG" contains the fragment; it scans every entry
	 * recorded so far, so order of logging does not matter.
	 */
	private static boolean logged(String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachReportGetsTheReportUrlWithItsRouteAndFields() {
		final StandInServer server = TestSupport.server();
		Context context = RuntimeEnvironment.getApplication();
		LoginReport.report(context, "p1", "s1");
		CreateRole.report(context, "p1", "s1", "一区", "勇士 1");
		UpGradeReport.report(context, "p1", "s1", "12");
		ChangePlayerName.report(context, "p1", "s1", "新名&2");
		// The report calls are not awaited, so this polls until all four requests have arrived;
		// reading the list earlier could see fewer than four.
		TestSupport.waitFor("four reports", () -> server.received("upGradeGameUserRoles").size() == 4);

		// Keyed by the route field so each report's fields can be checked whatever order the
		// requests arrived in; two requests with the same route would leave only the later one.
		Map<String, Map<String, String>> byRoute = new HashMap<String, Map<String, String>>();
		for (Received received : server.received("upGradeGameUserRoles")) {
			assertEquals("GET", received.method);
			assertEquals("", received.fields.get("access_token"));
			assertEquals("", received.fields.get("device_id"));
			assertEquals("s1", received.fields.get("server_id"));
			byRoute.put(received.fields.get("route"), received.fields);
		}
		assertEquals("p1", byRoute.get("login").get("player_id"));
		// These values hold a space, an ampersand and non-ASCII text, so they only match if they
		// arrive encoded as single form values; "新名&2" split at the & would fail the rename check.
		assertEquals("一区", byRoute.get("create").get("server_name"));
		assertEquals("勇士 1", byRoute.get("create").get("player_name"));
		assertEquals("12", byRoute.get("levelup").get("player_level"));
		assertEquals("新名&2", byRoute.get("rename").get("player_name"));
		// Each label followed by "{" shows that report's JSON answer body was logged, not just
		// that the call was made.
		TestSupport.waitFor("answers logged", () -> logged("登录上报结果：{") && logged("创建角色上报结果：{")
				&& logged("角色升级上报结果：{") && logged("角色改名上报结果：{"));
	}

	@Test
	public void applicationKeepsContextAndLogsConnectivityChanges() {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application instanceof JDApplication);
		// Passes only if the application Robolectric created is a JDApplication and put itself
		// into CONTEXT, the very same instance.
		assertSame(application, JDApplication.CONTEXT);

		application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so it must be idled before the log can hold
		// the receiver's message.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("NetUtils --> 网络已连接"));
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network, which gave the connected message; clearing it
		// makes the next broadcast report a disconnect.
		shadowOf(cm).setActiveNetworkInfo(null);
		application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("NetUtils --> 网络已断开"));
	}

	@Test
	public void waitingDialogShowsTheLoadingText() {
		// setup() runs the activity through create, start and resume so the dialog has a live
		// window to show in.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WaitingDialog dialog = new WaitingDialog(activity);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载中，请稍等...", dialog.content.getText().toString());
	}
}
