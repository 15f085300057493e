package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Received;

/** The public calls a game makes: init, judge, role statistics, role message, waiting animation. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
	/**
	 * The key given to init. Requests signed with it can be checked against the ticket field.
	 */
	private static final String KEY = "k3y";
	private StandInServer server;
	private Context context;

	@Before
	public void setUp() {
		server = TestSupport.server();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Copies the received fields and removes ticket and the named fields, leaving the set the
	 * signature is computed over.
	 */
	private static Map<String, String> signedPart(Map<String, String> fields, String... unsigned) {
		Map<String, String> part = new HashMap<String, String>(fields);
		part.remove("ticket");
		for (String name : unsigned) {
			part.remove(name);
		}
		return part;
	}

	@Test
	public void initKeepsKeySignsStatusRequestAndTakesOpenLog() {
		server.setSwitch("open_log", "1");
		// After init, the key must be in the "qdz_sdk" preferences under login_key.
		QdSdkManager.getInstance().init(context, "77", "88", KEY, "app", "game", "");
		assertEquals(KEY, context.getSharedPreferences("qdz_sdk", Context.MODE_PRIVATE).getString("login_key", null));

		Received status = server.await("channel_conf_switch.php", "getStatus", 10000);
		for (String field : new String[] { "mac", "device_type", "system_version", "network_type", "sdk_version", "imei", "serialnumber", "client_uid", "uid" }) {
			assertNotNull(field, status.fields.get(field));
		}
		// The status request's ticket covers every field except imei, serialnumber and client_uid.
		assertEquals(Md5.buildSign(signedPart(status.fields, "imei", "serialnumber", "client_uid"), KEY), status.fields.get("ticket"));
		TestSupport.waitFor("open_log", () -> "1".equals(QdSdkManager.open_log));

		Received activate = server.await("ads/activate.php", null, 10000);
		assertEquals("77", activate.fields.get("game_id"));
		assertEquals("88", activate.fields.get("channel_id"));
		assertNotNull(activate.fields.get("client_uid"));
		assertNotNull(activate.fields.get("device"));
	}

	@Test
	public void judgeHandsOnTheFourSwitchesAndSendsNothingWithoutKey() {
		server.setSwitch("charge_switch", "0");
		server.setSwitch("reyun_switch", "2");
		server.setSwitch("web_pay", "1");
		server.setSwitch("open_log", "3");
		// Only the base info is initialised, so judge sends its own status request instead of
		// relying on init's.
		ObvifenBaseInfo.getInstance().init(context, "77", "88", KEY, "app", "game", "");
		final AtomicReference<QdChannelSwitchResult> result = new AtomicReference<QdChannelSwitchResult>();
		final int[] code = { -1 };
		QdSdkManager.getInstance().judge(context, new QdJudgeCallback() {
			@Override
			public void callback(int resultCode, QdChannelSwitchResult r) {
				code[0] = resultCode;
				result.set(r);
			}
		});
		TestSupport.waitFor("judge callback", () -> result.get() != null);
		assertEquals(0, code[0]);
		assertEquals("0", result.get().charge_switch);
		assertEquals("2", result.get().reyun_switch);
		assertEquals("1", result.get().web_pay);
		// The server's open_log switch reaches the result as openlog_flags, not under its own
		// name.
		assertEquals("3", result.get().openlog_flags);

		// With an empty key, buildChannelSwitchParams gives null and judge sends no request, even
		// with a null callback.
		server.reset();
		ObvifenBaseInfo.getInstance().init(context, "77", "88", "", "app", "game", "");
		assertNull(ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context, ""));
		QdSdkManager.getInstance().judge(context, null);
		assertTrue(server.received().isEmpty());
	}

	private static Bundle role() {
		Bundle bundle = new Bundle();
		bundle.putString(RoleStatis.SEVER_ID, "s1");
		bundle.putString(RoleStatis.SEVER_NAME, "east");
		bundle.putString(RoleStatis.ROLE_ID, "r9");
		bundle.putString(RoleStatis.ROLE_NAME, "hero");
		bundle.putString(RoleStatis.ROLE_LEVEL, "12");
		// PAY_COUNT "6" should be sent as the count field only on pay statistics.
		bundle.putString(RoleStatis.PAY_COUNT, "6");
		return bundle;
	}

	/**
	 * Registers the account on the server, starts the demo and logs in through the real login
	 * screen.
	 */
	private Activity loggedIn() {
		server.addAccount("player01", "secret01");
		Activity demo = TestSupport.startDemo();
		TestSupport.login(TestSupport.openLogin(demo), "player01", "secret01");
		return demo;
	}

	@Test
	public void roleStatisticsCarryRoleAndPlayerAndLogOnlyWithOpenLog() throws Exception {
		Activity demo = loggedIn();
		// The login itself sends a create-role statistic, and its userId is used as the player's
		// uid.
		Received created = server.await("statis_role.php", RoleStatis.AC_CREATE_ROLE, 10000);
		String uid = created.fields.get("userId");
		assertNotNull(uid);

		// With open_log "1", the pay statistic is also mirrored to log.php as send_sdk_log.
		QdSdkManager.open_log = "1";
		QdSdkManager.getInstance().rolestatis(demo, role(), RoleStatis.AC_USER_PAY);
		Received pay = server.await("statis_role.php", RoleStatis.AC_USER_PAY, 10000);
		assertEquals("6", pay.fields.get("count"));
		assertNotNull(pay.fields.get("time"));
		Received log = server.await("log.php", "send_sdk_log", 10000);
		assertEquals(RoleStatis.AC_USER_PAY, log.fields.get("interface_type"));

		QdSdkManager.open_log = "0";
		QdSdkManager.getInstance().rolestatis(demo, role(), RoleStatis.AC_ROLE_LEVEL_UP);
		Received levelUp = server.await("statis_role.php", RoleStatis.AC_ROLE_LEVEL_UP, 10000);
		assertEquals("12", levelUp.fields.get("roleLevel"));
		assertEquals("hero", levelUp.fields.get("roleName"));
		assertEquals("player01", levelUp.fields.get("userName"));
		assertEquals(uid, levelUp.fields.get("userId"));
		// Role statistics are signed with the placeholder key set by TestSupport.server(), not
		// with KEY.
		assertEquals(Md5.buildSign(signedPart(levelUp.fields), "YOUR_LOGIN_KEY"), levelUp.fields.get("ticket"));
		assertNull(levelUp.fields.get("count"));
		// The sleep gives a stray log request time to arrive. Only the earlier pay log may exist,
		// since open_log is now "0".
		Thread.sleep(500);
		assertEquals(1, server.received("log.php").size());
	}

	@Test
	public void roleMessageGoesThroughTheProxyWithBasicMessageAndRole() {
		Activity demo = loggedIn();
		QdSdkManager.getInstance().rolemessage(demo, role());
		// The role message goes to the proxy path with capitalised basic fields, and severId and
		// roleId come from the bundle.
		Received message = server.await("sdk.service.example/support/api/index.php", null, 10000);
		assertEquals("1017", message.fields.get("GameId"));
		assertEquals("1255", message.fields.get("DitchId"));
		assertEquals("player01", message.fields.get("UserName"));
		assertEquals("1.0.0.4", message.fields.get("SdkVersion"));
		assertEquals(android.os.Build.VERSION.RELEASE, message.fields.get("SystemVersion"));
		assertNotNull(message.fields.get("UserId"));
		assertNotNull(message.fields.get("MobileModel"));
		assertEquals("s1", message.fields.get("severId"));
		assertEquals("r9", message.fields.get("roleId"));
	}

	@Test
	public void waitingAnimationShowsTurnsAndStops() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QdSdkManager.getInstance().StartAnimating(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(ResUtil.getId(activity, "obvifen_waiting_img"));
		assertNotNull(image.getAnimation());
		QdSdkManager.getInstance().StopAnimating(activity);
		assertFalse(dialog.isShowing());

		// The cancel listener runs after the main looper is idled, so the flag is checked only
		// after that.
		final boolean[] cancelled = { false };
		Dialog cancellable = DialogView.showWaitingDialog(activity, d -> cancelled[0] = true);
		cancellable.cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
	}
}
