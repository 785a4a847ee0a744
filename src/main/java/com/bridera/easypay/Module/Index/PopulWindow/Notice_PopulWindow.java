/*
 * Builds and shows a full-width popup at the top of the screen for one incoming push, with its
 * title, its summary and an icon chosen from the extras' pushType. The constructor only stores the
 * values. Show inflates the layout, wires the views and displays the window, so it has to run
 * before any click can arrive. Tapping the action row hands the same extras map to AliYun_Judge,
 * which opens the matching screen, and then closes the popup.
 */
package com.bridera.easypay.Module.Index.PopulWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Receiver.AliYun_Judge;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

public class Notice_PopulWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private CircleImageView Cimgv_Icon;
    private TextView tv_Title;
    private TextView tv_Summary;
    private LinearLayout ly_Action;
    private String title, summary;
    /**
     * Push extras, read twice: once in Show to pick the icon and again on click for routing. This
     * class never changes them.
     */
    private Map extraMap;

    public Notice_PopulWindow(Context context, String title, String summary, Map extraMap) {
        this.context = context;
        this.title = title;
        this.summary = summary;
        this.extraMap = extraMap;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void Show() {
        // The view is built fresh on each Show call, so the view fields below always point at the
        // popup currently shown.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);

        ly_Action = view.findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        Cimgv_Icon = view.findViewById(R.id.Cimgv_Icon);
        tv_Title = view.findViewById(R.id.tv_Title);
        tv_Summary = view.findViewById(R.id.tv_Summary);
        tv_Title.setText(title);
        tv_Summary.setText(summary);

        // The map is wrapped in a JSONObject only to read pushType. If that key is absent,
        // getString throws, the exception is printed, and the popup is still shown with whatever
        // icon the layout sets. A pushType outside the four handled values also leaves that icon
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(extraMap);
            String pushType = jsonObject.getString("pushType");
            if (pushType.equals("trans")) {
                /**
                 * 支付类
                 * */
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_trans);

            } else if (pushType.equals("profit")) {
                /**
                 * 收益类
                 * */
                Cimgv_Icon.setImageResource(R.mipmap.global_icon_income);

            } else if (pushType.equals("withdraw")) {
                /**
                 * 提现类
                 * */
                Cimgv_Icon.setImageResource(R.mipmap.withdraw_icon_withdraw);

            } else if (pushType.equals("webview")) {
                /**
                 * 跳转到网页
                 * */
                Cimgv_Icon.setImageResource(R.mipmap.ico_sharing);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content, width, height and animation are all set before showAtLocation, so the first
        // display already uses them.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mystyle);
        showAtLocation(view, Gravity.TOP, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the action row registers this listener in Show, so this is the one case that
            // does anything.
            case R.id.ly_Action:
                /**
                 * 按推送类型跳转
                 * */
                AliYun_Judge.Judge(context, extraMap);
                dismiss();
                break;
            default:
                break;
        }

    }
}
