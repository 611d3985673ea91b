package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

final class ForceLongClickListener implements AdapterView.OnItemLongClickListener {

    private MusicBrowserFragment fragment;

    ForceLongClickListener(MusicBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sends "ADD" with the force flag set, so the host takes the track even when it is already on
     * the playlist.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.dispatchItemAction(position, "ADD", true, view);
        return true;
    }
}
