/*
 * Provides a registration screen that runs inside the SDK's view stack and ends by logging the
 * player in. The submit button trims both fields, validates them with Checker and checks the
 * network, then sends a "register" request on an SdkAsyncTask while a waiting dialog is shown. A
 * reply with code 0 stores the credentials in the AccountHelper local list and in the DBHelper
 * account table with auto_login set to 1. It then passes a QdLoginResult to the owning
 * LoginActivity. The agreement link pushes a TermsView and the back button pops this view. The
 * tasks cast activityMgr to LoginActivity, so this view must be hosted by that activity.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.DBHelper.SDK_ACCOUNT;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册新账号，成功后直接登录
 */
public class RegisterView extends BaseView {

	Context mContext;
	IActivityManager activityMgr;
	DBHelper dbHelper;
	/**
	 * Holds the most recently started register task so stopSyncTask can cancel it; it is null
	 * until the first submit.
	 */
	SdkAsyncTask<String> registerSyncTask;

	EditText usernameEt;
	EditText passwordEt;
	Button registerBt;
	TextView agreementTv;
	Button backBt;

	/**
	 * The layout is looked up by name, and width and height are passed through to BaseView.
	 */
	public RegisterView(Context context, IActivityManager activityMgr, int width, int height) {
		super(context, ResUtil.getLayoutId(context, "obvifen_register_view"), width, height, 1);
		mContext = context;
		this.activityMgr = activityMgr;
		dbHelper = DBHelper.getInstance(getContext());

		usernameEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_register_username_et"));
		passwordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_register_password_et"));
		registerBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_register_submit_bt"));
		registerBt.setOnClickListener(this);
		agreementTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_register_agreement_tv"));
		agreementTv.setOnClickListener(this);
		backBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_register_back_bt"));
		backBt.setOnClickListener(this);
	}

	/**
	 * Trimming means surrounding spaces never reach the checker, the server or the stored account.
	 */
	private void startRegister() {
		final String uname = usernameEt.getText().toString().trim();
		final String upass = passwordEt.getText().toString().trim();
		// check username and password
		String user_rst = Checker.checkUsername(uname, getContext());
		// The password is checked only after the username passes, so only the first failing field
		// is toasted.
		if (user_rst.equals(Checker.IS_OK)) {
			String pass_rst = Checker.checkPassword(upass, getContext());
			if (!pass_rst.equals(Checker.IS_OK)) {
				this.activityMgr.showToastMsg(pass_rst);
				return;
			}
		}else {
			this.activityMgr.showToastMsg(user_rst);
			return;
		}
		// Without a network, no task is created and no waiting dialog is shown.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			this.activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}

		// The params map is built once and captured, so the exact request sent can also be
		// uploaded as the log.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "register");
		registerSyncTask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				// The cast throws ClassCastException unless activityMgr is the LoginActivity.
				return (LoginActivity) activityMgr;
			}

			@Override
			protected String doInBackground() {
				return HttpReq.doRequest(params);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String rst) {
				// The waiting dialog is dismissed first, so it closes on every outcome, including
				// parse errors.
				activityMgr.cancelWaitingDialog();
				// A null reply from HttpReq becomes "" so that it falls through to the
				// network-error toast below.
				if (rst == null) {
					rst = "";
				}
				// Sent only when open_log is exactly "1". The call expects open_log to be
				// non-null.
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(getContext(), params.toString(), rst, "register");
				}
				if (!"".equals(rst)) {
					try {
						JSONObject json = new JSONObject(rst);
						// getInt and getString throw if "code" or "message" is missing, and the
						// catch below reports that as a network error.
						int code = json.getInt("code");
						String msg = json.getString("message");
						if (code == 0) {
							// On success the message field is itself a JSON string carrying uid,
							// ticket and time. optString turns any missing key into "".
							JSONObject msgjson = new JSONObject(msg);
							String user_id = msgjson.optString("uid");
							String token = msgjson.optString("ticket");
							String time = msgjson.optString("time");
							// The plain-text password is stored in both the database row and the
							// local account list.
							SDK_ACCOUNT s_acct = new SDK_ACCOUNT();
							s_acct.auto_login = 1;
							s_acct.user_name = uname;
							s_acct.user_password = upass;
							s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
							s_acct.user_id = user_id;

							Local_Account local_acct = new Local_Account();
							local_acct.username = uname;
							local_acct.password = upass;
							local_acct.isValid = AccountHelper.ACCOUNT_VALID;
							AccountHelper.updateLocalAccounts(local_acct);
							// The choice between update and insert depends on what
							// isAccountPresent reports for this account.
							if (dbHelper.isAccountPresent(s_acct)) {
								dbHelper.updateAccount(s_acct);
							}else {
								dbHelper.insertNewAccount(s_acct);
							}
							// The server's ticket is handed on as the login token, together with
							// the time string.
							QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time);
							((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
						} else {
							// A non-zero code shows the server's own message as a long toast, and
							// nothing is stored.
							Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
					}
				} else {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
				}
			}
		};
		// The task is started before the dialog is shown. onPostExecute runs on the owner activity
		// and cancels that dialog.
		registerSyncTask.execute();
		this.activityMgr.showWaitingDialog();
	}

	/**
	 * Does nothing before the first submit. Otherwise the stop flag is passed to the last task's
	 * cancel.
	 */
	@Override
	public void stopSyncTask(boolean stop) {
		if (registerSyncTask != null) {
			registerSyncTask.cancel(stop);
		}
	}

	@Override
	public void onClick(View v) {
		// Resource ids are resolved by name on every click and compared with the clicked view's
		// id.
		int vid = v.getId();
		if (vid == ResUtil.getId(mContext, "obvifen_register_submit_bt")) {
			startRegister();
		}else if (vid == ResUtil.getId(mContext, "obvifen_register_agreement_tv")) {
			activityMgr.pushViewToStack(new TermsView(getContext(), activityMgr));
		}else if (vid == ResUtil.getId(mContext, "obvifen_register_back_bt")) {
			activityMgr.popViewFromStackWithUpdatedContent();
		}
	}

}
