/*
 * Plays the bundled HoneyCocaine.wav asset once at full volume on the music stream, using a new
 * MediaPlayer on each call and releasing it when playback completes.
 */
package com.bridera.easypay.Util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class Sound_Util {
    public static void Play(Context context){
        try {
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd("HoneyCocaine.wav");
            //创建一个音乐播放对象

            MediaPlayer myMediaPlayer = new MediaPlayer();
            //设置音频文件类型对象
            myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置音频文件
            myMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned; prepare then loads the
            // audio synchronously on the calling thread.
            fileDescriptor.close();
            //准备播放音频
            myMediaPlayer.prepare();
            //进行播放音频
            myMediaPlayer.setVolume(1f, 1f);
            // Release happens in this completion listener, so each call's player is freed after
            // the sound ends; only IOException is caught.
            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            myMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
