/*
 * Shows the user agreement page from SdkBaseInfo in a WebView built in code. If the device is
 * online and the URL is not empty, the constructor shows a waiting dialog and starts the load. The
 * dialog is dismissed when progress reaches 100 or when stopSyncTask is called. On detach the view
 * clears the WebView cache, deletes two WebView databases and destroys the WebView, so the view
 * cannot be shown again.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;

public class TermsView extends BaseView {
    Context mContext;
    IActivityManager activityMgr;

    LayoutInflater inflater;
    LinearLayout lineshadow;

    WebView webview;

    public TermsView(Context context, IActivityManager mgr) {
        super(context);
        mContext = context;
        activityMgr = mgr;
        inflater = LayoutInflater.from(context);
        lineshadow = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(
                mContext, "obvifen_line_and_shadow"), null);

        webview = new WebView(getContext());
        webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView; returning true stops the WebView from handling
                // the URL a second time.
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full 100 closes the dialog; a page that stalls below that leaves it open
                // until stopSyncTask runs.
                if (newProgress == 100) {
                    activityMgr.cancelWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setMainViewAsWebView(webview);
        String url = SdkBaseInfo.getUserAgreementUrl(mContext);
        // When offline the view only shows a toast, so no dialog is opened and the page stays
        // blank.
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                    getContext(), ResUtil.getStringId(mContext,
                            "obvifen_no_netwrok_connected")));
        } else {
            // A null or empty URL loads nothing and opens no dialog.
            if (url != null && !"".equals(url)) {
                activityMgr.showWaitingDialog();
                webview.loadUrl(url);
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onAttachedToWindow() {
        activityMgr.showTitleBar(true);
        activityMgr.setTitleDesc(
                View.VISIBLE,
                ResourceUtil.getStringFromRes(getContext(),
                        ResUtil.getStringId(mContext, "obvifen_terms_title")));

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.print_red("BBSView onDetachedFromWindow() called");

        // The cache and databases are cleared before destroy(), because the WebView cannot be used
        // after it is destroyed.
        webview.clearCache(true);
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
        webview.destroy();

        activityMgr.showTitleBar(false);
        activityMgr.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void stopSyncTask(boolean userCancel) {
        // Only the dialog is dismissed; any page load already started keeps running.
        activityMgr.cancelWaitingDialog();
    }

}
