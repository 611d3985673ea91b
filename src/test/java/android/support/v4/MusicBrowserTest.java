/*
 * Robolectric test of the music browser page: a one-page host activity holds the browser fragment,
 * and a test content provider registered under the media store authority serves two albums whose
 * track files sit in a temporary folder. The provider root and registration must come before the
 * activity is built. The test opens the album grid, picks the first album, clicks and long-clicks
 * its song rows, and checks what a recording listener receives and how back presses are handled.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welderia.music.frags.MusicBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tv.syrenor.hubblaster.R;

/** The local music browser: albums from the media store, an album's songs, a song handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicBrowserTest {

    /** A page host with the browser as its only page. */
    public static final class Host extends BaseActivity {
        @Override
        public void onCreate(Bundle state) {
            // The theme is set before super.onCreate so it is in place before any view is created.
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.scrMusicPlayer);
            setContentView(frame);
            // commitNow adds the fragment at once, so setFragments on the next line and
            // getFragment(0) in the test find it.
            getSupportFragmentManager().beginTransaction().add(R.id.scrMusicPlayer, new MusicBrowser()).commitNow();
            setFragments(R.id.scrMusicPlayer);
        }

        @Override
        public boolean onPageBack() {
            return true;
        }
    }

    /** Records what the browser hands to its host. */
    static final class Actions implements ListActions.ItemActionListener {
        /**
         * Each onItemAction call appends one entry to all three lists, so equal indexes describe
         * the same call.
         */
        final List<Object> items = new ArrayList<>();
        final List<String> commands = new ArrayList<>();
        final List<Boolean> forced = new ArrayList<>();

        @Override
        public <T> void onItemAction(int position, T item, String command, boolean force, View view) {
            items.add(item);
            commands.add(command);
            forced.add(force);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anAlbumShowsItsSongsAndASongGoesToTheHost() throws Exception {
        // The browser looks for a cover beside each album's tracks, so their folders exist.
        for (String[] track : MediaLibraryTest.TestMediaStore.TRACKS) {
            File file = new File(folder.getRoot(), track[0]);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        MediaLibraryTest.TestMediaStore.root = folder.getRoot().getAbsolutePath();
        Robolectric.setupContentProvider(MediaLibraryTest.TestMediaStore.class, MediaStore.AUTHORITY);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MusicBrowserFragment browser = (MusicBrowserFragment) host.getFragment(0);
        Actions actions = new Actions();
        // The recorder replaces the listener after setup, so only actions from the steps below are
        // captured.
        browser.actionListener = actions;

        // The page is shown on the albums (mode 0).
        browser.showStep(0);
        // Running the main looper lets the album query's posted work finish before the album count
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, browser.albums.size());

        assertTrue(browser.handleItem("Alpha", browser.albums.get(0), false));
        ListView songs = browser.songList;
        // Footer rows are subtracted so only song rows count: an adapter of the two songs plus
        // footers gives 2.
        assertEquals(2, songs.getAdapter().getCount() - songs.getFooterViewsCount());
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals("Alpha One", ((TextView) row.findViewById(R.id.text1)).getText().toString());

        // The plain click on row 0 is expected to arrive unforced with the "ADD" command, and the
        // long click on row 1 arrives forced.
        songs.performItemClick(row, 0, 0);
        songs.getOnItemLongClickListener().onItemLongClick(songs, row, 1, 1);
        assertEquals(2, actions.items.size());
        assertEquals("Alpha One", ((MediaLibrary.Track) actions.items.get(0)).title);
        assertEquals("ADD", actions.commands.get(0));
        assertEquals(false, actions.forced.get(0));
        assertEquals("Alpha Two", ((MediaLibrary.Track) actions.items.get(1)).title);
        assertEquals(true, actions.forced.get(1));

        // Back from the songs returns to the grid, and is then no longer consumed.
        assertTrue(browser.handleBack());
        // The first back press leaves the songs; the second, on the grid, returns false to the
        // caller.
        assertEquals(false, browser.handleBack());
    }
}
