/*
 * Sends a bank card image file to the Baidu OCR SDK and reports the outcome to a ServiceListener
 * as one string, built in the SDK's success or error callback.
 */
package com.bridera.easypay.Util.BaiduFace;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * 说明：银行卡识别
 */
public class RecognizeService {

    public interface ServiceListener {
        /**
         * 成功为 "卡号：银行：Debit/Credit"，失败以 "Error" 开头
         */
        void onResult(String result);
    }

    public static void recBankCard(Context context, String filePath, int requestCode, final ServiceListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // Fields are joined with the full-width colon "：", and the card type is the enum
                // constant's name, so callers split on that character.
                listener.onResult(result.getBankCardNumber() + "：" + result.getBankName() + "：" + result.getBankCardType().name());
            }

            @Override
            public void onError(OCRError error) {
                // Errors use the same separator after "Error".
                listener.onResult("Error：" + error.getMessage());
            }
        });
    }
}
