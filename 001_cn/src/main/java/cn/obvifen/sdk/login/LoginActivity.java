/*
 * Runs the SDK login screen as an Activity launched through the static start(), which stores the
 * callback and the account-switch flag in static fields that onCreate and the notify methods read
 * later. Pages are BaseView objects kept on a stack and shown one at a time inside a ScrollView.
 * pushViewToStack adds and displays a page, and a back press pops it and shows the one below.
 * Popping the last page reports a quit to the callback and finishes. A page ends the flow through
 * notifyLoginSucceeded or notifyLoginQuit, while a waiting dialog and a wake lock held from
 * onResume to onPause run alongside.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ContactsInfo;
import cn.obvifen.sdk.entity.GameLoginRespResult;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.view.LoginView;

import java.util.Stack;

public class LoginActivity extends Activity implements View.OnClickListener,IActivityManager{
	/**
	 * Set to the application context in onCreate and used for every resource-id lookup; being
	 * static, it outlives the activity.
	 */
	public static Context mContext=null;
	public static Context maincontext=null;
	 private Stack<BaseView> vStack = new Stack<BaseView>();
	 private    FrameLayout.LayoutParams  ScrollViewLayoutParams=new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	 /**
	  * Set by start() and read by notifyLoginSucceeded and notifyLoginQuit; when it is null, both
	  * only log before finishing.
	  */
	 public static QdLoginCallback loginCallback=null;
	 GameLoginRespResult InitRst=null;
	 private  LayoutInflater inflater;
	 private ScrollView content;
	 SdkAsyncTask<String> initAsyncTask;
	 private Button startConfirmBtn;
	 private TextView startDisplayTv;
	 private TextView startHotlineTv;
	 private TextView startQQTv;
	 private static int needFastPay=0;
	 public static Intent FubiaoIntent=null;
	 /**
	  * start() overwrites this on every launch. True goes straight to the login page; false first
	  * clears the session and builds the hotline and QQ texts.
	  */
	 public static boolean isChangingAccount = true;
	 
	 PackageManager pm;
	private Dialog waitingDialog = null;
	
	 private   ImageView rotate_anim_img = null;
     private   RotateAnimation  rotate_anim = null;
     PowerManager powerManager = null;
     PowerManager.WakeLock wakeLock = null;
     String phone="";
     String qq="";
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.print_red("oncreate() callled");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 登录界面亮屏，不改系统休眠设置
		// Must run before any setContentView call, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		inflater = LayoutInflater.from(this.getBaseContext());
		mContext=this.getApplicationContext();
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Created once here, then acquired in onResume and released in onPause so the acquire and
		// release calls stay paired.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "M_Lock");
		
		if(isChangingAccount==true){
			setContentView(ResUtil.getLayoutId(mContext,"obvifen_login_activity"));
			initView();
			pushViewToStack(new LoginView(this.getBaseContext(),this));
		}else{
		    // Clearing the session here drops any stored login before the start layout is built.
		    Session.clear(mContext);
		    setContentView(ResUtil.getLayoutId(mContext,"obvifen_start_view"));
		    startDisplayTv = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_start_display_tv"));
		    startHotlineTv=(TextView) findViewById(ResUtil.getId(mContext,"obvifen_start_hotline_tv"));
		    startQQTv=(TextView) findViewById(ResUtil.getId(mContext,"obvifen_start_qq_tv"));
		    startConfirmBtn=(Button) findViewById(ResUtil.getId(mContext,"obvifen_start_confirm_btn"));
		    startConfirmBtn.setOnClickListener(this);
		    rotate_anim_img =(ImageView) findViewById(ResUtil.getId(mContext,"obvifen_start_img_rotate"));
		    pm = this.getPackageManager();
		    
		    ContactsInfo cinfo = DevUtil.getContactsInfo(this.getBaseContext());
		    ObvifenBaseInfo.isObvifenLogin=false;
		    
		    // Saved contact info wins; otherwise the manifest meta-data is used. String.replace
		    // swaps every "x" in the template, so a phone "123" turns each x into 123.
		    if(cinfo!=null&&cinfo.phone!=null&&!"".equals(cinfo.phone)){
		    	phone = ResourceUtil.getStringFromRes(this.getBaseContext(),
						ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x",cinfo.phone);
		    }else{
		    	// If the app declares no meta-data, metaData is null and get() throws; the catch
		    	// logs it and phone stays "".
		    	try {
		    		ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		    	      Bundle metaData = appInfo.metaData;
		    	      String temp = "";
		    	      if(metaData.get("SERVICES_PHONE")!=null){
		    	    	  temp = metaData.get("SERVICES_PHONE").toString();
		    	      }
		    	      if(temp!=null&&!"".equals(temp)){
		    	    	  phone = ResourceUtil.getStringFromRes(this.getBaseContext(),
								ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x",temp);
		    	      }
		    	    } catch (Exception e) {
		    	      Logger.print_red(e.getMessage());
		    	    }
		    }
		    
		    if(cinfo!=null&&cinfo.qq!=null&&!"".equals(cinfo.qq)){
		    	qq = ResourceUtil.getStringFromRes(this.getBaseContext(),
						ResUtil.getStringId(mContext, "obvifen_qq")).replace("x",cinfo.qq);
		    }else{
		    	try {
		    		ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		    	      Bundle metaData = appInfo.metaData;
		    	      String temp = "";
		    	      if(metaData.get("SERVICES_QQ")!=null){
		    	    	  temp = metaData.get("SERVICES_QQ").toString();
		    	      }
		    	      if(temp!=null&&!"".equals(temp)){
		    	    	  qq= ResourceUtil.getStringFromRes(this.getBaseContext(),
								ResUtil.getStringId(mContext, "obvifen_qq")).replace("x",temp);
		    	      }
		    	    } catch (Exception e) {
		    	      Logger.print_red(e.getMessage());
		    	    }
		    }
		    	
		    	startHotlineTv.setText(phone);
		    	startQQTv.setText(qq);
		     // Ends like the account-switch branch, with the login layout and a first LoginView,
		     // and also records a "login open" statistic.
		     setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
			initView();
			pushViewToStack(new LoginView(this.getBaseContext(),this));
			HttpReq.doStatistics(this,"login","open","");
		  }
	    
	}
	/**
	 * Built lazily and reused: one full turn about the view's centre every 1500 ms at constant
	 * speed, repeating until clearAnimation is called.
	 */
	private  RotateAnimation getRotateAnim(){
		if(rotate_anim ==null){
			rotate_anim = new RotateAnimation (0.0f, 360.0f, Animation.RELATIVE_TO_SELF,0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate_anim .setDuration(1500);
			rotate_anim .setRepeatMode(RotateAnimation.RESTART);
			rotate_anim .setRepeatCount(RotateAnimation.INFINITE);
			rotate_anim .setInterpolator( new LinearInterpolator());
		}
		return rotate_anim;
	}

	 /**
	  * Reports code -2 with a null result, then finishes whether or not a callback was registered.
	  */
	 public void notifyLoginQuit()
	    {
	    	if(loginCallback!=null){
	    		loginCallback.callback(-2, "quit", null);
	    	}else{
	    		Logger.print_red("logincallback is null");
	    	}
	        finish();
	        Logger.print_red("LoginActivity Finished");
	    }
	 /**
	  * Sets isObvifenLogin before the callback runs, so onBackPressed later skips the cancel
	  * statistic. QdSdkManager.canpay is set only when a callback exists.
	  */
	 public void notifyLoginSucceeded(QdLoginResult loginResult)
	  {     
		    ObvifenBaseInfo.isObvifenLogin=true;
		    if(loginCallback!=null){
		    	loginCallback.callback(0, "success", loginResult);
		    	QdSdkManager.canpay=true;
		    	Log.e("obvifen","login is succeed");
		    }else{
		    	Log.e("obvifen","login callback is null");
		    }
		    finish();
	  }
	 
	
	 
	 /**
	  * Triggered by the confirm button. It hides the button and message and spins the image. When
	  * offline, it restores both with an error text so the user can press again; otherwise it
	  * starts the task.
	  */
	 private void init(){ 
		 startConfirmBtn.setVisibility(View.GONE);
		 startDisplayTv.setVisibility(View.GONE);
		 
		 rotate_anim_img.setVisibility(View.VISIBLE);
		 rotate_anim_img.startAnimation(getRotateAnim());
		 
				if(!NetworkImpl.isNetworkConnected(this.getBaseContext())){
					this.showToastMsg(ResourceUtil.getStringFromRes(this.getBaseContext(),	ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));//network error;
					rotate_anim_img.clearAnimation();
					rotate_anim_img.setVisibility(View.GONE);
					startDisplayTv.setText(ResourceUtil.getStringFromRes(this.getBaseContext(),
							ResUtil.getStringId(mContext, "obvifen_sdk_init_local_network_error")));
					startDisplayTv.setVisibility(View.VISIBLE);
					startConfirmBtn.setVisibility(View.VISIBLE);
					return;
				}
				
			       // onPostExecute branches on rst. "ok" saves the service contacts and switches
			       // to the login page, and null shows the server-error text. Any other value,
			       // including the "" that doInBackground returns here, only shows the button and
			       // message again.
			       initAsyncTask = new SdkAsyncTask<String>() {
						@Override
						public Activity getOwnerActivity() {
							return LoginActivity.this;
						}

						@Override
						protected String doInBackground() {
							return "";
						}

						@Override
						protected void onCancelled() {

						}

						@Override
						protected void onPostExecute(final String rst) {
							
							 rotate_anim_img.clearAnimation();
							 rotate_anim_img.setVisibility(View.GONE);
							
							 
							if (rst != null) {
								 if (rst.equals("ok")) {
										DevUtil.saveContactsInfo(mContext, new ContactsInfo(SdkBaseInfo.getServTel(mContext),
												SdkBaseInfo.getServQQ(mContext), SdkBaseInfo.getServEmail(mContext)));
										 setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
										 initView();
										 pushViewToStack(new LoginView(LoginActivity.this.getBaseContext(),LoginActivity.this));
										
								 }
							} else {// net error
								startDisplayTv.setText(ResourceUtil.getStringFromRes(LoginActivity.this.getBaseContext(),
										ResUtil.getStringId(mContext, "obvifen_sdk_init_network_server_error")));
							}
							 startConfirmBtn.setVisibility(View.VISIBLE);
							 startDisplayTv.setVisibility(View.VISIBLE);
						}
			  
					};
					// Set before execute() so the message is already in place while the task runs.
					startDisplayTv.setText(ResourceUtil.getStringFromRes(this.getBaseContext(),
							ResUtil.getStringId(mContext, "obvifen_sdk_init")));
					initAsyncTask.execute();		

	 }
	 private void initView() {
        	content=(ScrollView)findViewById(ResUtil.getId(mContext,"obvifen_login_content"));
		}
	/**
	 * Pushing and then displaying keeps the top of the stack equal to the page on screen.
	 */
	@Override
	public void pushViewToStack(BaseView view) {
		  this.vStack.push(view);
		  updateContent(view);
	}

	/**
	 * Only removes the top page without redrawing; callers must call updateContent. The size check
	 * keeps Stack.pop from throwing on an empty stack.
	 */
	@Override
	public void popViewFromStack() {
		 if(this.vStack.size()>0){
			 this.vStack.pop();
		 }
	}
	 /**
	  * removeAllViews must come first because a ScrollView accepts only one direct child and
	  * throws on a second.
	  */
	 public void updateContent(View  v)
	    {   
	 	   content.setVisibility(View.VISIBLE);
	 	   content.removeAllViews();
	 	   content.addView(v, this.ScrollViewLayoutParams);
	    }
	   
	 public void setContentAttr(boolean isScroll)
	    {
	 	 
	 	
	    }

	/**
	 * 此处需要区分当前的显示状态
	 * 当前如果不是首屏，则回退到上一界面
	 * 如果是首屏，则退出该界面，并通知登录取消
	 */
	public void onBackPressed() {
		// With pages [login, register], a back press pops register and shows login. The next press
		// empties the stack, stops the spinner, reports quit and, if no login succeeded, sends a
		// "cancel" statistic.
		synchronized (this) {
			 this.popViewFromStack();
			   if(this.vStack.size()>0){
				     this.updateContent(this.vStack.peek());
				}else{
					  if(rotate_anim_img!=null){
						  rotate_anim_img.clearAnimation();
					  }
					  notifyLoginQuit();
					  if(!ObvifenBaseInfo.isObvifenLogin){
					  HttpReq.doStatistics(this,"login","cancel","");	
					  }
				}
		}
	}
	@Override
	public void onClick(View v) {
     // The activity listens only on the start-screen confirm button, so the id match is the only
     // trigger for init().
     if(v.getId()==ResUtil.getId(mContext, "obvifen_start_confirm_btn")){
    	 init();
     }
		
	}
	@Override
	public void onDestroy() {
		// initAsyncTask is assigned only once init() passes the network check, hence the null
		// test.
		if(initAsyncTask!=null){
			initAsyncTask.cancel(true);
		}
		super.onDestroy();
	}

	
	public static void start(final Context context, boolean needfastpay,boolean changingAccount,final QdLoginCallback callback)
    {
        // Returns silently when either argument is null, so no screen opens and no callback fires.
        if (context == null || callback == null) return;
       
        maincontext=context.getApplicationContext();
        Intent intent = new Intent(context, LoginActivity.class);
        loginCallback=callback;
        isChangingAccount=changingAccount;
        // NEW_TASK is required because the caller's context may not be an Activity, and Android
        // refuses to start an activity from such a context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	@Override
	public void showToastMsg(final String msg) {
		  // Posting to the UI thread lets pages call this from background threads.
		  this.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(LoginActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			});
		  
	}

	/**
	 * This hook and the title and logo hooks below do nothing in this activity.
	 */
	@Override
	public void showTitleBar(boolean showing) {
		
	}

	@Override
	public void showTitleSteps(int showing, int stepnumber) {
		
	}

	@Override
	public void setTitleDesc(int showing, String title) {
		
	}

	@Override
	public void setTitleStep1Content(String content) {
		
	}

	@Override
	public void setTitleStep2Content(String content) {
		
	}

	@Override
	public void showLogoBar(int showing) {
		
	}
	@Override
	public void showWaitingDialog() {
		// Closing any earlier dialog first keeps only one on screen and stops the old reference
		// from being lost.
		cancelWaitingDialog();
		View dialogView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_waiting_dialog"), null);
        LinearLayout dialogLayout = (LinearLayout)dialogView.findViewById(ResUtil.getId(mContext, "obvifen_waiting_dialog_layout"));
		
		ImageView iv = (ImageView) dialogView.findViewById(ResUtil.getId(mContext, "obvifen_waiting_img"));
        iv.startAnimation(AnimationUtils.loadAnimation(this,ResUtil.getAnimId(mContext, "obvifen_waiting_anim")));
		waitingDialog = new Dialog(this,ResUtil.getStyleId(mContext, "obvifen_waiting_dialog")); 
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The back key cancels the dialog, which toasts and stops the top page's task; a touch
        // outside does not cancel it.
        waitingDialog.setCancelable(true);  
        waitingDialog.setOnCancelListener(
        	new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(vStack.size()>0){
						showToastMsg(ResourceUtil.getStringFromRes(LoginActivity.this.getBaseContext(),
								ResUtil.getStringId(mContext, "obvifen_operate_cancelled")));  
						 vStack.peek().stopSyncTask(true);
					}
				}
			}
        );
        
	    waitingDialog.show();

	
	}
    /**
     * dismiss() does not fire the cancel listener, so closing the dialog here leaves the page's
     * task running. It is safe to call when no dialog exists.
     */
    public void cancelWaitingDialog() {
    	if((waitingDialog!=null)&&waitingDialog.isShowing()){
    		waitingDialog.dismiss();
    	}
    	waitingDialog = null;

	}
	/**
	 * Delegates to onBackPressed, so popping the last page this way also quits the login.
	 */
	@Override
	public void popViewFromStackWithUpdatedContent() {
		onBackPressed();
		
	}
	
	protected void onResume(){
		super.onResume();
		// Paired with the release in onPause, so the screen stays on only while the activity is in
		// the foreground.
		wakeLock.acquire();
	}
	
	protected void onPause(){
		super.onPause();
		wakeLock.release();
	}
	
	/**
	 * Forwards results to the default handling only.
	 */
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	  }
}
