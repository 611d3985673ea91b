// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment of the YouTube
// Android Player API (not on Maven Central). initialize(developerKey, listener) refuses an empty key, as
// the real one does, then hands a stand-in player (internal.YouTubePlayerImpl) to the listener on the
// main thread.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.youtube.player.internal.YouTubePlayerImpl;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String developerKey;
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private YouTubePlayerImpl player;

    /**
     * The player's view: an empty frame, as the stand-in shows no video.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.length() == 0) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        this.developerKey = developerKey;
        this.onInitializedListener = listener;
        start();
    }

    private void start() {
        final YouTubePlayer.OnInitializedListener listener = onInitializedListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    player = new YouTubePlayerImpl();
                }
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }
}
