package com.jw.wushiguang.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class ColorUtil {

    /**
     * Mixes two colour resources channel by channel (alpha included). A fraction of 0 gives the
     * start colour, 1 the end colour, 0.5 the colour halfway between.
     */
    public static int getNewColorByStartEndColor(Context context, float fraction, int startColorRes, int endColorRes) {
        int startColor = ContextCompat.getColor(context, startColorRes);
        int endColor = ContextCompat.getColor(context, endColorRes);
        int alpha = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int red = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int green = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int blue = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(alpha, red, green, blue);
    }
}
