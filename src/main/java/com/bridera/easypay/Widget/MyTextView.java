package com.bridera.easypay.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 说明：购买须知里的文字
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
