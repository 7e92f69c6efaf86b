package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for SuperToasts 2.0's SuperActivityToast, which no registry here serves: the members the
 * app calls. It shows the text through android.widget.Toast; colours, text size and animations are
 * taken and left aside.
 */
public class SuperActivityToast {

    private final Context context;
    private String text = "";
    private int duration;
    private int gravity = -1, xOffset, yOffset;

    private SuperActivityToast(Context context) {
        this.context = context;
    }

    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context);
    }

    public SuperActivityToast setText(String text) { this.text = text; return this; }

    public SuperActivityToast setDuration(int duration) { this.duration = duration; return this; }

    public SuperActivityToast setColor(int color) { return this; }

    public SuperActivityToast setTextColor(int textColor) { return this; }

    public SuperActivityToast setTextSize(int textSize) { return this; }

    public SuperActivityToast setAnimations(int animations) { return this; }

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
