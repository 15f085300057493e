/*
 * Shows a dialog with a seconds counter and a cancel button during automatic login. Cancelling it,
 * by the button or the back key, sets the static LoginView.auto_cancel flag, which is how the
 * login view learns that auto-login was called off. setSeconds only writes the number into the
 * text view, so the caller must drive any countdown.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.LoginView;

public class AutoLoginDialog extends Dialog {
		public View mainView;
		public TextView  secondsTv;
		public Button cancelBt;
		public AutoLoginDialog(Context context) {
			super(context, ResUtil.getStyleId(context, "obvifen_download_dialog"));
			mainView=LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_auto_login_dialog"), null);
			mainView.setBackgroundResource(ResUtil.getDrawableId(context, "obvifen_pay_dailog_shape"));
			setContentView(mainView);
			
			secondsTv =(TextView)findViewById(ResUtil.getId(context,"obvifen_autologin_seconds_tv"));
			cancelBt =(Button)findViewById(ResUtil.getId(context,"obvifen_autologin_cancel_btn"));
			
			cancelBt.setOnClickListener(new View.OnClickListener(){	
				public void onClick(View v) {
					AutoLoginDialog.this.cancel();
				}		
		    });
			// The flag is set in the cancel listener rather than in the button click, so back-key
			// cancels also set it; a plain dismiss() does not fire this listener.
			this.setOnCancelListener(new OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					LoginView.auto_cancel=true;
				}
				});
			
		
		}
		
		public void setSeconds(int sec){
			
			secondsTv.setText(""+sec);		
		}
		
	}
