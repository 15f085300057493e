/*
 * Wraps one content view, mainView, in a LinearLayout so a page can be built from a layout
 * resource, a ready-made view, a view under a title bar, or a WebView added later. Every
 * constructor except the Context-only one sets mainView and adds it as a child. The five-argument
 * constructor also measures the content and pads the top to push it down on tall screens.
 * Subclasses must supply onClick.
 */
package cn.obvifen.sdk.baseview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.obvifen.sdk.common.utils.DimensionUtil;
import cn.obvifen.sdk.common.utils.Logger;

/**
 * 页面基类
 * 子类只需提供自己的内容视图
 */
 public abstract class BaseView extends LinearLayout implements View.OnClickListener {

	/**
	 * Set only by the two layout-ID constructors; null after the others.
	 */
	LayoutInflater inflater;
	/**
	 * Null after the Context-only constructor until a setMainViewAsWebView call sets it.
	 */
	public View mainView;
	
	/**
	 * Does nothing here; canceled is ignored unless a subclass overrides this.
	 */
	public void stopSyncTask(boolean canceled) {
		
	}

	/**
	 * Appends rather than replaces: a mainView added earlier stays a child, and only the field is
	 * repointed.
	 */
	public void setMainViewAsWebView(WebView webView) {
		setOrientation(VERTICAL);
		this.mainView = webView;
		this.addView(mainView);
	}
	
	/**
	 * The 2 dp bar is added first, so the vertical layout puts it above the WebView.
	 */
	public void setMainViewAsWebView(ProgressBar pbar, WebView webView) {
		setOrientation(VERTICAL);
		this.addView(pbar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DimensionUtil.dip2px(getContext(), 2)));
		this.mainView = webView;
		this.addView(mainView);
	}

	public BaseView(Context context, int LayoutId) {
		super(context);
		inflater = LayoutInflater.from(context);
		// A null parent means the layout root's own params are dropped, so fill-parent params are
		// set here.
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Measures the content with UNSPECIFIED specs to get its natural height. When the screen is
	 * taller, view_page 0 pads the top by half the gap to the measured height, and view_page 1 by
	 * half the gap to the given height. For example, screen 1280 and measured 600 give padding
	 * 340. Any other view_page gets no padding.
	 */
	public BaseView(Context context, int LayoutId,int width,int height,int view_page){
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				width,
				height));
		int w = MeasureSpec.makeMeasureSpec(0,
	                MeasureSpec.UNSPECIFIED);
	        int h = MeasureSpec.makeMeasureSpec(0,
	                MeasureSpec.UNSPECIFIED);
	        mainView.measure(w, h);
	        int vheight = mainView.getMeasuredHeight();  
	        int width1 = mainView.getMeasuredWidth();  
	        
	        WindowManager wm = (WindowManager) this.getContext()  
                .getSystemService(Context.WINDOW_SERVICE);  
	        DisplayMetrics dm = new  DisplayMetrics();  
	        wm.getDefaultDisplay().getMetrics(dm); 
	        int scrHeight = dm.heightPixels; 
	        
	        Logger.e("real view data", width+"   .....   "+height);
	        Logger.e("measure data", width1+"   :   "+vheight);
	        if(scrHeight>vheight){
	        	if(view_page==0){
	        		this.setPadding(0, (scrHeight-vheight)/2, 0, 0);
	        	}else if(view_page==1){
	        		this.setPadding(0, (scrHeight-height)/2, 0, 0);
	        	}
	        }
	        Logger.print_red("loginView - width="+width1+",height="+vheight);
		addView(mainView);
	}

	/**
	 * addView throws if main_View already has a parent.
	 */
	public BaseView(Context context, View main_View) {
		super(context);
		mainView = main_View;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	// 带标题栏的页面
	public BaseView(Context context, View titleBar, View main_View) {
		super(context);
		// The title bar wraps its height and the main view takes the remaining space below it.
		setOrientation(LinearLayout.VERTICAL);
		addView(titleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mainView = main_View;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Leaves the layout empty and mainView null; follow it with setMainViewAsWebView.
	 */
	public BaseView(Context context){
		super(context);
	}
}
