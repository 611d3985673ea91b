package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.youtube.player.internal.YouTubePlayerImpl;
import com.google.api.services.youtube.standin.YouTubeStandInServer;
import com.dalnovex.visualizer.VisualizerPackView;
import com.dalnovex.visualizer.VisualizerView;
import com.welderia.data.CollectionView;
import com.welderia.gui.views.ButtonFlipperSelect;
import com.welderia.mediasearch.frags.YoutubeSearch;
import com.welderia.mediasearch.views.YoutubeSearchView;
import com.welderia.video.CueAdjuster;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tv.syrenor.beamfu.Client;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * The jobs of the screens host and guest share, each run inside the screens as the program builds
 * them (Server, and Client for tabs and back): tabs and back, YouTube search, the music browser,
 * the stage and its playlist, cue editing, the media buttons and speech.
 */
@RunWith(RobolectricTestRunner.class)
public class StageJobsTest {
    private static final int CLIP_MILLIS = 10000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<? extends BaseVideoActivity> controller;
    private Server server;
    private BaseVideoActivity host;

    @Before
    public void setUp() throws Exception {
        // The deployed app's YouTube key; the player stand-in takes any.
        AppConfig.apiKey = "stand-in-key";
        YouTubePlayerImpl.durationMillis = CLIP_MILLIS;
        ShadowMediaPlayer.resetStaticState();
        MediaLibraryTest.TestMediaStore.install(folder.getRoot(), CLIP_MILLIS);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
            idle(100);
        }
        AppHelper.setToastLayout(0);
        AppConfig.apiKey = null;
        YouTubePlayerImpl.durationMillis = 180000;
        // The cue editor loops clips for the whole process while it is open.
        VideoPlaybackManager.cueLooping = false;
    }

    private void startHost() {
        // The host serves over Bluetooth, which is switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<Server> started = Robolectric.buildActivity(Server.class).setup();
        controller = started;
        server = started.get();
        host = server;
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void showTab(int index) {
        ButtonFlipperSelect tabs = (ButtonFlipperSelect) server.findViewById(R.id.selector);
        tabs.getChildAt(index).performClick();
        idle(100);
    }

    private MusicBrowserFragment browser() {
        return (MusicBrowserFragment) server.getFragment(0);
    }

    /** The panel the music browser shows: 0 the grid, 1 an album's songs. */
    private int musicPanel() {
        return ((ViewFlipper) server.findViewById(R.id.albumView).getParent()).getDisplayedChild();
    }

    private void tapGridCell(int position) {
        RecyclerView grid = (RecyclerView) server.findViewById(R.id.favorites);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private MediaItem song(String name) throws Exception {
        String path = MediaLibraryTest.TestMediaStore.root + "/" + name + ".mp3";
        return new MediaItem(new JSONObject().put("title", name).put("type", "audio")
                .put("image", "").put("l", "mp3://" + name).put("url", path));
    }

    private static MediaItem video(String id) throws Exception {
        return new MediaItem(new JSONObject().put("title", id).put("type", "video").put("image", "")
                .put("ocn", "beamfu").put("l", "youtube://" + id));
    }

    private View clip(int index) {
        return host.playlistView.findViewById(1000 + index);
    }

    private void tag(String tag) {
        host.playlistView.onTagClicked(tag, false);
    }

    @Test
    public void tabsFlipPagesAndBackStepsBackThenLeaves() throws Exception {
        // The guest's screen; the host asks to stop serving instead of leaving.
        ActivityController<Client> started = Robolectric.buildActivity(Client.class).setup();
        controller = started;
        Client guest = started.get();
        idle(100);
        ViewFlipper pages = (ViewFlipper) guest.findViewById(R.id.flipper);
        ButtonFlipperSelect tabs = (ButtonFlipperSelect) guest.findViewById(R.id.selector);
        tabs.getChildAt(1).performClick();
        idle(100);
        assertEquals(1, pages.getDisplayedChild());
        tabs.getChildAt(2).performClick();
        idle(100);
        assertEquals(2, pages.getDisplayedChild());
        tabs.getChildAt(1).performClick();
        idle(100);
        assertEquals(1, pages.getDisplayedChild());

        // Back first steps back inside the page: from an album's songs to the grid.
        RecyclerView grid = (RecyclerView) guest.findViewById(R.id.favorites);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        ViewFlipper panels = (ViewFlipper) guest.findViewById(R.id.albumView).getParent();
        assertEquals(1, panels.getDisplayedChild());
        guest.onBackPressed();
        assertEquals(0, panels.getDisplayedChild());
        assertFalse(guest.isFinishing());

        // The first tab selected (this one) is the default page, so the next back gives the exit hint here,
        // and a second back at once leaves. Back compares the wall clock with the last back; the
        // test clock starts near 0.
        idle(1000);
        guest.onBackPressed();
        assertEquals(guest.getString(R.string.str_app_exits), toastText());
        assertEquals(1, pages.getDisplayedChild());
        assertFalse(guest.isFinishing());
        guest.onBackPressed();
        assertTrue(guest.isFinishing());
    }

    @Test
    public void aYouTubeSearchListsResultsAndAResultGoesOnThePlaylist() throws Exception {
        YouTubeStandInServer youtube = YouTubeStandInServer.start(0);
        // Thumbnails go to the stand-in as a proxy, as in YoutubeSearchViewTest.
        String proxyPort = System.setProperty("http.proxyPort", String.valueOf(youtube.getPort()));
        String proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("prefYoutubeRootUrl", youtube.getRootUrl())
                    .putString("prefYoutubeApiKey", "test-key")
                    .commit();
            startHost();
            showTab(1);
            YoutubeSearchView view = ((YoutubeSearch) server.getFragment(1)).view;
            EditText query = (EditText) view.findViewById(R.id.editQuery);
            query.setText("guitar");
            query.onEditorAction(EditorInfo.IME_ACTION_DONE);
            awaitSearch();

            ImageListAdapter results = (ImageListAdapter) view.gridView.getRealAdapter();
            assertEquals(12, results.getCount());
            assertEquals("guitar", youtube.getQueries().get(youtube.getQueries().size() - 1));

            // A result's action button reaches the host, which puts the video on its playlist.
            View row = results.getView(0, null, view.gridView);
            row.findViewById(R.id.btnAction).performClick();
            idle(1000);
            assertEquals(1, host.playlistView.getSize());
            String title = ((JSONObject) results.getItem(0)).getString("title");
            assertEquals(server.getString(R.string.str_play_added, title), toastText());

            // Back clears the results; leaving the screen keeps the query for suggestions.
            server.onBackPressed();
            assertTrue(view.isAdapterEmpty());
            controller.pause().stop();
            ListSyncRequest history = new ListSyncRequest("youtube", "search.json");
            history.fetch(server);
            assertTrue(history.items.toString(), history.items.contains("guitar"));
        } finally {
            restore("http.proxyHost", proxyHost);
            restore("http.proxyPort", proxyPort);
            youtube.stop();
        }
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static void awaitSearch() throws InterruptedException {
        Thread worker = YoutubeSearcher.getInstance().worker;
        if (worker != null) {
            worker.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMusicBrowserOpensAnAlbumAddsItsSongsAndPlaysThemLocally() throws Exception {
        startHost();
        MusicBrowserFragment browser = browser();
        tapGridCell(0);
        assertEquals(1, musicPanel());
        assertEquals("ALPHA", ((TextView) server.findViewById(R.id.cover)).getText().toString());
        ListView songs = (ListView) server.findViewById(R.id.list);
        assertEquals(2, songs.getAdapter().getCount() - songs.getFooterViewsCount());

        // A song tapped goes on the host's playlist and plays there.
        View row = songs.getAdapter().getView(0, null, songs);
        songs.performItemClick(row, 0, 0);
        idle(500);
        assertEquals(1, host.playlistView.getSize());
        assertTrue(host.videoController.isPlayingVideo());

        // Add-all hands the whole list over; the one already there stays once.
        server.findViewById(R.id.btnAddAll).performClick();
        idle(500);
        assertEquals(2, host.playlistView.getSize());
        assertEquals(server.getString(R.string.str_play_added_all, 1), toastText());

        // Next plays the album locally, the seek bar seeks, stop stops.
        server.findViewById(R.id.nextButton).performClick();
        assertTrue(browser.player.isPlaying());
        browser.onProgressChanged(browser.seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CLIP_MILLIS / 2, browser.player.getCurrentPosition());
        server.findViewById(R.id.stopButton).performClick();
        assertFalse(browser.player.isPlaying());

        // A long press on a grid cell asks before removing it.
        server.onBackPressed();
        RecyclerView grid = (RecyclerView) server.findViewById(R.id.favorites);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(server.getString(R.string.str_caleido_delete, "Alpha"),
                ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void theStagePlaysPausesStepsAndStopsAfterTheLastClip() throws Exception {
        startHost();
        showTab(2);
        server.onItemAction(0, song("alpha/01"), "ADD", false, null);
        server.onItemAction(0, song("alpha/02"), "ADD", false, null);
        server.onItemAction(0, video("abc123"), "ADD", false, null);
        idle(500);
        VideoPlaybackManager stage = host.videoController;
        assertEquals(3, host.playlistView.getSize());
        assertEquals("the first clip plays at once", 0, host.playlistView.getCurrentIndex());

        // A tap on a clip plays it (here the YouTube one); a tap on the playing clip pauses it and
        // the strip's pause button resumes it.
        clip(2).performClick();
        idle(1000);
        assertEquals(2, host.playlistView.getCurrentIndex());
        assertTrue("the YouTube clip plays", stage.isPlayingVideo());
        clip(2).performClick();
        idle(100);
        assertTrue(stage.isPaused());
        tag("pause");
        assertFalse(stage.isPaused());

        // Previous and next step through the list.
        tag("prev");
        idle(500);
        assertEquals(1, host.playlistView.getCurrentIndex());
        tag("next");
        idle(1000);
        assertEquals(2, host.playlistView.getCurrentIndex());

        // The strip's fullscreen button switches fullscreen over and back.
        boolean fullscreen = VideoPlayer.initialized;
        strip("fs");
        assertEquals(!fullscreen, VideoPlayer.initialized);
        strip("fs");
        assertEquals(fullscreen, VideoPlayer.initialized);

        // The last clip's end stops the stage and says there is no more.
        idle(CLIP_MILLIS + 1000);
        assertFalse(stage.isActive());
        assertEquals(server.getString(R.string.str_playlist_nomore), toastText());

        // The strip's menu clears the list.
        clip(0).performClick();
        idle(500);
        tag("menu");
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtButton1).performClick();
        idle(100);
        assertEquals("only the playing clip stays", 1, host.playlistView.getSize());

        // The strip's close button goes back to the first page.
        strip("close");
        idle(100);
        assertEquals(0, ((ViewFlipper) server.findViewById(R.id.flipper)).getDisplayedChild());
    }

    @Test
    public void aSongWhoseFileIsGoneGivesTheMessageAndTheStageGoesOn() throws Exception {
        startHost();
        showTab(2);
        MediaItem gone = song("alpha/01");
        // The file went after the song was listed; opening it fails as it does on a device.
        assertTrue(new File(gone.url).delete());
        String failure = gone.url + ": open failed: ENOENT (No such file or directory)";
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.url), new FileNotFoundException(failure));
        server.onItemAction(0, gone, "ADD", false, null);
        server.onItemAction(0, song("alpha/02"), "ADD", false, null);
        idle(500);
        assertEquals(0, host.playlistView.getCurrentIndex());
        assertFalse(host.videoController.isPlayingVideo());

        // After the retry delay the stage goes on to the next song and tells why.
        idle(4000);
        assertEquals(1, host.playlistView.getCurrentIndex());
        assertTrue(host.videoController.isPlayingVideo());
        assertEquals(failure, toastText());
    }

    @Test
    public void aSongLoopsOrStopsAtItsCueOutAsAVideoDoes() throws Exception {
        startHost();
        showTab(2);
        // A song that comes with a cue out, as one saved after the cue editor.
        MediaItem first = song("alpha/01");
        first.cueOut = CLIP_MILLIS / 4;
        server.onItemAction(0, first, "ADD", false, null);
        server.onItemAction(0, song("alpha/02"), "ADD", false, null);
        idle(500);
        // While the cue editor is open the song loops at its cue out; closed, it ends there.
        clip(0).performLongClick();
        idle(4000);
        assertEquals(0, host.playlistView.getCurrentIndex());
        server.findViewById(R.id.cueHelper).findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertEquals(0, host.playlistView.getCurrentIndex());
        idle(3000);
        assertEquals(1, host.playlistView.getCurrentIndex());
        assertTrue(host.videoController.isPlayingVideo());
    }

    @Test
    public void aClipThatCannotLoadFailsAndANewerRequestDropsTheRetryOfAnOlderOne() throws Exception {
        startHost();
        showTab(2);
        VideoPlaybackManager stage = host.videoController;
        // A song with no path can't be loaded: the request fails.
        MediaItem noPath = new MediaItem(new JSONObject().put("title", "x").put("type", "audio")
                .put("image", "").put("l", "mp3://x"));
        assertFalse(stage.play(noPath, 0));
        assertNull(stage.getVideo());

        // The YouTube engine isn't started yet, so the clip is retried later; a song asked for
        // meanwhile keeps playing.
        assertTrue(stage.play(video("abc123"), 0));
        MediaItem song = song("alpha/02");
        assertTrue(stage.play(song, 0));
        idle(2000);
        assertSame(song, stage.getVideo());
        assertTrue(stage.isPlayingVideo());
    }

    @Test
    public void thePositionChecksStepThroughTheCuesAndEndAfterTheLast() throws Exception {
        VideoPlaybackManager stage = new VideoPlaybackManager();
        assertFalse("no cues", stage.advanceIndex());
        assertEquals(-1, stage.cueIndex);
        stage.cueTimes = new int[] {0, 5000};
        assertTrue("a cue at 0 is passed over", stage.advanceIndex());
        assertEquals(5000, stage.targetTime);
        assertFalse(stage.advanceIndex());
        assertEquals(-1, stage.cueIndex);

        stage.currentPlayer = new VideoEngine(stage) {
            @Override
            public boolean canHandle(Object source) {
                return true;
            }
        };
        assertTrue(stage.loadCueEntry(0));
        stage.cueEntries.put(new JSONObject().put("data", "cue"));
        assertTrue(stage.loadCueEntry(0));
    }

    @Test
    public void aPlaylistIsSavedUnderANameListedLoadedBackAndDeleted() throws Exception {
        startHost();
        server.onItemAction(0, song("alpha/01"), "ADD", false, null);
        server.onItemAction(0, song("alpha/02"), "ADD", false, null);
        idle(500);
        showTab(3);
        CollectionView saved = (CollectionView) ((ViewFlipper) server.findViewById(R.id.flipper)).getChildAt(3);
        ListView list = (ListView) saved.findViewById(R.id.list);
        assertEquals(0, list.getCount());

        // An empty name saves nothing; a name saves the playlist under it and lists it.
        saved.findViewById(R.id.btnNew).performClick();
        answerName("");
        assertEquals(0, list.getCount());
        saved.findViewById(R.id.btnNew).performClick();
        answerName("party");
        assertEquals(1, list.getCount());

        // With one loaded, New asks first, then starts an empty playlist under the new name.
        saved.findViewById(R.id.btnNew).performClick();
        confirm(server.getString(R.string.str_collection_new, "party"));
        answerName("quiet");
        assertEquals(2, list.getCount());
        assertEquals(0, host.playlistView.getSize());

        // A tap on the first one loads it back after its confirm.
        int party = row(list, "party");
        list.performItemClick(list.getAdapter().getView(party, null, list), party, party);
        confirm(server.getString(R.string.str_collection_replace, "party"));
        assertEquals(2, host.playlistView.getSize());

        // A long press offers to delete one.
        int quiet = row(list, "quiet");
        list.getOnItemLongClickListener().onItemLongClick(list, null, quiet, quiet);
        confirm(server.getString(R.string.str_collection_delete, "quiet"));
        assertEquals(1, list.getCount());
        assertEquals(0, row(list, "party"));
    }

    /** Types the name into the name dialog and presses OK. */
    private static void answerName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Answers yes to the confirm dialog, which shows this question. */
    private static void confirm(String question) {
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.txtButton2).performClick();
        idle(100);
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((Collection.CollectionEntry) list.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /** The device's capture sizes, which Robolectric's Visualizer leaves out. */
    @Implements(Visualizer.class)
    public static class ShadowVisualizerSizes extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }
    }

    @Test
    @Config(shadows = ShadowVisualizerSizes.class)
    public void aPlayingSongShowsTheVisualizer() throws Exception {
        // From the lobby's start, a song tapped on the Music tab.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        ActivityController<Server> started = Robolectric.buildActivity(Server.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        controller = started;
        server = started.get();
        host = server;
        idle(100);
        showTab(0);
        ((RecyclerView) host.findViewById(R.id.favorites)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        // The picture loads are held, so each order is run on purpose.
        ArrayList<Runnable> pictureLoads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(pictureLoads::add);
        View surface = host.videoStructure.findViewById(R.id.audioSurface);
        ListView songs = (ListView) host.findViewById(R.id.list);
        // The first song's picture is done before its player has prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder.getRoot(), "alpha/01.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 3000));
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        loadPictures(pictureLoads, 10);
        assertFalse(host.videoController.isPlayingVideo());
        idle(3000);
        assertTrue(host.videoController.isPlayingVideo());
        assertEquals(View.VISIBLE, surface.getVisibility());
        // The next song's picture is done only after its player has prepared and started.
        songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
        strip("next");
        idle(500);
        assertEquals("Alpha Two", host.videoController.currentItem.displayTitle);
        assertTrue(host.videoController.isPlayingVideo());
        assertFalse(pictureLoads.isEmpty());
        loadPictures(pictureLoads, 500);
        assertTrue(surface instanceof VisualizerPackView);
        assertEquals(View.VISIBLE, surface.getVisibility());

        // The output mix's capture redraws it as bars.
        Field field = VisualizerView.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer mix = Shadow.extract(field.get(surface));
        mix.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                assertEquals(1024, fft.length);
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        mix.triggerDataCapture();
        idle(100);
        final int[] bars = new int[1];
        surface.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] points, Paint paint) {
                bars[0]++;
            }
        });
        assertTrue(bars[0] > 0);
    }

    @Test
    public void theVisualizerKeepsItsModeOnAColourRefreshAndItsCycledColourKeepsItsAlpha() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VisualizerPackView view = new VisualizerPackView(context);
        new FrameLayout(context).addView(view);
        view.setMode(VisualizerPackView.VisualizerMode.LINE);
        // With no picture behind it, the theme's colours refresh it at once.
        view.refreshColors(false);
        Field renderers = VisualizerView.class.getDeclaredField("renderers");
        renderers.setAccessible(true);
        assertTrue(((Set<?>) renderers.get(view)).iterator().next() instanceof CircleWaveformRenderer);

        Paint idle = new Paint();
        new LineWaveformRenderer(idle, new Paint()).render(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)),
                new WaveformCapture(new byte[8]), new Rect(0, 0, 10, 10));
        assertEquals(128, Color.alpha(idle.getColor()));
    }

    /** Runs the held picture loads and lets each result arrive; a failed picture loads the intro's. */
    private static void loadPictures(ArrayList<Runnable> loads, long millis) {
        while (!loads.isEmpty()) {
            loads.remove(0).run();
            idle(millis);
        }
    }

    /** Presses the strip's button with this tag. */
    private void strip(String tag) {
        host.playlistView.findViewById(R.id.playlistStrip).findViewWithTag(tag).performClick();
    }

    @Test
    public void aLongTapOnThePlayingClipOpensTheCueEditor() throws Exception {
        startHost();
        showTab(2);
        MediaItem first = song("alpha/01");
        server.onItemAction(0, first, "ADD", false, null);
        idle(500);
        clip(0).performLongClick();
        idle(1000);
        View window = server.findViewById(R.id.cueAdjusterWindow);
        ViewFlipper helper = (ViewFlipper) server.findViewById(R.id.cueHelper);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(View.VISIBLE, helper.getVisibility());
        CueAdjuster adjuster = host.playlistView.cueAdjuster;
        assertEquals(CLIP_MILLIS, CueAdjuster.getDuration(adjuster));

        // A drag from a cue line shows the cursor's time on the helper; its cue buttons set that
        // cue: cue in to the middle, cue out to three quarters.
        int width = adjuster.getWidth();
        frame(adjuster);
        drag(adjuster, 0, width / 2);
        assertEquals(1, helper.getDisplayedChild());
        assertEquals("5.00", text(helper, R.id.txtCueSet));
        helper.findViewWithTag("CUEIN").performClick();
        assertEquals(0, helper.getDisplayedChild());
        assertEquals(CLIP_MILLIS / 2, first.cueIn);
        assertEquals("5.00", text(helper, R.id.txtCueIn));
        frame(adjuster);
        drag(adjuster, width, width * 3 / 4);
        helper.findViewWithTag("CUEOUT").performClick();
        assertEquals(CLIP_MILLIS * 3 / 4, first.cueOut);

        // A cue out dragged before the cue in is dropped: the clip plays to its end.
        frame(adjuster);
        drag(adjuster, width * 3 / 4, width / 4);
        helper.findViewWithTag("CUEOUT").performClick();
        assertEquals(CLIP_MILLIS / 2, first.cueIn);
        assertEquals(0, first.cueOut);
        assertEquals("NO CUE OUT", text(helper, R.id.txtCueOut));

        // Close hides the editor; the clip keeps its cue, which the editor shows when reopened.
        helper.findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertEquals(View.GONE, helper.getVisibility());
        assertEquals(CLIP_MILLIS / 2, first.cueIn);
        ((TextView) helper.findViewById(R.id.txtCueIn)).setText("");
        clip(0).performLongClick();
        idle(1000);
        assertEquals(View.VISIBLE, helper.getVisibility());
        assertEquals("5.00", text(helper, R.id.txtCueIn));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws the view once, as the screen would, which lays its cue lines out. */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 1, 0));
    }

    @Test
    public void theMediaButtonsReachThePlaylist() throws Exception {
        startHost();
        server.onItemAction(0, song("alpha/01"), "ADD", false, null);
        server.onItemAction(0, song("alpha/02"), "ADD", false, null);
        idle(500);
        assertEquals(0, host.playlistView.getCurrentIndex());

        mediaButton("dispatchNext");
        idle(500);
        assertEquals(1, host.playlistView.getCurrentIndex());
        mediaButton("dispatchPause");
        idle(100);
        assertTrue(host.videoController.isPaused());
        mediaButton("dispatchPlay");
        idle(100);
        assertFalse(host.videoController.isPaused());
        mediaButton("dispatchPrevious");
        idle(500);
        assertEquals(0, host.playlistView.getCurrentIndex());
    }

    /** The system's media service hands a press from another app to the host's media session. */
    private static void mediaButton(String dispatch) throws Exception {
        Field field = AudioFocusPlayer.class.getDeclaredField("session");
        field.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) field.get(AudioFocusPlayer.getInstance())).getMediaSession();
        assertTrue(session.isActive());
        Method method = MediaSession.class.getDeclaredMethod(dispatch, MediaSessionManager.RemoteUserInfo.class);
        method.setAccessible(true);
        method.invoke(session, new MediaSessionManager.RemoteUserInfo("com.android.systemui", 0, 0));
    }

    @Test
    public void speechIsSetUpAtTheScreensStartAndTheVoiceCheckIsKept() throws Exception {
        // A new process starts without the speech engine.
        Field instance = SpeechManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Locale german = new Locale("de");
        ShadowTextToSpeech.addLanguageAvailability(german);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefVoice.language", "de").commit();
        startHost();
        SpeechManager speech = SpeechManager.getInstance();
        assertSame(speech, shadowOf(speech.tts).getOnInitListener());
        // The engine reports that it is ready; the language from the settings is then chosen.
        speech.onInit(TextToSpeech.SUCCESS);
        assertEquals(german, shadowOf(speech.tts).getCurrentLanguage());
        Intent data = new Intent().putStringArrayListExtra("availableVoices", new ArrayList<String>());
        server.onActivityResult(65001, 1, data);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(server).getBoolean("prefVoice.installed", false));
    }
}
