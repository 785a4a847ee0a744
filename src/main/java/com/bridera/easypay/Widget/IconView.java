package com.bridera.easypay.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 说明：图标文字，文字就是 R.string.if_* 里的符号
 */
public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
