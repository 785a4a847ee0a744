package com.bridera.easypay.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridera.easypay.Module.Index_Income.Activity.Income_Share_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;

/**
 * 说明：跳转到分享收益、实名认证界面
 */
public class Valid_Util {

    /**
     * 分享收益
     */
    public static void ToIncome_Share(Context context) {
        ToActivity(context, Income_Share_Activity.class);
    }

    /**
     * 实名认证（身份证拍照，之后人脸识别）
     */
    public static void ToMine_Certification_Face_Activity(Context context) {
        ToActivity(context, Mine_Certification_Face_Activity.class);
    }

    private static void ToActivity(Context context, Class<?> mClass) {
        Intent intent = new Intent();
        intent.setClass(context, mClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
