package android.support.v4;

import android.view.View;
import android.widget.AdapterView;

final class SongItemClickListener implements AdapterView.OnItemClickListener {

    private MusicBrowserFragment fragment;

    SongItemClickListener(MusicBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Always sends "ADD" with updateProgress false, so without an action listener the tapped track
     * plays.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.dispatchItemAction(position, "ADD", false, view);
    }
}
