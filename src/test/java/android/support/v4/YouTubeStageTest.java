package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.welderia.video.PlaylistView;
import com.welderia.video.VideoStructure;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.syrenor.hubblaster.R;

/**
 * A YouTube clip on the host's stage, through the YouTube Player stand-in: the player is attached
 * on first use, the clip loads, pauses and resumes, and its end moves the playlist on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YouTubeStageTest {
    /** The server screen's stage, playlist and player holder, without the rest of the server. */
    public static class Stage extends BaseVideoActivity {
        int ended;

        @Override
        public void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            setContentLayout(R.layout.activity_server);
        }

        @Override
        public void setContentView(int layoutRes) {
            FrameLayout root = new FrameLayout(this);
            VideoStructure structure = new VideoStructure(this);
            structure.setId(R.id.videoStructure);
            root.addView(structure);
            PlaylistView playlist = new PlaylistView(this);
            playlist.setId(R.id.playlistView);
            root.addView(playlist);
            FrameLayout holder = new FrameLayout(this);
            holder.setId(R.id.videoTransient);
            root.addView(holder);
            setContentView(root);
        }

        @Override
        public void onEnded() {
            ended++;
            super.onEnded();
        }
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaItem video(String id) throws Exception {
        return new MediaItem(new JSONObject().put("title", id).put("type", "video").put("image", "")
                .put("ocn", "beamfu").put("l", "youtube://" + id));
    }

    @Before
    public void setUp() {
        AppConfig.appName = "beamfu";
        AppConfig.logEnabled = true;
        AppConfig.apiKey = "stand-in-key";
        bmo.durationMillis = 5000;
        AudioFocusPlayer.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppConfig.apiKey = null;
        bmo.durationMillis = 180000;
    }

    @Test
    public void aYouTubeClipPlaysPausesResumesAndEnds() throws Exception {
        Stage stage = Robolectric.buildActivity(Stage.class).setup().get();
        VideoPlaybackManager manager = stage.videoController;
        manager.markStarted();
        MediaItem clip = video("abc123");

        assertTrue(stage.playlistView.playClip(clip, false));
        assertEquals("the player is still starting", 9, stage.videoStructure.state);
        run(1000);
        assertTrue(manager.isCurrent(clip));
        assertTrue(manager.i());
        assertEquals(1, stage.videoStructure.state);

        manager.b(true);
        run(100);
        assertTrue("paused", manager.k());
        int at = manager.e()[0];
        run(1000);
        assertEquals(at, manager.e()[0]);
        manager.b(false);
        assertFalse("playing again", manager.k());

        run(6000);
        assertEquals(1, stage.ended);
        assertFalse(manager.isActive());
    }
}
