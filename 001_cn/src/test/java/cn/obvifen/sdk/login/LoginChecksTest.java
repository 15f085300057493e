/*
 * Tests the login screen's refusals: checker errors for bad fields, the server's own messages for
 * an unknown user and a wrong password, and the no-network toast. Each attempt opens a new login
 * screen and reads the latest toast, and it asserts that the screen stays open. The server's count
 * of user_center.php requests shows which refusals are decided before any request is sent.
 */
package cn.obvifen.sdk.login;

import static cn.obvifen.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** What the login button refuses: bad fields, unknown user, wrong password, no network. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {
	private StandInServer server;
	private QdSdkDemo demo;

	@Before
	public void setUp() {
		server = TestSupport.server();
		server.addAccount("player01", "secret01");
		demo = TestSupport.startDemo();
	}

	/** Submits on a fresh login screen (the button ignores a second click within 2 s) and returns the toast. */
	private String submit(String user, String pass) {
		final LoginActivity login = TestSupport.openLogin(demo);
		// The toasts are cleared so that waiting for a toast sees only the one caused by this
		// submit.
		ShadowToast.reset();
		((EditText) view(login, "obvifen_login_username_et")).setText(user);
		((EditText) view(login, "obvifen_login_password_et")).setText(pass);
		view(login, "obvifen_login_submit_bt").performClick();
		TestSupport.waitFor("a toast", () -> TestSupport.lastToast() != null);
		// A refused login must leave the screen open.
		assertFalse(login.isFinishing());
		return TestSupport.lastToast();
	}

	private String string(String name) {
		return demo.getString(ResUtil.getStringId(demo, name));
	}

	@Test
	public void badFieldsToastCheckerStringsAndSendNothing() {
		assertEquals(string("obvifen_username_empty_error"), submit("", "secret01"));
		// "ab_cd" is not empty, so the Checker refuses it on its content rule, not the empty-field
		// rule.
		assertEquals(string("obvifen_username_cons_error"), submit("ab_cd", "secret01"));
		assertEquals(string("obvifen_password_empty_error"), submit("player01", ""));
		assertEquals(string("obvifen_password_cons_error"), submit("player01", "abc"));
		// All four field errors are caught locally, so no login request reaches the server.
		assertTrue(server.received("user_center.php").isEmpty());
	}

	@Test
	public void serverRefusalsAndMissingNetworkToast() {
		assertEquals("该用户不存在", submit("nobody01", "secret01"));
		assertEquals("用户或密码错误", submit("player01", "wrong001"));
		// Both server refusals are real requests, giving a count of 2.
		assertEquals(2, server.received("user_center.php").size());

		// With a null active network, the network check refuses the login before any request, so
		// the count stays 2.
		shadowOf((ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(string("obvifen_no_netwrok_connected"), submit("player01", "secret01"));
		assertEquals(2, server.received("user_center.php").size());
	}
}
