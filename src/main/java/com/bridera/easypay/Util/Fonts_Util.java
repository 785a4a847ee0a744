/*
 * Loads a bundled bold font from the app's assets folder, creating a new Typeface on every call.
 */
package com.bridera.easypay.Util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts_Util {

	//获取字体
	public static Typeface Get_DINPro_Bold(Context context) {
		return Typeface.createFromAsset(context.getAssets(),"fonts/DINPro-Bold.otf");
	}
}
