/*
 * Shows a WeChat payment QR code built from the "url" extra, with the "name" and "Price" extras
 * beside it, and saves an image of it on request. InitView fills the on-screen views and also an
 * off-screen view inflated from view_qcode_save, which gets the same QR bitmap, name and price.
 * The save action checks storage permissions on API 23 and above. It either calls Save directly or
 * requests the permissions, and onRequestPermissionsResult calls Save when they are granted. Save
 * renders the off-screen view to a PNG in the "EP" folder of the external cache directory and
 * broadcasts a media scan for it.
 */
package com.bridera.easypay.Module.Mall.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Util.Qcode.BitmapUtil;
import com.bridera.easypay.Widget.Util_Toast;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class Mall_Pay_Qcode_Activity extends Base_Activity implements
        View.OnClickListener {
    private LinearLayout ly_Back;
    private TextView tv_Title;
    private TextView tv_Action;
    private TextView tv_Save;
    private ImageView img_Qcode;
    private ImageView img_Qcode_Save;
    private LinearLayout ly_PayTpyeBack;
    private ImageView imgv_PayTypeIco;
    private TextView tv_PayType;
    private TextView tv_money;
    private TextView tv_name;
    private LinearLayout ly_saveqrcode_bg;
    private TextView tv_name_view;
    private TextView tv_money_view;
    private TextView tv_Text;
    /**
     * Off-screen layout that Save turns into the stored image; it is never added to the window.
     */
    private View convertView;


    private Intent intent;
    /**
     * 二维码
     */
    private Bitmap bitmap;
    /**
     * Request code that onRequestPermissionsResult matches to tell the storage request apart from
     * others.
     */
    private static final int MY_PERMISSIONS_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_qcode);
        InitView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void InitView() {
        /**
         * 获取从上一层的参数
         */
        intent = getIntent();
        /**
         * 保存图片按钮
         */
        tv_Action = (TextView) findViewById(R.id.tv_Action);
        tv_Action.setText("保存图片");
        tv_Action.setOnClickListener(this);

        ly_PayTpyeBack = (LinearLayout) findViewById(R.id.ly_PayTpyeBack);//支付背景
        imgv_PayTypeIco = (ImageView) findViewById(R.id.imgv_PayTypeIco);//支付图标
        tv_PayType = (TextView) findViewById(R.id.tv_PayType);//支付方式
        tv_money = (TextView) findViewById(R.id.tv_money);//金额
        tv_name = (TextView) findViewById(R.id.tv_name);//名字
        tv_Text = (TextView) findViewById(R.id.tv_Text);//提示文字

        /**
         * 保存的View
         */

        convertView = LayoutInflater.from(this).inflate(R.layout.view_qcode_save, null, false);

        ly_saveqrcode_bg = (LinearLayout) convertView.findViewById(R.id.ly_saveqrcode_bg);

        tv_name_view = (TextView) convertView.findViewById(R.id.tv_name_view);

        tv_money_view = (TextView) convertView.findViewById(R.id.tv_money_view);

        /**
         * 返回按钮
         */
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        /**
         * 标题
         */
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("付款二维码");
        tv_Save = (TextView) findViewById(R.id.tv_Save);
        tv_Save.setOnClickListener(this);

        /**
         * 二维码
         */
        img_Qcode = (ImageView) findViewById(R.id.img_Qcode);
        img_Qcode_Save = (ImageView) convertView.findViewById(R.id.img_Qcode_Save);
        tv_Text.setText("请用微信扫一扫付款");
        ly_PayTpyeBack.setBackgroundResource(R.color.A67C01C);
        imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_wechat);
        tv_PayType.setText("微信付款");
        ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_wechat);

        // The layout's own save button is hidden; saving goes through tv_Action in the title bar.
        tv_Save.setVisibility(View.GONE);

        tv_name.setText(intent.getStringExtra("name"));
        tv_name_view.setText(intent.getStringExtra("name"));


        tv_money.setText(intent.getStringExtra("Price"));
        tv_money_view.setText(intent.getStringExtra("Price"));


        try {
            // The same bitmap goes to the screen and to the saved view. If createQRCode throws or
            // returns null, both ImageViews stay empty, and a later save captures the layout
            // without a code.
            bitmap = BitmapUtil.createQRCode(intent.getStringExtra("url"), 380);
            if (bitmap!=null){
                img_Qcode.setImageBitmap(bitmap);

                img_Qcode_Save.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }



    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;


            case R.id.tv_Action://保存图片
                // Below API 23 these permissions are granted at install time, so Save runs
                // directly.
                if (Build.VERSION.SDK_INT >= 23){
                    // Save runs only if all three permissions are already held; otherwise all
                    // three are requested together.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) ==
                            PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        Save();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_STORAGE);
                    }
                }else {
                    Save();
                }
                break;


            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Save();
                } else {
                    Util_Toast.ToastShow_Error(this,"对不起，您没有同意读写权限，保存图片");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 保存
     */
    private void Save() {
        convertView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the detached view take its content size, and layout places it at
        // 0,0 with that size. Without these two steps it has zero size and the drawing cache would
        // hold nothing to copy.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
        // The bitmap is made from the drawing cache before the cache is turned off on the next
        // line.
        Bitmap bitmap = Bitmap.createBitmap(convertView.getDrawingCache());
        convertView.setDrawingCacheEnabled(false);

        // Each save gets a fresh random name, for example <external cache dir>/EP/<uuid>.png, so
        // earlier images are never overwritten.
        String strPath = getExternalCacheDir() + "/EP/" + UUID.randomUUID().toString() + ".png";
        // When external storage is not mounted, nothing is written and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = null;
            FileOutputStream fos = null;
            try {
                file = new File(strPath);
                // Creates the "EP" folder on the first save.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                // The quality value has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The media scan broadcast asks the system to index the new file so other apps can
                // see it.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                this.sendBroadcast(intent);
                Util_Toast.ToastShow_Success(this,"保存成功");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If the file could not be opened, fos is still null here; the resulting
                    // exception is caught and printed by the inner catch.
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
