/*
 * Checks the request builders of ObvifenBaseInfo and PayRequestJsonFactory without any screen.
 * setUp initialises QdSdkManager with the demo's login key and stores player1 (id 77, password
 * "pw") as the current account. The builders take the user name and id from that account, and
 * assertSigned recomputes each map's ticket with the same key. Builders return null when the
 * action or the login key is empty.
 */
package cn.obvifen.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.PayRequestJsonFactory;
import cn.obvifen.sdk.pay.entity.Charge;
import cn.obvifen.sdk.pay.entity.ChargeStyle;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.TelecomPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayParamsTest {
	/**
	 * The demo's login key, which the builders also sign with.
	 */
	private static final String KEY = QdSdkDemo.LoginKey;
	private Context ctx;
	/**
	 * A shared singleton, so a test that changes its login key must put the key back.
	 */
	private ObvifenBaseInfo info = ObvifenBaseInfo.getInstance();

	@Before
	public void setUp() {
		TestSupport.server();
		ctx = RuntimeEnvironment.getApplication();
		QdSdkManager.getInstance().init(ctx, "1017", "1255", KEY, "1017", "g", "");
		DBHelper.SDK_ACCOUNT acct = new DBHelper.SDK_ACCOUNT();
		acct.user_name = "player1";
		acct.user_password = "pw";
		acct.user_id = "77";
		DBHelper.getInstance(ctx).insertNewAccount(acct);
		ObvifenBaseInfo.setAcctsInfo("player1", "77", "pw");
	}

	/**
	 * Removes the ticket from a copy and signs the remaining entries with KEY; a match shows the
	 * ticket covers every other parameter.
	 */
	private static void assertSigned(Map<String, String> params) {
		Map<String, String> rest = new HashMap<String, String>(params);
		String ticket = rest.remove("ticket");
		assertEquals(Md5.buildSign(rest, KEY), ticket);
	}

	@Test
	public void buildersGiveSignedMapsWithMd5Passwords() {
		Map<String, String> card = info.buildCardPayParams(ctx, "SN01", "CPW", "50", "SZX", 5, "gold", "e1");
		assertEquals("szf_charge", card.get("ac"));
		// The amount 5 is sent as money "500", a factor of 100, while cardMoney keeps the string
		// "50" exactly as passed.
		assertEquals("player1|77|1017|500|SN01|CPW|SZX|50|gold|e1", card.get("plat_user_name") + "|" + card.get("uid") + "|"
				+ card.get("game_id") + "|" + card.get("money") + "|" + card.get("sn") + "|" + card.get("card_pwd") + "|"
				+ card.get("card_type") + "|" + card.get("cardMoney") + "|" + card.get("item_desc") + "|" + card.get("ext"));
		assertSigned(card);

		// Old and new passwords are sent as md5 digests, never as plain text.
		Map<String, String> modify = info.buildModifyPwdParams("player1", "old1", "new1", "modify_pwd");
		assertEquals(Md5.md5Digest("old1"), modify.get("old_pwd"));
		assertEquals(Md5.md5Digest("new1"), modify.get("new_pwd"));
		assertSigned(modify);

		Map<String, String> bind = info.buildBindEmailParams("player1", "pw", "p@x.cn", "bind_email");
		assertEquals(Md5.md5Digest("pw"), bind.get("password"));
		assertEquals("p@x.cn", bind.get("email"));
		assertSigned(bind);
	}

	@Test
	public void buildersGiveNullWithoutActionOrLoginKey() {
		// An empty or null action yields null instead of a map.
		assertNull(info.buildModifyPwdParams("player1", "old1", "new1", ""));
		assertNull(info.buildBindEmailParams("player1", "pw", "p@x.cn", null));
		assertNull(info.buildCommonPayParams(1, "gold", "e1", "", ctx));
		// Re-initialising with an empty login key makes every builder return null. The finally
		// block restores the static login_key so later tests can sign with KEY again.
		info.init(ctx, "1017", "1255", "", "1017", "g", "");
		try {
			assertNull(info.buildModifyPwdParams("player1", "old1", "new1", "modify_pwd"));
			assertNull(info.buildBindEmailParams("player1", "pw", "p@x.cn", "bind_email"));
			assertNull(info.buildCardPayParams(ctx, "SN01", "CPW", "50", "SZX", 5, "gold", "e1"));
			assertNull(info.buildCommonPayParams(1, "gold", "e1", "charge", ctx));
		} finally {
			ObvifenBaseInfo.login_key = KEY;
		}
	}

	@Test
	public void factoryRequestsHoldDeviceLastSessionAndEntity() throws Exception {
		// The Session parsed here supplies the "Session" object that each factory request carries.
		new Session().parseJson(new JSONObject("{\"Session\":{\"a\":\"player1\",\"b\":\"s-9\",\"c\":77}}"));
		PayRequestJsonFactory f = PayRequestJsonFactory.getInstance(ctx);
		Pay pay = new Pay(100, "gold", "e1");
		JSONObject[] reqs = { f.getPaylistRequestJSON(new ChargeStyle(100, "all")), f.getChargeRequestJSON(pay),
				f.getChargeCardRequestJSON(pay, new Charge("SN01", "CPW", "50", "SZX")),
				f.getYysChargeRequestJSON(pay, new TelecomPay("p7", "13800000000")), f.getWeixinChargeRequestJSON(pay) };
		for (JSONObject r : reqs) {
			assertEquals("cn.obvifen.sdk", r.getJSONObject("DevBase").getString("g"));
			assertTrue(r.getJSONObject("DevRun").has("b"));
			assertEquals("player1|s-9|77", r.getJSONObject("Session").getString("a") + "|"
					+ r.getJSONObject("Session").getString("b") + "|" + r.getJSONObject("Session").getInt("c"));
		}
		assertEquals("all", reqs[0].getJSONObject("ChargeStyle").getString("b"));
		assertEquals(100, reqs[1].getJSONObject("Pay").getInt("a"));
		assertEquals("SN01", reqs[2].getJSONObject("Charge").getString("a"));
		assertEquals("p7", reqs[3].getJSONObject("TelecomPay").getString("a"));
		// Every request except the pay list, at index 0, also carries the Pay entity.
		for (int i = 1; i < reqs.length; i++) {
			assertEquals("gold", reqs[i].getJSONObject("Pay").getString("b"));
		}

		// After Session.clear, a request still has a "Session" object, but it is empty.
		Session.clear(ctx);
		assertEquals(0, f.getChargeRequestJSON(pay).getJSONObject("Session").length());
	}
}
