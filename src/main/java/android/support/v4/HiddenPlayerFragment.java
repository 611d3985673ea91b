package android.support.v4;

import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Player fragment whose view is laid out but never shown.
 */
public final class HiddenPlayerFragment extends YouTubePlayerSupportFragment {
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Invisible rather than gone, so the view keeps its layout space.
        view.setVisibility(View.INVISIBLE);
    }
}
