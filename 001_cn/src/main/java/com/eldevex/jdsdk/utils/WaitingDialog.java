/*
 * Builds a loading dialog entirely in code: a transparent window with no title, holding a white
 * horizontal strip with a spinner and a fixed waiting message. Touches outside the dialog do not
 * dismiss it. Screen width and height are read once per instance from the application context by
 * the two static helpers. Those helpers return strings, which the field initializers parse back to
 * ints. The constructor does all the layout work, so callers only create the dialog and show it.
 */
package com.eldevex.jdsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevex.jdsdk.app.JDApplication;

public class WaitingDialog extends Dialog{
	LinearLayout main;
	LinearLayout main1;
	LinearLayout.LayoutParams lp_main;
	LinearLayout.LayoutParams lp_main1;
	LinearLayout.LayoutParams lp_progressBar;
	LinearLayout.LayoutParams lp_content;
	ProgressBar progressBar;
	TextView content;
	/**
	 * Field initializers run before the constructor body, so both sizes are ready when init()
	 * picks the strip width; they come from the application context, not the context passed in.
	 */
	int phoneHeight=Integer.valueOf(getPhoneHeight(JDApplication.CONTEXT));
	int phoneWidth=Integer.valueOf(getPhoneWidth(JDApplication.CONTEXT));
	public WaitingDialog(Context contex) {
		super(contex,android.R.style.Theme_NoTitleBar);
		init();
	}
	private void init() {
		// Window features must be requested before setContentView at the end of init(), or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setCanceledOnTouchOutside(false);
		// A transparent window background leaves only the white strip visible over the screen.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		main = new LinearLayout(JDApplication.CONTEXT);
		main.setOrientation(LinearLayout.VERTICAL);
		lp_main = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		main.setLayoutParams(lp_main);
		main.setBackgroundColor(Color.TRANSPARENT);
		main.setGravity(Gravity.CENTER);
		progressBar= new ProgressBar(JDApplication.CONTEXT);
		lp_progressBar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(lp_progressBar);
		main1 = new LinearLayout(JDApplication.CONTEXT);
		main1.setOrientation(LinearLayout.HORIZONTAL);
		main1.setBackgroundColor(Color.WHITE);
		main1.setGravity(Gravity.CENTER);
		// The orientation decides which screen side is halved. On a 1080x1920 device, landscape
		// width 1920 and portrait height 1920 both give a 960-pixel strip, so the strip keeps its
		// width when the device turns. The strip height is fixed at 66*3 = 198 pixels.
		Configuration cf=JDApplication.CONTEXT.getResources().getConfiguration();
		int ori=cf.orientation;
		if(ori == cf.ORIENTATION_LANDSCAPE){
			//横向
			lp_main1 = new LinearLayout.LayoutParams(
					phoneWidth/2,
					66*3);
		}else if(ori == cf.ORIENTATION_PORTRAIT){
			//纵向
			lp_main1 = new LinearLayout.LayoutParams(
					phoneHeight/2,
					66*3);
		}else if(cf.hardKeyboardHidden==cf.HARDKEYBOARDHIDDEN_NO){
				//横向
				lp_main1 = new LinearLayout.LayoutParams(
						phoneWidth/2,
						66*3);
		}else if(cf.hardKeyboardHidden==cf.HARDKEYBOARDHIDDEN_YES){
			//纵向
			lp_main1 = new LinearLayout.LayoutParams(
					phoneHeight/2,
					66*3);
		}
		main1.setLayoutParams(lp_main1);
		content = new TextView(JDApplication.CONTEXT);
		content.setBackgroundColor(Color.WHITE);
		content.setGravity(Gravity.CENTER);
		lp_content = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(lp_content);
		content.setText("正在加载中，请稍等...");
		content.setTextColor(Color.BLACK);
		main1.addView(progressBar);
		main1.addView(content);
        main.addView(main1);
		// The outer wrap-content layout centres the fixed-size strip inside the dialog window.
		setContentView(main);
		
	}
	// 取得屏幕宽度
		public static String getPhoneWidth(Context context) {
			// Returns the default display's width in pixels as a decimal string.
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			return String.valueOf(width);
		}
		// 取得屏幕高度
		public static String getPhoneHeight(Context context) {
			// Returns the default display's height in pixels as a decimal string.
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			return String.valueOf(height);
		}
}
