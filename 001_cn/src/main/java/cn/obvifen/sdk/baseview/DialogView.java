/*
 * Shows a waiting dialog with an animated image, built from layout, view, animation and style
 * resources looked up by name, and later closes it. The two show methods differ only in whether
 * Back may cancel the dialog and report that to a listener. Callers keep the returned Dialog and
 * pass it to cancelDialog when the wait ends.
 */
package cn.obvifen.sdk.baseview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obvifen.sdk.common.utils.ResUtil;

public class DialogView
{
	public static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener listener)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(ResUtil.getLayoutId(context, "obvifen_waiting_dialog"), null);
		// Only this inner layout becomes the dialog content; the inflated root is not used.
		LinearLayout dialogLayout = (LinearLayout)dialogView.findViewById(ResUtil.getId(context, "obvifen_waiting_dialog_layout"));
		
		ImageView iv = (ImageView)dialogView.findViewById(ResUtil.getId(context, "obvifen_waiting_img"));
		// The animation starts before show, on the image inside the content layout.
		iv.startAnimation(AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "obvifen_waiting_anim")));
		
		Dialog waitingDialog = new Dialog(context,
				ResUtil.getStyleId(context, "obvifen_waiting_dialog"));
		waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Back cancels and then calls listener; a null listener just cancels.
		waitingDialog.setCancelable(true) ;//设置返回键可以退出
		waitingDialog.setOnCancelListener(listener);
		waitingDialog.show();//显示等待框
		
		return waitingDialog;
	}
	
	public static Dialog showWaitingDialog(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(ResUtil.getLayoutId(context, "obvifen_waiting_dialog"), null);
		LinearLayout dialogLayout = (LinearLayout)dialogView.findViewById(ResUtil.getId(context, "obvifen_waiting_dialog_layout"));
		
		ImageView iv = (ImageView)dialogView.findViewById(ResUtil.getId(context, "obvifen_waiting_img"));
		iv.startAnimation(AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "obvifen_waiting_anim")));
		
		Dialog waitingDialog = new Dialog(context,
				ResUtil.getStyleId(context, "obvifen_waiting_dialog"));
		waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Back cannot close it, so only cancelDialog or another dismiss ends it.
		waitingDialog.setCancelable(false) ;
		waitingDialog.show();
		return waitingDialog;
	}
	
	/**
	 * Accepts null or an already hidden dialog, so repeated calls do nothing extra.
	 */
	public static void cancelDialog(Dialog d) {
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
	}
}
