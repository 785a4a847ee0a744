package com.bridera.easypay.Widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明：6位支付密码输入框。6个格子显示圆点，上面盖一个透明的数字输入框接收输入
 */
public class SecurityPasswordEditText extends FrameLayout implements TextWatcher {
    private static final int LENGTH = 6;

    private TextView[] tv_boxes = new TextView[LENGTH];
    private EditText edt_input;
    private SecurityEditCompleListener listener;

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);//输满6位

        void unCompleted(String num);//不足6位
    }

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        int line = dp(1);
        // The grey background shows through the 1dp gaps as the grid lines.
        LinearLayout ly_boxes = new LinearLayout(context);
        ly_boxes.setBackgroundColor(Color.parseColor("#CCCCCC"));
        ly_boxes.setPadding(line, line, line, line);
        for (int i = 0; i < LENGTH; i++) {
            TextView tv_box = new TextView(context);
            tv_box.setBackgroundColor(Color.WHITE);
            tv_box.setGravity(Gravity.CENTER);
            tv_box.setTextColor(Color.parseColor("#333333"));
            tv_box.setTextSize(20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1);
            if (i > 0) {
                lp.leftMargin = line;
            }
            ly_boxes.addView(tv_box, lp);
            tv_boxes[i] = tv_box;
        }
        addView(ly_boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        edt_input = new EditText(context);
        edt_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edt_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        edt_input.setBackgroundColor(Color.TRANSPARENT);
        edt_input.setTextColor(Color.TRANSPARENT);
        edt_input.setCursorVisible(false);
        edt_input.setPadding(0, 0, 0, 0);
        edt_input.setMinHeight(0);
        edt_input.setMinimumHeight(0);
        edt_input.addTextChangedListener(this);
        addView(edt_input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    //清空密码
    public void clearSecurityEdit() {
        edt_input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String num = s.toString();
        for (int i = 0; i < LENGTH; i++) {
            tv_boxes[i].setText(i < num.length() ? "●" : "");
        }
        if (listener == null) {
            return;
        }
        if (num.length() == LENGTH) {
            listener.onNumCompleted(num);
        } else {
            listener.unCompleted(num);
        }
    }
}
