/*
 * Loads an image URL into an ImageView through Picasso, resizing it to x by y pixels first.
 */
package com.jw.wushiguang.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtis {
    public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView,int x ,int y){
        Picasso.with(context).load(imgUrl).resize(x,y).into(imageView);
    }
}
