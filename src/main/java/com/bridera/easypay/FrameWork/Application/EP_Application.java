/*
 * Sets up the whole process and holds its shared state. onCreate starts Fresco and ImageLoader,
 * registers the Aliyun push channel and initialises Bugly, then builds the shared loading dialog
 * and toast and finally opens the preference files. Everything after that is reached through
 * static fields and static getters and setters, so any class can use it without a context. Each
 * stored value lives in its own SharedPreferences file under its own key, and every accessor uses
 * a handle that InitData assigns, so none may be called before this onCreate has run.
 */
package com.bridera.easypay.FrameWork.Application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.HttpBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;

import okhttp3.OkHttpClient;

public class EP_Application extends MultiDexApplication {
    public static EP_Application ep_application;
    public static HttpBar httpBar;
    /**
     * Counts wrong password entries across the app; it lives only in memory, so it starts again at
     * 0 whenever the process restarts.
     */
    public static int InputPwdCount = 0;//输入密码错误次数
    public static Toast toast;
    /**
     * One OkHttp client for the whole process, so all requests share its connection pool and
     * threads instead of each building its own.
     */
    public final static OkHttpClient client = new OkHttpClient();

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);     // 初始化Fresco
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));// 初始化ImageLoader
        initCloudChannel(this);//初始化推送服务
        Bugly.init(getApplicationContext(), Bugly_AppId, false);
        // InitView runs before InitData, but the static preference accessors only work once
        // InitData returns; nothing earlier in onCreate calls them.
        InitView();
        InitData();
    }


    //********************* 标记当前选择的银行卡ID*************************

    public static boolean RecordBankId = false;//进入选择银行卡界面
    /**
     * An empty string means no card has been chosen yet; these selection fields are held only in
     * memory and are lost when the process ends.
     */
    public static String BankId = "";//当前银行卡的ID
    public static String BankIdNamr = "";//当前银行卡的  银行名称
    /**
     * Index of the card page selected on the repayment home screen, starting at 0.
     */
    public static int markposition = 0;//还款首页当前选中的银行卡页

    public static final String Bugly_AppId = "YOUR_BUGLY_APP_ID";//bugly的APPID
    public static final String QQ_AppId = "YOUR_QQ_APP_ID";//QQ的APPID
    public static final String Wx_Appid = "YOUR_WX_APP_ID";//微信的APPID

    /*********************
     * 阿里云推送
     ********************************************************************/

    /**
     * 初始化云推送通道
     *
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        // The factory is initialised with this context before the push service is fetched from it
        // on the next line.
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Builds an android.resource URI from the package name and the raw resource id, so
        // notifications play the bundled sound rather than the system default.
        pushService.setNotificationSoundFilePath("android.resource://" + getPackageName() + "/" + R.raw.newmessagevibrate);//自定义通知声音路径
        // Registration completes asynchronously; both callbacks only log the outcome, and a
        // failure does not stop the rest of startup.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("请求阿里云", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("请求阿里云", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /******************初始化控件********************************************/
    private void InitView() {
        MultiDex.install(this);


        // Assigned before the dialog is built, because the next block reads the application
        // context through this static.
        ep_application = this;


        {
            httpBar = new HttpBar(ep_application.getApplicationContext(), R.style.DialogThemeBar);
            // An application context has no activity window token, so the dialog window is typed
            // as a toast window to let it be shown outside any particular activity.
            httpBar.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));

        }
        // Created once with empty text and kept in a static field, so one instance is shared and
        // Base_Activity can cancel it when the app leaves the foreground.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

    }

    /******************初始化数据********************************************/
    private void InitData() {
        // Each value gets its own private preference file; these handles stay null until this
        // method runs, and every static getter and setter below depends on them.
        sharedPreferences_Userid = getSharedPreferences(UserId_Share, Context.MODE_PRIVATE);
        sharedPreferences_Phone = getSharedPreferences(UserId_Phone_Share, Context.MODE_PRIVATE);
        sharedPreferences_NoticeId = getSharedPreferences(NoticeId_Share, Context.MODE_PRIVATE);

        sharedPreferences_lng = getSharedPreferences(lng_Share, Context.MODE_PRIVATE);
        sharedPreferences_lat = getSharedPreferences(lat_Share, Context.MODE_PRIVATE);
        sharedPreferences_RealName = getSharedPreferences(RealName_Share, Context.MODE_PRIVATE);
        sharedPreferences_Point = getSharedPreferences(Point_Share, Context.MODE_PRIVATE);
    }

    /**********************************************************保存数据***********************************************************************************/
    /*********************
     * 推送消息id
     ********************************************************************/
    private static SharedPreferences sharedPreferences_NoticeId;//推送消息id的数据保存
    public final static String NoticeId_Share = "NoticeId_Share";
    public final static String NoticeId = "NoticeId";

    /************
     * 获取通知消息id
     *****************************************************/
    public static int getNoticeNoticeId() {
        // Returns -1 when no notice id has been stored yet.
        return sharedPreferences_NoticeId.getInt(NoticeId, -1);
    }

    /*******************
     * 设置通知消息id
     **********************************************************/
    public static void setNoticeNoticeId(int NoticeId) {
        SharedPreferences.Editor editor = sharedPreferences_NoticeId.edit();
        // The parameter shadows the key constant NoticeId, so the class name is needed to reach
        // the key; an unqualified NoticeId here would mean the int argument.
        editor.putInt(EP_Application.NoticeId, NoticeId);
        // commit writes to disk synchronously on the calling thread, and its success flag is
        // discarded.
        editor.commit();
    }


    /************************
     * 我自己的 id数据保存
     *****************************************************************/
    private static SharedPreferences sharedPreferences_Userid;//USERID的数据保存
    public final static String UserId_Share = "UserId_Share";
    public final static String UserId = "UserId";

    /*****************设置我的id*****************************************/
    public static void setUserId(String UserId) {
        SharedPreferences.Editor editor = sharedPreferences_Userid.edit();
        // Same shadowing as in setNoticeNoticeId: the parameter hides the UserId key, so the key
        // is read through the class name.
        editor.putString(EP_Application.UserId, UserId);
        editor.commit();
    }

    /***********************获取我的id******************************/
    public static String getUserId_2() {
        // Returns the string "-1" when no id has been saved, so callers compare against that
        // string rather than null.
        return sharedPreferences_Userid.getString(EP_Application.UserId, "-1");
    }

    /************************电话号码保存
     *****************************************************************/
    private static SharedPreferences sharedPreferences_Phone;//phone的数据保存
    public final static String UserId_Phone_Share = "UserId_Phone_Share";//保存名字
    public final static String UserId_Phone = "UserId_Phone";//电话号码

    public static String getPhone() {
        // Uses the same "-1" default as the user id when no phone number has been saved.
        return sharedPreferences_Phone.getString(EP_Application.UserId_Phone, "-1");
    }

    public static void setPhone(String Phone) {//设置电话号码
        SharedPreferences.Editor editor = sharedPreferences_Phone.edit();
        editor.putString(EP_Application.UserId_Phone, Phone);
        editor.commit();
    }

    /************************
     * 机器当前的经纬度
     *****************************************************************/
    private static SharedPreferences sharedPreferences_lng;//lng,lat的数据保存
    /**
     * Longitude and latitude are kept in two separate files, each under its own key, and are
     * stored as the exact strings passed in.
     */
    private static SharedPreferences sharedPreferences_lat;//lng,lat的数据保存
    public final static String lng_Share = "lng_Share";//保存名字
    public final static String lat_Share = "lat_Share";//保存名字

    public final static String lng = "lng";//当前经度
    public final static String lat = "lat";//当前纬度

    /**************************获取经纬度*************************************************************/
    public static String getLng() {//获取经度
        // Returns "-1" until setLng has been called at least once; getLat and setLat work the same
        // way for latitude.
        return sharedPreferences_lng.getString(EP_Application.lng, "-1");
    }

    public static void setLng(String LngNumber) {//设置经度
        SharedPreferences.Editor editor = sharedPreferences_lng.edit();
        editor.putString(EP_Application.lng, LngNumber);
        editor.commit();
    }


    public static String getLat() {//获取纬度
        return sharedPreferences_lat.getString(EP_Application.lat, "-1");
    }

    public static void setLat(String LatNumber) {//设置纬度
        SharedPreferences.Editor editor = sharedPreferences_lat.edit();
        editor.putString(EP_Application.lat, LatNumber);
        editor.commit();
    }


    /************************
     * 实名认证的真实姓名
     *****************************************************************/
    private static SharedPreferences sharedPreferences_RealName;
    public final static String RealName_Share = "RealName_Share";
    public final static String RealName = "RealName";

    public static String getRealName() {
        // Unlike the other string getters, a missing real name yields an empty string rather than
        // "-1".
        return sharedPreferences_RealName.getString(EP_Application.RealName, "");
    }

    public static void setRealName(String realName) {
        SharedPreferences.Editor editor = sharedPreferences_RealName.edit();
        editor.putString(EP_Application.RealName, realName);
        editor.commit();
    }

    /************************
     * 首页提示是否已显示过（-1 未显示）
     *****************************************************************/
    private static SharedPreferences sharedPreferences_Point;
    public final static String Point_Share = "Point_Share";
    public final static String Point = "Point";

    public static int getPoint() {
        // -1 means the home-page hint has not been shown yet, and it is also what a fresh install
        // returns before setPoint is ever called.
        return sharedPreferences_Point.getInt(EP_Application.Point, -1);
    }

    public static void setPoint(int point) {
        SharedPreferences.Editor editor = sharedPreferences_Point.edit();
        editor.putInt(EP_Application.Point, point);
        editor.commit();
    }

}
