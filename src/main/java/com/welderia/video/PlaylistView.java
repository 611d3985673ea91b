/*
 * A FrameLayout that shows a list of media clips as child clip views, keeps its selected and
 * playing index in step with a VideoPlaybackManager, and saves edits through the inner
 * PlaylistData. Taps on clips and header-widget events reach activateClip, and tag clicks on the
 * button strip reach onTagClicked; most of these paths end in playIndex, which asks the video
 * manager to play and then updates the selection, the media session state and the listener. The
 * shared state is currentIndex (the clip that started), pendingIndex (the clip last requested),
 * and previewMode with previewClip and the saved resume position. setVideoManager and
 * setOnItemClickListener have to be called before methods that use the manager or notify the
 * listener. onLayout records the list width, and refreshView adds clip views only once that width
 * is known.
 */
package com.welderia.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.HubApplication;
import android.support.v4.MediaItem;
import android.support.v4.Collection;
import android.support.v4.TitledJsonItem;
import android.support.v4.ChoiceDialogClickListener;
import android.support.v4.RunnableResultAdapter;
import android.support.v4.AudioFocusPlayer;
import android.support.v4.MediaLibrary;
import android.support.v4.PlaybackGuard;
import android.support.v4.TagActionCallback;
import android.support.v4.ScreenUtils;
import android.support.v4.ViewWidgetSetter;
import android.support.v4.ClipRemoveTask;
import android.support.v4.MediaButtonCallback;
import android.support.v4.PlaylistControlHandler;
import android.support.v4.CueEditCancelListener;
import android.support.v4.PlaylistRefresher;
import android.support.v4.PlaylistScroller;
import android.support.v4.ClipClickListener;
import android.support.v4.ClipLongClickListener;
import android.support.v4.VideoPlaybackManager;
import android.support.v4.VideoPlayer;
import android.support.v4.ItemListWidget;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welderia.gui.views.ImageViewUrl;
import com.welderia.gui.views.ListViewFake;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.hubblaster.R;

/**
 * View which manages the playlist clips and title
 */
public class PlaylistView extends FrameLayout implements Collection.JsonItem, TagActionCallback, ItemListWidget.ItemSelectionListener {
    /**
     * Static, so every PlaylistView shares one instance. refreshView rewrites its weight and width
     * before each rebuild, and setChildLayoutParams replaces it for all instances. Width 0 with
     * weight 1 makes the clips split a LinearLayout evenly.
     */
    private static LinearLayout.LayoutParams childLayoutParams =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

    static {
        childLayoutParams.weight = 1.0f;
    }

    /**
     * Default clip background, replaced by the clipBackground attribute when the view is inflated
     * from XML.
     */
    private int clipBackgroundResId = R.drawable.rectangle_clip_selector;

    /**
     * Default layout, replaced by the layoutResource attribute; initView inflates whichever one is
     * set.
     */
    private int layoutResource = R.layout.playlist_horizontal;

    private View addButton;

    private View clearButton;

    /**
     * The current playlist details
     */
    protected PlaylistData playlistData = new PlaylistData();

    /**
     * Clip view picked by the last selectIndex call with an index other than -1; PositionUpdater
     * writes playback progress into it.
     */
    PlaylistClip currentClip;

    /**
     * The container which will contain the clips
     */
    public ViewGroup clipContainer;

    /**
     * The list which contains the playlist clips
     */
    public ViewGroup listContainer;

    public CueAdjuster cueAdjuster;

    private View cueAdjusterWindow;

    private View cueHelper;

    private ItemListWidget headerWidget;

    /**
     * Bound to the thread that builds the view; it runs the delayed refresh, the scroll, the
     * widget setter and the position updates.
     */
    Handler handler = new Handler();

    /**
     * Handed to headerWidget.setItems on every refreshView.
     */
    private ItemListWidget.PlaylistViewListener slaveWidgetFactory;

    /**
     * Index of the current playing clip
     */
    private int currentIndex = -1;

    /**
     * Events listener
     */
    private PlaylistListener listener;

    private ImageViewUrl logoView;

    private MediaSessionCompat.Callback mediaListener;

    private View nextButton;

    /**
     * Index last passed to videoManager.play in playIndex. It is set before play returns, so it
     * differs from currentIndex when play fails or throws; onClipFinished and the playNext
     * exception handler copy it into currentIndex, and revertSelection copies it back.
     */
    private int pendingIndex = -1;

    private View prevButton;

    /**
     * While true, a single previewClip is shown and played outside the list, and next, previous
     * and list taps end the preview first.
     */
    private boolean previewMode;

    private MediaItem previewClip;

    /**
     * First value of getPlaybackTimes, captured when a preview starts over a playing clip, and
     * used as the start position when the preview ends.
     */
    private int savedPosition;

    /**
     * Set only when a preview begins while a clip is playing; it tells setPreviewMode(null) to
     * restart currentIndex at savedPosition.
     */
    private boolean resumeAfterPreview;

    /**
     * Static and set by inflateLayout, so the view inflated last decides the background of new
     * clip views in every instance.
     */
    private static int clipBackgroundResIdShared = 0;

    private Drawable clipThumbnail;

    /**
     * Width of listContainer taken in onLayout. It stays 0 until layout, and while it is 0
     * refreshView adds no clip views.
     */
    private int listWidth = 0;

    /**
     * True if it's a listview
     */
    private boolean isListView = false;

    /**
     * True if display is minimized
     */
    public boolean minimized = false;

    SeekBar seekBar;

    private View stopButton;

    private View shuffleButton;

    /**
     * Stored by setMetaAction; playIndex and onClipFinished fill it from string resources.
     */
    private String metaAction = null;

    public VideoPlaybackManager videoManager;

    /**
     * Created in setVideoManager, so setPositionUpdates has nothing to post before that call.
     */
    PositionUpdater positionUpdater;

    private String title = null;

    /**
     * Posted only through scheduleUpdate, which keeps at most one pending copy.
     */
    private Runnable updateRunnable = new PlaylistRefresher(this);

    /**
     * Code-only constructor with no attributes, so the XML-configured resources keep their
     * defaults.
     */
    public PlaylistView(Context context) {
        this(context, null, 0);
    }

    /**
     * Reads the optional XML attributes, then inflates the layout. The slave widget is posted
     * rather than set at once, so it runs after the constructor and initView have finished.
     */
    public PlaylistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mediaListener = new MediaButtonCallback(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomResources);
            layoutResource = a.getResourceId(R.styleable.CustomResources_layoutResource, layoutResource);
            clipBackgroundResId =
                    a.getResourceId(R.styleable.CustomResources_clipBackground, clipBackgroundResId);
            int slaveWidgetHeader = a.getResourceId(R.styleable.CustomResources_slaveWidget, 0);

            // The attribute defaults to 0, so the widget is set up only when a resource id was
            // actually given.
            if (slaveWidgetHeader > 0) {
                handler.post(new ViewWidgetSetter(this, context, slaveWidgetHeader));
            }

            // The TypedArray is recycled once all three attributes are read.
            a.recycle();
        }
        // inflate content
        initView();
    }

    public PlaylistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static accessor that writes pendingIndex and returns the same index, for code outside this
     * class.
     */
    public static int setPendingIndexOf(PlaylistView plv, int index) {
        plv.pendingIndex = index;
        return index;
    }

    /**
     * delete marks a long tap. In preview mode, a call with endPreview false is ignored. With
     * endPreview true the preview ends and the tapped clip is handled as in normal mode.
     */
    private void activateClip(int i, boolean delete, boolean endPreview) throws PlaybackGuard.NotAllowedException,
            VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        if (previewMode) {
            if (endPreview) {
                resumeAfterPreview = false;
                stopPreview();
            } else {
                return;
            }
        }

        // ArrayList.get throws IndexOutOfBoundsException here if i is outside the list.
        MediaItem item = getClipAt(i);

        // is it the clip being played
        if (videoManager.isCurrent(item)) {
            // Long-tapping the clip that is already playing opens cue editing, but only when
            // HubApplication.isInitialized() is true.
            if (delete) {
                if (HubApplication.isInitialized()) {
                    setCueEditMode(true);
                }
            } else if (videoManager.isPaused()) {
                // A plain tap on the playing clip toggles pause, and the media session is given
                // the new paused state.
                videoManager.setPaused(false);
                AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), videoManager.isPaused());
            } else {
                videoManager.setPaused(true);
                AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), videoManager.isPaused());
            }
        } else if (delete) {
            // A long tap on another clip asks for confirmation; the ClipRemoveTask for index i is
            // wrapped so that the choice listener can run it.
            if (HubApplication.isInitialized()) {
                Context ctx = getContext();
                ClipRemoveTask removeTask = new ClipRemoveTask(this, i);
                // ask if the user wants to delete this clip
                String message = ctx.getString(R.string.str_playlist_delete);
                ChoiceDialogClickListener choiceListener = new ChoiceDialogClickListener(new RunnableResultAdapter(removeTask));
                String optpos = ctx.getString(R.string.str_dialog_yes);
                String optneg = ctx.getString(R.string.str_dialog_no);

                // The custom title gets 20 dp padding on the left, top and right; the choice list
                // follows with the yes option, at position 0, preselected.
                int paddingPx = ScreenUtils.dpToPx(20);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                TextView title = new TextView(builder.getContext());
                title.setText(message);
                title.setPadding(paddingPx, paddingPx, paddingPx, 0);
                title.setTextSize(20);
                ArrayList<String> opts = new ArrayList<String>();
                opts.add(optpos);
                opts.add(optneg);
                String[] options = opts.toArray(new String[opts.size()]);
                builder
                        .setCustomTitle(title)
                        .setSingleChoiceItems(options, 0, choiceListener);

                AlertDialog dialog = builder.create();
                android.support.v4.AppHelper.colorizeButtons(dialog);
                dialog.show();
            }
        } else {
            // A plain tap on a clip that is not playing starts it from position 0 through the
            // normal play path.
            playIndex(i, 0);
        }
    }

    /**
     * Static entry point for code outside the class that needs the private shuffle.
     */
    public static void shuffleView(PlaylistView plv) {
        plv.shuffleClips();
    }

    /**
     * Long and short taps both pass endPreview false, so taps on clips are ignored while a preview
     * is showing.
     */
    public static void activateClipFor(PlaylistView plv, int i, boolean longTap) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
       plv.activateClip(i, longTap, false);
    }

    /**
     * In preview mode idx and startPos are ignored and only previewClip is acted on. Returns false
     * for an empty playlist, an out-of-range idx, or when videoManager.play(info, startPos) returns
     * false.
     */
    private boolean playIndex(int idx, int startPos) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        boolean result = true;

        // In preview mode the preview clip's pause state is toggled if it is current; otherwise
        // the preview clip is started from 0.
        if (previewMode) {
            if (videoManager.isCurrent(previewClip)) {
                videoManager.setPaused(!videoManager.isPaused());
                AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), false);
            } else {
                videoManager.play(previewClip, 0);
                AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), false);
            }
        } else {
            int count = playlistData.clips.size();

            // An empty list reports through the listener, so setOnItemClickListener must have been
            // called before this.
            if (count == 0) {
                listener.onMessage("Playlist is empty!");
                result = false;
            } else if (idx < count && idx >= 0) {
                MediaItem info = getClipAt(idx);
                // Recorded before play so the attempted index is known even when play returns
                // false or throws.
                pendingIndex = idx;
                if (videoManager.play(info, startPos)) {
                    // currentIndex changes only after the manager accepts the clip, and selection,
                    // logo, media session and listener follow from it.
                    currentIndex = idx;

                    selectIndex(currentIndex);

                    // update image
                    String url = info.pickImage(true);

                    // The logo is updated only when the item offers an image URL and the layout
                    // has a logo view.
                    if (url != null && logoView != null) {
                        logoView.setUrl(url);
                    }

                    setMetaAction(getContext().getString(R.string.str_playlist_coming));

                    AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), false);
                    listener.onClipSelected(currentIndex);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    public static int getCurrentOf(PlaylistView plv) {
      return plv.currentIndex;
    }

    /**
     * Linear scan comparing with isSameMedia; it returns the first match or -1. An entry whose
     * comparison throws counts as a non-match, and the scan continues.
     */
    private int indexOfClip(MediaItem item) {
        int result = -1;
        int tot = playlistData.clips.size();

        for (int i = 0; i < tot; i++) {
            try {
                if (playlistData.clips.get(i).isSameMedia(item)) {
                    return i;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Static entry point to the private stopPreview.
     */
    public static void stopPreviewFor(PlaylistView pl) {
        pl.stopPreview();
    }

    /**
     * Returns -1 when item was appended, otherwise the index of the equal clip already in the
     * list, which is left unchanged. Each append saves the clips and calls prepareSource, so
     * adding n clips saves n times. While a clip plays, the media session learns the new size.
     */
    private int addClip(MediaItem item) {
        // Duplicates are detected by isSameMedia, not by equals.
        int idx = indexOfClip(item);

        if (idx < 0) {
            playlistData.clips.add(item);
            playlistData.saveClips();
            playlistData.prepareSource(this.getContext());
            // The header shows the clip count, so it is refreshed after each append.
            refreshHeader();
            // The media session is told about the new size only while playback is active.
            if (videoManager.isActive())
                AudioFocusPlayer.updatePlayState(currentIndex, playlistData.clips.size(), videoManager.isPaused());
            return -1;
        }

        return idx;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    private MediaItem getClipAt(int index) {
        return playlistData.clips.get(index);
    }

    private void showToast(int message) {
        android.support.v4.AppHelper.showMessage(getContext(), message);
    }

    /**
     * Playback stops even outside preview mode. In preview, setPreviewMode(null) also clears the
     * preview and may restart the saved clip; exceptions from that restart are dropped.
     */
    private void stopPreview() {
        videoManager.stopPlayback();
        if (previewMode) {
            try {
                setPreviewMode(null);
            } catch (VideoPlayer.NoVideoScreenException | PlaybackGuard.NotAllowedException | VideoPlayer.MediaSourceException e) {
            }
        }
    }

    /**
     * Clears the playlist contents and resets the state
     */
    private void reset() {
        // setItem sets playlistData to null before calling this, so the null check keeps reset
        // from failing there. pendingIndex and previewClip are left as they were.
        if (playlistData != null) {
            playlistData.clips.clear();
        }
        currentIndex = -1;
        resumeAfterPreview = false;
        previewMode = false;
    }

    /**
     * Removing before posting merges a burst of calls into one run, 50 ms after the last call.
     */
    private void scheduleUpdate() {
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 50);
    }

    /**
     * Shuffles with a Fisher-Yates pass over an index array, then rebuilds the list with the
     * playing clip moved to index 0.
     */
    private void shuffleClips() {
        int tot = playlistData.clips.size();

        if (tot >= 2) {
            int[] positions = new int[tot];
            MediaItem[] clips = new MediaItem[tot];
            // The clips are copied first because reset clears the list they come from.
            try {
                for (int i = 0; i < tot; i++) {
                    positions[i] = i;
                    clips[i] = getClipAt(i);
                }
            } catch (Exception e) {
                return;
            }

            int cnt = positions.length;
            Random rd = new Random();

            rd.nextInt();
            for (int i = 0; i < cnt; i++) {
                // r is drawn from i to cnt - 1. Example with cnt 3: at i 0, r is 0, 1 or 2; at i
                // 2, r is always 2.
                int r = rd.nextInt(cnt - i) + i;
                int save = positions[i];

                positions[i] = positions[r];
                positions[r] = save;
            }

            // currentIndex is saved because reset sets it to -1.
            int current = currentIndex;

            reset();
            updateButtons();
            // add back element
            if (current >= 0) {
                addClip(clips[current]);
                currentIndex = 0;
            }

            // assumes the current playing is at 0
            for (int idx : positions) {
                if (idx != current) {
                    addClip(clips[idx]);
                }
            }

            refreshView();
            playlistData.saveClips();
        } else {
            // With fewer than 2 clips, the list is left unchanged and only a message is sent.
            listener.onMessage("You need at least 2 clips to shuffle");
        }
    }

    /**
     * Redraws the header with the last title passed to setHeaderTitle.
     */
    private void refreshHeader() {
        setHeaderTitle(title);
    }

    /**
     * Adds a series of clips to the playlist, updates header and starts playing if nothing else is
     * playing
     * @return The number of clips added
     */
    public final int addClips(ArrayList<MediaLibrary.Track> clips) {
        int result = 0;

        // New clips are appended, so the first one added lands at oldCnt. Example: with 4 clips,
        // adding 2 new tracks to an idle manager starts index 4.
        int oldCnt = playlistData.clips.size();

        for (MediaLibrary.Track clip : clips) {
            try {
                // A track that fails to convert to JSON is skipped and not counted.
                MediaItem item = MediaItem.fromPlaylistEntry(clip);
                if (addClip(item) == -1) {
                    result++;
                }
            } catch (JSONException e) {
            }
        }

        if (result > 0) {
            refreshView();

            // Playback starts only when the manager is idle; exceptions from playIndex are
            // dropped.
            if (!videoManager.isActive()) {
                try {
                    playIndex(oldCnt, 0);
                } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
                }
            }
        }

        return result;
    }

    /**
     * Builds a clip view with the shared static background and this view's thumbnail, routes its
     * taps and long taps back to this view, and appends it to clipContainer.
     */
    protected final PlaylistClip createClipView(MediaItem item, LinearLayout.LayoutParams layoutParams) {
        PlaylistClip clipView = new PlaylistClip(getContext(), item, clipBackgroundResIdShared, clipThumbnail);
        clipView.setOnClickListener(new ClipClickListener(this));
        clipView.setOnLongClickListener(new ClipLongClickListener(this));
        this.clipContainer.addView(clipView, layoutParams);
        return clipView;
    }

    /**
     * Inflates layout content
     */
    protected void initView() {
        // Passes 0 for the thumbnail, so no thumbnail drawable is loaded.
        inflateLayout(layoutResource, clipBackgroundResId, 0);
    }

    /**
     * The view id is 1000 plus the list index.
     */
    protected void addClipButton(int idx) {
        MediaItem mediaInfo = playlistData.clips.get(idx);
        PlaylistClip clip = createClipView(mediaInfo, PlaylistView.childLayoutParams);

        clip.setId(1000 + idx);

        // A rebuild also resets currentIndex to whichever clip the manager reports as current.
        if (videoManager.isCurrent(mediaInfo)) {
            currentIndex = idx;
            clip.setSelected(true);
        }
    }

    /**
     * Main method called by constructor which initializes the layout. Can be overriden in descendant
     * views
     */
    protected final void inflateLayout(int resLayout, int resClipBackground, int resClipThumbnail) {
        // Inflates the layout into this view and caches the child views that other methods use.
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());

        layoutInflater.inflate(resLayout, this);

        clipContainer = findViewById(R.id.playlist);
        listContainer = findViewById(R.id.playlistContainer);

        // A thumbnail is loaded only for a positive resource id.
        if (resClipThumbnail > 0) {
            clipThumbnail = getContext().getResources()
                    .getDrawable(resClipThumbnail);
        }

        logoView = findViewById(R.id.imgLogoBig);

        // A ListViewFake container switches refreshView to refreshContent and makes selectIndex
        // skip a leading header child.
        if (listContainer instanceof ListViewFake) {
            isListView = true;
        }

        PlaylistView.clipBackgroundResIdShared = resClipBackground;
        seekBar = null;
        this.cueAdjuster = findViewById(R.id.cueAdjuster);
        cueAdjusterWindow = this.findViewById(R.id.cueAdjusterWindow);

        // Cue editing starts off. videoManager is still null here, so only the cue views and the
        // adjuster's manager are reset.
        setCueEditMode(false);
    }

    @Override
    public final void onItemSelected(int idx, String group, Object value) {
        try {
            activateClip(idx, false, true);
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
            revertSelection();
            android.support.v4.AppHelper.showError(getContext(), e);
        }
    }

    @Override
    public final void onTextSelected(String tag) {
    }

    /**
     * Handles the tagged buttons bound in setVideoManager; tags not matched by any case are
     * ignored.
     */
    @Override
    public final void onTagClicked(String tag, boolean longTap) {
        try {
            switch (tag) {
                case "stop":
                    // Stop needs a long tap; a short tap only shows a hint toast, chosen by
                    // whether a video is playing.
                    if (longTap) {
                        if (previewMode) {
                            stopPreview();
                        } else if (videoManager.currentPlayer != null) {
                            try {
                                videoManager.stopPlayback();
                                // Failures while stopping the current player are swallowed.
                                videoManager.currentPlayer.onStop();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        showToast(videoManager.isPlayingVideo() ? R.string.str_play_stop
                                : R.string.str_error_novideo);
                    }
                    break;
                case "close":
                    listener.onClose();
                    break;
                case "next":
                    playNext();
                    break;
                case "prev":
                    playPrevious();
                    break;
                case "fs":
                    videoManager.toggleFullscreen();
                    break;
                case "pause":
                    if (videoManager.isPlayingVideo()) {
                        videoManager.setPaused(!videoManager.isPaused());
                        updateButtons();
                    }
                    break;
                case "add":
                    if (previewMode && previewClip != null) {
                        try {
                            // Out of preview, playClip plays the clip on the normal path too.
                            previewMode = false;
                            boolean added = playClip(previewClip, true);

                            previewMode = false;
                            previewClip = null;
                            // Only a newly added preview clip is replayed, from the end of the
                            // list, where addClip placed it.
                            if (added) {
                                refreshView();
                                playIndex(playlistData.clips.size() - 1, 0);
                            }
                        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
                        }
                    }
                    break;
                case "shuffle":
                    // Shuffle also needs a long tap; a short tap only shows a hint.
                    if (longTap) {
                        shuffleClips();
                    } else {
                        showToast(R.string.str_playlist_shuffle);
                    }
                    break;
                case "menu":
                    // The cast requires the view's context to be a FragmentActivity.
                    android.support.v4.AppHelper.showOptionsDialog((FragmentActivity) getContext(), R.string.str_playlist_menu, null, R.string.str_playlist_menu_clear, R.string.str_playlist_menu_shuffle, 0, new PlaylistControlHandler(this));
                    break;
            }
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
            android.support.v4.AppHelper.showError(getContext(), e);
        }
    }

    /**
     * Hides or shows the playlist, refreshes the view when the visibility changes
     */
    public final void setPlaylistVisible(boolean visible) {
        // The view is rebuilt only when its visibility actually changes.
        int newVisibility = visible ? View.VISIBLE : View.GONE;

        if (getVisibility() != newVisibility) {
            setVisibility(newVisibility);
            refreshView();
        }
    }

    /**
     * Uses the equals of the list elements, unlike addClip, which matches with isSameMedia.
     */
    public final boolean containsClip(MediaItem clip) {
        return playlistData.clips.contains(clip);
    }

    /**
     * Adds a clip and starts playing depending on the force parameter
     * @return true if the clip was newly added
     */
    public final boolean playClip(MediaItem item, boolean force) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        boolean result = false;
        String name;

        // A clip with its isVideo flag set is refused with MediaSourceException unless
        // videoManager.videoEnabled is set. The same pair of flags limits which clips playNext and
        // playPrevious will pick.
        if (item.isVideo && !videoManager.videoEnabled) {

            throw new VideoPlayer.MediaSourceException();
        }

        // -1 means the clip was newly appended; any other value is the index of the equal clip
        // already listed.
        int index = addClip(item);

        setMetaAction(metaAction);

        refreshView();
        // play if stopped or forced, display warning if already added
        if (index == -1) {
            result = true;

            if (!videoManager.isActive() || force) {
                index = indexOfClip(item);

                if (index != -1) {
                    playIndex(index, 0);
                }
            }
        } else {
            // An existing clip shows an "already in playlist" message only when playback is active
            // and not forced; otherwise it is played from its current index.
            if (videoManager.isActive() && !force) {
                name = item.displayTitle;
                android.support.v4.AppHelper.showMessage(getContext(), R.string.str_playlist_already, new Object[]{name});
            } else {
                playIndex(index, 0);
            }
        }

        return result;
    }

    /**
     * Passes a Track to contains, so the result depends on how the list's MediaItems compare with
     * that object.
     */
    public final boolean containsClipItem(MediaLibrary.Track clip) {
        return playlistData.clips.contains(clip);
    }

    /**
     * Wraps the JSON in MediaItem.JsonWrapper before the contains check.
     */
    public final boolean containsClipJson(JSONObject clip) {
        return playlistData.clips.contains(new MediaItem.JsonWrapper(clip));
    }

    /**
     * Later clips shift down by one. currentIndex is reset only when the removed clip is the
     * current one; it and pendingIndex move down with their clip when an earlier one goes.
     */
    public final void removeClip(int idx) {
        playlistData.clips.remove(idx);
        playlistData.saveClips();
        playlistData.prepareSource(this.getContext());

        // Example: with currentIndex 3, removing index 1 makes it 2, while removing index 3 makes
        // it -1.
        if (currentIndex == idx) {
            currentIndex = -1;
        }
        if (currentIndex > idx) currentIndex--;
        if (pendingIndex > idx) pendingIndex--;

        refreshView();
    }

    @Override
    public final void onItemRemoved(int index, String oldGroup, Object value) {
        try {
            activateClip(index, true, true);
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
            revertSelection();
            android.support.v4.AppHelper.showMessage(getContext(), e.getMessage());
        }

    }

    public final void setPlaylistTitle(String newTitle) {
        // The title is stored statically on VideoPlaybackManager. A non-null title installs this
        // view's media button callback, and null removes it.
        VideoPlaybackManager.setPlaylistTitle(newTitle);
        if (newTitle != null) {
            AudioFocusPlayer.setMediaCallback(mediaListener);
        } else {
            AudioFocusPlayer.setMediaCallback((MediaSessionCompat.Callback) null);
        }
        refreshHeader();
    }

    public final void setPositionUpdates(boolean active) {
        // The pending run is removed first, so repeated activation never leaves two update loops
        // running.
        if (active) {
            handler.removeCallbacks(positionUpdater);
            handler.post(positionUpdater);
        } else {
            handler.removeCallbacks(positionUpdater);
        }
    }

    /**
     * Checks for playlist clips which are locked
     */
    public final boolean hasLockedClip() {
        // Returns true if any clip has its isVideo flag set, and false when there is no playlist data.
        if (playlistData != null) {
            for (MediaItem clip : playlistData.clips) {
                if (clip.isVideo) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds without forcing, so a clip appended during playback waits in the list.
     */
    public final boolean append(MediaItem clip) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        return playClip(clip, false);
    }

    public final void persistPlaylist() {
        // Saves only playlists loaded from a collection entry; a default PlaylistData has no
        // source.
        if (playlistData != null && playlistData.source != null) {
            playlistData.saveClips();
            playlistData.prepareSource(this.getContext());
        }
    }

    public final void selectIndex(int value) {
        if (value != -1) {
            // The index is written to a static field, so it is shared by every PlaylistClip.
            PlaylistClip.currentIndex = value;
            boolean hasHeader = isListView;
            // In list-view mode the first child is a header. Example: value 2 selects child 3.
            int itemidx = value + (hasHeader ? 1 : 0);
            currentClip =
                    (PlaylistClip) android.support.v4.AppHelper.selectChild(clipContainer, itemidx,
                            minimized);

            // The scroll is posted 25 ms later rather than run at once.
            handler.postDelayed(new PlaylistScroller(this, value), 25);
        }
        // The header widget scrolls even for -1, but not during a preview.
        if (headerWidget != null && !previewMode) {
            headerWidget.scrollToPosition(value);
        }

        updateButtons();
    }

    public final void setHeaderTitle(String title) {
        this.title = title;
        // Example: title "Rock" gives " - Rock", and a null title passes null as the suffix.
        String appName = " - " + title;

        if (title == null) {
            appName = title;
        }

        String selected = VideoPlaybackManager.getPlaylistTitle();

        // A missing playlist title is shown as "unnamed".
        if (selected == null) {
            selected = "unnamed";
        }

        String txtTitle =
                getResources().getString(R.string.str_playlist_header, selected,
                        playlistData != null ? playlistData.clips.size() : 0, appName);

        // The header text is written only when a header widget is set.
        if (headerWidget != null) {
            android.support.v4.AppHelper.setText(headerWidget.getHeaderView(), R.id.txtTitle, txtTitle);
        }
    }

    @Override
    public final void refresh() {
        this.refreshView();
        this.persistPlaylist();
    }

    /**
     * Rebuilds the list so that it holds only the clip the video manager is on, at index 0, and
     * tells the listener, as a selected clip does (an emptied list from index 0).
     */
    public final void restoreState() {
        reset();

        if (!previewMode) {
            if (videoManager.isPlayingVideo()) {
                try {
                    // The list is empty after reset, so the playing item is appended. The manager
                    // is active and force is false, so playClip does not play it, and the index is
                    // set by hand.
                    playClip(videoManager.currentItem, false);
                    currentIndex = 0;
                } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
                }
            }
        }
        // Math.max turns -1 into 0 when nothing was restored.
        listener.onClipSelected(Math.max(currentIndex, 0));

        // The view is refreshed through the deferred update.
        scheduleUpdate();
    }

    /**
     * Updates the state of the playlist buttons
     */
    public final void updateButtons() {
        int size = getSize();
        // Navigation is enabled only outside preview and with at least one clip.
        boolean shouldEnable = !previewMode && size > 0;
        boolean isActive = videoManager.isActive();
        // The shuffle, stop and clear controls hide when the list is empty outside preview.
        int contentVisibility = !previewMode && size <= 0 ? View.GONE : View.VISIBLE;

        // add, next and prev are used without null checks; if one is missing, the exception is
        // swallowed and the later buttons keep their old state.
        try {
            addButton.setVisibility(previewMode ? View.VISIBLE : View.GONE);
            nextButton.setVisibility(!previewMode && size > 1 ? View.VISIBLE : View.GONE);
            prevButton.setVisibility(!previewMode && size > 1 ? View.VISIBLE : View.GONE);
            // Example: with 3 clips and currentIndex 2, prev is enabled and next is disabled. With
            // currentIndex -1, both are enabled.
            prevButton.setEnabled(shouldEnable && currentIndex != 0);
            nextButton.setEnabled(shouldEnable && currentIndex < size - 1);

            if (clearButton != null) {
                clearButton.setEnabled(shouldEnable);
                // Clear shows only while nothing is active; stop shows only while something is;
                // shuffle follows the same rule as clear.
                clearButton.setVisibility(!isActive && !previewMode ? contentVisibility : View.GONE);
            }
            if (stopButton != null) {
                stopButton.setEnabled(size > 0 || previewMode);
                stopButton.setVisibility(videoManager.isActive() ? contentVisibility : View.GONE);
            }
            if (shuffleButton != null) {
                shuffleButton.setEnabled(shouldEnable);
                shuffleButton.setVisibility(!isActive ? contentVisibility : View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public final void refreshView() {
        // A list-view container refreshes its own content; otherwise every clip view is removed
        // before rebuilding.
        if (isListView) {
            ((ListViewFake) this.listContainer).refreshContent();
        } else {
            this.clipContainer.removeAllViews();
        }

        updateButtons();

        // No clip views are added until onLayout has recorded a width.
        if (playlistData != null && this.listWidth != 0) {
            boolean horizontal = this.listContainer instanceof HorizontalScrollView;
            int count = previewMode ? 1 : playlistData.clips.size();

            if (count > 0) {
                if (horizontal) {
                    PlaylistView.childLayoutParams.weight = 0;
                    // Example: width 900 gives 450 per clip for 2 clips and 300 for 5 clips, while
                    // preview or minimized mode uses the full 900.
                    PlaylistView.childLayoutParams.width =
                            previewMode || minimized ? this.listWidth : this.listWidth
                                    / (count < 4 ? count : 3);
                } else {
                    // Non-horizontal containers share space by weight instead.
                    PlaylistView.childLayoutParams.weight = 1.0f;
                    PlaylistView.childLayoutParams.width = 0;
                }

                if (previewMode) {
                    PlaylistClip pc =
                            createClipView(previewClip,
                                    PlaylistView.childLayoutParams);
                    // The preview clip takes id 1000, the id the first list clip would get.
                    pc.setId(1000);
                    selectIndex(0);
                } else {
                    for (int i = 0; i < count; i++) {
                        // addClipButton may reset currentIndex, so selectIndex below uses the
                        // value it settles on.
                        this.addClipButton(i);
                    }
                    selectIndex(currentIndex);
                }
            }
        }

        if (headerWidget != null) {
            // The header widget receives the clip list and index on every rebuild.
            headerWidget.setItems(playlistData != null ? playlistData.clips : null,
                    currentIndex, slaveWidgetFactory);
        }

        invalidate();
        refreshHeader();
    }

    /**
     * The Adapter current index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<? extends TitledJsonItem> getItems() {
        // Returns the clip list field itself, so changes to it affect this view.
        return playlistData.clips;
    }

    /**
     * Gets the playlist persistable json
     */
    @Override
    public JSONObject getJson() {
        // PlaylistData.getJson saves the clips into the JSON first.
        return playlistData.getJson();
    }

    public int getSize() {
        // Returns 0 while playlistData is null, which happens briefly during setItem.
        return playlistData != null ? playlistData.clips.size() : 0;
    }

    public final boolean onClipFinished() throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        boolean result = false;

        // The meta action is set from a string resource before the next clip is chosen.
        setMetaAction(getContext().getString(R.string.str_playlist_finish));

        // The cue adjuster is disabled before moving on.
        if (cueAdjuster != null) {
            cueAdjuster.setEnabled(false);
        }
        // keep the current index in sync with the pending one
        if (currentIndex != pendingIndex) {
            currentIndex = pendingIndex;
        }

        // go to next
        if (playNext()) {
            result = true;
        } else {
            AudioFocusPlayer.updatePosition(currentIndex, playlistData.clips.size());
        }

        return result;
    }

    @Override
    public final void onReset() {
    }

    /**
     * Searches forward from currentIndex + 1 for the first clip whose isAudio flag is set, or whose isVideo
     * flag is set while videoManager.videoEnabled is set. In preview mode the loop body never runs and the
     * preview is ended instead. A NoVideoScreenException from playing returns false once currentIndex is past the
     * end of the list; otherwise the search runs again.
     */
    public final boolean playNext() throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        while (!previewMode) {
            try {
                // find the next clip which can be played
                int idx = -1;
                // Example: with currentIndex 1, clips a, b, c (video), d (audio) and videoEnabled
                // false, the search skips c and plays d at 3.
                for (int i = currentIndex + 1; i < playlistData.clips.size(); i++) {
                    MediaItem clip = playlistData.clips.get(i);
                    if (clip.isAudio || clip.isVideo && videoManager.videoEnabled) {
                        idx = i;
                        break;
                    }
                }
                boolean playResult;

                if (idx >= 0) {
                    playResult = playIndex(idx, 0);
                } else {
                    android.support.v4.AppHelper.showMessage(getContext(), R.string.str_playlist_nomore);
                    playResult = false;
                }

                if (!playResult) {
                    // On failure, -1 skips child selection but still updates the header widget and
                    // the buttons.
                    selectIndex(-1);
                }

                return playResult;
            } catch (VideoPlayer.NoVideoScreenException e) {
                // The search goes on after the clip that failed.
                currentIndex = pendingIndex;
                if (currentIndex >= playlistData.clips.size()) {
                    return false;
                }
            }
        }

        // The preview ends, which may restart the saved clip, and false is returned.
        setPreviewMode(null);
        return false;
    }

    public final void playPrevious() throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        // Searches backward from currentIndex - 1 with the same playable rule as playNext; with
        // currentIndex 0 or -1 nothing is found, and a "no more clips" message is shown.
        if (!previewMode) {
            // find the previous clip which can be played
            int idx = -1;
            for (int i = currentIndex - 1; i >= 0; i--) {
                MediaItem clip = playlistData.clips.get(i);
                if (clip.isAudio || clip.isVideo && videoManager.videoEnabled) {
                    idx = i;
                    break;
                }
            }

            if (idx != -1) {
                playIndex(idx, 0);
            } else {
                android.support.v4.AppHelper.showMessage(getContext(), R.string.str_playlist_nomore);
            }
        } else {
            // In preview mode the preview simply ends.
            setPreviewMode(null);
        }
    }

    /**
     * Drops the pending request and reselects the clip that is actually current.
     */
    public final void revertSelection() {
        pendingIndex = currentIndex;
        this.selectIndex(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listContainer != null) {
            int newWidth = listContainer.getWidth();

            // Only a non-zero change schedules a rebuild. Example: 0 to 720 schedules one, and a
            // later 720 does not.
            if (newWidth != 0 && listWidth != newWidth) {
                listWidth = newWidth;
                scheduleUpdate();
            }
        }
    }

    public void setChildLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Replaces the shared params for every instance; refreshView still overwrites their weight
        // and width.
        PlaylistView.childLayoutParams = layoutParams;
    }

    public void setCueAdjusterHelper(View help) {
        // cueAdjuster is used without a null check, so the layout must provide it. The helper's
        // close button is wired to cancel cue editing.
        cueHelper = help;
        this.cueAdjuster.setHelper(cueHelper);
        android.support.v4.AppHelper.bindClickListener(cueHelper, R.id.btnClose, new CueEditCancelListener(this));
    }

    public void setCueEditMode(boolean value) {
        // Does nothing unless the layout has both the adjuster and its window.
        if (cueAdjuster != null && cueAdjusterWindow != null) {
            // The adjuster holds the manager only while editing.
            cueAdjuster.setVideoManager(value ? this.videoManager : null);
            cueAdjusterWindow.setVisibility(value ? VISIBLE : GONE);
            if (cueHelper != null) {
                cueHelper.setVisibility(value ? VISIBLE : GONE);
            }
            if (videoManager != null) {
                // cueLooping is static, so it applies to every manager; playback is muted while
                // editing.
                VideoPlaybackManager.cueLooping = value;

                videoManager.controller.setMuting(value);
                if (value) {
                    // Editing begins only if a video is already playing.
                    if (videoManager.isPlayingVideo()) {
                        cueAdjuster.setEditing(true);
                    }
                } else {
                    // Leaving cue editing saves the playlist.
                    cueAdjuster.setEditing(false);
                    this.persistPlaylist();
                }
            }
        }
    }

    @Override
    public void setItem(Collection.CollectionEntry item) throws JSONException {
        try {
            // The new data is built first, so a fetch or parse JSONException propagates and leaves
            // the current playlist in place.
            PlaylistData newPlaylist = new PlaylistData(item);

            this.stopPreview();
            // With playlistData null, reset leaves the old clip list alone and resets only the
            // indexes and preview flags.
            playlistData = null;
            reset();
            scheduleUpdate();
            // Clears the stored title and removes the media callback until applyTitle sets them
            // again.
            this.setPlaylistTitle(null);
            playlistData = newPlaylist;
            JSONArray clips = playlistData.getClips();
            int tot = clips.length();

            if (tot != 0) {
                for (int i = 0; i < tot; i++) {
                    try {
                        // addClip appends only clips not already matched by isSameMedia; entries
                        // that fail to parse are skipped.
                        addClip(new MediaItem(clips.getJSONObject(i)));
                    } catch (JSONException e) {
                    }
                }
            }

            playlistData.applyTitle();
            refreshView();
            listener.onContentChanged();
            // Starts the first clip; an empty playlist reports "Playlist is empty!" to the
            // listener. Playback exceptions are dropped.
            playIndex(0, 0);
        } catch (PlaybackGuard.NotAllowedException | VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
        }
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }

    /**
     * refreshView uses minimized for clip widths and selection, so a refresh is scheduled.
     */
    public void setMinimized(boolean value) {
        minimized = value;
        scheduleUpdate();
    }

    public void setOnItemClickListener(PlaylistListener listener) {
        // Required before any path that calls onMessage, onClipSelected, onClose or
        // onContentChanged.
        this.listener = listener;
    }

    public void setPreviewMode(MediaItem clip) throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
        if (clip != null) {
            previewClip = clip;
            if (videoManager.isPlayingVideo()) {
                // The resume point is captured only when a preview first starts, so switching
                // between previews keeps the original position.
                if (!previewMode) {
                    this.savedPosition = videoManager.getPlaybackTimes()[0];
                    resumeAfterPreview = true;
                }
            } else {
                // With nothing playing there is nothing to resume afterwards.
                resumeAfterPreview = false;
            }

            previewMode = true;
            videoManager.play(clip, 0);
        } else {
            // Ending the preview restarts currentIndex at savedPosition when a clip was playing
            // before the preview began.
            previewMode = false;
            previewClip = null;
            if (resumeAfterPreview) {
                playIndex(currentIndex, savedPosition);
                resumeAfterPreview = false;
            }
        }

        scheduleUpdate();
    }

    public void setSlaveWidgetViewFactory(ItemListWidget.PlaylistViewListener factory) {
        this.slaveWidgetFactory = factory;
    }

    /**
     * Stores the manager, finds the buttons, and binds every tagged view under the strip to
     * onTagClicked. Lookup or binding failures are swallowed, and the title and position updater
     * are still set up.
     */
    public void setVideoManager(VideoPlaybackManager manager) {
        videoManager = manager;
        try {
            nextButton = this.findViewById(R.id.btnPlayNext);
            prevButton = this.findViewById(R.id.btnPlayPrev);
            stopButton = this.findViewById(R.id.btnPlayStop);
            clearButton = this.findViewById(R.id.btnPlayClear);
            addButton = this.findViewById(R.id.btnPlayAdd);
            shuffleButton = this.findViewById(R.id.btnPlayShuffle);

            View root = this.findViewById(R.id.playlistStrip);

            android.support.v4.AppHelper.bindTagClicks((ViewGroup) root, (TagActionCallback) this);
            updateButtons();
        } catch (Exception ex) {
        }
        positionUpdater = new PositionUpdater(this);
        playlistData.applyTitle();
    }

    public void setViewWidget(ItemListWidget widget) {
        // The widget's item events are routed to onItemSelected and onItemRemoved.
        headerWidget = widget;
        if (headerWidget != null) {
            this.headerWidget.setOnItemClickListener(this);
        }
    }

    /**
     * onMessage carries text notices; onClipSelected follows a successful play and restoreState;
     * onClose comes from the close tag; onContentChanged follows setItem.
     */
    public interface PlaylistListener {
        public abstract void onMessage(String message);

        public abstract void onClipSelected(int index);

        public abstract void onClose();

        public abstract void onContentChanged();
    }

    /**
     * Runnable to periodically update the player position on the current clip
     */
    static final class PositionUpdater implements Runnable {
        private PlaylistView playlistView;

        PositionUpdater(PlaylistView playlistView) {
            this.playlistView = playlistView;
        }

        /**
         * Reschedules itself every second whether or not a clip is playing. The clip progress
         * comes from the third value returned by videoManager.getPlaybackTimes().
         */
        @Override
        public final void run() {
            // Progress is written only while a video plays and a clip view is selected.
            if (playlistView.videoManager.isPlayingVideo() && playlistView.currentClip != null) {
                int[] vs = playlistView.videoManager.getPlaybackTimes();

                playlistView.currentClip.setProgress(vs[2],
                        playlistView.videoManager.isPaused());
            }

            try {
                // Reposts every second until setPositionUpdates(false) removes it.
                if (playlistView.handler != null) {
                    playlistView.handler.postDelayed(playlistView.positionUpdater, 1000);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Information about the playlist
     */
    final class PlaylistData implements Collection.JsonItem {
        private JSONObject json = new JSONObject();

        private String id = null;

        private String name = null;

        ArrayList<MediaItem> clips = new ArrayList<MediaItem>();

        /**
         * Set only by the entry constructor; prepareSource pushes changes to it.
         */
        Collection.CollectionEntry source;

        /**
         * The title and id read from loaded JSON; saveClips writes them back only when an id was
         * loaded.
         */
        private String storedTitle;

        private String storedId;

        PlaylistData() {
        }

        PlaylistData(Collection.CollectionEntry item) throws JSONException {
            // Fetches the JSON, then parses it; source is set only after parsing succeeds.
            this(item.fetch(getContext()));
            this.source = item;
        }

        private PlaylistData(JSONObject pl) throws JSONException {
            // Null JSON gives an empty playlist. Otherwise getString throws JSONException when
            // "id" or "title" is missing.
            if (pl == null) {
                json = new JSONObject();
                id = null;
                name = null;
            } else {
                json = pl;
                storedId = json.getString("id");
                id = storedId;
                storedTitle = json.getString("title");
                name = storedTitle;
            }

            // getClips adds an empty "clips" array when the JSON lacks one, so parsing continues
            // with zero clips.
            JSONArray jClips = getClips();
            int clipCount = jClips.length();

            clips = new ArrayList<MediaItem>(clipCount);

            for (int j = 0; j < clipCount; j++) {
                MediaItem clip = new MediaItem(jClips.getJSONObject(j));
                clips.add(clip);
            }
        }

        final void applyTitle() {
            // Falls back to HubApplication.getAppTag() when the playlist has no name.
            setPlaylistTitle(name == null ? HubApplication.getAppTag() : name);
        }

        final void prepareSource(Context context) {
            // Pushes only when the playlist came from a collection entry.
            if (source != null) {
                source.push(context);
            }
        }

        /**
         * Returns the array stored in the JSON, creating and storing an empty one when it is
         * missing.
         */
        final JSONArray getClips() {
            JSONArray result;

            try {
                result = json.getJSONArray("clips");
            } catch (JSONException e) {
                result = new JSONArray();
                try {
                    json.put("clips", result);
                } catch (JSONException e2) {
                }
            }

            return result;
        }

        /**
         * Rebuilds "clips" from the working list. Returns true only for playlists loaded with an
         * id; a default instance still writes its clips but returns false.
         */
        final boolean saveClips() {
            JSONArray list = new JSONArray();
            boolean result = false;

            for (MediaItem clip : this.clips) {
                list.put(clip.toItemJson());
            }

            try {
                json.put("clips", list);
            } catch (JSONException e) {
            }

            if (storedId != null) {
                try {
                    json.put("id", storedId);
                    json.put("title", storedTitle);
                } catch (JSONException e) {
                }
                result = true;
            }

            return result;
        }

        @Override
        public final JSONObject getJson() {
            // Saves first so the JSON matches the current clip list.
            saveClips();
            return json;
        }

        @Override
        public final void setItem(Collection.CollectionEntry item) {
            // Always throws; new content comes through the outer setItem instead.
            throw new IllegalArgumentException("playlistinfo is inmutable");
        }

        @Override
        public final String toString() {
            // Reports id, name and clip count.
            return "Playlist id " + id + " name " + name + " len " + clips.size();
        }

    }
}
