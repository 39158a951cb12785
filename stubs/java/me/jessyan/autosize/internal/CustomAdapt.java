/*
 * Stand-in for AndroidAutoSize's CustomAdapt, which no registry here serves: the interface through
 * which a screen gives its own design size. Nothing here scales the screen.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
