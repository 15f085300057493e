/*
 * Shows an order and submits it as a charge payment. start stores the order and callback in static
 * fields and launches this activity, whose onCreate reads them to fill the screen. Submitting
 * posts the parameters on an SdkAsyncTask behind a waiting dialog, turns the reply into a
 * PayCallbackInfo and passes it to the callback before finishing, while the back key reports a
 * cancel instead. Because the order lives in statics, a second start replaces the first one's
 * data.
 */
package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener {
	private static QdPayCallback payCallback = null;
	private static String propsId = "";
	private static String gameName = "";
	private static int payMoney = 0;//订单金额(元)
	private static String payTitle = "";
	private static String itemDesc = "";
	private static String payExt = "";

	private Context mContext = null;
	private Button submitBtn;
	private Dialog waitingDialog = null;
	SdkAsyncTask<String> paySyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.print_red("PayActivity oncreate() propsId: " + propsId);
		mContext = this.getBaseContext();
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_pay_activity"));

		TextView titleTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_pay_title_tv"));
		TextView itemTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_pay_item_tv"));
		TextView moneyTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_pay_money_tv"));
		TextView gamenameTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_pay_gamename_tv"));
		titleTv.setText(payTitle);
		itemTv.setText(itemDesc);
		// The amount is shown in yuan, e.g. payMoney 6 reads 6元, while the callbacks report it in
		// fen.
		moneyTv.setText(payMoney + "元");
		gamenameTv.setText(gameName);

		submitBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_pay_submit_bt"));
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(mContext, "obvifen_pay_submit_bt")) {
			startPay();
		}
	}

	private void startPay() {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(payMoney, itemDesc, payExt, "charge", mContext);
		// When buildCommonPayParams gives null, only a toast is shown: no request is sent, no
		// callback runs, and the activity stays open.
		if (params == null) {
			Toast.makeText(this, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		// Converts yuan to fen for every result, e.g. 6 yuan gives 600; amounts above 21474836
		// yuan overflow int here.
		final int fen = payMoney * 100;//与请求中的money一致(分)
		paySyncTask = new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return PayActivity.this;
			}

			@Override
			protected String doInBackground() {
				return HttpReq.doPayRequest(params);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String rst) {
				DialogView.cancelDialog(waitingDialog);
				if (rst == null) {
					rst = "";
				}
				// The request and reply are uploaded only when QdSdkManager.open_log is "1"; a
				// null reply is uploaded as empty.
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(mContext, params.toString(), rst, "charge");
				}
				PayCallbackInfo info = null;
				if (!"".equals(rst)) {
					try {
						// The reply holds code and message; for code 0 the message is itself a
						// JSON string whose order_id becomes the order id, otherwise code and
						// message pass through as the status. Malformed JSON, a missing field or a
						// non-JSON message on success leaves info null.
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						String msg = json.getString("message");
						if (code == 0) {
							JSONObject msgjson = new JSONObject(msg);
							info = new PayCallbackInfo(PayCallbackInfo.PAY_SUCCESS, "success", fen, msgjson.optString("order_id"));
						} else {
							info = new PayCallbackInfo(code, msg, fen, "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An empty reply and a parse failure both report PAY_FAILED with the network error
				// string.
				if (info == null) {
					info = new PayCallbackInfo(PayCallbackInfo.PAY_FAILED, ResourceUtil.getStringFromRes(mContext,
							ResUtil.getStringId(mContext, "obvifen_netwrok_error")), fen, "");
				}
				notifyPayFinish(info);
			}
		};
		waitingDialog = DialogView.showWaitingDialog(this);
		paySyncTask.execute();
	}

	private void notifyPayFinish(PayCallbackInfo info) {
		Logger.print_red("pay finished: " + info.toString());
		if (payCallback != null) {
			payCallback.onPayFinish(info);
		} else {
			Logger.print_red("paycallback is null");
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back reports PAY_CANCELLED with the amount in fen and finishes, even while a request is
		// in flight.
		notifyPayFinish(new PayCallbackInfo(PayCallbackInfo.PAY_CANCELLED, "cancel", payMoney * 100, ""));
	}

	@Override
	public void onDestroy() {
		if (paySyncTask != null) {
			// cancel sets the task's flag, so a reply handled afterwards goes to the empty
			// onCancelled rather than to the callback.
			paySyncTask.cancel(true);
		}
		DialogView.cancelDialog(waitingDialog);
		super.onDestroy();
	}

	public static void start(final Context context, String propsid, String gamename, int money, String title, String item_desc, String ext, final QdPayCallback callback) {
		// Without a context or a callback, nothing is stored or started.
		if (context == null || callback == null) return;

		propsId = propsid;
		gameName = gamename;
		payMoney = money;
		payTitle = title;
		itemDesc = item_desc;
		payExt = ext;
		payCallback = callback;
		Intent intent = new Intent(context, PayActivity.class);
		// NEW_TASK lets start be called with a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
