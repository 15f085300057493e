/*
 * Checks how the login screen uses remembered accounts: the fields are prefilled and the dropdown
 * list lets the user pick or delete an entry. An account file left by the old SDK is taken over,
 * and a saved account logs in by itself after a countdown. setUp marks external storage as mounted
 * before the demo starts and adds player01 to StandInServer. Most tests log in once, then reopen
 * the screen; reopenWithoutAutoLogin cancels the countdown dialog that a saved account brings up.
 */
package cn.obvifen.sdk.login;

import static cn.obvifen.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.SE;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.LoginView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/** The accounts a login screen remembers: prefill, the account list, the old SDK's file, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
	private StandInServer server;
	private QdSdkDemo demo;

	@Before
	public void setUp() {
		server = TestSupport.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		demo = TestSupport.startDemo();
		server.addAccount("player01", "secret01");
	}

	/**
	 * Returns the login fields as "name/password" so one assertion covers both.
	 */
	private static String fields(LoginActivity login) {
		return ((EditText) view(login, "obvifen_login_username_et")).getText() + "/"
				+ ((EditText) view(login, "obvifen_login_password_et")).getText();
	}

	/** Opens the login screen again after a login and cancels its auto-login countdown. */
	private LoginActivity reopenWithoutAutoLogin() {
		LoginActivity login = TestSupport.openLogin(demo);
		((AutoLoginDialog) ShadowDialog.getLatestDialog()).cancelBt.performClick();
		// The cancel click takes effect asynchronously, so the test waits for
		// LoginView.auto_cancel to turn false before using the screen.
		TestSupport.waitFor("the countdown to stop", () -> !LoginView.auto_cancel);
		return login;
	}

	/**
	 * The list opens in a PopupWindow after a click on the dropdown container; the looper must
	 * idle before the popup shows, and the popup's content view is the ListView.
	 */
	private static ListView openList(LoginActivity login) {
		view(login, "obvifen_login_down_container").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView();
	}

	/**
	 * Reads obvifen_account_name from each row the ListView has laid out.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) view(list.getChildAt(i), "obvifen_account_name")).getText().toString());
		}
		return names;
	}

	@Test
	public void nextLoginIsPrefilledAndListsPicksAndDeletesSavedAccounts() {
		TestSupport.login(TestSupport.openLogin(demo), "player01", "secret01");
		// Added with the mixed-case name "Other001", it comes back lowercased in the list and in
		// the fields.
		AccountHelper.updateLocalAccounts(new Local_Account("Other001", "pass0001", 1, 5L));
		LoginActivity login = reopenWithoutAutoLogin();
		assertEquals("player01/secret01", fields(login));

		ListView list = openList(login);
		assertEquals(Arrays.asList("player01", "other001"), names(list));
		// Clicking row 1 copies that account's name and password into the login fields.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("other001/pass0001", fields(login));

		list = openList(login);
		// Deleting row 0 removes player01 from the list. The database keeps the row with is_valid
		// 0, and AccountHelper's full list still holds it with isValid 0.
		view(list.getChildAt(0), "obvifen_account_dele").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("other001"), names(list));
		assertEquals(0, DBHelper.getInstance(demo).getAccountByName("player01").is_valid);
		List<String> cas = new ArrayList<String>();
		for (Local_Account saved : AccountHelper.getLocalAccountsAsArrayList(false)) {
			cas.add(saved.username + ":" + saved.isValid);
		}
		assertEquals(Arrays.asList("player01:0", "other001:1"), cas);
	}

	@Test
	public void oldSdkAccountIsTakenOverWhenNothingElseIsSaved() throws Exception {
		// The old SDK's file holds "name:password" encrypted with SE. With nothing else saved,
		// opening the login screen fills the fields from it and copies it into AccountHelper.
		File old = new File(Environment.getExternalStorageDirectory(), "Android/data/code/obvifen/ACCOUNT.DAT");
		old.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(old);
		out.write(SE.getInstance().encrypt("olduser1:oldpass1".getBytes("UTF-8")));
		out.close();

		assertEquals("olduser1/oldpass1", fields(TestSupport.openLogin(demo)));
		Local_Account taken = AccountHelper.getLocalAccountsAsArrayList(true).get(0);
		assertEquals("olduser1/oldpass1", taken.username + "/" + taken.password);
	}

	@Test
	public void savedAccountCountsDownAndLogsInUnlessCancelled() {
		TestSupport.login(TestSupport.openLogin(demo), "player01", "secret01");
		// After a cancel, the dialog is gone and the screen stays open; user_center.php has still
		// seen only the first login's request.
		LoginActivity cancelled = reopenWithoutAutoLogin();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(cancelled.isFinishing());
		assertEquals(1, server.received("user_center.php").size());

		final LoginActivity login = TestSupport.openLogin(demo);
		final AutoLoginDialog dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
		final List<String> seconds = new ArrayList<String>();
		// Each poll records the countdown text whenever it changes, until the screen finishes. The
		// expected sequence is 3, 2, 1, followed by a second user_center request.
		TestSupport.waitFor("auto-login", () -> {
			String shown = dialog.secondsTv.getText().toString();
			if (seconds.isEmpty() || !seconds.get(seconds.size() - 1).equals(shown)) {
				seconds.add(shown);
			}
			return login.isFinishing();
		});
		assertEquals(Arrays.asList("3", "2", "1"), seconds);
		assertFalse(dialog.isShowing());
		assertEquals("Demo: [player01] 登录成功 ", TestSupport.lastToast());
		assertEquals(2, server.received("user_center.php").size());
	}
}
