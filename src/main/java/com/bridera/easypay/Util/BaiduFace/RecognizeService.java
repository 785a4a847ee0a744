package com.bridera.easypay.Util.BaiduFace;

import android.content.Context;
import android.os.Handler;

/**
 * 说明：银行卡识别
 * The OCR library in this build reads nothing from the picture, so no card can be recognised: the
 * answer is always an "Error" result and the user types the card fields.
 */
public class RecognizeService {

    public interface ServiceListener {
        /**
         * 成功为 "卡号：银行：Debit/Credit"，失败以 "Error" 开头
         */
        void onResult(String result);
    }

    public static void recBankCard(Context context, String filePath, int requestCode, final ServiceListener listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("Error：银行卡识别不可用，请手动填写");
            }
        });
    }
}
