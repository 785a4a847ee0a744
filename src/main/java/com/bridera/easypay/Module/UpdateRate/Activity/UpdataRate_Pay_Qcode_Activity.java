/*
 * Shows a WeChat payment QR code for a membership upgrade or a service-provider opening and lets
 * the user save it as a PNG image. The screen and a second, off-screen view are both filled from
 * the Intent extras "type", "Price" and "url", and they share one bitmap made from the url.
 * Tapping the action text checks the storage permissions and then either saves at once or asks for
 * them. The save itself happens in Save, either directly or from the permission result callback.
 */
package com.bridera.easypay.Module.UpdateRate.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class UpdataRate_Pay_Qcode_Activity extends Base_Activity implements View.OnClickListener {
    private LinearLayout ly_Back, ly_PayTpyeBack,ly_saveqrcode_bg;
    private ImageView imgv_PayTypeIco, img_Qcode, img_Qcode_Save;
    private Bitmap bitmap;
    private TextView tv_Title, tv_Save, tv_PayType, tv_Text,tv_money,tv_name,tv_Action,tv_money_view,tv_name_view;
    private Intent intent;
    /**
     * This view is inflated but never attached to the window; Save lays it out and draws it into
     * the image that gets written.
     */
    private View convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and every view is bound before Base_Activity.onCreate runs.
        setContentView(R.layout.activity_pay_qcode);

        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        intent = getIntent();
        tv_Action = (TextView) findViewById(R.id.tv_Action);
        tv_Action.setText("保存图片");
        tv_Action.setOnClickListener(this);
        ly_PayTpyeBack = (LinearLayout) findViewById(R.id.ly_PayTpyeBack);
        imgv_PayTypeIco = (ImageView) findViewById(R.id.imgv_PayTypeIco);
        tv_PayType = (TextView) findViewById(R.id.tv_PayType);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_Text = (TextView) findViewById(R.id.tv_Text);

        // The view is inflated with a null parent, so it gets no size from any container; Save
        // measures it explicitly.
        convertView = LayoutInflater.from(UpdataRate_Pay_Qcode_Activity.this).inflate(R.layout.view_qcode_save, null, false);
        ly_saveqrcode_bg=(LinearLayout)convertView.findViewById(R.id.ly_saveqrcode_bg);
        tv_name_view=(TextView)convertView.findViewById(R.id.tv_name_view);
        tv_money_view=(TextView)convertView.findViewById(R.id.tv_money_view);


        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("付款二维码");
        tv_Save = (TextView) findViewById(R.id.tv_Save);
        tv_Save.setOnClickListener(this);
        img_Qcode = (ImageView) findViewById(R.id.img_Qcode);
        img_Qcode_Save = (ImageView) convertView.findViewById(R.id.img_Qcode_Save);

        tv_Text.setText("请用微信扫一扫付款");
        ly_PayTpyeBack.setBackgroundResource(R.color.A67C01C);
        imgv_PayTypeIco.setBackgroundResource(R.mipmap.global_icon_wechat);
        tv_PayType.setText("微信付款");
        ly_saveqrcode_bg.setBackgroundResource(R.mipmap.saveqrcode_img_wechat);
        // The separate save button is hidden; saving goes through tv_Action instead.
        tv_Save.setVisibility(View.GONE);


        // Any non-null "type" extra selects the service-provider opening titles, and its absence
        // selects the member-upgrade titles.
        if(intent.getStringExtra("type") != null){

            tv_name.setText("快捷付服务商开通");
            tv_name_view.setText("快捷付服务商开通");
        }else{
            tv_name.setText("快捷付会员升级");
            tv_name_view.setText("快捷付会员升级");
        }

        tv_money.setText(intent.getStringExtra("Price"));
        tv_money_view.setText(intent.getStringExtra("Price"));


        try {
            // The "url" extra is encoded at size 380, and the same bitmap goes to both the visible
            // and the off-screen ImageView. If encoding throws or returns null, both stay empty,
            // and a later save draws the view without a code.
            bitmap = BitmapUtil.createQRCode(intent.getStringExtra("url"), 380);
            if (bitmap != null) {
                img_Qcode.setImageBitmap(bitmap);
                img_Qcode_Save.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Action:
                // Saving goes ahead only when all three permissions are already granted. Otherwise
                // all three are requested together, and the result arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Save();
                } else {
                    ActivityCompat.requestPermissions(UpdataRate_Pay_Qcode_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_STORAGE);
                }
                break;
        }
    }

    /**
     * This request code links the request made in onClick to the check in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_STORAGE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_STORAGE) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order the
            // permissions were requested.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Save();
            } else {
                Util_Toast.ToastShow_Error(UpdataRate_Pay_Qcode_Activity.this, "对不起，您没有同意读写权限，保存图片");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void Save() {
        // Render the off-screen QR code view into a bitmap
        convertView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the unparented view take its natural size, and layout then gives
        // it bounds. Without these two steps the drawing cache would be empty.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
        // The bitmap is created from the cache before caching is switched off on the next line.
        Bitmap bmp = Bitmap.createBitmap(convertView.getDrawingCache());
        convertView.setDrawingCacheEnabled(false);
        // Each save writes a new file with a random UUID name in the EP folder under the app's
        // external cache directory, so repeated saves never overwrite one another.
        String saveFileName = getExternalCacheDir() + "/EP/" + UUID.randomUUID().toString() + ".png";


        FileOutputStream fos = null;
        // When external storage is not mounted, nothing is written and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(saveFileName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The media scanner is told about the new file so that it gets indexed.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                Util_Toast.ToastShow_Success(UpdataRate_Pay_Qcode_Activity.this, "保存成功");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not the write succeeded.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
