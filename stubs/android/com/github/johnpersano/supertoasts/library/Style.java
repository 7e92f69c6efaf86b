package com.github.johnpersano.supertoasts.library;

/** Stand-in for SuperToasts 2.0's Style, which no registry here serves: the look of a toast. */
public class Style {
    public int color;
    public int textColor;
    public int textSize;
    public int animations;
}
