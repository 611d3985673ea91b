/*
 * Receives MediaPlayer buffering-progress callbacks and does nothing with them.
 */
package android.support.v4;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
