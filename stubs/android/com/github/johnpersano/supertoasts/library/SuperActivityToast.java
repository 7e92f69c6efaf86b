package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for SuperToasts 2.0's SuperActivityToast, which no registry here serves: the members the
 * app calls; it shows the message through android.widget.Toast and keeps the look in its Style.
 */
public class SuperActivityToast {

    private final Context context;
    private final Style style;
    private String text = "";
    private int duration;
    private int gravity = -1, xOffset, yOffset;

    private SuperActivityToast(Context context, Style style) {
        this.context = context;
        this.style = style;
    }

    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context, style);
    }

    public SuperActivityToast setText(String text) { this.text = text; return this; }

    public SuperActivityToast setDuration(int duration) { this.duration = duration; return this; }

    public SuperActivityToast setColor(int color) { style.color = color; return this; }

    public SuperActivityToast setTextColor(int textColor) { style.textColor = textColor; return this; }

    public SuperActivityToast setTextSize(int textSize) { style.textSize = textSize; return this; }

    public SuperActivityToast setAnimations(int animations) { style.animations = animations; return this; }

    public SuperActivityToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity; this.xOffset = xOffset; this.yOffset = yOffset;
        return this;
    }

    public void show() {
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
