/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.fenrevo.iotvideo.iotvideoplayer.mediacodec;

public abstract class CodecBase {
}
