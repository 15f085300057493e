/*
 * Carries one payment outcome in public fields; PayActivity sets money in fen from the yuan
 * amount, e.g. 6 yuan as 600, and toString prints all four fields on one line.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * 支付结果
 * statusCode: 0 支付成功, -1 网络或服务器错误, -2 用户取消, 其他为服务器返回的未支付状态
 * money: 订单金额(分)
 */
public class PayCallbackInfo {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = -1;
	public static final int PAY_CANCELLED = -2;

	public int statusCode;
	public String desc;
	public int money;
	public String orderId;

	public PayCallbackInfo(int statusCode, String desc, int money, String orderId) {
		this.statusCode = statusCode;
		this.desc = desc;
		this.money = money;
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		return "PayCallbackInfo [statusCode=" + statusCode + ", desc=" + desc
				+ ", money=" + money + ", orderId=" + orderId + "]";
	}
}
