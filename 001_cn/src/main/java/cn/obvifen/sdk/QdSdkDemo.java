/*
 * Demo activity that exercises the SDK end to end. onCreate initialises QdSdkManager with fixed
 * ids, then looks up a login button, a payment panel and two payment buttons by resource name. A
 * successful login hides the login view, shows the payment panel and reports a role-creation event
 * with sample values. paymentBtnOne reads the prop id and amount fields and starts a payment, and
 * paymentBtnTwo switches back to the login view. The back key asks for confirmation before
 * finishing.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

public class QdSdkDemo extends Activity implements View.OnClickListener {

	/**
	 * Demo identifiers. Only GameID, ChanelID and LoginKey reach init, because the appid and game
	 * name there are passed as literal strings instead of AppID and GameName.
	 */
	public final static String GameID = "1017";
	public final static String DitchID = "1";
	public final static String ChanelID = "1255";   //渠道的id
	public final static String LoginKey = "YOUR_LOGIN_KEY";
	
	
	public static final String AppKey = ""; 
	public static final String GameName = "仙剑奇缘";
	public static final String AppID = "YOUR_APP_ID";
	public static final String wxkey = "YOUR_WX_KEY";
	
    private TextView msg;
	private EditText propsIdEt;
	private EditText moneyEt;
	private Button paymentBtnOne;
	private Button paymentBtnTwo;
	/**
	 * Payment panel, hidden until a login succeeds.
	 */
	private LinearLayout payLL;
	
    private Button testLoginModuleBtn;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // 设置游戏界面
        setContentView(ResUtil.getLayoutId(getBaseContext(), "obvifen_demo"));
        
      //初始化做在游戏里面保持游戏，这边只是方便测试而已
        
        QdSdkManager.getInstance().init(getBaseContext(), GameID,ChanelID, LoginKey ,"1017","灵魂契约","");
             
        // Views are found through ResUtil by resource name, and onClick uses the same names to
        // tell the buttons apart.
        msg = (TextView) findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));

        testLoginModuleBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
        //登陆测试按钮设置
        testLoginModuleBtn.setOnClickListener(this);
        testLoginModuleBtn.setVisibility(View.VISIBLE);
        
        payLL = (LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_pay"));        
        // The payment controls start hidden, so paying is only reachable after a successful login.
        payLL.setVisibility(View.GONE);
        moneyEt = (EditText)findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_money"));
        propsIdEt = (EditText)findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_propsid"));
        paymentBtnOne = (Button)findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
        paymentBtnOne.setOnClickListener(this);
        paymentBtnTwo = (Button)findViewById(ResUtil.getId(getBaseContext(), "paymentBtnTwo"));
        paymentBtnTwo.setOnClickListener(this);
      
    }
    

    @Override
    public void onBackPressed() {
        // Only the positive button finishes the activity; cancelling or pressing the negative
        // button leaves it open.
        new android.app.AlertDialog.Builder(this)
                .setMessage("确定退出？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
    
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		// The id is resolved by name on each click and compared with the clicked view's id.
		if(vid == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")){
			// Result code 0 means success and -2 means the user left the login module; any other
			// code is ignored here.
			QdSdkManager.getInstance().login(getBaseContext(), new QdLoginCallback() {
				@Override
				public void callback(int resultCode, String resultDescription,QdLoginResult loginResult) {
					if(resultCode == 0){
						
						// On success the login button and message are hidden and the payment panel
						// is shown, and then the role creation is reported.
						showToastMsg("Demo: ["+loginResult.userName+"] 登录成功 ");
						
						testLoginModuleBtn.setVisibility(View.GONE);		
						msg.setVisibility(View.GONE);
						payLL.setVisibility(View.VISIBLE);
						
						//role_create
						Bundle bundle = new Bundle();
						// Sample values stored under RoleStatis key constants, which sendStatis
						// reads back from the Bundle.
						bundle.putString(RoleStatis.SEVER_ID,"2");
						bundle.putString(RoleStatis.SEVER_NAME,"123");
						bundle.putString(RoleStatis.ROLE_ID,"12321");
						bundle.putString(RoleStatis.ROLE_NAME,"sad");	
						bundle.putString(RoleStatis.ROLE_LEVEL,"1");
						
						// RoleStatis adds the game, channel and user fields to these values and
						// sends the whole set on a background thread.
						QdSdkManager.getInstance().rolestatis(QdSdkDemo.this, bundle,  RoleStatis.AC_CREATE_ROLE);
						
					}else if(resultCode == -2){
						Logger.e("obvifen_sdk_login_user_quit",resultDescription);
						showToastMsg("Demo: 退出登录模块");
					}
				}
			});
		}else if(vid == ResUtil.getId(getBaseContext(), "paymentBtnOne")){
			
			String propsId = propsIdEt.getText().toString();
			String money = moneyEt.getText().toString();
			// An empty prop id is sent as "0".
			if("".equals(propsId)){
				propsId = "0";
			}
			
			// An empty amount defaults to 1. For example, "12" gives 12, while "1.5" throws
			// NumberFormatException, shows a toast and returns without paying.
			int payMoney = 0;			
			if("".equals(money)){
				payMoney = 1;
			}else{
				try {
					payMoney = Integer.parseInt(money);
				} catch (NumberFormatException e) {
					showToastMsg("请输入整数金额");
					return;
				}
			}

			// QdSdkManager starts PayActivity only while its canpay flag is true; otherwise it
			// shows a toast.
			QdSdkManager.getInstance().pay(this,propsId,"仙剑奇缘",payMoney, "充值", "元宝","6185fad94325b6715f2e9bdf1b5e28e3",new QdPayCallback() {

				@Override
				public void onPayFinish(PayCallbackInfo callback) {
					// Shows the whole callback object as text.
					Toast.makeText(QdSdkDemo.this, callback.toString(), Toast.LENGTH_SHORT).show();
				}
			});
			
		}else if(vid == ResUtil.getId(getBaseContext(), "paymentBtnTwo")){
			// Restores the login view without calling the SDK.
			testLoginModuleBtn.setVisibility(View.VISIBLE);
			msg.setVisibility(View.VISIBLE);
			payLL.setVisibility(View.GONE);			
		}
	}

	@Override
    public void onDestroy() {
		
        super.onDestroy();
    }
	@Override
	protected void onResume() {
		// The lifecycle overrides only log and then delegate to the superclass.
		Log.e("resume", "resume resume");
		super.onResume();
	}
	@Override
	protected void onPause() {
		Log.e("onPause", "onPause onPause");
        super.onPause();
	}
	@Override
	protected void onRestart() {
		Log.e("onRestart", "onRestart onRestart");
      
        super.onRestart();
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	public void showToastMsg(final String msg){
		// Posts the toast to the UI thread, so it can be called from callbacks running on other
		// threads.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QdSdkDemo.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
		
	}

}
