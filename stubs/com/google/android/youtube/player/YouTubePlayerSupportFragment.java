// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment of the YouTube
// Android Player API (not on Maven Central). The fields a and b_3 and the method d() are the
// library's inlined initialize(developerKey, listener): d() hands a stand-in player
// (android.support.v4.bmo) to the listener on the main thread, or reports DEVELOPER_KEY_INVALID
// when no key was given.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.bmo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    public String a;
    public YouTubePlayer.OnInitializedListener b_3;
    private bmo player;

    /**
     * The player's view: an empty frame, as the stand-in shows no video.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void d() {
        final YouTubePlayer.OnInitializedListener listener = b_3;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (a == null || a.length() == 0) {
                    listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                    return;
                }
                if (player == null) {
                    player = new bmo();
                }
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }
}
