/*
 * Hosts the party. onCreate builds the music browser, search fragment, playlist server, ad pane
 * and floating dialog button, and the first onStart starts the Bluetooth server. Items picked in
 * either fragment reach onItemAction, become MediaItems and are played or queued on playlistView.
 * Each add shows a fly-over and a count badge. Playlist changes are stored in HubApplication
 * globals and broadcast to clients in onClipSelected. Going to the background posts an ongoing
 * notification with id 1, which a later onStart or onDestroy cancels.
 */
package android.support.v4;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import com.welderia.gui.fx.FlyOverView;
import com.welderia.gui.layouts.RootLayout;
import com.welderia.gui.views.ButtonIcon;
import com.welderia.mediasearch.frags.YoutubeSearch;
import com.welderia.mediasearch.views.YoutubeSearchView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syrenor.beamfu.Launcher;
import tv.syrenor.hubblaster.R;
import android.support.v4.app.NotificationCompat;

/**
 * This activity serves the playlist to the connected clients
 */
public abstract class ServerActivity extends BaseVideoActivity implements YoutubeSearchView.SearchListener {

    /**
     * Root layout that holds at most one fly-over; showAddedFeedback cancels the running one
     * before starting another.
     */
    private RootLayout arena;

    /**
     * Target of the fly-over and holder of the playlist size badge, which is drawn red after an
     * add and white on any content change.
     */
    private ButtonIcon playlistButton;

    /**
     * Holds one progress row per incoming file transfer; HostPlaylistServer adds and removes these
     * rows.
     */
    ViewGroup transfersGroup;

    /**
     * Its context is set in the first onStart and cleared in onDestroy.
     */
    private PlaylistServerBase playlistServer;
    private AdPaneController adPane;

    /**
     * True from onCreate until the first onStart, so the server setup there runs once per
     * instance; later starts only cancel the notification.
     */
    private boolean firstStart;
    private YoutubeSearch youtubeSearch;
    private MusicBrowserFragment musicBrowser;
    /**
     * Hidden in landscape and while its dialog is open; shown again in portrait or when the dialog
     * is cancelled.
     */
    FloatingActionButton beamFuButton;
    /**
     * The open dialog, or null; it is dismissed and cleared on a turn to landscape or by a tap on
     * its root view.
     */
    ButtonDialogFragment dialog;
    private int layoutRes = R.layout.activity_server;
    /**
     * Given to AdPaneController; the concrete subclass supplies it through the constructor.
     */
    private Class targetClass;

    /**
     * Runs before onCreate, so it only records the class, marks the application initialized and
     * sets screenMode ahead of the base onCreate.
     */
    public ServerActivity(Class targetClass) {
        this.targetClass = targetClass;

        HubApplication.markInitialized();
        screenMode = 2;
    }

    /**
     * The theme and AudioFocusPlayer are set up before super.onCreate. Keep that order for any setup that must
     * happen before the base class runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Initialize helpers */
        ThemeColors.useLightTheme();
        AudioFocusPlayer.initialize(this);

        super.onCreate(savedInstanceState);

        setContentLayout(layoutRes);

        // Slot 0 is the music browser and slot 1 the search fragment, in the order of these ids;
        // the getFragment calls below rely on that order.
        setFragments(R.id.scrMusicPlayer, R.id.scrYoutube);

        musicBrowser = (MusicBrowserFragment) getFragment(0);
        // Listeners are attached only when the fragment is found.
        if (musicBrowser != null) {
            musicBrowser.actionListener = this;
            musicBrowser.selectionListener = new ServerListItemListener(this);
        }

        youtubeSearch = (YoutubeSearch) getFragment(1);
        if (youtubeSearch != null) {
            youtubeSearch.setSearchListener(this);
            youtubeSearch.setViewUpdateListener(new ServerSearchItemListener(this));
        }

        // The activity is passed in both as the host and as the Context.
        playlistServer = new HostPlaylistServer(this, this);

        playlistButton = findViewById(R.id.btnPlaylist);
        // Converted to pixels once for the badge glyph's circle size.
        int circleSize = ScreenUtils.dpToPx(30);
        playlistButton.glyph.shape = 1;
        playlistButton.glyph.circleSize = circleSize;
        firstStart = true;

        transfersGroup = findViewById(R.id.groupTransfers);

        adPane = new AdPaneController(this, AdConstants.adMessages, targetClass);

        BeamFuButtonListener listener = new BeamFuButtonListener(this);
        // Kept as a FloatingActionButton so onOrientation and the dialog callback can hide and
        // show it.
        beamFuButton = (FloatingActionButton) AppHelper.setupButton(findViewById(R.id.btnBeamFu), "BEAMFU", listener, null);

        arena = findViewById(R.id.arena);

        // One params object is shared by every playlist row; ServerPlaylistRowListener applies it
        // to each new row.
        ViewGroup.LayoutParams wrapparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playlistView.setSlaveWidgetViewFactory(new ServerPlaylistRowListener(this, wrapparams));
        // Video is disabled when the device lacks support; the same flag is stored under the
        // "avid" global.
        setVideoDisabled(!AppHelper.isVideoSupported(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BluetoothManager manager = BluetoothManager.getInstance();
        // wasRunning records whether the server was running, so a later first onStart restarts it
        // only in that case; it is saved only when an adapter exists.
        if (manager.adapter != null)
            manager.wasRunning = manager.isRunning();
        // The server's context is cleared before the Bluetooth manager shuts down.
        playlistServer.setContext(null);
        BluetoothManager.shutdown();
        musicBrowser = null;
        youtubeSearch = null;
        adPane = null;
        // Removes the ongoing notification that onStop posted.
        cancelNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Feedback after an add. It flies the tapped view to the playlist button when a view is given,
     * shows the video area if no video is active, draws the count badge in red and refreshes both
     * fragment lists so their added marks update.
     */
    private void showAddedFeedback(View worldView) {
        if (worldView != null) {
            // Only one fly-over runs at a time; the previous one is cancelled before the new one
            // replaces it.
            if (arena.flyOver != null)
                arena.flyOver.cancel();
            arena.flyOver = new FlyOverView(arena, worldView, playlistButton, new FlyOverView.FinishListener(arena));
        }
        if (!videoController.isActive())
            videoStructure.setVisibility(View.VISIBLE);
        playlistButton.setGlyph(String.valueOf(playlistView.getSize()), ScreenUtils.dpToPx(18), Color.RED);
        youtubeSearch.view.refresh();
        musicBrowser.refreshSongList();
    }

    /**
     * The flag is inverted: true turns video off in the controller and stores false under "avid".
     */
    private void setVideoDisabled(boolean disabled) {
        videoController.setVideoEnabled(!disabled);
        HubApplication.putGlobal("avid", !disabled);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppHelper.setToastLayout(R.layout.toast_50);
        if (firstStart) {
            try {
                // Cleared first, so this block never runs again for this instance, even if a start
                // below throws.
                firstStart = false;
                playlistServer.setContext(this);
                BluetoothManager manager = BluetoothManager.getInstance();
                // Restarts the manager only when an adapter exists, Bluetooth is on and the
                // manager was running at the last onDestroy.
                if (manager.adapter != null && BluetoothAdapter.getDefaultAdapter().isEnabled() && manager.wasRunning) {
                    try {
                        manager.start(manager);
                    } catch (BluetoothHelper.BluetoothException e) {
                    }
                }

                // A blank party name falls back to "user"; the result names the adapter and is
                // used as the title global and the app tag.
                String partyName = StringUtils.isBlank(AppSettings.partyName) ? "user" : AppSettings.partyName;
                BluetoothHelper.setAdapterName(partyName, "user");
                HubApplication.putGlobal("id", 10000);
                HubApplication.putGlobal("title", partyName);
                // The "next" global starts as the playlist JSON from index 0; onClipSelected later
                // replaces it.
                HubApplication.putGlobal("next", PlaylistServerBase.toPlaylistJson(playlistView.getItems(), 0));
                HubApplication.setAppTag(partyName);

                // An already started server is ignored here, while a missing adapter or Bluetooth
                // being off finishes the activity.
                BluetoothManager serverManager = BluetoothManager.getInstance();
                serverManager.start(serverManager);
            } catch (BluetoothHelper.NotEnabledException | BluetoothHelper.NoAdapterException e) {
                finish();
            } catch (BluetoothHelper.AlreadyStartedException e) {

            }
        } else {
            cancelNotification();
        }

        /* Ads */
        if (!InventoryCache.isIdle()) {
            if (adPane.adLoading) {
                adPane.setVisible(true);
            } else {
                adPane.loadAd();
            }
        }
        // Every start returns to the first tab.
        selector.selectTab(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Position updates stop while the activity is in the background.
        playlistView.setPositionUpdates(false);

        // Hides a pane that is still loading, the reverse of the step in onStart.
        if (!InventoryCache.isIdle() && adPane.adLoading) {
            adPane.setVisible(false);
        }

        /* Create a notification */
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.logobig_circled)
                .setContentTitle("Online: " + AppSettings.partyName)
                .setContentText(connectionCount + " connections");
        // Tapping the notification opens Launcher with a MAIN and LAUNCHER intent.
        Intent intent = new Intent(this, Launcher.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        nb.setContentIntent(pendingIntent);
        // Posted under id 1, the same id that cancelNotification removes; posting again replaces
        // the earlier notification.
        Notification notification = nb.build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }

    /**
     * Set by HostPlaylistServer.onStateChanged and shown in the notification, so 3 gives "3
     * connections".
     */
    int connectionCount = 0;

    private void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to AdPaneController's static handler.
        AdPaneController.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onBackPressed() {
        // Back goes to handleBackPressed first; if that does not consume it and clients are
        // connected, the server is asked to shut down instead of the activity being left at once.
        if (!handleBackPressed()) {
            if (playlistServer.connected)
                playlistServer.requestShutdown();
            else
                super.onBackPressed();
        }
    }

    @Override
    public final void exitFullscreen() {
        super.exitFullscreen();
        // Both fragment lists are redrawn once fullscreen ends.
        musicBrowser.refreshSongList();
        youtubeSearch.view.refresh();
    }

    @Override
    public final void onOrientation(int orientation) {
        super.onOrientation(orientation);
        // adPane is null after onDestroy, so it is checked before use.
        if (adPane != null)
            adPane.updateAdSize(true);
        // Landscape closes any open dialog and hides the button; any other orientation shows the
        // button again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (beamFuButton != null)
                beamFuButton.hide();
        } else {
            if (beamFuButton != null)
                beamFuButton.show();
        }
        AppHelper.refreshLayout(arena);
    }

    @Override
    public final <T> void onItemAction(int index, T item, String action, boolean worldVote, View worldView) {
        // Four item types are turned into a MediaItem. A list goes to addClips as a batch and
        // returns early, and any other type throws IllegalArgumentException, which the catch below
        // does not handle.
        try {
            MediaItem mediaItem = null;
            if (item instanceof MediaLibrary.Track) {
                mediaItem = MediaItem.fromPlaylistEntry((MediaLibrary.Track) item);

            } else if (item instanceof JSONObject) {
                JSONObject json = (JSONObject) item;
                mediaItem = MediaItem.fromJson(json);

            } else if (item instanceof MediaItem) {
                mediaItem = (MediaItem) item;

            } else if (item instanceof ArrayList) {
                ArrayList entries = (ArrayList) item;
                int added = playlistView.addClips(entries);
                // Feedback and the count message appear only when at least one clip was added;
                // adding 3 of 5 shows the message with 3.
                if (added > 0) {
                    showAddedFeedback(worldView);
                    AppHelper.showMessage(this, R.string.str_play_added_all, added);
                }
                return;

            } else {
                throw new IllegalArgumentException("Unknown item type!");
            }

            // A clip already on the playlist is refused unless this is a world vote.
            if (playlistView.containsClip(mediaItem) && !worldVote) {
                AppHelper.showMessage(this, R.string.str_already_on_playlist);
                return;
            }

            // PREVIEW only previews the item; other actions play or queue it, and feedback follows
            // only when playClip returns true.
            if ("PREVIEW".equals(action)) {
                playlistView.setPreviewMode(mediaItem);
            } else if (playlistView.playClip(mediaItem, worldVote)) {
                showAddedFeedback(worldView);
                AppHelper.showMessage(this, R.string.str_play_added, mediaItem.displayTitle);
            }

        } catch (JSONException | PlaybackGuard.NotAllowedException | ClassCastException |
                VideoPlayer.NoVideoScreenException | VideoPlayer.MediaSourceException e) {
            // Conversion and playback errors, including a bad cast, are shown to the user rather
            // than thrown.
            AppHelper.showError(this, e);
        }
    }

    @Override
    public final void onSwitched(boolean checked) {
        // checked means video is off; disabling while a non-seekable video plays shows a message,
        // and otherwise the layout is redone for the current orientation.
        setVideoDisabled(checked);
        if (checked && videoController.isActive() && !videoController.isSeekable())
            AppHelper.showMessage(this, getString(R.string.str_video_disable));
        else
            onOrientation(ScreenUtils.currentMetrics.orientation);
    }

    @Override
    public final void onClipSelected(int previousIndex) {
        // Playlist JSON from previousIndex is stored as "next", and the same text is broadcast to
        // every client.
        JSONObject json = PlaylistServerBase.toPlaylistJson(playlistView.getItems(), previousIndex);
        HubApplication.putGlobal("next", json);
        BluetoothManager.getInstance().server.broadcast(json.toString());
    }

    @Override
    public final void onContentChanged() {
        // The badge is drawn white here and red in showAddedFeedback.
        if (playlistButton != null)
        playlistButton.setGlyph(String.valueOf(playlistView.getSize()), ScreenUtils.dpToPx(18), Color.WHITE);
    }

    @Override
    public final void onEnded() {
        /* Send the party name to every connected client */
        BluetoothServer server = BluetoothManager.getInstance().server;
        String partyName = AppSettings.partyName;
        Object[] args = new Object[0];
        // Each connection is addressed by its position i from 0 to size - 1, not by its key; a
        // failure on one connection skips it and the loop goes on.
        int size = server.connections.size();
        for (int i = 0; i < size; i++) {
            try {
                server.connections.keyAt(i);
                server.sendMessage(i, 10099, partyName, args);
            } catch (BluetoothHelper.BusyException | JSONException | BluetoothHelper.NotServingException e) {
            }
        }
    }
}
