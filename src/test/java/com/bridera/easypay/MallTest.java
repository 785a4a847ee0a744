/*
 * Drives the mall screens against the test server: the product page and its buy sheet, the order
 * confirmation with its address and pay-type choices, the payment hand-offs, the address form, and
 * the order list with its detail. A purchase passes from the product page through the buy sheet to
 * the confirmation screen, whose submit either opens a payment page or a QR screen or asks whether
 * payment succeeded. Each started intent is fed into the next `start` call by hand. The helpers
 * wait for text in a window, build the intent the buy sheet would send, and turn the region
 * picker's wheels.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridera.easypay.Module.Index.Activity.Index_Web_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Address_Create_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Goods_Buy_Order_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Order_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Order_Info_Activity;
import com.bridera.easypay.Module.Mall.Activity.Mall_Pay_Qcode_Activity;
import com.bridera.easypay.Module.Mall.Data.Mall_Goods_Content_Data;
import com.bridera.easypay.Module.Mall.Dialog.Mall_Goods_Buy_Dialog;
import com.bridera.easypay.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall: a product bought to an unpaid order (address, pay types), and the order list with its detail. */
public class MallTest extends WithServer {

    /**
     * Waits for the text anywhere in the activity's window and returns the view showing it, or the
     * result of `Screen.waitForText` when it does not appear.
     */
    private static View shown(Activity a, String text) {
        return Screen.waitForText(a.getWindow().getDecorView(), text);
    }

    /** The order screen as the buy sheet starts it: quantity under "saleNum". */
    private static Intent order(String goodsId, String specId, String num, String price, String freight) {
        // The name and spec extras are fixed labels; price, freight and quantity set the total
        // that the confirmation screen shows.
        return new Intent().putExtra("goodsId", goodsId).putExtra("specId", specId).putExtra("name", "商品")
                .putExtra("specs", "规格").putExtra("saleNum", num).putExtra("sellingPrice", price).putExtra("freight", freight);
    }

    @Test
    public void buyAProductToAnUnpaidOrder() throws Exception {
        loggedInAs("10001", "13800000001");
        Mall_Goods_Activity goods = start(Mall_Goods_Activity.class, new Intent().putExtra("id", "88"));
        assertNotNull(shown(goods, "赣南脐橙 现摘现发"));
        assertNotNull(shown(goods, "下单后48小时内发货，偏远地区除外"));
        assertNotNull(shown(goods, "鲜: 当天采摘，产地直发"));
        assertNotNull(shown(goods, "自然成熟，果皮略有斑点不影响食用"));
        // a picture block whose content is missing parses to no picture and no title
        assertEquals("", new Mall_Goods_Content_Data(new JSONObject().put("type", "fresh")).getTitle());
        tap(goods, R.id.ly_Buy);
        Dialog buy = ShadowDialog.getLatestDialog();
        View sheet = buy.getWindow().getDecorView();
        // the first spec with stock is chosen; the sold-out one can't be
        assertEquals("5斤装(库存380)", text(sheet, R.id.tv_option));
        // Child 1 of the spec radio group is the sold-out spec and is disabled.
        assertFalse(((ViewGroup) sheet.findViewById(R.id.rg_occupied2)).getChildAt(1).isEnabled());
        // One tap on add raises the quantity from 1 to 2.
        sheet.findViewById(R.id.tv_add).performClick();
        assertEquals("2", text(sheet, R.id.et_content));
        sheet.findViewById(R.id.btn_submit).performClick();
        // The buy sheet starts the confirmation screen at once, so the next started activity is
        // read without waiting.
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(Mall_Goods_Buy_Order_Activity.class.getName(), next.getComponent().getClassName());

        Mall_Goods_Buy_Order_Activity confirm = start(Mall_Goods_Buy_Order_Activity.class, next);
        assertNotNull(shown(confirm, "福建省福州市鼓楼区五四路88号"));
        assertEquals("79.80", text(confirm.getWindow().getDecorView(), R.id.tv_AllFee));
        tap(confirm, R.id.btn_submit);
        Intent pay = waitForStarted(confirm);
        assertEquals(Index_Web_Activity.class.getName(), pay.getComponent().getClassName());
        // The payment page is the web screen, with a cashier address in its `href` extra.
        assertTrue(pay.getStringExtra("href").contains("/goods/order/cashier/G"));

        // back from the payment page: "paid?" opens the order, which stays unpaid
        shadowOf(confirm).receiveResult(pay, Activity.RESULT_CANCELED, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否支付成功", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short idle lets the screen handle the answer before the started activity is read.
        Screen.idle(50);
        Intent info = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Mall_Order_Info_Activity.class.getName(), info.getComponent().getClassName());
        Mall_Order_Info_Activity detail = start(Mall_Order_Info_Activity.class, info);
        assertNotNull(shown(detail, "未支付"));
        // The unpaid order shows the same total that the confirmation screen showed.
        assertNotNull(shown(detail, "￥79.80"));
    }

    @Test
    public void weChatShowsAQrCodeAndUnionPayPaysNothing() {
        loggedInAs("10001", "13800000001");
        Mall_Goods_Buy_Order_Activity confirm = start(Mall_Goods_Buy_Order_Activity.class, order("92", "921", "1", "19.90", "5.00"));
        assertNotNull(shown(confirm, "福建省福州市鼓楼区五四路88号"));
        tap(confirm, R.id.ly_wxpay);
        tap(confirm, R.id.btn_submit);
        Intent qr = waitForStarted(confirm);
        assertEquals(Mall_Pay_Qcode_Activity.class.getName(), qr.getComponent().getClassName());
        Mall_Pay_Qcode_Activity code = start(Mall_Pay_Qcode_Activity.class, qr);
        // For one unit, the total is 19.90 × 1 + 5.00 freight = 24.90.
        assertNotNull(shown(code, "24.90"));
        assertNotNull(shown(code, "快充数据线 1米 Type-C ×1"));
        // A drawable on the QR image view shows that the payment code was rendered.
        assertNotNull(((ImageView) code.findViewById(R.id.img_Qcode)).getDrawable());
        // 保存图片: into the app's picture cache
        savesQrPicture(code);

        // the WeChat pay answer screen, opened with no answer, closes on Back
        WXPayEntryActivity wx = start(WXPayEntryActivity.class);
        // With no payment answer given, Back finishes the screen.
        wx.onBackPressed();
        assertTrue(wx.isFinishing());

        confirm = start(Mall_Goods_Buy_Order_Activity.class, order("92", "921", "1", "19.90", "5.00"));
        assertNotNull(shown(confirm, "福建省福州市鼓楼区五四路88号"));
        tap(confirm, R.id.ly_chinapay);
        tap(confirm, R.id.btn_submit);
        // UnionPay's answer arrives asynchronously, so the test polls for up to ten seconds until
        // an alert dialog appears.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        // the UnionPay stand-in answers that nothing was paid; the screen asks and the order stays unpaid
        assertEquals("是否支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // both orders are listed, unpaid
        Mall_Order_Activity list = start(Mall_Order_Activity.class);
        assertNotNull(shown(list, "快充数据线 1米"));
        // Child 0 of the refreshable list is the header row, so children 1 and 2 are the two new
        // orders and child 3 is an older shipped order.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullsv_Order)).getRefreshableView();
        assertEquals("未支付", text(rows.getChildAt(1), R.id.tv_state));
        assertEquals("未支付", text(rows.getChildAt(2), R.id.tv_state));
        assertEquals("已发货", text(rows.getChildAt(3), R.id.tv_state));
    }

    /** Turns the picker's wheels to the names, as a user's swipes do, and confirms. */
    private static void pick(String... names) {
        // Child 0 of the dialog's content is the picker layout, and its child 1 holds the wheels
        // in left-to-right order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        wheels = (ViewGroup) wheels.getChildAt(1);
        for (int i = 0; i < names.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            // Each name is looked up in the wheel's displayed values at that moment, so a wheel is
            // read only after the wheels before it have been set; a name that is missing fails
            // with that name as the message.
            int at = Arrays.asList(wheel.getDisplayedValues()).indexOf(names[i]);
            assertTrue(names[i], at >= 0);
            // The hidden `setValueInternal` is called with notify set to true, so the wheel's
            // value-change listener runs as it would after a swipe.
            ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, at), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        // The dialog is confirmed by its visible button text rather than by an id.
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** No address yet: the order screen's address row opens the new-address form; regions come from the full list. */
    @Test
    public void newAddressFromTheOrderScreen() {
        loggedInAs("10002", "13800000002");
        // A controller is kept so the screen can later be paused and resumed, which makes it show
        // the address just saved.
        ActivityController<Mall_Goods_Buy_Order_Activity> c =
                Robolectric.buildActivity(Mall_Goods_Buy_Order_Activity.class, order("89", "891", "2", "29.90", "8.00")).setup();
        Mall_Goods_Buy_Order_Activity confirm = c.get();
        // The screen is built by the controller rather than `start`, so the test idles to let the
        // first requests answer.
        Screen.idle(500);
        // For two units, the total is 2 × 29.90 + 8.00 freight = 67.80.
        assertEquals("67.80", text(confirm.getWindow().getDecorView(), R.id.tv_AllFee));
        tap(confirm, R.id.btn_submit);
        // User 10002 has no address, so submitting is refused with a toast.
        assertEquals("请先添加收货地址", waitForToast("请先添加收货地址"));
        tap(confirm, R.id.ly_Choose_Address);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Mall_Address_Create_Activity.class.getName(), next.getComponent().getClassName());

        Mall_Address_Create_Activity edit = start(Mall_Address_Create_Activity.class, next);
        assertNotNull(shown(edit, "新建地址"));
        type(edit, R.id.edt_name, "李四");
        // A ten-digit phone number is typed, so the first commit fails its format check.
        type(edit, R.id.edt_phone, "1380000000");
        type(edit, R.id.edt_detail, "建国路1号");
        // Commit stays disabled while name, phone and detail are filled but no region is set.
        assertFalse("no region yet", edit.findViewById(R.id.tv_Commit).isEnabled());
        tap(edit, R.id.ly_Address);
        pick("北京市", "市辖区", "朝阳区");
        // The chosen region is shown with spaces between its three parts.
        assertEquals("北京市 市辖区 朝阳区", text(edit.getWindow().getDecorView(), R.id.tv_Address));
        tap(edit, R.id.tv_Commit);
        assertTrue(ShadowToast.showedToast("电话格式不正确"));
        type(edit, R.id.edt_phone, "13800000002");
        tap(edit, R.id.tv_Commit);
        waitForFinish(edit);
        assertTrue(ShadowToast.showedToast("保存成功"));
        // Pausing and resuming reloads the confirmation screen, which then shows the saved address
        // joined with no spaces and the phone masked.
        c.pause().resume();
        assertNotNull(shown(confirm, "北京市市辖区朝阳区建国路1号"));
        assertEquals("138****0002", text(confirm.getWindow().getDecorView(), R.id.tv_phone));

        // moved: the form now edits the saved address
        tap(confirm, R.id.ly_Choose_Address);
        edit = start(Mall_Address_Create_Activity.class, shadowOf(confirm).getNextStartedActivity());
        // With an address saved, the same form opens titled for editing.
        assertNotNull(shown(edit, "编辑收货人"));
        tap(edit, R.id.ly_Address);
        pick("四川省", "成都市", "武侯区");
        type(edit, R.id.edt_detail, "人民南路4段1号");
        tap(edit, R.id.tv_Commit);
        waitForFinish(edit);
        c.pause().resume();
        assertNotNull(shown(confirm, "四川省成都市武侯区人民南路4段1号"));
        tap(confirm, R.id.btn_submit);
        // With an address set, submit now reaches the payment page.
        assertEquals(Index_Web_Activity.class.getName(), waitForStarted(confirm).getComponent().getClassName());
    }

    @Test
    public void ordersListAndDetail() {
        loggedInAs("10001", "13800000001");
        Mall_Order_Activity list = start(Mall_Order_Activity.class);
        assertNotNull(shown(list, "快充数据线 1米"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullsv_Order)).getRefreshableView();
        // Position 2 matches child 2, so the test opens that order's detail.
        rows.performItemClick(rows.getChildAt(2), 2, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        Mall_Order_Info_Activity info = start(Mall_Order_Info_Activity.class, next);
        assertNotNull(shown(info, "已收货"));
        View root = info.getWindow().getDecorView();
        assertEquals("王建国", text(root, R.id.tv_name));
        assertEquals("138****0001", text(root, R.id.tv_phone));
        assertEquals("福建省福州市鼓楼区五四路88号", text(root, R.id.tv_content));
        assertEquals("赣南脐橙 现摘现发", text(root, R.id.tv_goodsName));
        // The quantity is shown with an "x" prefix.
        assertEquals("x2", text(root, R.id.tv_num));
        // A received order shows its receive-time row.
        assertTrue(root.findViewById(R.id.ly_receiveTime).isShown());

        // pulled down with the network gone: the old rows go at once, before a tap can reach them
        server.stop();
        RepayTest.pull(list.findViewById(R.id.pullsv_Order), 300);
        // If the count equals the header count, no data rows are left: the list was cleared when
        // the pull began, even though the request failed.
        assertEquals(rows.getHeaderViewsCount(), rows.getCount());
    }

    @Test
    public void soldOutLimitsAndRefusals() {
        loggedInAs("10001", "13800000001");
        // every spec sold: buying is off
        Mall_Goods_Activity goods = start(Mall_Goods_Activity.class, new Intent().putExtra("id", "91"));
        assertNotNull(shown(goods, "已售罄"));
        // When every spec is sold out, the buy row is disabled and cannot open the sheet.
        assertFalse(goods.findViewById(R.id.ly_Buy).isEnabled());
        // its sheet, as a page without totals opens it: the quantity stays 1
        Mall_Goods_Buy_Dialog sold = new Mall_Goods_Buy_Dialog(goods, "91", ReflectionHelpers.getField(goods, "jsonObjectdata"));
        sold.show();
        sold.findViewById(R.id.tv_add).performClick();
        // With no stock, add leaves the quantity at 1.
        assertEquals("1", ((TextView) sold.findViewById(R.id.et_content)).getText().toString());
        // the quantity stays within 1 and what is left of the spec
        goods = start(Mall_Goods_Activity.class, new Intent().putExtra("id", "93"));
        assertNotNull(shown(goods, "20000mAh 移动电源"));
        tap(goods, R.id.ly_Buy);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) sheet.findViewById(R.id.et_content)).setText("999");
        // Typed quantities are clamped to the spec's remaining stock, so 999 becomes 103.
        assertEquals("103", text(sheet, R.id.et_content));
        ((TextView) sheet.findViewById(R.id.et_content)).setText("0");
        // Zero is raised to the minimum of 1, and at 1 the minus button is disabled.
        assertEquals("1", text(sheet, R.id.et_content));
        assertFalse(sheet.findViewById(R.id.tv_del).isEnabled());
        // unknown goods, and more than is left: the server's refusal is shown
        start(Mall_Goods_Activity.class, new Intent().putExtra("id", "77"));
        // An unknown product id gets the server's refusal as a toast.
        assertEquals("商品不存在或已下架", waitForToast("商品不存在或已下架"));
        // Ordering 104 units is one more than the 103 left, so submit gets the server's
        // out-of-stock refusal.
        Mall_Goods_Buy_Order_Activity confirm = start(Mall_Goods_Buy_Order_Activity.class, order("93", "931", "104", "129.00", "0.00"));
        assertNotNull(shown(confirm, "福建省福州市鼓楼区五四路88号"));
        tap(confirm, R.id.btn_submit);
        assertEquals("库存不足", waitForToast("库存不足"));
    }
}
