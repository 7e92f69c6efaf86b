package com.github.johnpersano.supertoasts.library;

/** Stand-in for SuperToasts 2.0's Style, which no registry here serves: the app only creates one. */
public class Style {
}
