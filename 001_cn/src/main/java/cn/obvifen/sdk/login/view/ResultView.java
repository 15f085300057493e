/*
 * Shows the result screen after a phone is bound to or unbound from an account. The constructor
 * inflates the layout and fills the hotline and QQ lines from SdkBaseInfo. It picks the bind or
 * unbind message by comparing the passed title with two string resources. While the view is
 * attached, the activity manager shows that title in the title bar, and detaching hides it again.
 * The confirm button pops the view through the same manager.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;

/**
 * 账号绑定/解绑手机后的提示界面
 */
public class ResultView extends BaseView {

    private Context mContext;

    /**
     * Supplies the title bar and the view stack; it is used on attach, detach and click, so it
     * must not be null.
     */
    IActivityManager activityMgr;

    Button confirmBt;
    TextView line21;
    TextView rstTv;
    TextView phoneTv;
    TextView qqTv;

    /**
     * The single '?' is replaced with the phone number, and the result is rendered as HTML by
     * Html.fromHtml, with the number in a different colour.
     */
    private final String bindSucceeded ="<span><font color='#535353'>您的手机</font><font color='#ff7700'>?</font><font color='#535353'>绑定账号成功</font></span> ";
    private final String unbindSucceeded="<span><font color='#535353'>您的账号已与手机</font><font color='#ff7700'>?</font><font color='#535353'>解除绑定</font></span> ";
    /**
     * Stays "" unless the passed title matches one of the two success resources, in which case the
     * title bar shows an empty title.
     */
    String title="";

    public ResultView(Context context ,IActivityManager mgr,String tle,String acct,String phone) {
        super(context, ResUtil.getLayoutId(context,"obvifen_result_view"));
        activityMgr = mgr;
        mContext = context;

        confirmBt = (Button) findViewById(ResUtil.getId(context,"obvifen_result_confirm_bt"));
        confirmBt.setOnClickListener(this);

        line21=(TextView) findViewById(ResUtil.getId(context, "obvifen_rst_line2_1"));
        rstTv=(TextView) findViewById(ResUtil.getId(context, "obvifen_bindunbind_rst"));
        phoneTv=(TextView) findViewById(ResUtil.getId(context, "obvifen_rst_phone"));
        qqTv=(TextView) findViewById(ResUtil.getId(context, "obvifen_rst_qq"));
        // Both lines are cleared first so that they stay empty when the matching service value is
        // null or empty.
        phoneTv.setText("");
        qqTv.setText("");

        String servQQ=SdkBaseInfo.getServQQ(mContext);
        String servTel=SdkBaseInfo.getServTel(mContext);
        // replace swaps every lowercase 'x' in the resource text for the phone number, not just
        // the first one.
        if(servTel!=null && !"".equals(servTel))
            phoneTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
        if(servQQ!=null && !"".equals(servQQ))
            qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));

        // Compared without regard to case; tle must not be null. If neither resource matches,
        // rstTv and line21 keep their layout text.
        if(tle.equalsIgnoreCase(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(context,"obvifen_bind_success_title")))){
            title=tle;
            // A null phone makes String.replace throw, so both branches need a phone number.
            String temp=bindSucceeded.replace("?", phone);
            rstTv.setText(Html.fromHtml(temp));
            // setText with an int loads that string resource, not the number.
            line21.setText(ResUtil.getStringId(context, "obvifen_rst_afteryes"));
        }else if(tle.equalsIgnoreCase(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(context,"obvifen_unbind_success_title")))){
            title=tle;
            String temp=unbindSucceeded.replace("?", phone);
            rstTv.setText(Html.fromHtml(temp));
            line21.setText(ResUtil.getStringId(context, "obvifen_rst_afterno"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        activityMgr.showTitleBar(true);
        activityMgr.setTitleDesc(View.VISIBLE,title);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activityMgr.showTitleBar(false);
        activityMgr.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // The clicked id is matched against the id looked up by name at runtime.
        if (v.getId() == ResUtil.getId(mContext,"obvifen_result_confirm_bt")) {
            activityMgr.popViewFromStackWithUpdatedContent();
        }
    }

}
