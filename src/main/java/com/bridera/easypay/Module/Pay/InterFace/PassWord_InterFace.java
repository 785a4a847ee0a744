/*
 * Declares a two-outcome callback with argument-free onSuccess and OnCancel methods.
 */
package com.bridera.easypay.Module.Pay.InterFace;

public interface PassWord_InterFace {
    public void onSuccess();
    public void OnCancel();
}
