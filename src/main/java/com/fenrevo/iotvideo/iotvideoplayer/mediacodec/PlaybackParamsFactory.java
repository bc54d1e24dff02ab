/*
 * Returns a new default PlaybackParams on each call; MediaCodecAudioRender then sets its speed
 * before applying it.
 */
package com.fenrevo.iotvideo.iotvideoplayer.mediacodec;

import android.media.PlaybackParams;

public abstract class PlaybackParamsFactory {


    public static PlaybackParams createPlaybackParams(){
        return  new PlaybackParams();
    }
}
