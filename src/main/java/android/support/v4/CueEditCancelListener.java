package android.support.v4;

import android.view.View;

import com.welderia.video.PlaylistView;

public final class CueEditCancelListener implements View.OnClickListener {
    private PlaylistView view;

    public CueEditCancelListener(PlaylistView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.setCueEditMode(false);
    }
}
