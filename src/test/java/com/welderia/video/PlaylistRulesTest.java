/*
 * Runs PlaylistView, a VideoPlaybackManager and a VideoStructure together on one Robolectric
 * activity, with ShadowMediaPlayer supplying fake clips of CLIP_MILLIS length. Each test adds
 * clips through playClip, then moves the paused main looper forward with run, so that preparation,
 * progress, completion and scheduled errors happen in simulated time. Assertions read the
 * playlist's size and current index, the manager's current clip, pause state and position, the
 * stage's state number, and the latest toast. Controls stands in for the manager's controller: it
 * routes isPlayable to playlist.onClipFinished and counts onEnded calls.
 */
package com.welderia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.AppConfig;
import android.support.v4.AppHelper;
import android.support.v4.AudioFocusPlayer;
import android.support.v4.MediaItem;
import android.support.v4.VideoPlaybackManager;
import android.support.v4.VideoPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.PlaybackGuard;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tv.syrenor.hubblaster.R;

/**
 * The playlist rules the host's jobs rest on, with local mp3 clips played by the audio engine over
 * Robolectric's MediaPlayer: add, duplicates, play, pause and resume, advance and stop, cues,
 * delete, shuffle and engine errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistRulesTest {
    /**
     * Length given to every registered fake clip. After 500 ms of play, a further run of this
     * length carries a clip past its end: with the 100 ms preparation delay, the position is about
     * 400 + 10000 = 10400 ms.
     */
    private static final int CLIP_MILLIS = 10000;

    private PlaylistView playlist;
    private VideoPlaybackManager manager;
    private VideoStructure stage;
    private Controls controls;
    /**
     * Collects the playlist listener's messages for the main playlist.
     */
    private final List<String> messages = new ArrayList<>();

    /** The host screen's part: a finished clip asks the playlist for the next one. */
    private final class Controls implements VideoPlayer.PlayerControls {
        /**
         * Number of onEnded calls. The end-of-list test expects 0 after the first of two clips
         * ends and 1 after the last one ends.
         */
        int ended;

        @Override public void setCompletionTask(Runnable runnable) { }
        @Override public void setMuting(boolean z) { }
        /**
         * The manager's question is answered by the playlist, so whatever onClipFinished returns
         * becomes this result.
         */
        @Override public boolean isPlayable() throws PlaybackGuard.NotAllowedException, VideoPlayer.NoVideoScreenException, VideoPlayer.MediaSourceException {
            return playlist.onClipFinished();
        }
        @Override public void enterFullscreen() { }
        @Override public void exitFullscreen() { }
        @Override public void hideControls() { }
        @Override public void onBuffering() { }
        @Override public void onEnded() { ended++; }
        @Override public void onReadyControls() { }
        @Override public void showControls() { }
    }

    @Before
    public void setUp() {
        // Static flags and shadow media registrations live for the whole JVM, so each is set or
        // reset here before any activity or view is built.
        AppConfig.playerAddedAtRunTime = true;
        AppHelper.setToastLayout(0); // plain toasts, whatever screen ran before in this JVM
        // Drops every data source that earlier tests registered; song and the inline tests
        // register their own again.
        ShadowMediaPlayer.resetStaticState();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // The theme is applied before any view is built on this activity.
        activity.setTheme(R.style.AppTheme);
        PlaybackGuard.init(activity);
        AudioFocusPlayer.initialize(activity);
        stage = new VideoStructure(activity);
        playlist = new PlaylistView(activity);
        manager = new VideoPlaybackManager();
        // The manager keeps the stage given here; nextSkipsAClipThatCannotStart later clears it
        // through reflection.
        manager.init(activity, stage);
        controls = new Controls();
        // Replaces the manager's controller directly, so clip ends reach this test's playlist
        // through Controls.
        manager.controller = controls;
        playlist.setVideoManager(manager);
        playlist.setOnItemClickListener(new PlaylistView.PlaylistListener() {
            @Override public void onMessage(String message) { messages.add(message); }
            @Override public void onClipSelected(int index) { }
            @Override public void onClose() { }
            @Override public void onContentChanged() { }
        });
    }

    /**
     * Registers a data source with CLIP_MILLIS duration and a 100 ms preparation delay, then
     * builds an audio item whose url is that path. Two calls with the same name give two distinct
     * MediaItem objects with equal content; the duplicate and preview tests rely on that.
     */
    private static MediaItem song(String name) throws Exception {
        String path = "/music/" + name + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 100));
        return new MediaItem(new JSONObject().put("title", name).put("type", "audio")
                .put("image", "").put("l", "mp3://" + name).put("url", path));
    }

    /**
     * Advances the looper's simulated clock and runs every task that falls due, so a run(500)
     * covers the 100 ms preparation and about 400 ms of play.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * playClip returns true for a new clip. The first clip starts at index 0 because nothing plays
     * yet; the second is only appended while the first keeps playing.
     */
    @Test
    public void aNewClipIsAddedAndPlaysWhenNothingElseDoes() throws Exception {
        MediaItem first = song("first");
        assertTrue(playlist.playClip(first, false));
        run(500);

        assertEquals(1, playlist.getSize());
        assertTrue(playlist.containsClip(first));
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(manager.isCurrent(first));
        assertTrue(manager.isPlayingVideo());
        assertEquals(1, stage.state);

        MediaItem second = song("second");
        assertTrue(playlist.playClip(second, false));
        run(500);
        assertEquals(2, playlist.getSize());
        assertTrue("the playing clip goes on", manager.isCurrent(first));
    }

    @Test
    public void aDuplicateIsRefusedUnlessItIsAVote() throws Exception {
        MediaItem first = song("first");
        MediaItem second = song("second");
        playlist.playClip(first, false);
        playlist.playClip(second, false);
        run(500);

        // Clears earlier toasts so the latest toast comes from the refused add.
        ShadowToast.reset();
        assertFalse(playlist.playClip(song("second"), false));
        assertEquals(2, playlist.getSize());
        assertTrue(manager.isCurrent(first));
        assertEquals(playlist.getContext().getString(R.string.str_playlist_already, "second"),
                ShadowToast.getTextOfLatestToast());

        // With the vote flag the equal-content copy is still not added (false and size 2), but
        // playback moves to the listed copy at index 1.
        assertFalse("a vote adds nothing new", playlist.playClip(song("second"), true));
        run(500);
        assertEquals(2, playlist.getSize());
        assertEquals(1, playlist.getCurrentIndex());
        assertTrue("a vote plays the clip", manager.isCurrent(second));
    }

    /**
     * activateClipFor on the index of the playing clip toggles between pause and play. While
     * paused, 2000 ms of simulated time moves the position by at most 50 ms; after the resume it
     * moves by at least 1900 ms, which leaves 100 ms of slack.
     */
    @Test
    public void aTapOnThePlayingClipPausesAndASecondTapResumes() throws Exception {
        playlist.playClip(song("first"), false);
        run(500);
        int before = manager.getPlaybackTimes()[0];

        PlaylistView.activateClipFor(playlist, 0, false);
        assertTrue("paused", manager.isPaused());
        run(2000);
        assertEquals(before, manager.getPlaybackTimes()[0], 50);

        PlaylistView.activateClipFor(playlist, 0, false);
        assertFalse("playing again", manager.isPaused());
        run(2000);
        assertTrue(manager.getPlaybackTimes()[0] >= before + 1900);
    }

    /**
     * Timeline: the first clip is at about 400 ms after the first run and passes its 10000 ms end
     * during the next run, so the second clip starts with no onEnded. When the second clip ends
     * there is no further clip: the manager goes inactive, onEnded fires once, the stage reads 4
     * and the "no more" toast shows.
     */
    @Test
    public void theNextClipFollowsAtTheEndAndPlaybackStopsAfterTheLast() throws Exception {
        MediaItem first = song("first");
        MediaItem second = song("second");
        playlist.playClip(first, false);
        playlist.playClip(second, false);
        run(500);
        assertTrue(manager.isCurrent(first));

        run(CLIP_MILLIS);
        assertTrue(manager.isCurrent(second));
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(0, controls.ended);

        ShadowToast.reset();
        run(CLIP_MILLIS);
        assertFalse(manager.isActive());
        assertEquals(1, controls.ended);
        assertEquals(4, stage.state);
        assertEquals(playlist.getContext().getString(R.string.str_playlist_nomore),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The cue adjuster works on the item assigned to its clip field, after a ViewFlipper is given
     * as helper. Trace: -500 is raised to 0; cue-out 6000 and then cue-in 2000 are kept; cue-in
     * 7000 lies past 6000 and leaves 0; cue-in 2000 followed by cue-out 1000 leaves a cue-out of
     * 0. The kept cue-in is also written to the item's JSON under "cuein".
     */
    @Test
    public void cuesStayInsideTheClipAndPlaybackStartsAtTheCueIn() throws Exception {
        MediaItem clip = song("first");
        CueAdjuster cues = playlist.cueAdjuster;
        assertNotNull(cues);
        cues.setHelper(new ViewFlipper(playlist.getContext()));
        cues.clip = clip;

        cues.setCueIn(-500);
        assertEquals(0, clip.cueIn);
        cues.setCueOut(6000);
        cues.setCueIn(2000);
        assertEquals(2000, clip.cueIn);
        assertEquals(6000, clip.cueOut);
        cues.setCueIn(7000);
        assertEquals("a cue-in past the cue-out is dropped", 0, clip.cueIn);
        cues.setCueIn(2000);
        cues.setCueOut(1000);
        assertEquals("a cue-out before the cue-in is dropped", 0, clip.cueOut);
        assertEquals(2000, clip.sourceJson.getInt("cuein"));

        // Playing the clip afterwards puts the position at or beyond the 2000 ms cue-in within 500
        // ms.
        playlist.playClip(clip, false);
        run(500);
        assertTrue(manager.getPlaybackTimes()[0] >= 2000);
    }

    /**
     * Removing index 1 while index 0 plays keeps the current index at 0 and moves the third clip
     * up to index 1. Removing the playing index sets the current index to -1.
     */
    @Test
    public void aDeletedClipLeavesTheListAndTheOthersMoveUp() throws Exception {
        MediaItem first = song("first");
        MediaItem second = song("second");
        MediaItem third = song("third");
        playlist.playClip(first, false);
        playlist.playClip(second, false);
        playlist.playClip(third, false);
        run(500);

        playlist.removeClip(1);
        assertEquals(2, playlist.getSize());
        assertFalse(playlist.containsClip(second));
        assertEquals(third, playlist.getItems().get(1));
        assertEquals(0, playlist.getCurrentIndex());

        playlist.removeClip(0);
        assertEquals("removing the playing clip clears the current index", -1, playlist.getCurrentIndex());
    }

    @Test
    public void shuffleKeepsEveryClipAndPutsThePlayingOneFirst() throws Exception {
        // Six clips are added, and each one is registered before it is added.
        List<MediaItem> clips = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            clips.add(song("song" + i));
            playlist.playClip(clips.get(i), false);
        }
        run(500);
        // Index 3 is not the playing clip, so activating it starts it instead of pausing.
        PlaylistView.activateClipFor(playlist, 3, false);
        run(500);
        assertTrue(manager.isCurrent(clips.get(3)));

        // After the shuffle the list still holds all six clips, and the playing clip sits at index
        // 0 with the current index following it there.
        PlaylistView.shuffleView(playlist);
        assertEquals(6, playlist.getSize());
        assertEquals(clips.get(3), playlist.getItems().get(0));
        assertEquals(0, playlist.getCurrentIndex());
        for (MediaItem clip : clips) {
            assertTrue(playlist.containsClip(clip));
        }

        // A second playlist with no clips added shares the manager; shuffling it yields exactly
        // one listener message.
        PlaylistView single = new PlaylistView(playlist.getContext());
        single.setVideoManager(manager);
        final List<String> said = new ArrayList<>();
        single.setOnItemClickListener(new PlaylistView.PlaylistListener() {
            @Override public void onMessage(String message) { said.add(message); }
            @Override public void onClipSelected(int index) { }
            @Override public void onClose() { }
            @Override public void onContentChanged() { }
        });
        PlaylistView.shuffleView(single);
        assertEquals(1, said.size());
    }

    @Test
    public void anMp4ClipPlaysOnTheVideoSurface() throws Exception {
        String url = "http://media.example/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 100));
        MediaItem clip = new MediaItem(new JSONObject().put("title", "clip").put("type", "video")
                .put("image", "").put("l", "mp4://" + url));

        assertTrue(playlist.playClip(clip, false));
        run(500);
        assertTrue(manager.isCurrent(clip));
        // Video playback uses the mp4 surface as the stage's content view, shows it and hides the
        // audio surface.
        assertEquals(stage.mp4Surface, stage.contentView);
        assertEquals(android.view.View.VISIBLE, stage.mp4Surface.getVisibility());
        assertEquals(android.view.View.GONE, stage.audioSurface.getVisibility());
    }

    @Test
    public void anEngineErrorIsReportedOnTheStage() throws Exception {
        String path = "/music/broken.mp3";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 100);
        // The fake player raises an error when the position reaches 1000 ms. After 500 ms the
        // position is about 400 ms and the stage still reads 1; after 1000 ms more it is about
        // 1400 ms, so the error has fired by then.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        MediaItem broken = new MediaItem(new JSONObject().put("title", "broken").put("type", "audio")
                .put("image", "").put("l", "mp3://broken").put("url", path));

        playlist.playClip(broken, false);
        run(500);
        assertEquals(1, stage.state);
        run(1000);

        assertEquals(6, stage.state);
        assertTrue("the failed clip is marked", broken.playbackFailed);
    }

    @Test
    public void removingAnEarlierClipKeepsThePlayingOneAndItsNext() throws Exception {
        // Four clips are added and the third (index 2) is activated, so the playing clip has one
        // earlier and one later neighbour.
        MediaItem[] clips = {song("a"), song("b"), song("c"), song("d")};
        for (MediaItem clip : clips) {
            playlist.playClip(clip, false);
        }
        PlaylistView.activateClipFor(playlist, 2, false);
        run(500);

        // Removing an earlier clip shifts the current index from 2 to 1. When c ends, the clip
        // after it (d, now at index 2) plays.
        playlist.removeClip(0);
        assertEquals(1, playlist.getCurrentIndex());
        run(CLIP_MILLIS);
        assertTrue("the clip after the playing one follows", manager.isCurrent(clips[3]));
    }

    @Test
    public void nextSkipsAClipThatCannotStart() throws Exception {
        playlist.playClip(song("first"), false);
        playlist.playClip(song("second"), false);
        run(500);
        // The stage is gone, so every start fails; the search must not retry the same clip.
        Field stageField = VideoPlayer.class.getDeclaredField("videoStructure");
        stageField.setAccessible(true);
        stageField.set(manager, null);
        // Swaps the playlist's clip list for a copy that counts reads. The assertion inside get
        // fails the test at the hundredth read, which bounds playNext's search instead of letting
        // it loop.
        playlist.playlistData.clips = new ArrayList<MediaItem>(playlist.playlistData.clips) {
            int reads;

            @Override
            public MediaItem get(int index) {
                assertTrue("the same clip is tried again and again", ++reads < 100);
                return super.get(index);
            }
        };
        assertFalse(playlist.playNext());
    }

    @Test
    public void addingAPreviewedClipThatIsListedPlaysItWithoutAPause() throws Exception {
        playlist.playClip(song("first"), false);
        playlist.playClip(song("second"), false);
        run(500);
        // Preview mode is given a fresh item equal in content to the listed second clip.
        playlist.setPreviewMode(song("second"));
        run(500);
        // Adding the previewed clip leaves the size at 2, makes index 1 current and leaves
        // playback running.
        playlist.onTagClicked("add", false);
        run(500);
        assertEquals(2, playlist.getSize());
        assertEquals(1, playlist.getCurrentIndex());
        assertFalse(manager.isPaused());
    }

    @Test
    public void aClipsStoredCueInStaysWhenEditingFollowsAnotherClip() throws Exception {
        // Cues are set directly on the items. Cue edit mode is switched on and off once while the
        // first clip plays, then again after the second clip is activated; the second clip's
        // stored cue-in of 5000 must survive the second switch.
        MediaItem first = song("first");
        first.cueOut = 3000;
        MediaItem second = song("second");
        second.cueIn = 5000;
        playlist.playClip(first, false);
        playlist.playClip(second, false);
        run(500);
        playlist.setCueEditMode(true);
        playlist.setCueEditMode(false);
        PlaylistView.activateClipFor(playlist, 1, false);
        run(500);
        playlist.setCueEditMode(true);
        assertEquals(5000, second.cueIn);
        playlist.setCueEditMode(false);
    }

    @Test
    public void theVideoSurfaceTapsPauseSeekAndKeepFullScreenOff() throws Exception {
        // One hour in milliseconds, used as the clip length; the seek tolerance is a tenth of it.
        int hour = 3600000;
        String url = "http://media.example/long.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(hour, 100));
        playlist.playClip(new MediaItem(new JSONObject().put("title", "long").put("type", "video")
                .put("image", "").put("l", "mp4://" + url)), false);
        // Robolectric draws no progress bar shorter than its left margin.
        run(10000);
        VideoSurface surface = stage.mp4Surface;
        // A first press comes before the surface is drawn onto a 2000 by 300 bitmap. The later tap
        // coordinates are chosen against that size: x 1000 is the middle, x 1999 the right edge
        // and y 299 the bottom row.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        surface.draw(new Canvas(Bitmap.createBitmap(2000, 300, Bitmap.Config.ARGB_8888)));

        // A press held past 400 ms pauses once; its release does not resume.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(manager.isPaused());

        // A tap on the middle of the seek track seeks to the middle.
        touch(surface, MotionEvent.ACTION_DOWN, 1000, 299);
        touch(surface, MotionEvent.ACTION_UP, 1000, 299);
        run(100);
        // A tap at x 1000 of 2000 expects a position of 1800000 ms, within 360000 ms.
        assertEquals(hour / 2, manager.getPlaybackTimes()[0], hour / 10);

        // With the pause icon up, the full-screen button does nothing while it is unavailable.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        // The press at 100,100 resumes the paused clip.
        assertFalse(manager.isPaused());
        // Reads the static VideoPlayer field named initialized (get with null). A press at the
        // bottom-right corner must leave its value as it was.
        Field fullscreen = VideoPlayer.class.getDeclaredField("initialized");
        fullscreen.setAccessible(true);
        Object before = fullscreen.get(null);
        touch(surface, MotionEvent.ACTION_DOWN, 1999, 299);
        assertEquals(before, fullscreen.get(null));
    }

    /** The surface takes a touch 400 ms of wall clock after the last one it took. */
    private static void touch(android.view.View view, int action, float x, float y) throws InterruptedException {
        // Sleeps 450 ms of real time, 50 ms above the surface's gap, so each call here is taken;
        // every touch therefore adds about half a second to the test.
        Thread.sleep(450);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both Robolectric's simulated uptime, and the meta state is
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
