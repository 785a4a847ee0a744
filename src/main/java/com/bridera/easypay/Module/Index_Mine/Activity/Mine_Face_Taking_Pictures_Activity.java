/*
 * Takes a single face photo with the camera and returns it to the calling activity. The camera is
 * opened in onResume and released in onPause, and the preview starts in surfaceCreated once both
 * the camera and the surface exist. A tap on the take button disables it and captures a picture.
 * The callback writes the JPEG bytes to a fixed file in the cache directory, then returns its path
 * as "bestimage_path" with RESULT_OK. If writing the file fails, the preview restarts and the
 * button is enabled again so the user can try once more.
 */
package com.bridera.easypay.Module.Index_Mine.Activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.easypay.FrameWork.Base.Base_Activity;
import com.bridera.easypay.R;
import com.bridera.easypay.Widget.Util_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明：离线人脸拍照。预览前置摄像头，点拍照保存 JPEG，路径放在 "bestimage_path" 里返回
 */
public class Mine_Face_Taking_Pictures_Activity extends Base_Activity implements View.OnClickListener, SurfaceHolder.Callback {

    private LinearLayout ly_Back;
    private TextView tv_Title;
    private SurfaceView sv_Preview;
    private TextView tv_Take;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before InitView so that findViewById finds the views.
        setContentView(R.layout.activity_face_taking_pictures);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView() {
        ly_Back = (LinearLayout) findViewById(R.id.ly_Back);
        ly_Back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("人脸拍照");
        sv_Preview = (SurfaceView) findViewById(R.id.sv_Preview);
        sv_Preview.getHolder().addCallback(this);
        tv_Take = (TextView) findViewById(R.id.tv_Take);
        tv_Take.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened again on each resume because onPause releases it.
        camera = Camera.open(FrontCameraId());
        // Only the on-screen preview is turned by 90 degrees; the saved JPEG bytes are written
        // without rotation.
        camera.setDisplayOrientation(90);
    }

    @Override
    protected void onPause() {
        // The camera is shared with other apps, so it is given back whenever this screen leaves.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    //前置摄像头，没有就用第一个
    private int FrontCameraId() {
        // Cameras are checked in id order and the first front-facing one is used; if there is
        // none, id 0 is used.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface comes back after every resume, when the camera is already open.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_Back:
                finish();
                break;
            case R.id.tv_Take:
                // Disabled so a second tap cannot start another capture before this one returns.
                tv_Take.setEnabled(false);
                // The picture is delivered to pictureCallback, which either closes the screen or
                // restores the preview and the button.
                camera.takePicture(null, null, pictureCallback);
                break;
        }
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The file name is fixed, so each capture overwrites the previous photo in the app's
            // cache directory.
            File file = new File(getCacheDir(), "bestimage.jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Util_Toast.ToastShow_Error(Mine_Face_Taking_Pictures_Activity.this, "保存图片失败");
                // The preview stops after a capture; it is restarted for another try.
                camera.startPreview();
                tv_Take.setEnabled(true);
                return;
            }
            Intent intent = new Intent();
            // The caller receives an absolute path, not the image bytes, so it reads the file
            // itself.
            intent.putExtra("bestimage_path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
