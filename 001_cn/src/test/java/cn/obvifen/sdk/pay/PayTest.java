/*
 * Drives payments through PayActivity, started either from the demo's pay button or through the
 * pay calls directly. openPay builds the activity from the last intent the application started, so
 * it has to follow each call that starts a payment. The callback stores its result in got[0],
 * which tests poll. The checks cover the charge request sent to StandInServer, its ticket, the
 * callback fields, and the refusals made before any request is sent.
 */
package cn.obvifen.sdk.pay;

import static cn.obvifen.sdk.TestSupport.lastToast;
import static cn.obvifen.sdk.TestSupport.view;
import static cn.obvifen.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private StandInServer server;
	private Application app;
	/**
	 * A one-slot array, so the callback lambda can store the result into a final field.
	 */
	private final PayCallbackInfo[] got = new PayCallbackInfo[1];
	private final QdPayCallback callback = info -> got[0] = info;

	@Before
	public void setUp() {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	private PayActivity openPay() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	private static String text(PayActivity pay, String id) {
		return ((TextView) view(pay, id)).getText().toString();
	}

	@Test
	public void demoPayChargesThroughPayActivity() {
		// With open_log set to "1", the SDK picks the switch up after login and later sends a
		// charge entry to log.php.
		server.setSwitch("open_log", "1");
		server.addAccount("player1", "pass123");
		QdSdkDemo demo = TestSupport.startDemo();
		TestSupport.login(TestSupport.openLogin(demo), "player1", "pass123");
		waitFor("the log switch", () -> "1".equals(QdSdkManager.open_log));
		view(demo, "paymentBtnOne").performClick();
		PayActivity pay = openPay();
		assertEquals("充值|元宝|1元|仙剑奇缘", text(pay, "obvifen_pay_title_tv") + "|" + text(pay, "obvifen_pay_item_tv") + "|"
				+ text(pay, "obvifen_pay_money_tv") + "|" + text(pay, "obvifen_pay_gamename_tv"));
		view(pay, "obvifen_pay_submit_bt").performClick();
		waitFor("the pay screen to finish", pay::isFinishing);

		// The fields are copied so the ticket can be removed without changing the server's record;
		// the default 1元 order is sent as money 100.
		Map<String, String> sent = new HashMap<String, String>(server.await("charge.php", "charge", 5000).fields);
		assertEquals("player1|10001|100|元宝|6185fad94325b6715f2e9bdf1b5e28e3", sent.get("plat_user_name") + "|"
				+ sent.get("uid") + "|" + sent.get("money") + "|" + sent.get("item_desc") + "|" + sent.get("ext"));
		String ticket = sent.remove("ticket");
		assertEquals(Md5.buildSign(sent, QdSdkDemo.LoginKey), ticket);
		// Even with logging switched on, no log line may contain the ticket.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(ticket));
		}
		// Because StandInServer is not set to pay, the result comes back with statusCode 1 and
		// desc "unpaid", shown as the demo's toast.
		assertEquals("PayCallbackInfo [statusCode=1, desc=unpaid, money=100, orderId=]", lastToast());
		waitFor("the charge log", () -> server.received("log.php").stream().anyMatch(r -> "charge".equals(r.fields.get("interface_type"))));

		// Once paying is switched on, an amount of 6 comes back with statusCode 0, money 600 and a
		// non-empty order id.
		server.setPaying(true);
		QdSdkManager.getInstance().pay(demo, "0", "仙剑奇缘", 6, "充值", "元宝", "e1", callback);
		PayActivity paid = openPay();
		view(paid, "obvifen_pay_submit_bt").performClick();
		waitFor("the paid result", () -> got[0] != null);
		assertEquals(0, got[0].statusCode);
		assertEquals(600, got[0].money);
		assertFalse(got[0].orderId.isEmpty());
		assertTrue(paid.isFinishing());
	}

	@Test
	public void demoPayTakesTheEnteredAmountAndRefusesOtherText() {
		server.addAccount("player1", "pass123");
		QdSdkDemo demo = TestSupport.startDemo();
		TestSupport.login(TestSupport.openLogin(demo), "player1", "pass123");
		((EditText) view(demo, "obvifen_demo_money")).setText("6");
		// The amount typed into obvifen_demo_money replaces the default, so "6" shows as 6元.
		view(demo, "paymentBtnOne").performClick();
		assertEquals("6元", text(openPay(), "obvifen_pay_money_tv"));

		((EditText) view(demo, "obvifen_demo_money")).setText("1.5");
		// A non-integer amount such as "1.5" is refused with a toast, and no pay activity is
		// started.
		view(demo, "paymentBtnOne").performClick();
		assertEquals("请输入整数金额", lastToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void payBeforeLoginIsRefused() {
		QdSdkDemo demo = TestSupport.startDemo();
		// Without a logged-in account, the pay button shows the logged-out toast and starts
		// nothing.
		view(demo, "paymentBtnOne").performClick();
		assertEquals("账号已注销，请重新登录", lastToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backCancelsThePay() {
		PayActivity.start(app, "0", "仙剑奇缘", 1, "充值", "元宝", "e1", callback);
		PayActivity pay = openPay();
		// Back reports PAY_CANCELLED to the callback and finishes the screen.
		pay.onBackPressed();
		assertEquals(PayCallbackInfo.PAY_CANCELLED, got[0].statusCode);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void noPlayerSendsNothingAndNoAnswerFails() throws Exception {
		ObvifenBaseInfo.getInstance().init(app, QdSdkDemo.GameID, QdSdkDemo.ChanelID, QdSdkDemo.LoginKey, "1017", "g", "");
		// With the current account cleared, submit fails the local parameter check: no charge
		// request is sent and the screen stays open.
		ObvifenBaseInfo.getInstance().clear();
		PayActivity.start(app, "0", "仙剑奇缘", 1, "充值", "元宝", "e1", callback);
		PayActivity pay = openPay();
		view(pay, "obvifen_pay_submit_bt").performClick();
		assertEquals("传入参数有误...", lastToast());
		assertFalse(pay.isFinishing());
		assertTrue(server.received("charge.php").isEmpty());

		ObvifenBaseInfo.setAcctsInfo("player1", "10001", "pass123");
		// Binding port 0 and closing the socket gives a local port with nothing listening, so
		// pointing http.proxyPort at it makes the charge request fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			view(pay, "obvifen_pay_submit_bt").performClick();
			waitFor("the failed result", () -> got[0] != null);
		} finally {
			// Called in finally so later requests go through StandInServer again, even if the wait
			// fails.
			StandInServer.start();
		}
		// A failed connection gives PAY_FAILED with the obvifen_netwrok_error text, and the screen
		// finishes.
		assertEquals(PayCallbackInfo.PAY_FAILED, got[0].statusCode);
		assertEquals(app.getString(app.getResources().getIdentifier("obvifen_netwrok_error", "string", app.getPackageName())), got[0].desc);
		assertTrue(pay.isFinishing());
	}
}
