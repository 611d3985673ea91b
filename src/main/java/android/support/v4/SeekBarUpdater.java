/*
 * Drives the seek bar while the player plays: each run shows progress as a percentage and reposts
 * itself one second later. The first run after playback stops disables the bar, zeroes it and ends
 * the loop.
 */
package android.support.v4;

final class SeekBarUpdater implements Runnable {

    private MusicBrowserFragment fragment;

    SeekBarUpdater(MusicBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.player.isPlaying()) {
            if (!fragment.seekBar.isEnabled())
                fragment.seekBar.setEnabled(true);
            int progress;
            // 30000 ms into a 120000 ms track gives 25; a duration of zero or less shows 0.
            if (fragment.player.getDuration() > 0)
                progress = (fragment.player.getCurrentPosition() * 100) / fragment.player.getDuration();
            else
                progress = 0;
            fragment.seekBar.setProgress(progress);
            fragment.seekBar.postDelayed(fragment.seekUpdater, 1000);
            return;
        }
        fragment.seekBar.setEnabled(false);
        fragment.seekBar.setProgress(0);
    }
}
