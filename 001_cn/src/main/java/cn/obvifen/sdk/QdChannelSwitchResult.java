/*
 * Carries four channel switch values as public strings, set by the constructor and handed with a
 * result code to QdJudgeCallback.callback.
 */
package cn.obvifen.sdk;

/**
 * 渠道开关：web_pay 网关支付, reyun_switch 充值上报, open_log 上传日志, charge_switch 渠道支付
 */
public class QdChannelSwitchResult {
	public String web_pay;
	public String reyun_switch;
	public String openlog_flags;
	public String charge_switch;

	public QdChannelSwitchResult(String web_pay, String reyun_switch, String open_log, String charge_switch) {
		this.web_pay = web_pay;
		this.reyun_switch = reyun_switch;
		this.openlog_flags = open_log;
		this.charge_switch = charge_switch;
	}
}
