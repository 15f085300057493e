/*
 * Mirrors a view's focus onto an icon's selected state, so the icon is selected exactly while the
 * view has focus.
 */
package cn.obvifen.sdk.login.view;

import android.view.View;
import android.widget.ImageView;

/**
 * 输入框获得焦点时选中其图标
 */
public class EtOnFocusChangeListener implements View.OnFocusChangeListener {
	private ImageView icon;

	public EtOnFocusChangeListener(ImageView icon) {
		this.icon = icon;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		icon.setSelected(hasFocus);
	}
}
