/*
 * Lets login screens push and pop views on a stack, show toasts, control the title bar, its step
 * labels and the logo bar, and show or cancel a waiting dialog.
 */
package cn.obvifen.sdk.baseview;

/**
 * 登录界面的视图栈与提示的管理
 */
public interface IActivityManager {
	void pushViewToStack(BaseView view);

	void popViewFromStack();

	void popViewFromStackWithUpdatedContent();

	void showToastMsg(String msg);

	void showTitleBar(boolean showing);

	void showTitleSteps(int showing, int stepnumber);

	void setTitleDesc(int showing, String title);

	void setTitleStep1Content(String content);

	void setTitleStep2Content(String content);

	void showLogoBar(int showing);

	void showWaitingDialog();

	void cancelWaitingDialog();
}
