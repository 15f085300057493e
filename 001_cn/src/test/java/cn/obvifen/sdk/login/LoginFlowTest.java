/*
 * Drives the SDK login screens under Robolectric, starting each test from the demo activity and
 * checking the requests that StandInServer recorded. Each test opens a LoginActivity, acts on its
 * views by resource name, then checks toasts, which demo views are visible, the local account
 * database and the statistics and role requests. storeServerInfo writes server-side settings
 * through GameLoginRespResult, so it has to run before the screen or view that reads them is
 * built. assertDemoLoggedIn holds the checks shared by every successful login path.
 */
package cn.obvifen.sdk.login;

import static cn.obvifen.sdk.TestSupport.lastToast;
import static cn.obvifen.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SE;
import cn.obvifen.sdk.entity.GameLoginRespResult;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.RegisterView;
import cn.obvifen.sdk.login.view.ResultView;
import cn.obvifen.sdk.login.view.TermsView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/** Every way in and out of the login screens, started from the demo's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	private StandInServer server;
	private QdSdkDemo demo;

	@Before
	public void setUp() {
		server = TestSupport.server();
		demo = TestSupport.startDemo();
	}

	/**
	 * The login content is a ScrollView whose first child is the view currently on top, so tests
	 * use that child's type to tell which screen is showing.
	 */
	private static View shown(LoginActivity login) {
		return ((ScrollView) view(login, "obvifen_login_content")).getChildAt(0);
	}

	/**
	 * Wraps the given object under the "GameLoginResp" key and parses it, e.g. {"a":"12345678"}
	 * becomes {"GameLoginResp":{"a":"12345678"}}; the login, terms and result views read what
	 * parseJson stores.
	 */
	private static void storeServerInfo(String info) throws Exception {
		new GameLoginRespResult().parseJson(new JSONObject("{\"GameLoginResp\":" + info + "}"));
	}

	/**
	 * A successful login must show the demo's success toast and swap the login button for the pay
	 * panel. It must also save the account with a non-empty user id and send create_role to
	 * statis_role.php with that same id.
	 */
	private void assertDemoLoggedIn(String name) {
		assertEquals("Demo: [" + name + "] 登录成功 ", lastToast());
		assertEquals(View.GONE, view(demo, "testLoginModuleBtn").getVisibility());
		assertEquals(View.VISIBLE, view(demo, "obvifen_demo_pay").getVisibility());
		String uid = DBHelper.getInstance(demo).getAccountByName(name).user_id;
		assertFalse(uid.isEmpty());
		// await blocks for up to 10000 ms until the role request arrives.
		assertEquals(uid, server.await("statis_role.php", "create_role", 10000).fields.get("userId"));
	}

	@Test
	public void accountLoginReachesDemoAndSavesAccountEncrypted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.addAccount("player01", "secret01");
		// The system screen-off timeout is read before the login screen opens, so the next check
		// proves opening it leaves the setting alone; the screen is kept on through the window
		// flag instead.
		int timeout = Settings.System.getInt(demo.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
		LoginActivity login = TestSupport.openLogin(demo);
		assertEquals(timeout, Settings.System.getInt(demo.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
		assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Opening the login screen sends a statistics request with process "login" and status
		// "open".
		StandInServer.Received open = server.await("statistics.php", "statistics", 10000);
		assertEquals("login", open.fields.get("process"));
		assertEquals("open", open.fields.get("status"));

		TestSupport.login(login, "player01", "secret01");
		assertDemoLoggedIn("player01");
		assertEquals("10001", DBHelper.getInstance(demo).getAccountByName("player01").user_id);
		// The raw native table holds the name and password as SE.DO_ENCRYPT_BASE64 output, while
		// getAccountByName and AccountHelper hand back the plain values.
		Cursor row = DBHelper.getInstance(demo).getReadableDatabase().rawQuery("select user_name, user_password from native", null);
		assertTrue(row.moveToFirst());
		assertEquals(SE.DO_ENCRYPT_BASE64("player01"), row.getString(0));
		assertEquals(SE.DO_ENCRYPT_BASE64("secret01"), row.getString(1));
		row.close();
		AccountHelper.Local_Account saved = AccountHelper.getLocalAccountsAsArrayList(true).get(0);
		assertEquals("player01:secret01", saved.username + ":" + saved.password);
	}

	@Test
	public void oneKeyLoginLogsInTheAccountTheServerMade() throws Exception {
		LoginActivity login = TestSupport.openLogin(demo);
		// The test waits for the activity to finish, because the one-key login completes on a
		// later round trip rather than inside the click.
		view(login, "obvifen_onekey_bt").performClick();
		TestSupport.waitFor("one-key login", () -> login.isFinishing());

		// The account this login saved is read back from the database for the checks that follow.
		DBHelper.SDK_ACCOUNT made = DBHelper.getInstance(demo).getAllValidAccounts().get(0);
		assertDemoLoggedIn(made.user_name);
		// Logging in again over HttpReq with the saved name and password must get code 0 in the
		// JSON answer, so the stored credentials match what the server holds.
		String again = HttpReq.doRequest(ObvifenBaseInfo.getInstance().buildParams(demo, made.user_name, made.user_password, "login"));
		assertEquals(0, new JSONObject(again).getInt("code"));
	}

	@Test
	public void registerRefusesTakenNameAndLogsInNewOne() {
		server.addAccount("taken001", "secret01");
		LoginActivity login = TestSupport.openLogin(demo);
		view(login, "obvifen_register_btn").performClick();
		EditText name = view(login, "obvifen_register_username_et");
		EditText pass = view(login, "obvifen_register_password_et");
		// A two-letter name fails the local check and only shows the obvifen_username_cons_error
		// toast.
		name.setText("ab");
		view(login, "obvifen_register_submit_bt").performClick();
		assertEquals(login.getString(ResUtil.getStringId(login, "obvifen_username_cons_error")), lastToast());

		name.setText("taken001");
		pass.setText("secret02");
		view(login, "obvifen_register_submit_bt").performClick();
		// The taken name is refused only after a server answer, so the test waits for the toast;
		// the screen stays open.
		TestSupport.waitFor("refusal", () -> "该用户名已被注册".equals(lastToast()));
		assertFalse(login.isFinishing());

		// The password field still holds "secret02", so the new account is saved with that
		// password, as the last assertion checks.
		name.setText("newbie01");
		view(login, "obvifen_register_submit_bt").performClick();
		TestSupport.waitFor("register", () -> login.isFinishing());
		assertDemoLoggedIn("newbie01");
		assertEquals("secret02", DBHelper.getInstance(demo).getAccountByName("newbie01").user_password);
	}

	@Test
	public void agreementLinkLoadsStoredUrlAndBackReturnsToLogin() throws Exception {
		// Key "g" holds the agreement URL that the terms WebView loads.
		storeServerInfo("{\"g\":\"http://sdk.service.example/agreement.html\"}");
		LoginActivity login = TestSupport.openLogin(demo);
		view(login, "obvifen_register_btn").performClick();
		assertTrue(shown(login) instanceof RegisterView);
		view(login, "obvifen_register_agreement_tv").performClick();
		BaseView terms = (BaseView) shown(login);
		assertTrue(terms instanceof TermsView);
		assertEquals("http://sdk.service.example/agreement.html", shadowOf((WebView) terms.mainView).getLastLoadedUrl());

		// Back on the terms view returns to the register view, and the register back button then
		// returns to the login view; two steps unwind the stack.
		login.onBackPressed();
		view(login, "obvifen_register_back_bt").performClick();
		assertTrue(shown(login) instanceof LoginView);
		assertFalse(login.isFinishing());

		// With no "g" stored, a freshly built TermsView loads no URL at all.
		storeServerInfo("{}");
		assertNull(shadowOf((WebView) new TermsView(login, login).mainView).getLastLoadedUrl());
	}

	@Test
	public void backOnFirstLoginViewQuits() {
		LoginActivity login = TestSupport.openLogin(demo);
		// Back on the first login view finishes the activity and the demo shows its quit toast.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertEquals("Demo: 退出登录模块", lastToast());
		// The cancel statistic is sent in the background, so the test polls the server log rather
		// than asserting at once.
		TestSupport.waitFor("login/cancel statistic", () -> server.received("statistics.php").stream()
				.anyMatch(r -> "cancel".equals(r.fields.get("status"))));
	}

	@Test
	public void demoPayPanelButtonAndBackDialog() {
		server.addAccount("player01", "secret01");
		TestSupport.login(TestSupport.openLogin(demo), "player01", "secret01");
		// After paymentBtnTwo, the demo shows its logged-out layout again: the login button is
		// visible and the pay panel is hidden.
		view(demo, "paymentBtnTwo").performClick();
		assertEquals(View.VISIBLE, view(demo, "testLoginModuleBtn").getVisibility());
		assertEquals(View.GONE, view(demo, "obvifen_demo_pay").getVisibility());

		demo.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's click handling run before the finish is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(demo.isFinishing());
	}

	@Test
	public void serviceContactsShowOnLoginAndResultView() throws Exception {
		// Key "a" feeds the QQ line and key "c" feeds the phone line, on both the login and result
		// views.
		storeServerInfo("{\"a\":\"12345678\",\"c\":\"4001234567\"}");
		LoginActivity login = TestSupport.openLogin(demo);
		assertEquals("客服QQ：12345678", ((TextView) view(login, "obvifen_login_qq_tv")).getText().toString());
		assertEquals("客服电话：4001234567", ((TextView) view(login, "obvifen_login_hotline_tv")).getText().toString());

		String title = login.getString(ResUtil.getStringId(login, "obvifen_bind_success_title"));
		// The ResultView is pushed directly with the bind-success title; its confirm button pops
		// back to LoginView.
		login.pushViewToStack(new ResultView(login, login, title, "player01", "13800001111"));
		assertEquals("您的手机13800001111绑定账号成功", ((TextView) view(login, "obvifen_bindunbind_rst")).getText().toString().trim());
		assertEquals("客服电话：4001234567", ((TextView) view(login, "obvifen_rst_phone")).getText().toString());
		assertEquals("客服QQ：12345678", ((TextView) view(login, "obvifen_rst_qq")).getText().toString());
		view(login, "obvifen_result_confirm_bt").performClick();
		assertTrue(shown(login) instanceof LoginView);
	}
}
