package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's marker (see me.jessyan.autosize.AutoSize): a page that implements
 * it keeps the system's density.
 */
public interface CancelAdapt {
}
