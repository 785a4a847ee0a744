package com.bridera.easypay.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side fix for Fresco under Robolectric: SoLoader 0.6.0 builds a File from nativeLibraryDir, which
 * Robolectric leaves null. SoLoader stays uninitialised; the app's Fresco.initialize runs unchanged.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
