/*
 * Receives a payment's final PayCallbackInfo, whether paid, failed or cancelled.
 */
package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * 支付回调
 */
public interface QdPayCallback {
	void onPayFinish(PayCallbackInfo callbackInfo);
}
