/*
 * Drives the certification and bank-card screens under Robolectric against the in-process server
 * that WithServer starts. Each test starts an activity, types or taps into it, takes the intent it
 * launched with waitForStarted and starts that intent as the next screen, then checks the views
 * and the server's Store records. Screens that start a child for a result (camera, card type
 * picker, face pictures) get their answer by running the child and passing its result code and
 * intent to receiveResult on the parent. Every wait polls the main looper through Screen.idle for
 * up to 10 s, because server answers arrive later on that looper.
 */
package com.bridera.easypay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bridera.easypay.Module.Index.Activity.Index_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_One_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Two_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Credit_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_AddCard_Valid_Savings_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Addcard_ChooseType_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Face_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Judge_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Certification_Success_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Choose_CardType_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Face_Taking_Pictures_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Face_Verify_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_MyCard_Activity;
import com.bridera.easypay.Module.Index_Mine.Activity.Mine_Updata_Valid_Savings_Activity;
import com.bridera.easypay.Module.Index_Mine.Data.Mine_Card_Type_Data;
import com.bridera.easypay.Module.Pay.Activity.Pay_Index_Activity;
import com.bridera.easypay.shadows.ShadowCameraPicture;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import easypay.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name certification (ID card pictures, face check) and bank cards (list, delete, the add flows). */
@Config(shadows = ShadowCameraPicture.class)
public class CertificationCardTest extends WithServer {
    /**
     * Returns the class name of the screen started last, or null when nothing started within the
     * 10 s of waitForStarted. Unlike WithServer.next it does not start that screen, so a test can
     * check a class it never imports, such as the service screen by its name string.
     */
    private static String next(Activity a) {
        Intent i = waitForStarted(a);
        // A null intent gives null here, so the caller's assertEquals fails on the value and not
        // with an exception.
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Every toast seen before the current photo is recorded here, and recognizing skips those. The
     * set is static and only grows, so the recognition toast of the front picture cannot satisfy
     * the wait for the back one.
     */
    private static final Set<Toast> earlierToasts = new HashSet<>();

    /**
     * Reads the toasts that the application's shadow recorded through the Android Toast API.
     * toastText in WithServer reads the app's own shared toast view instead.
     */
    private static List<Toast> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    /** Runs the camera stand-in the screen started for a result and hands its picture back. */
    private static void photo(Activity a, int view) {
        earlierToasts.addAll(toasts());  // an earlier toast is shown again for a second
        // The tap makes the screen start the camera for a result, and waitForStarted takes that
        // intent off the screen's started list.
        tap(a, view);
        Intent cam = waitForStarted(a);
        // The CameraActivity is built and set up with the very intent the screen sent, under the
        // ShadowCameraPicture shadow from @Config. Its result code and data are then read from its
        // shadow.
        CameraActivity done = start(CameraActivity.class, cam);
        // receiveResult matches the intent object cam against the screen's started-for-result
        // records to find the request code, then calls the screen's onActivityResult with the
        // camera's result.
        shadowOf(a).receiveResult(cam, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** True once this picture's upload has answered and its recognition started (a new 识别中... toast). */
    private static boolean recognizing() {
        for (Toast t : toasts()) {
            // The toast's message is read from the shadow's field named text through
            // ReflectionHelpers, not from a view. Toasts kept in earlierToasts do not count.
            if (!earlierToasts.contains(t) && "识别中...".equals(ReflectionHelpers.getField(shadowOf(t), "text"))) return true;
        }
        // No new recognition toast has appeared yet.
        return false;
    }

    /** The OCR library read nothing: the screen shows its answer and leaves the fields to the user. */
    private static void readNothing(Activity face) {
        // The deadline is 10 s from now. The loop below idles in 20 ms steps so that upload
        // answers posted to the main thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (!recognizing() && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        // Checking again after the loop turns a timeout into a failure instead of letting the test
        // go on.
        assertTrue(recognizing());
        // Joining both fields checks that both stayed empty in one assertion: any text left in
        // either one makes the joined string non-empty.
        assertEquals("", text(face, R.id.edt_Username) + text(face, R.id.edt_IdNo));
    }

    /** Idles until the latest dialog says the text, or 10 s pass. */
    static AlertDialog waitForDialog(String text) {
        long end = System.currentTimeMillis() + 10000;
        AlertDialog d;
        // A dialog counts only when it is the latest shown and its message equals the text
        // exactly. String.valueOf makes the CharSequence message comparable.
        while (((d = ShadowAlertDialog.getLatestAlertDialog()) == null || !text.equals(String.valueOf(shadowOf(d).getMessage())))
                && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        // After a timeout d is null when no dialog was ever shown, or it holds a dialog with
        // another message. The two assertions report which case happened.
        assertNotNull(d);
        assertEquals(text, String.valueOf(shadowOf(d).getMessage()));
        // The dialog is returned so that press can click one of its buttons.
        return d;
    }

    private static void press(AlertDialog d, int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        // The click runs the listener the app set on that button.
        d.getButton(which).performClick();
    }

    /** Picks "name  type" in the card type picker the screen started, and hands it back. */
    private static void pickCardType(Activity a, String name, String type) {
        Intent sent = waitForStarted(a);
        // The picker is started with the intent the calling screen sent, so it receives the same
        // extras.
        Mine_Choose_CardType_Activity pick = start(Mine_Choose_CardType_Activity.class, sent);
        ListView lv = pick.findViewById(R.id.lv_CardType);
        long end = System.currentTimeMillis() + 10000;
        // The type list is filled from a server answer, so this waits until the adapter has rows
        // or 10 s pass.
        while (lv.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        // Every row whose name and type both match is clicked. When no row matches, no item click
        // happens before the confirm tap.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Mine_Card_Type_Data d = (Mine_Card_Type_Data) lv.getAdapter().getItem(i);
            if (d.getName().equals(name) && d.getType().equals(type)) {
                // performItemClick goes through the ListView's item click listener, the same path
                // a finger tap takes.
                shadowOf(lv).performItemClick(i);
            }
        }
        // tv_Action is tapped before the next line reads the picker's result code and intent from
        // its shadow.
        tap(pick, R.id.tv_Action);
        shadowOf(a).receiveResult(sent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    private static ListView cards(Activity a) {
        // PullToRefreshListView wraps the real ListView, and getRefreshableView returns that inner
        // list. Its count includes the pull header row, so a list with 2 cards has 3 rows.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_BankCard)).getRefreshableView();
    }

    /** Idles until the card list has the number of rows (the pull header included). */
    private static void waitForRows(Activity a, int rows) {
        long end = System.currentTimeMillis() + 10000;
        // The count is read again on every pass, because the adapter changes only when a server
        // answer is handled on the main looper.
        while (cards(a).getCount() != rows && System.currentTimeMillis() < end) {
            Screen.idle(20);
        }
        assertEquals(rows, cards(a).getCount());
    }

    /** Drags the pull-to-refresh list up from its last row, as a finger asking for the next page. */
    static void pullUp(Activity a, int listId) {
        View outer = a.findViewById(listId);
        ListView lv = ((PullToRefreshListView) outer).getRefreshableView();
        // Selecting the last row scrolls the inner list to its bottom, where an upward drag counts
        // as a pull for more rather than a scroll. The idle of 50 ms lets the layout settle first.
        lv.setSelection(lv.getCount() - 1);
        Screen.idle(50);
        // The events use uptimeMillis as their down time, the clock that MotionEvent times are
        // measured in.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the horizontal centre, 10 px above the bottom edge of the outer
        // view.
        float x = outer.getWidth() / 2f, y = outer.getHeight() - 10;
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six MOVE events, 16 ms apart and 60 px further up each time, carry the finger 360 px in
        // 96 ms. The UP event at t+120 and y-360 ends the gesture where the last move left it.
        for (int i = 1; i <= 6; i++) {
            outer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 360, 0));
    }

    /** Drags the pull-to-refresh list down from its first row, as a finger asking to reload it. */
    private static void pullDown(Activity a, int listId) {
        // Unlike pullUp, this does not move the selection first, so it acts as a reload only when
        // the inner list already shows its first row.
        View outer = a.findViewById(listId);
        long t = SystemClock.uptimeMillis();
        float x = outer.getWidth() / 2f;
        // The finger starts 10 px below the top edge and moves down by 60 px six times. It is
        // lifted at 10 + 6 × 60 = 370.
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 6; i++) {
            outer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        outer.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 370, 0));
    }

    /** The compressed copies of the card pictures are uploaded from the app's own folder and not kept. */
    private static void noCardPicturesLeft(Activity a) {
        // Two folders are searched: the external storage root and the activity's cache folder.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), a.getCacheDir()}) {
            // Every file ending in .jpg except pic.jpg counts as a leftover.
            String[] left = dir.list((d, n) -> n.endsWith(".jpg") && !n.equals("pic.jpg"));
            // File.list returns null when the folder is missing or cannot be read, and that counts
            // as zero. Adding dir to the message names the folder in a failure.
            assertEquals(dir + "", 0, left == null ? 0 : left.length);
        }
    }

    /**
     * Adds a card record straight to the server's store for the user and returns it. Type "1" is
     * the value a saved savings card gets in addSavingsCardWithPhotos, while a credit card gets
     * "2".
     */
    private static Store.Card card(Store st, String userId, String bank, String no) {
        Store.Card c = new Store.Card();
        // The id comes from the store's counter for cards, so every added card gets its own id.
        c.id = st.nextId("card");
        c.userId = userId;
        c.type = "1";
        c.bankname = bank;
        c.cardNo = no;
        c.phone = "13800000001";
        st.cards.add(c);
        return c;
    }

    // ---------------- certification ----------------

    @Test
    public void certifyWithIdCardPicturesAndFace() {
        // User 10002 is not certified, so the receivables entry first opens the judge screen.
        loggedInAs("10002", "13800000002");
        Index_Activity home = start(Index_Activity.class);
        tap(home, R.id.ly_receivables);
        Intent i = waitForStarted(home);
        assertEquals(Mine_Certification_Judge_Activity.class.getName(), i.getComponent().getClassName());
        Activity judge = start(Mine_Certification_Judge_Activity.class, i);
        // Committing on the judge screen opens the screen for the ID card pictures.
        tap(judge, R.id.tv_Commit);
        Activity face = start(Mine_Certification_Face_Activity.class, waitForStarted(judge));
        // Each picture goes through the camera and upload, and readNothing checks that recognition
        // filled no field. The front picture's toast is in earlierToasts before the back picture
        // is taken.
        photo(face, R.id.imgv_Face_Front);
        readNothing(face);
        photo(face, R.id.imgv_Face_Bacl);
        readNothing(face);
        // Recognition read nothing, so the name and number are typed by hand.
        type(face, R.id.edt_Username, "李明");
        type(face, R.id.edt_IdNo, "350102199001011234");
        View commit = face.findViewById(R.id.tv_Commit);
        long end = System.currentTimeMillis() + 10000;
        // Commit stays disabled until both pictures have been uploaded, so the loop waits for it
        // to turn on.
        while (!commit.isEnabled() && System.currentTimeMillis() < end) {
            Screen.idle(20); // both pictures uploaded
        }
        assertTrue(commit.isEnabled());
        tap(face, R.id.tv_Commit);

        i = waitForStarted(face);
        assertEquals(Mine_Face_Verify_Activity.class.getName(), i.getComponent().getClassName());
        Activity verify = start(Mine_Face_Verify_Activity.class, i);
        // The verify screen starts the picture taking screen by itself, and tv_Take there produces
        // the result handed back.
        Intent pics = waitForStarted(verify);
        Activity taking = start(Mine_Face_Taking_Pictures_Activity.class, pics);
        tap(taking, R.id.tv_Take);
        shadowOf(verify).receiveResult(pics, shadowOf(taking).getResultCode(), shadowOf(taking).getResultIntent());
        i = waitForStarted(verify);
        assertEquals(Mine_Certification_Success_Activity.class.getName(), i.getComponent().getClassName());
        Activity success = start(Mine_Certification_Success_Activity.class, i);
        assertEquals("李明", text(success, R.id.tv_realName));
        // The number is masked by keeping its first 3 and last 3 characters. Here
        // "350102199001011234" (18 characters) becomes 350, then 12 stars, then 234.
        assertEquals("350************234", text(success, R.id.tv_idcard));
        // On success the judge, ID card and verify screens have all finished themselves.
        assertTrue(face.isFinishing() && judge.isFinishing() && verify.isFinishing());

        Store.User u = server.store().users.get("10002");
        assertTrue(u.certified());
        // faceImg is a path containing "/files/", and the part after it (7 is the length of
        // "/files/") is the key in the store's files map. This proves the face picture was stored
        // on the server.
        assertTrue(server.store().files.containsKey(u.faceImg.substring(u.faceImg.indexOf("/files/") + 7)));
        tap(home, R.id.ly_receivables);
        // Once the user is certified, the same entry goes straight to the payment screen.
        assertEquals(Pay_Index_Activity.class.getName(), next(home));
    }

    /** A user who sent the ID card but failed the face check comes back to it with the record filled in. */
    @Test
    public void halfDoneCertificationResumesAtTheFaceCheck() {
        // The record gets a name, a number and both ID card pictures but no face picture, as after
        // a failed face check.
        Store.User u = server.store().users.get("10002");
        u.realName = "李明";
        u.idcard = "350102199001011234";
        u.upImg = "/files/img/idcard_front.png";
        u.downImg = "/files/img/idcard_back.png";
        loggedInAs("10002", "13800000002");
        Index_Activity home = start(Index_Activity.class);
        tap(home, R.id.ly_receivables);
        Intent i = waitForStarted(home);
        assertEquals(Mine_Certification_Face_Activity.class.getName(), i.getComponent().getClassName());
        Mine_Certification_Face_Activity face = start(Mine_Certification_Face_Activity.class, i);
        // The number arrives from the server, so the test waits for it to be shown.
        assertNotNull(Screen.waitForText(face.getWindow().getDecorView(), "350102199001011234"));
        assertEquals("李明", text(face, R.id.edt_Username));

        // another name: the screen refuses to change a certified identity
        type(face, R.id.edt_Username, "李四");
        // The server's refusal names the last four characters of the stored number in its dialog.
        tap(face, R.id.tv_Commit);
        press(waitForDialog("当前用户已实名过尾号1234的身份证，不允许变更"), DialogInterface.BUTTON_POSITIVE);
        // The stored name is typed back, so the intent checked below carries it.
        type(face, R.id.edt_Username, "李明");

        // the screen asked for the camera; once allowed, the face check opens with the record
        assertEquals(Manifest.permission.CAMERA, shadowOf(face).getLastRequestedPermission().requestedPermissions[0]);
        // Removes the system permission screen from the started list, so the later waitForStarted
        // returns the verify screen.
        shadowOf(face).getNextStartedActivity(); // the system's permission screen
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The value 0 in the results array is PackageManager.PERMISSION_GRANTED, so the screen
        // sees the camera as allowed.
        face.onRequestPermissionsResult(Mine_Certification_Face_Activity.REQUEST_CODE_CAMERA_Verify,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // Moves the main looper's clock 500 ms forward, so work posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        i = waitForStarted(face);
        assertEquals(Mine_Face_Verify_Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("李明", i.getStringExtra("username"));
        assertEquals("350102199001011234", i.getStringExtra("idnumber"));
    }

    @Test
    public void certificationFormOpensSuccess() {
        loggedInAs("10002", "13800000002");
        Activity form = start(Mine_Certification_Activity.class);
        type(form, R.id.edt_Username, "李明");
        // An 18-character number ending in X passes, and the store keeps it exactly as typed.
        type(form, R.id.edt_cardNo, "35010219900101123X");
        tap(form, R.id.tv_Commit);
        // Submitting first asks for confirmation, and only the positive button sends the request.
        press(waitForDialog("实名信息认证通过后将无法修改，冒用他人信息会导致账号被封禁，是否提交？"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Mine_Certification_Success_Activity.class.getName(), next(form));
        assertEquals("35010219900101123X", server.store().users.get("10002").idcard);
    }

    @Test
    public void certificationFormShowsRefusals() {
        loggedInAs("10002", "13800000002");
        Activity form = start(Mine_Certification_Activity.class);
        type(form, R.id.edt_Username, "李明");
        type(form, R.id.edt_cardNo, "123");
        // With "123" as the number, commit stays disabled and no request is made.
        assertFalse(form.findViewById(R.id.tv_Commit).isEnabled());

        // the ID number of another account: 403 and its dialog
        type(form, R.id.edt_cardNo, "110105198503157712");
        tap(form, R.id.tv_Commit);
        press(waitForDialog("实名信息认证通过后将无法修改，冒用他人信息会导致账号被封禁，是否提交？"), DialogInterface.BUTTON_POSITIVE);
        // The negative button only closes the refusal, and the form stays open for another number.
        press(waitForDialog("该身份证号已绑定其他账号，如有疑问请联系客服"), DialogInterface.BUTTON_NEGATIVE);

        // a malformed number: the message as a toast, and the hints under the fields
        type(form, R.id.edt_cardNo, "3501021990010112AB");
        tap(form, R.id.tv_Commit);
        press(waitForDialog("实名信息认证通过后将无法修改，冒用他人信息会导致账号被封禁，是否提交？"), DialogInterface.BUTTON_POSITIVE);
        // A malformed number passes the screen's own check and is refused by the server. The
        // message comes as a toast, no screen starts and the record stays without a number.
        assertEquals("身份证号码格式不正确", waitForToast("身份证号码格式不正确"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_cardNo).getVisibility());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertEquals(null, server.store().users.get("10002").idcard);
    }

    // ---------------- bank cards ----------------

    @Test
    public void myCardsPageAndDelete() {
        Store st = server.store();
        // Addcard InTwoSteps sees 3 rows (2 cards) for this user. With these 9 added there are 11
        // cards, but the first load shows 11 rows: the header and 10 cards. The pull-up brings 12.
        for (int n = 0; n < 9; n++) card(st, "10001", "建设银行", "62170000000000" + (10 + n));
        loggedInAs("10001", "13800000001");
        Mine_MyCard_Activity list = start(Mine_MyCard_Activity.class);
        waitForRows(list, 11);
        // Row 1, the first card under the header, is the store's earlier card and not one of the 9
        // added here.
        assertEquals("工商银行", ((TextView) cards(list).getChildAt(1).findViewById(R.id.tv_bankname)).getText().toString());
        pullUp(list, R.id.lv_BankCard);
        waitForRows(list, 12);

        // long press the default card, confirm
        cards(list).getOnItemLongClickListener().onItemLongClick(cards(list), null, 1, 1);
        press(waitForDialog("确定删除该卡"), DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 11);
        assertEquals(10, st.cardsOf("10001").size());
        // The first remaining card is no longer the one with id 501, so the card listed first is
        // the one deleted.
        assertFalse(st.cardsOf("10001").get(0).id.equals("501"));
    }

    /** Picking a savings card: a pull-down empties the rows at once, and a failed load ends the pull. */
    @Test
    public void pickCardReloadFails() {
        loggedInAs("10001", "13800000001");
        // The type extra "1" limits the list to savings cards. For this user that is one card,
        // hence 2 rows.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Mine_MyCard_Activity.class).putExtra("type", "1");
        Mine_MyCard_Activity list = start(Mine_MyCard_Activity.class, i);
        waitForRows(list, 2);
        server.stop();
        pullDown(list, R.id.lv_BankCard);
        // Right after the pull, before any answer, only the header is left: the rows are cleared
        // at once.
        assertEquals(1, cards(list).getCount());
        assertEquals("网络不给力\n请稍后再试", waitForToast("网络不给力\n请稍后再试"));
        // No refreshing label remains, so the failed load ended the pull.
        assertEquals(null, Screen.findText(root(list), "正在刷新..."));
    }

    @Test
    public void noCardsYetAndAddingAsksForCertification() {
        loggedInAs("10002", "13800000002");
        Mine_MyCard_Activity list = start(Mine_MyCard_Activity.class);
        assertNotNull(Screen.waitForText(list.getWindow().getDecorView(), "暂无银行卡"));
        tap(list, R.id.ly_Action);
        assertEquals(Mine_Certification_Judge_Activity.class.getName(), next(list));
    }

    @Test
    public void addCardInTwoSteps() {
        loggedInAs("10001", "13800000001");
        // The controller is kept so that the list can be paused and resumed after the card is
        // added.
        ActivityController<Mine_MyCard_Activity> shown = Robolectric.buildActivity(Mine_MyCard_Activity.class).setup();
        Mine_MyCard_Activity list = shown.get();
        waitForRows(list, 3);
        tap(list, R.id.ly_Action);
        Intent i = waitForStarted(list);
        assertEquals(Mine_AddCard_One_Activity.class.getName(), i.getComponent().getClassName());
        Activity one = start(Mine_AddCard_One_Activity.class, i);
        // Step one shows the certified user's name, which it loads from the server.
        assertNotNull(Screen.waitForText(one.getWindow().getDecorView(), "王建国"));
        type(one, R.id.edt_cardNo, "6999880012345678");
        tap(one, R.id.tv_Commit);

        // a number the BIN table doesn't know: the phone comes back, the kind is picked from the list
        Activity two = start(Mine_AddCard_Two_Activity.class, waitForStarted(one));
        // Step two fills in the user's phone from the server, and commit stays off until a type is
        // picked and the agreement is ticked.
        assertNotNull(Screen.waitForText(two.getWindow().getDecorView(), "13800000001"));
        assertFalse(two.findViewById(R.id.tv_Commit).isEnabled());
        tap(two, R.id.ly_ChooseCardType);
        pickCardType(two, "建设银行", "信用卡");
        // The picked type is shown as the bank name and the kind, joined by two spaces.
        assertEquals("建设银行  信用卡", text(two, R.id.tv_CardType));
        tap(two, R.id.ly_Agree);
        tap(two, R.id.tv_Commit);
        waitForFinish(two);
        // Step two finishing also finishes step one, so the user returns to the list.
        assertTrue(one.isFinishing());

        // Pausing and resuming the kept list makes it load again, now with 4 rows and the new card
        // masked to its last four digits.
        shown.pause().resume();
        waitForRows(list, 4);
        assertNotNull(Screen.waitForText(list.getWindow().getDecorView(), "**** **** **** 5678"));
    }

    /** The second step knows the bank from the number; the server refuses a card bound already, and the third try asks first. */
    @Test
    public void addCardRefusalsAndTheThirdTry() {
        loggedInAs("10001", "13800000001");
        // The number is already bound to this user (the update test passes it as card 501), so the
        // server refuses it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Mine_AddCard_Two_Activity.class).putExtra("cardNo", "6222020200112345678");
        Activity two = start(Mine_AddCard_Two_Activity.class, i);
        assertNotNull(Screen.waitForText(two.getWindow().getDecorView(), "工商银行  储蓄卡"));
        assertFalse(two.findViewById(R.id.tv_Commit).isEnabled());  // not before the agreement is ticked
        tap(two, R.id.ly_Agree);
        assertTrue(two.findViewById(R.id.tv_Commit).isEnabled());
        tap(two, R.id.tv_Commit);
        assertEquals("该银行卡已添加", waitForToast("该银行卡已添加"));
        // The second refusal and then the third try, which shows a dialog. Its negative button
        // opens the service screen, while step two stays open.
        tap(two, R.id.tv_Commit);
        tap(two, R.id.tv_Commit);
        press(waitForDialog("抱歉，您的银行卡无法验证通过，可联系客服处理"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("com.bridera.easypay.Module.Index_Mine.Activity.Mine_Service_Activity", next(two));
        assertFalse(two.isFinishing());

        // a user not certified yet can't bind a card
        loggedInAs("10002", "13800000002");
        // The copied intent only swaps in another card number for the uncertified user.
        Activity other = start(Mine_AddCard_Two_Activity.class, new Intent(i).putExtra("cardNo", "6217000012345678"));
        assertNotNull(Screen.waitForText(other.getWindow().getDecorView(), "建设银行  储蓄卡"));
        type(other, R.id.edt_Number, "13900000002");
        tap(other, R.id.ly_Agree);
        tap(other, R.id.tv_Commit);
        assertEquals("请先完成实名认证", waitForToast("请先完成实名认证"));
        // The store still holds its 2 cards, so neither refusal added one.
        assertEquals(2, server.store().cards.size());
    }

    @Test
    public void addCreditCardWithPhotos() {
        loggedInAs("10001", "13800000001");
        Activity choose = start(Mine_Addcard_ChooseType_Activity.class);
        tap(choose, R.id.tv_Add_Card_Credit);
        Activity add = start(Mine_AddCard_Valid_Credit_Activity.class, waitForStarted(choose));
        // Recognition of the front picture fails, and the dialog's positive button leaves the
        // fields to be typed.
        photo(add, R.id.imgv_Card_Front);
        press(waitForDialog("识别失败，请手动输入银行卡信息"), DialogInterface.BUTTON_POSITIVE);
        type(add, R.id.edt_Username, "王建国");
        // The number is typed with spaces, and the store keeps it without them.
        type(add, R.id.edt_cardNo, "6225 7600 1122 3344");
        type(add, R.id.edt_Phone, "13800000001");
        type(add, R.id.edt_cvn2, "456");
        type(add, R.id.edt_EndTime, "1129");
        tap(add, R.id.Tv_Card_Type);
        pickCardType(add, "招商银行", "信用卡");
        assertTrue(add.findViewById(R.id.tv_Commit).isEnabled());
        tap(add, R.id.tv_Commit);
        assertEquals("添加银行卡成功", waitForToast("添加银行卡成功"));
        assertTrue(add.isFinishing() && choose.isFinishing());
        // Index 2 is the first card added after the store's 2 existing cards.
        Store.Card c = server.store().cards.get(2);
        // One string compares five fields at once. Type "2" marks a credit card, and the CVN2 and
        // expiry are stored as typed.
        assertEquals("6225760011223344 2 招商银行 456 1129", c.cardNo + " " + c.type + " " + c.bankname + " " + c.cvn2 + " " + c.expdate);
        assertTrue(c.upImg.contains("/files/10001/"));
        noCardPicturesLeft(add);
    }

    @Test
    public void addSavingsCardWithPhotos() {
        loggedInAs("10001", "13800000001");
        Activity choose = start(Mine_Addcard_ChooseType_Activity.class);
        tap(choose, R.id.tv_Card_Saving);
        Activity add = start(Mine_AddCard_Valid_Savings_Activity.class, waitForStarted(choose));
        // Only the front picture's failed recognition is answered with a dialog here. The back
        // picture is just uploaded.
        photo(add, R.id.imgv_Card_Front);
        press(waitForDialog("识别失败，请手动输入银行卡信息"), DialogInterface.BUTTON_POSITIVE);
        photo(add, R.id.imgv_Card_Bacl);
        type(add, R.id.edt_Username, "王建国");
        type(add, R.id.edt_cardNo, "6228480011223344");
        type(add, R.id.edt_Phone, "13800000001");
        tap(add, R.id.ly_Card_Type);
        pickCardType(add, "农业银行", "储蓄卡");
        // Commit turns on only after both uploads, so the loop waits up to 10 s for it.
        long end = System.currentTimeMillis() + 10000;
        while (!add.findViewById(R.id.tv_Commit).isEnabled() && System.currentTimeMillis() < end) Screen.idle(20);
        tap(add, R.id.tv_Commit);
        assertEquals("添加银行卡成功", waitForToast("添加银行卡成功"));
        assertTrue(add.isFinishing() && choose.isFinishing());
        Store.Card c = server.store().cards.get(2);
        assertEquals("6228480011223344 1 农业银行", c.cardNo + " " + c.type + " " + c.bankname);
        // Both pictures are stored under the user's folder as two different files.
        assertTrue(c.upImg.contains("/files/10001/") && c.downImg.contains("/files/10001/") && !c.upImg.equals(c.downImg));
        noCardPicturesLeft(add);
    }

    @Test
    public void updateSavingsCardPhotos() {
        loggedInAs("10001", "13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Mine_Updata_Valid_Savings_Activity.class)
                .putExtra("id", "501").putExtra("cardNo", "6222020200112345678").putExtra("name", "工商银行").putExtra("phone", "13800000001");
        Activity up = start(Mine_Updata_Valid_Savings_Activity.class, i);
        // The label is built from the name extra, with the card kind in full-width brackets.
        assertEquals("工商银行 （储蓄卡）", text(up, R.id.Tv_Card_Type));
        // The 300 ms of idling lets anything the screen shows on opening appear before the latest
        // toast is checked.
        Screen.idle(300);
        assertFalse(ShadowToast.getTextOfLatestToast().contains(OCR.getInstance().getAccessToken().getAccessToken()));  // the OCR token is not shown
        photo(up, R.id.imgv_Card_Front);
        photo(up, R.id.imgv_Card_Bacl);
        long end = System.currentTimeMillis() + 10000;
        while (!up.findViewById(R.id.tv_Commit).isEnabled() && System.currentTimeMillis() < end) Screen.idle(20);
        tap(up, R.id.tv_Commit);
        assertEquals("添加银行卡成功", waitForToast("添加银行卡成功"));
        // The caller gets result code 100 and the extra update set to "ok".
        assertEquals(100, shadowOf(up).getResultCode());
        assertEquals("ok", shadowOf(up).getResultIntent().getStringExtra("update"));
        // Card 501 is changed in place: both picture paths now point into the user's folder on the
        // server.
        Store.Card c = server.store().card("501");
        assertTrue(c.upImg.contains("/files/10001/") && c.downImg.contains("/files/10001/"));
        noCardPicturesLeft(up);
    }
}
