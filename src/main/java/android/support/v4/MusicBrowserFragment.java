/*
 * Browses library albums or artists and plays their tracks in a cover-player screen. A flipper
 * holds two panels: handleItem fills the song list from MediaLibrary and shows panel 1, while
 * back, mode switches and text selection return to panel 0. A song click reaches
 * dispatchItemAction, which hands the track to actionListener or plays it through selectTrack;
 * next and previous step currentTrackIndex through advanceTrack. Once the player is prepared, the
 * shared seekUpdater refreshes the seek bar each second. onGenerated recolors the title, seek bar,
 * cover and list from the cover's palette.
 */
package android.support.v4;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import android.widget.WrapperListAdapter;

import com.welderia.gui.views.TypefaceTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

public class MusicBrowserFragment extends CoverPlayerFragment implements MediaPlayer.OnPreparedListener, Palette.PaletteAsyncListener, View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, ViewSwitcher.ViewFactory {

    SeekBar seekBar;
    public ItemSelectionListener selectionListener;
    ListView songList;
    public View addAllButton;
    JSONObject currentTrackJson;
    private ArrayAdapter songAdapter;
    /**
     * Tracks behind the song rows, in row order, so a row position indexes straight into it; the
     * list's footer row has no entry.
     */
    private ArrayList<MediaLibrary.Track> tracks;
    private boolean useGradient = true;
    private Animation slideUpIn, slideUpOut, slideDownIn, slideDownOut;
    public ListActions.ItemActionListener actionListener;
    private TextSwitcher trackTitleSwitcher;
    private ViewFlipper flipper;
    private View albumView, seekZone, stopButton, footerSpacer;
    /**
     * Flipper child last requested: 1 while the song panel shows, 0 otherwise. handleBack and the
     * b tag read it.
     */
    private int panelIndex;
    private String currentAlbumId;
    /**
     * Set when a step leaves the track range, so that the following step keeps the current slide
     * animations instead of picking new ones.
     */
    private boolean skipAnimation = false;
    /**
     * Position in tracks of the current track; -1 before any. advanceTrack can push it past either
     * end.
     */
    private int currentTrackIndex = -1;
    /**
     * One shared instance, so removeCallbacks in reset and showStep can cancel a pending post
     * before a new one goes out.
     */
    Runnable seekUpdater = new SeekBarUpdater(this);

    public MusicBrowserFragment() {
        super(R.layout.fragment_musicbrowser, R.layout.item_album_list, R.string.str_music_add, R.string.str_music_empty, 59633, 58273);
    }

    // Whether the given track is the one whose data was last loaded as the current track.
    static boolean isCurrentTrack(MusicBrowserFragment fragment, MediaLibrary.Track track) {
        if (track != null) {
            JSONObject json = fragment.currentTrackJson;
            // Matching is by title alone, so two tracks sharing a title both count as current; a
            // missing title compares as empty.
            if (json != null && json.optString("title", "").equals(track.title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the index by one (forward for dir > 0, back otherwise), sets matching slide
     * animations, and plays the new track only if it lies in range; it returns true only then.
     * Example with three tracks at index 2: advanceTrack(1) gives 3, nothing plays, skipAnimation
     * is set and false returns. A following advanceTrack(-1) goes back to 2, keeps the upward
     * animations and plays track 2. Play failures show a message and return false.
     */
    final boolean advanceTrack(int dir) {
        boolean started = false;
        if (dir > 0) {
            this.currentTrackIndex += 1;
            if (!this.skipAnimation) {
                this.trackTitleSwitcher.setInAnimation(this.slideUpIn);
                this.trackTitleSwitcher.setOutAnimation(this.slideUpOut);
            }
        } else {
            this.currentTrackIndex -= 1;
            if (!this.skipAnimation) {
                this.trackTitleSwitcher.setInAnimation(this.slideDownIn);
                this.trackTitleSwitcher.setOutAnimation(this.slideDownOut);
            }
        }
        this.skipAnimation = false;
        if (this.currentTrackIndex < 0) {
            this.skipAnimation = true;
        } else if (this.currentTrackIndex < this.tracks.size()) {
            try {
                selectTrack(this.currentTrackIndex);
                started = true;
            } catch (Exception e) {
                AppHelper.showMessage(getContext(), R.string.str_playlist_errorplay);
            }
        } else {
            this.skipAnimation = true;
        }
        return started;
    }

    /**
     * The flipper is switched only when the panel differs; panelIndex is recorded even while the
     * flipper is null.
     */
    private void showPanel(int index) {
        if (this.flipper != null && this.flipper.getDisplayedChild() != index) {
            this.flipper.setDisplayedChild(index);
        }
        this.panelIndex = index;
    }

    /**
     * Static entry that steps one track forward and reports whether a track started.
     */
    static boolean playNext(MusicBrowserFragment fragment) {
        return fragment.advanceTrack(1);
    }

    /**
     * Redraws song rows while keeping their place. It saves the scroll offset and unwraps the
     * adapter, since the footer added in onViewCreated makes ListView wrap it. It then notifies
     * the ArrayAdapter and posts a ScrollToRunnable with the saved offset 20 ms later.
     */
    private void refreshAdapter() {
        int state = this.songList.getScrollY();
        ListAdapter adapter = this.songList.getAdapter();
        if (adapter != null) {
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof ArrayAdapter) {
                ((ArrayAdapter) adapter).notifyDataSetChanged();
                this.songList.postDelayed(new ScrollToRunnable(this, state), 20);
            }
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // Drops any queued seek-bar update before playback stops.
        this.seekBar.removeCallbacks(this.seekUpdater);
        stopPlayback();
    }

    @Override
    public final void showStep(int step) {
        super.showStep(step);
        // When AppSettings.enabled, the seek zone and footer spacer are gone; otherwise they
        // are visible. If something is playing, the song panel opens and the progress loop
        // restarts once.
        if (AppSettings.enabled) {
            this.seekZone.setVisibility(View.GONE);
            this.footerSpacer.setVisibility(View.GONE);
            refreshAdapter();
        } else {
            this.seekZone.setVisibility(View.VISIBLE);
            this.footerSpacer.setVisibility(View.VISIBLE);
            if (this.player.isPlaying()) {
                showPanel(1);
                this.seekBar.removeCallbacks(this.seekUpdater);
                this.seekBar.post(this.seekUpdater);
            }
        }
        // -1 leaves the mode unchanged.
        if (step != -1) {
            switchMode(step);
        }
    }

    /**
     * With an actionListener, the track at position goes to it with the other arguments. Without
     * one, only a call with updateProgress false plays the track here. Any exception is swallowed,
     * so a click on the footer row, whose position equals tracks.size(), does nothing.
     */
    final void dispatchItemAction(int position, String action, boolean updateProgress, View view) {
        MediaLibrary.Track track;
        try {
            if (this.actionListener != null) {
                track = this.tracks.get(position);
                this.actionListener.onItemAction(position, track, action, updateProgress, view);
            } else if (!updateProgress) {
                selectTrack(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selected rows get the vibrant background and title color; others get color 0 (fully
     * transparent) and the body text color. The row must hold a TextView with id text1.
     */
    public final void setItemSelected(View item, boolean selected) {
        item.setBackgroundColor(selected ? this.vibrantColor : 0);
        ((TextView) item.findViewById(R.id.text1)).setTextColor(selected ? this.titleColor : this.bodyTextColor);
    }

    @Override
    public final void onTextSelected(String text) {
        super.onTextSelected(text);
        // Text selection always ends on panel 0.
        showPanel(0);
    }

    @Override
    public final boolean dispatch(BaseFragment origin, int code, Object[] args) {
        // Code 9348 stops playback. Code 10010 stores args[0], which must be a JSONObject, as the
        // current track, and redraws rows when AppSettings.enabled and running. Every code is then
        // passed on to the superclass.
        switch (code) {
            case 9348:
                stopPlayback();
                break;
            case 10010:
                currentTrackJson = (JSONObject) args[0];
                if (AppSettings.enabled && this.running) {
                    refreshAdapter();
                }
                break;
            default:
                break;
        }
        return super.dispatch(origin, code, args);
    }

    /**
     * Returns false and does nothing for a removal. Otherwise it loads the item's
     * songs, by artist when mode is 1, else by album and image. When AppSettings.enabled and the
     * same album is already loaded, it only refreshes the list.
     */
    @Override
    public final boolean handleItem(String tag, Object entry, boolean remove) {
        boolean handled = true;
        int i = 0;
        JsonConvertible listItem = (JsonConvertible) entry;
        if (!remove) {
            boolean byArtist = this.mode == 1;
            JSONObject value = listItem.toJson();
            String albumName = value.optString("id");
            if (!AppSettings.enabled || !albumName.equals(this.currentAlbumId)) {
                String image;
                if (value != null) {
                    image = value.optString("image");
                } else {
                    image = null;
                }
                String title;
                if (value != null) {
                    title = value.optString("title");
                } else {
                    title = null;
                }
                ((TextView) this.cover).setText(title != null ? title.toUpperCase() : null);
                this.currentAlbumId = albumName;
                ArrayList<MediaLibrary.Track> songs;
                if (byArtist) {
                    songs = MediaLibrary.getTracksByArtist(getActivity(), albumName);
                } else {
                    songs = MediaLibrary.queryTracks(getActivity(), albumName, image);
                }
                String path;
                if (byArtist) {
                    path = null;
                } else {
                    File coverFile;
                    if (songs.size() > 0) {
                        coverFile = MediaLibrary.Track.findCoverFile(songs.get(0).path);
                    } else {
                        coverFile = null;
                    }
                    // Album mode prefers a cover file found from the first track's path and falls
                    // back to the item's image; artist mode passes null.
                    path = coverFile != null ? coverFile.getAbsolutePath() : image;
                }
                showCover(path);
                // The row layout follows AppSettings.enabled at load time and stays until the next
                // load.
                this.songAdapter = new ItemAdapter(this, getContext(), AppSettings.enabled ? R.layout.item_albumsong_server : R.layout.item_albumsong_client, songs);
                this.songList.setAdapter(this.songAdapter);
                this.tracks = songs;
                this.currentTrackIndex = -1;
                // Sets the index one before the first track with a null id, so the next forward
                // step plays that track. A null id at row 2 gives index 1; with none, the index
                // stays -1 and the next step plays row 0.
                for (MediaLibrary.Track track : songs) {
                    if (Objects.equals(track.id, null)) {
                        this.currentTrackIndex = i - 1;
                        break;
                    }
                    i++;
                }
                showPanel(1);
                return handled;
            }
            // The same album is still loaded, so the tracks are kept and only the rows are
            // redrawn.
            showPanel(1);
            this.songAdapter.notifyDataSetChanged();
            if (!StringUtils.isBlank(null)) {
                for (MediaLibrary.Track track : this.tracks) {
                    if (track.id.equals(null)) {
                        this.songList.postDelayed(new SelectItemRunnable(this, i), 200);
                        return handled;
                    }
                    i++;
                }
                return handled;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Back is consumed only from the song panel, which returns to panel 0; false leaves it to the
     * caller.
     */
    @Override
    public final boolean handleBack() {
        if (this.panelIndex == 1) {
            showPanel(0);
            return true;
        }
        return false;
    }

    @Override
    public final void switchMode(int columns) {
        super.switchMode(columns);
        showPanel(0);
    }

    /**
     * Plays tracks[index] and makes it current. The index is stored before the lookup, so a bad
     * index still changes it while get throws IndexOutOfBoundsException. playTrack runs before the
     * title, currentTrackJson and adapter are updated, so an IOException from it leaves those as
     * they were. A JSONException from toJson silently skips every later step.
     */
    public final void selectTrack(int index) throws IOException {
        this.currentTrackIndex = index;
        MediaLibrary.Track track = this.tracks.get(index);
        try {
            JSONObject json = track.toJson();
            this.songList.setItemChecked(this.currentTrackIndex, true);
            playTrack(track.path);
            this.trackTitleSwitcher.setText(track.title);
            this.currentTrackJson = json;
            this.songAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
        }
    }

    /**
     * Does nothing until handleItem has created the adapter.
     */
    public final void refreshSongList() {
        if (this.songAdapter != null) {
            this.songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds each child the title switcher asks for: centered 20sp text in body color, filling the
     * switcher. A ViewSwitcher factory makes two children, and onGenerated recolors both.
     */
    @Override
    public View makeView() {
        TextView textView = new TypefaceTextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        textView.setTextColor(this.bodyTextColor);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Dispatches on the tags set in onViewCreated. * sends the whole track list to actionListener
     * as ADD at position 0, a opens the item dialog, n and p step tracks, and s stops playback.
     * From the song panel, b returns to panel 0 and then also stops playback; from panel 0 it goes
     * back a page. Other tags are ignored.
     */
    @Override
    public void onClick(View view) {
        switch ((String) view.getTag()) {
            case "*":
                this.actionListener.onItemAction(0, this.tracks, "ADD", false, this.songList);
                return;
            case "a":
                showItemDialog();
                return;
            case "b":
                if (this.panelIndex != 0) {
                    showPanel(0);
                    break;
                }
                requestPageBack();
                return;
            case "n":
                advanceTrack(1);
                return;
            case "p":
                advanceTrack(-1);
                return;
            case "s":
                break;
            default:
                return;
        }
        stopPlayback();
    }

    /**
     * After the superclass reads the palette, the title children, seek bar and album view take its
     * colors. Example: dominant 0xFF336699 gives fadedColor 0xD0336699 (alpha 208 of 255). The
     * cover runs from dominant down to faded, and the seek zone from faded down to dominant.
     * Invalidating the adapter makes rows rebind with the new colors.
     */
    @Override
    public void onGenerated(Palette palette) {
        super.onGenerated(palette);
        int adaptiveTextColor = this.bodyTextColor;
        TextView switcherText1 = (TextView) this.trackTitleSwitcher.getChildAt(0);
        if (switcherText1 != null) {
            switcherText1.setTextColor(adaptiveTextColor);
        }
        TextView switcherText2 = (TextView) this.trackTitleSwitcher.getChildAt(1);
        if (switcherText2 != null) {
            switcherText2.setTextColor(adaptiveTextColor);
        }
        this.albumView.setBackgroundColor(this.dominantColor);
        this.seekBar.getProgressDrawable().setColorFilter(adaptiveTextColor, PorterDuff.Mode.SRC_ATOP);
        this.seekBar.getThumb().setColorFilter(adaptiveTextColor, PorterDuff.Mode.SRC_ATOP);
        if (this.useGradient) {
            int fadedColor = Color.argb(208, Color.red(this.dominantColor), Color.green(this.dominantColor), Color.blue(this.dominantColor));
            this.cover.setBackground(new GradientBackground(new int[]{this.dominantColor, fadedColor}));
            this.songList.setBackgroundColor(fadedColor);
            if (this.cover instanceof TextView) {
                ((TextView) this.cover).setTextColor(adaptiveTextColor);
            }
            if (this.addAllButton != null) {
                ((TextView) this.addAllButton).setTextColor(adaptiveTextColor);
            }
            if (this.stopButton != null) {
                ((TextView) this.stopButton).setTextColor(adaptiveTextColor);
            }
            this.seekZone.setBackground(new GradientBackground(new int[]{fadedColor, this.dominantColor}));
        }
        ListAdapter adapter = this.songList.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter) adapter).notifyDataSetInvalidated();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true for n and p consumes the long press, so no click and no track step
        // follow; other tags report it unhandled.
        switch ((String) v.getTag()) {
            case "n":
            case "p":
                return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The progress loop starts once the player has a prepared track.
        this.seekBar.post(this.seekUpdater);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the updater's own setProgress calls arrive with fromUser false.
        // Progress is a percentage: on a 240000 ms track, 25 seeks to 60000 ms. The int product
        // holds for durations below 21474837 ms.
        if (fromUser) {
            this.player.seekTo((this.player.getDuration() * progress) / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setItemSize(16);
        refreshOnCreate = false;
        super.onViewCreated(view, savedInstanceState);
        this.trackTitleSwitcher = view.findViewById(R.id.txtActual);
        this.trackTitleSwitcher.setFactory(this);
        this.flipper = view.findViewById(R.id.flipper);
        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.footerSpacer = new View(getContext());
        this.footerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56)));
        footerLayout.addView(this.footerSpacer);
        this.songList = view.findViewById(R.id.list);
        this.songList.addFooterView(footerLayout);
        this.stopButton = view.findViewById(R.id.stopButton);
        this.albumView = view.findViewById(R.id.albumView);
        this.addAllButton = view.findViewById(R.id.btnAddAll);
        this.seekZone = view.findViewById(R.id.seekZone);
        this.seekBar = view.findViewById(R.id.seekPosition);
        AppHelper.bindClicks(view, new int[]{R.id.cover, R.id.stopButton, R.id.nextButton, R.id.previousButton, R.id.btnAdd, R.id.btnAddAll}, new String[]{"b", "s", "n", "p", "a", "*"}, this, this);
        this.songList.setOnItemClickListener(new SongItemClickListener(this));
        this.songList.setOnItemLongClickListener(new ForceLongClickListener(this));
        this.slideUpIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
        this.slideUpOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
        this.slideDownIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
        this.slideDownOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
        this.player.setOnCompletionListener(new PlaybackCompletionListener(this));
        this.player.setOnPreparedListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setEnabled(false);
        this.seekBar.setProgress(0);
        try {
            // Publishes albums and artists as JSON globals; a JSONException skips whichever is not
            // yet stored.
            HubApplication.putGlobal("lib", toJsonObject(this.albums));
            HubApplication.putGlobal("artists", toJsonObject(this.artists));
        } catch (JSONException e) {
        }
    }

    /**
     * Callbacks that bind a track to a row view and report whether a track plays; the public
     * selectionListener field holds one.
     */
    public interface ItemSelectionListener {
        void onBindItem(MediaLibrary.Track track, View view);

        boolean isPlaying(MediaLibrary.Track track);
    }

    /**
     * Rectangle with square corners, filled top to bottom by a linear gradient through the given
     * colors; exceptions from the setters are ignored.
     */
    public final class GradientBackground extends GradientDrawable {
        GradientBackground(int[] colorList) {
            super(Orientation.TOP_BOTTOM, colorList);
            try {
                setShape(GradientDrawable.RECTANGLE);
                setGradientType(GradientDrawable.LINEAR_GRADIENT);
                setCornerRadius(0.0f);
            } catch (Exception e) {
            }
        }
    }

}
