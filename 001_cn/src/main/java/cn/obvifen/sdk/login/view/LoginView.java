/*
 * Shows a login form prefilled from stored accounts and runs either a username/password login or a
 * one-key registration on background HTTP tasks. Each successful attempt saves the credentials to
 * the database and the local account store, then hands a QdLoginResult to the owning
 * LoginActivity. The constructor wires the widgets in initView before initAccount prefills them;
 * initAccount may also start a three-second auto-login countdown. A drop-down popup lists database
 * accounts plus local accounts that are not already in the database; picking one fills the form,
 * and deleting one marks it invalid in both stores. The login and one-key buttons share one
 * two-second click debounce.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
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
import cn.obvifen.sdk.config.Global;
import cn.obvifen.sdk.entity.DevBase.DevEnv;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.AutoLoginDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.DBHelper.SDK_ACCOUNT;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a LoginActivity: the constructor casts the activity manager to LoginActivity,
 * so any other IActivityManager makes construction throw ClassCastException.
 */
public class LoginView extends BaseView implements OnItemClickListener {

	public static final int LOGIN_VIEW_WIDHT_IN_DIP = 440;
	public static final int LOGIN_VIEW_HEIGHT_IN_DIP = LayoutParams.WRAP_CONTENT;
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private AccountShowAdatper adapter = null;
	/**
	 * Rebuilt by popupWindowInit on every drop-down click; the adapter holds this same list
	 * object, so removals made in the adapter also change it, and onItemClick indexes it by row
	 * position.
	 */
	ArrayList<Account> acctArray = new ArrayList<Account>();

	/**
	 * Both account caches are reloaded from their stores by updateAccount, initAccount and
	 * popupWindowInit, so they only reflect the last reload.
	 */
	ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	
	Context mContext;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	LayoutInflater inflater;

	EditText usernameEt;
	EditText passwordEt;
	DBHelper dbHelper;
	SdkAsyncTask<String> loginSyncTask;
	SdkAsyncTask<String> onekeySyncTask;
	Button loginSubmitBt;
	Button onekeyBt;
	Button regBt;
	private ImageView logoImg;
	private ImageView userImg;
	private ImageView passImg;
	private Button eyeImg;
	
	private RelativeLayout downImgLayout;
	private ImageView acctDownIV;

	private TextView qqTv;
	private TextView hotlineTv;
	LinearLayout contactTv1LL;
	
	private String vcodeStr = "";

	/**
	 * Time in milliseconds of the last accepted login or one-key click; it starts at 0, so the
	 * first click always passes the debounce in onClick.
	 */
	private long ts = 0;
	/**
	 * Width of the username row, measured in popupWindowInit and used as the popup width when the
	 * popup is first created.
	 */
	private int width;
	/**
	 * initView must run before initAccount because initAccount writes into the EditTexts it looks
	 * up; any exception from initAccount is printed and swallowed, so construction still
	 * completes, possibly with an empty form.
	 */
	public LoginView(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context,"obvifen_login_view"));
		
		mContext = context;
		this.activityMgr = activityMgr;
		this.ownerActivity = (LoginActivity) activityMgr;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		this.mContext = context;
		initView();
		try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onAttachedToWindow() {
		// Prefills the fields again on every attach, so accounts saved after construction show up,
		// but without the auto-login countdown that initAccount can start.
		updateAccount();
		this.activityMgr.showTitleBar(false);
		this.activityMgr.showLogoBar(View.GONE);


		// With LOGO 0 the logo image is hidden and the bars depend on LOGO_BAR: 1 shows the title
		// text, 0 hides both bars, and any other value keeps the hidden state set just above.
		if (DevEnv.LOGO == 0) {//纯文字

			logoImg.setVisibility(View.GONE);
			if (DevEnv.LOGO_BAR == 1) {//有标题
				this.activityMgr.showLogoBar(View.VISIBLE);
				this.activityMgr.showTitleBar(true);
				this.activityMgr.setTitleDesc(View.VISIBLE,   ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_login_title")));

			}
			else if (DevEnv.LOGO_BAR == 0) {//无标题
				this.activityMgr.showLogoBar(View.GONE);
				this.activityMgr.showTitleBar(false);
			}
		}else {
			logoImg.setVisibility(View.VISIBLE);
		}
		if (Global.QQ_LOGIN_ENABLE || Global.SINA_LOGIN_ENABLE) {
			contactTv1LL.setVisibility(View.GONE);
		}else {
			contactTv1LL.setVisibility(View.GONE);
		}




		if (DevEnv.ORI == 1) {
			contactTv1LL.setVisibility(View.GONE);

		}
		
		this.postInvalidate();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Puts the bars back to title hidden and logo shown, so the next view on the stack starts
		// from that state whatever the DevEnv flags were.
		this.activityMgr.showTitleBar(false);
		this.activityMgr.showLogoBar(View.VISIBLE);
		super.onDetachedFromWindow();
	}

	private void initView() {
		logoImg = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_logo_img"));
		userImg = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_user_img"));
		usernameEt = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_login_username_et"));
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passImg = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_pass_img"));
		passwordEt = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_login_password_et"));
		passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));

		passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		//眼睛button
		eyeImg = (Button) findViewById(ResUtil.getId(mContext,"obvifen_login_eye_img"));
		eyeImg.setSelected(false);
		// The password starts masked and the eye button unselected; the button's selected state is
		// the only record of whether the password is currently shown.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		eyeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the selected state and swaps the input type and the button
				// label together, so label and masking stay in step.
				if(eyeImg.isSelected()){
					eyeImg.setSelected(false);
					eyeImg.setText("显示");
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}else {
					eyeImg.setSelected(true);
					eyeImg.setText("隐藏");
					passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}

			}
		});
		loginSubmitBt = (Button) findViewById(ResUtil.getId(mContext,"obvifen_login_submit_bt"));
		// Login, register, one-key and the drop-down container all report to onClick, which tells
		// them apart by view id.
		loginSubmitBt.setOnClickListener(this);
		regBt = (Button) findViewById(ResUtil.getId(mContext,"obvifen_register_btn"));
		regBt.setOnClickListener(this);



		// 联系方式
		
		contactTv1LL = (LinearLayout) findViewById(ResUtil.getId(mContext,"obvifen_login_contactus_tv1_layout"));
		qqTv = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_login_qq_tv"));
		// Both labels are cleared first, so a null or empty QQ or phone value leaves its label
		// blank.
		qqTv.setText("");
		hotlineTv = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_login_hotline_tv"));
		hotlineTv.setText("");
		
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		if (servQQ != null && !"".equals(servQQ)) {
			// Every 'x' character in the resource text is replaced by the value; for example a
			// template "QQ: x" with servQQ "12345" becomes "QQ: 12345".
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
		}

		if (servTel != null && !"".equals(servTel)) {
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
		}
		// 一键登录
		onekeyBt = (Button) findViewById(ResUtil.getId(mContext,"obvifen_onekey_bt"));
		onekeyBt.setOnClickListener(this);
		// downLayout

		downImgLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext,"obvifen_login_down_container"));
		downImgLayout.setOnClickListener(this);
		acctDownIV = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_login_down"));

	}
	
	/**
	 * Uses the first valid database account if there is one, otherwise the last entry of the local
	 * list; unlike initAccount it has no old-SDK fallback and never starts auto-login.
	 */
	private void updateAccount() {
		db_valid_accts = dbHelper.getAllValidAccounts();
		if (db_valid_accts.size() > 0) {
			SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);
			passwordEt.setText(acc.user_password);
		}else {
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if (local_valid_accts.size() > 0) {
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size() - 1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			}
		}
	}

	/**
	 * Tries three sources in order: valid database accounts, then valid local accounts, then the
	 * last login read from the old SDK.
	 */
	private void initAccount() {
		db_valid_accts = dbHelper.getAllValidAccounts();
		if (db_valid_accts.size() > 0) {
			SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);
			passwordEt.setText(acc.user_password);
			// Auto-login needs all three: the stored auto_login flag set to 1, a non-blank saved
			// password, and LoginActivity not in account-changing mode.
			if (acc.auto_login == 1 && !"".equals(acc.user_password.trim()) && !LoginActivity.isChangingAccount) {
				// auto_cancel is public and static; it is cleared before the countdown, and
				// setting it true anywhere stops the countdown at its next one-second tick without
				// logging in.
				auto_cancel = false;
				autoDialog = new AutoLoginDialog((LoginActivity)this.activityMgr);
				autoSyncTask = new AsyncTask<Integer,Integer,Integer>(){
					@Override
					protected Integer doInBackground(Integer... params) {
						// Trace for execute(3): it publishes 3, sleeps, drops to 2, publishes 2,
						// and so on until the third sleep brings it to 0 and it returns 0. If it
						// is cancelled or interrupted first, it returns the seconds left, which
						// are at least 1.
						int total_seconds = params[0];
						while(true){
							publishProgress(total_seconds);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								break;
							}
							if (!auto_cancel) {
								--total_seconds;
								if (total_seconds == 0) {
									return 0;
								}
							}else {
								break;
							}
						}
						return total_seconds;
					}
					
					@Override
					protected void onPostExecute(Integer rst) {
						// The dialog is closed if it is still up, and auto_cancel is reset so a
						// later countdown does not start out cancelled; only a result of 0 logs
						// in.
						if (autoDialog != null && autoDialog.isShowing()) {
							autoDialog.cancel();
						}
						auto_cancel = false;
						if (rst == 0) {
							startLogin();
						}
					}
					@Override
					protected void onProgressUpdate(Integer... values) {
						// Runs on the UI thread, so the dialog shows the seconds left: 3, 2, 1.
						autoDialog.setSeconds(values[0]);
					}
				};
				autoDialog.show();
				// The dialog is shown before the task starts, so the first progress update has a
				// visible dialog to write to.
				autoSyncTask.execute(3);
			}
		}else {
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if (local_valid_accts.size() > 0) {
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size() - 1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			}else {
				// The returned account is dereferenced directly, so this call must not return
				// null. A complete old-SDK account is imported into the local store as valid, with
				// the current time, and later calls find it through the local list.
				Local_Account account = AccountHelper.getLastestLoginAccountFromOldSdk();
				if (account.username == null || "".equals(account.username) || account.password == null || "".equals(account.password)) {
					// No usable account in any store: both fields are emptied.
					usernameEt.setText("");
					passwordEt.setText("");
					onekeyBt.setOnClickListener(this);
					// 防止自动弹起键盘
					onekeyBt.setFocusable(true);
					onekeyBt.setFocusableInTouchMode(true);
					onekeyBt.requestFocus();
					onekeyBt.requestFocusFromTouch();
				}else {
					account.last_login_time = System.currentTimeMillis();
					account.isValid = AccountHelper.ACCOUNT_VALID;
					AccountHelper.updateLocalAccounts(account);
					usernameEt.setText(account.username);
					passwordEt.setText(account.password);
				}
			}
		}
	}
	
	/**
	 * autoDialog and autoSyncTask are created only when the auto-login conditions in initAccount
	 * hold, and stay null otherwise.
	 */
	AutoLoginDialog autoDialog;
	AsyncTask<Integer,Integer,Integer> autoSyncTask;
	
	/**
	 * Checker returns IS_OK or a message to toast; the username is checked first, so only the
	 * first failing check is shown, and the network check runs only after both pass.
	 */
	private void startLogin() {
		final String uname = usernameEt.getText().toString().trim();
		final String upass = passwordEt.getText().toString().trim();
		// check username and password
		String user_rst = Checker.checkUsername(uname, getContext());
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
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			this.activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}
		
		ObvifenBaseInfo obvifenBaseInfo = ObvifenBaseInfo.getInstance();
		final Map<String, String> params = obvifenBaseInfo.buildParams(getContext(), uname, upass, "login");

		// buildParams returning null aborts the login with a toast before any task is created.
		if (params == null) {
			Toast.makeText(this.getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		loginSyncTask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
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
				// The waiting dialog is dismissed first, so it is cleared on every outcome below,
				// including JSON errors.
				activityMgr.cancelWaitingDialog();
				if (rst == null) {
					// A null response becomes "", so the log upload receives a string and the
					// empty check below leads to the network-error toast.
					rst = "";
				}
				// When open_log is "1", the request parameters and the raw response are uploaded
				// under the tag "login".
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(getContext(), params.toString(), rst, "login");
				}
				if (rst != null && !"".equals(rst)) {
					try {
						JSONObject json = new JSONObject(rst);
						// The response must be JSON with an int "code" and a string "message";
						// when code is 0, message is itself a JSON string holding uid, ticket and
						// time. A missing code or message throws JSONException, which shows the
						// network-error toast.
						int code = json.getInt("code");
						String msg = json.getString("message");
						if (code == 0) {
							if (msg != null && !msg.equals("")) {
								JSONObject msgjson = new JSONObject(msg);
								if (msgjson != null) {
									String user_id = msgjson.optString("uid");
									String token = msgjson.optString("ticket");
									String time = msgjson.optString("time");
									// The typed credentials are saved with auto_login 1, so on the
									// next construction initAccount will run the auto-login
									// countdown for this account; the database row is updated if
									// present, otherwise inserted.
									SDK_ACCOUNT s_acct = new SDK_ACCOUNT();
									s_acct.auto_login = 1;
									s_acct.user_name = uname;
									s_acct.user_password = upass;
									s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
									s_acct.user_id = user_id;

									AccountHelper.Local_Account local_acct = new Local_Account();
									local_acct.username = uname;
									local_acct.password = upass;
									local_acct.isValid = AccountHelper.ACCOUNT_VALID;
									AccountHelper.updateLocalAccounts(local_acct);
									if (dbHelper.isAccountPresent(s_acct)) {
										dbHelper.updateAccount(s_acct);
									}else {
										dbHelper.insertNewAccount(s_acct);
									}
									// uid, username, ticket and time from the response reach
									// LoginActivity through notifyLoginSucceeded; optString yields
									// "" for any missing field.
									QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time);
									ownerActivity.notifyLoginSucceeded(loginResult);
								}
							}
						} else {
							// Two server messages map to fixed texts ("user does not exist",
							// "wrong user or password"); any other message is toasted as received.
							if (msg.equals("empty_user")) {
								Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_LONG).show();
							} else if (msg.equals("err_user_or_err_pwd")) {
								Toast.makeText(getContext(), "用户或密码错误", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
							}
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
		// The waiting dialog opens after the task is started; onPostExecute closes it.
		loginSyncTask.execute();
		this.activityMgr.showWaitingDialog();
	}
	
	/**
	 * Requests "speed_register" with empty credentials; the server supplies the new account's name
	 * and password in the response. A null parameter map means nothing happens and no message is
	 * shown.
	 */
	private void startOneKeyLogin() {
		ObvifenBaseInfo obvifenBaseInfo = ObvifenBaseInfo.getInstance();
		final Map<String, String> regMap = obvifenBaseInfo.buildParams(getContext(), "", "", "speed_register");
		if (regMap != null) {
			onekeySyncTask = new SdkAsyncTask<String>() {
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

				@Override
				protected String doInBackground() {
					return HttpReq.doRequest(regMap);
				}

				@Override
				protected void onCancelled() {
				}

				@Override
				protected void onPostExecute(String rst) {
					if (rst == null) {
						rst = "";
					}
					//输出上传数据和返回结果
					if(QdSdkManager.open_log.equals("1")){
						QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "speed_register");
					}
					// Here the dialog is closed after the log upload instead of before it, but
					// still before the response is parsed.
					activityMgr.cancelWaitingDialog();
					
					if (rst != null && !rst.equals("")) {
						try {
							JSONObject json = new JSONObject(rst);
							if (json != null) {
								int code = json.getInt("code");
								String msg = json.getString("message");
								if (code == 0) {
									if (msg != null && !msg.equals("")) {
										JSONObject msgjson = new JSONObject(
												msg);
										if (msgjson != null) {
											String user_id = msgjson
													.optString("uid");
											String token = msgjson
													.optString("ticket");

											String time = msgjson
													.optString("time");

											// The username and password come from the response
											// fields plat_user_name and pwd, not from the form,
											// and become "" if absent.
											String uname = msgjson
													.optString("plat_user_name");
											String upass = msgjson
													.optString("pwd");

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
											AccountHelper
													.updateLocalAccounts(local_acct);
											// Unlike the password login, this path also records
											// the account through ObvifenBaseInfo.setAcctsInfo.
											ObvifenBaseInfo.setAcctsInfo(uname, user_id, upass);
											if (dbHelper.isAccountPresent(s_acct)) {
												dbHelper.updateAccount(s_acct);
											} else {
												dbHelper.insertNewAccount(s_acct);
											}
											// A second local update follows the first, this time
											// carrying the current time as the last-login time.
											Local_Account account = new Local_Account(uname, upass,
													AccountHelper.ACCOUNT_VALID,
													System.currentTimeMillis());
											AccountHelper.updateLocalAccounts(account);
											
											QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time);
											ownerActivity.notifyLoginSucceeded(loginResult);
										}
									}
								} else {
									Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
								}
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
			onekeySyncTask.execute();
			this.activityMgr.showWaitingDialog();
		}
	}

	@Override
	public void stopSyncTask(boolean stop) {
		if (loginSyncTask != null) {
			loginSyncTask.cancel(stop);
		}
		if (onekeySyncTask != null) {
			onekeySyncTask.cancel(stop);
		}
	}


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Debounce: a login or one-key click within 2000 ms of the last accepted one is ignored.
		// For example, after an accepted click at 10000, a click at 11500 is dropped and one at
		// 12001 goes through. The timestamp is shared, so a one-key click right after a login
		// click is dropped too.
		long cts = System.currentTimeMillis();

		if(vid == ResUtil.getId(mContext,"obvifen_login_submit_bt")){

				if (cts - ts > 2000) {
					ts = cts;
					startLogin();
				}
		}else if(vid == ResUtil.getId(mContext,"obvifen_onekey_bt")){
			if (cts - ts > 2000) {
				ts = cts;
				startOneKeyLogin();
			}
		}else if(vid== ResUtil.getId(mContext,"obvifen_register_btn")){
			// The register view is sized to mainView's current width and height.
			activityMgr.pushViewToStack(new RegisterView(getContext(),activityMgr,mainView.getWidth(),mainView.getHeight()));
			
		}else if(vid ==ResUtil.getId(mContext,"obvifen_login_down_container")){
			// The list is rebuilt before the decision; the popup is shown only when it is hidden
			// and the list is not empty, and every other case dismisses it.
			popupWindowInit();
			if (!popupWindow.isShowing() && acctArray.size() != 0) {
				popupWindowShow();
			}else {
				popupWindowDismiss();
			}
		}
	}
	
	private void popupWindowInit() {
		View view = findViewById(ResUtil.getId(mContext,"obvifen_login_user_layout"));
		width = view.getWidth();

		acctArray.clear();

		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		int index = 0;
		boolean flag = false;
		// The container is made non-clickable only when both lists are empty; flag remembers that
		// database accounts exist, so an empty local list does not undo that.
		if (db_valid_accts.size() > 0) {
			flag = true;
			downImgLayout.setClickable(true);
			for (index = 0; index < db_valid_accts.size(); ++index) {
				SDK_ACCOUNT obj = db_valid_accts.get(index);
				acctArray.add(new Account(obj.user_name, obj.user_password,AccountHelper.ACCOUNT_VALID));
			}
		}else {
			flag = false;
			downImgLayout.setClickable(false);
		}
		if (local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			int db_index = 0;
			// A local account is appended only when the inner loop runs to the end with no
			// database name matching. For example, database [a, b] plus local [b, c] gives [a, b,
			// c].
			for (index = 0; index < local_valid_accts.size(); ++index) {
				Local_Account obj = local_valid_accts.get(index);
				for (db_index = 0; db_index < db_valid_accts.size(); ++db_index) {
					SDK_ACCOUNT db_obj = db_valid_accts.get(db_index);
					if (db_obj.user_name.equals(obj.username)) {
						break;
					}
				}
				if (db_index == db_valid_accts.size()) {
					acctArray.add(new Account(obj.username, obj.password,AccountHelper.ACCOUNT_VALID));
				}
			}
		}else {
			if (!flag) {
				downImgLayout.setClickable(false);
			}
		}
		

		// The adapter and ListView are created once and reused, and the adapter is always pointed
		// at acctArray itself.
		if (adapter == null) {
			adapter = new AccountShowAdatper(acctArray);
		}else {
			adapter.setAdapterObj(acctArray);
		}
		if (popListView == null) {
			popListView = new ListView(mContext);
		}
		
		popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_img_line")));
		popListView.setCacheColorHint(0xffefeee8);
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);
		if (popupWindow == null) {
			// The popup is created once, with the row width measured at that moment; the dismiss
			// listener resets the arrow to its normal image.
			popupWindow = new PopupWindow(popListView,width,  LayoutParams.WRAP_CONTENT,true);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_input_down")));
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (acctDownIV != null) {
					acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
				}
			}
		});
	}

	/**
	 * Needs popupWindowInit to have run first, since popupWindow is null until then; the arrow
	 * switches to its selected image and the list drops down under the username row.
	 */
	public void popupWindowShow() {
		View view = findViewById(ResUtil.getId(mContext,"obvifen_login_user_layout"));
		if (acctDownIV != null) {
			acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
		}
		
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * Also needs the popup to exist, so it must follow popupWindowInit.
	 */
	public void popupWindowDismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes acctArray directly, because the adapter shows that same list.
		Account account = acctArray.get(position);
		String username = account.user_name;
		String passwd = account.user_password;
		usernameEt.setText(username);
		passwordEt.setText(passwd);

		popupWindowDismiss();
	}

	public static boolean auto_cancel  = false;

	/**
	 * Row model for the popup; popupWindowInit always sets is_valid to ACCOUNT_VALID.
	 */
	class Account {
		String user_name;
		String user_password;
		int is_valid;

		public Account(String user, String passwd, int isValid) {
			user_name = user;
			user_password = passwd;
			is_valid = isValid;
		}
	}

	/**
	 * Cached row views stored in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so changes to acctArray and removals
	 * here affect each other.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		ArrayList<Account> array;

		public AccountShowAdatper(ArrayList<Account> array) {
			this.array = array;
		}

		public void setAdapterObj(ArrayList<Account> array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", position + "");

			ViewHolder holder = null;
			// The row's name and password are captured for its delete listener.
			final String curUser = array.get(position).user_name;
			final String curPasswd = array.get(position).user_password;

			if (convertView == null) {
				convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"), null);

				holder = new ViewHolder();
				holder.account = (TextView) convertView
						.findViewById(ResUtil.getId(mContext, "obvifen_account_name"));
				holder.delete = (RelativeLayout) convertView
						.findViewById(ResUtil.getId(mContext, "obvifen_account_dele"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.account.setText(curUser);
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击删除
					Local_Account accs = new Local_Account(curUser, curPasswd, AccountHelper.ACCOUNT_INVALID);

					// This removal also shrinks acctArray, because the adapter holds that same
					// list.
					array.remove(position);
					String curstr = usernameEt.getText().toString().trim();
					if (curstr.equals(accs.username)) {
						usernameEt.setText("");
						passwordEt.setText("");
					}
					// 更新本地和数据库中账号状态
					dbHelper.setAccountInvalid(curUser);
					AccountHelper.updateLocalAccounts(accs);

					if (array.size() == 0) {
						LoginView.this.popupWindowDismiss();
					}

					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	};



}
