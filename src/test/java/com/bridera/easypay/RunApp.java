/*
 * Finds an activity class in the app manifest, either the launcher or one picked by a system
 * property, and starts it under Robolectric with optional resource qualifiers, a logged-in user
 * and string extras. It then idles so the server's answers reach the screen. The window's view
 * tree is dumped as text through Screen and drawn to a PNG, along with any dialog still showing.
 * Every input is a system property, read at the start.
 */
package com.bridera.easypay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bridera.easypay.FrameWork.Application.EP_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manual run, not part of the suite: ./run-app.sh [Activity] [key=value ...] starts the manifest's launcher (or
 * the named activity, with those string extras) under Robolectric, waits for the server's answers and prints
 * what the screen shows to target/screens/<Activity>.txt (and a PNG beside it under NATIVE graphics).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        String name = System.getProperty("activity", "");
        // Without a name, takes the first android:name whose tag closes right before an
        // intent-filter that begins with the MAIN action. With a name, takes the first
        // android:name ending in it at a word boundary, so "Index_Activity" matches
        // ".Module.Index.Activity.Index_Activity".
        Matcher m = name.isEmpty()
                ? Pattern.compile("android:name=\"([^\"]+)\"(?=[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\")").matcher(manifest)
                : Pattern.compile("android:name=\"([^\"]*\\b" + Pattern.quote(name) + ")\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }
        // Names written relative to the package, such as ".Module.X", become
        // "com.bridera.easypay.Module.X".
        String cls = m.group(1).startsWith(".") ? "com.bridera.easypay" + m.group(1) : m.group(1);
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            EP_Application.setUserId(user);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
        // Extras are separated by ';' and split at the first '=', so "id=6001;u=a=b" gives
        // id="6001" and u="a=b"; parts without '=', including the empty default, are skipped.
        for (String kv : System.getProperty("extras", "").split(";")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
        Screen.idle(Long.getLong("wait", 3000));
        String simple = cls.substring(cls.lastIndexOf('.') + 1);
        StringBuilder out = new StringBuilder("=== " + cls + "\n").append(Screen.dump(a));
        File dir = new File("target/screens");
        Screen.png(a.getWindow().getDecorView(), new File(dir, simple + ".png"));
        // The latest dialog may already be dismissed, so only one still showing is added to the
        // output.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.append("=== dialog ").append(d.getClass().getName()).append('\n').append(Screen.dump(d));
            Screen.png(d.getWindow().getDecorView(), new File(dir, simple + "-dialog.png"));
        }
        // The directory is created before the text is written; png creates its own parent when it
        // draws.
        dir.mkdirs();
        Files.write(new File(dir, simple + ".txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
