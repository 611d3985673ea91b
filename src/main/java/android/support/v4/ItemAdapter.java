package android.support.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.syrenor.hubblaster.R;

/**
 * Song rows of the music browser. A row is highlighted when it is the current track or when the
 * selection listener reports it playing, and the listener then decorates it.
 */
final class ItemAdapter extends ArrayAdapter<MediaLibrary.Track> {

    private MusicBrowserFragment fragment;
    private int layoutId;

    ItemAdapter(MusicBrowserFragment fragment, Context context, int layoutId, ArrayList<MediaLibrary.Track> tracks) {
        super(context, layoutId, tracks);
        this.fragment = fragment;
        this.layoutId = layoutId;
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false);
        }
        MediaLibrary.Track track = getItem(position);
        ((TextView) row.findViewById(R.id.text1)).setText(track.title);
        MusicBrowserFragment.ItemSelectionListener listener = this.fragment.selectionListener;
        boolean selected = MusicBrowserFragment.isCurrentTrack(this.fragment, track) || (listener != null && listener.isPlaying(track));
        this.fragment.setItemSelected(row, selected);
        if (listener != null) {
            listener.onBindItem(track, row);
        }
        return row;
    }
}
