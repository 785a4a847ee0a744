package com.bridera.easypay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.bridera.easypay.Module.Index.Fragment.Index_Home_New_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mall_Fragment;
import com.bridera.easypay.Module.Index.Fragment.Index_Mine_New_Fragment;
import com.bridera.easypay.Module.Index.Yun.Activity.Index_ClassStores_Activity;
import com.bridera.easypay.Module.Index.Yun.Activity.Stores_Info_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Credit_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Addcard_ChooseType_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Updata_Valid_Savings_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Address_Create_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Order_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Index_Activity;
import com.bridera.easypay.Module.RePay.Activity.Repay_Plan_Set_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * The other versions' screens: nothing in this version leads to them, so each first activity is started
 * with the extras its callers pass, and the New and Mall fragments are shown in a plain activity.
 */
public class OtherVersionsTest extends WithServer {

    @Test
    public void eachFirstActivityShowsItsViews() {
        loggedInAs("10001", "13800000001");
        // activity, a text its screen shows (from the server where it loads one), extras
        Object[][] screens = {
                {Repay_Index_Activity.class, "计划ID：3003"},
                {Repay_Plan_Set_Activity.class, "账单日：5日  还款日：23", "type", "1", "BankId", "502",
                        "BankNumber", "6225768812341234", "BankName", "招商银行", "cvn2", "123", "expdate", "0928",
                        "billDate", "5", "repayDate", "23"},
                {Mall_Goods_Activity.class, "赣南脐橙 现摘现发", "id", "88"},
                {Mall_Order_Activity.class, "快充数据线 1米"},
                {Mall_Address_Create_Activity.class, "编辑收货人"},
                {Mine_Set_Activity.class, "收货地址"},
                {Mine_Addcard_ChooseType_Activity.class, "选择卡类型"},
                {Mine_AddCard_Valid_Credit_Activity.class, "添加信用卡"},
                {Mine_AddCard_Valid_Savings_Activity.class, "添加储蓄卡"},
                {Mine_Updata_Valid_Savings_Activity.class, "工商银行 （储蓄卡）", "cardNo", "6222020200112345678",
                        "name", "工商银行", "phone", "13800000001", "id", "501"},
                {Mine_Certification_Activity.class, "实名认证"},
                {Index_ClassStores_Activity.class, "闽江茶舍", "q", "茶饮"},
                {Stores_Info_Activity.class, "0591-87650001", "id", "6001"},
        };
        for (Object[] s : screens) {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) s[0]);
            for (int i = 2; i < s.length; i += 2) {
                in.putExtra((String) s[i], (String) s[i + 1]);
            }
            Activity a = start(((Class<?>) s[0]).asSubclass(Activity.class), in);
            assertNotNull(s[0] + " shows " + s[1], Screen.waitForText(a.getWindow().getDecorView(), (String) s[1]));
        }
    }

    @Test
    public void newAndMallFragmentsShowInAnActivity() {
        loggedInAs("10001", "13800000001");
        Object[][] fragments = {
                {new Index_Home_New_Fragment(), "赣南脐橙 现摘现发"},
                {new Index_Mine_New_Fragment(), "已认证"},
                {new Index_Mall_Fragment(), "福建平和红心蜜柚"},
        };
        for (Object[] f : fragments) {
            Activity host = Robolectric.setupActivity(Activity.class);
            host.getFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) f[0]).commitNow();
            assertNotNull(f[0] + " shows " + f[1], Screen.waitForText(host.getWindow().getDecorView(), (String) f[1]));
        }
    }
}
