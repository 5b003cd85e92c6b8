// Stand-in for the Alipay helper's callback (billing, not rebuilt): told when the payment flow has ended.
package com.app.alipay;

public interface OnPayListener {
    void payCompleted();
}
