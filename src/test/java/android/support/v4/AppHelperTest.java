package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.hubblaster.R;

/** The app's shared helpers the screens and the Bluetooth transfers rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pathsReachIntoObjectsAndArrays() throws Exception {
        JSONObject result = new JSONObject()
                .put("id", new JSONObject().put("videoId", "abc"))
                .put("thumbs", new JSONArray().put(new JSONObject().put("url", "http://x/0.jpg")));
        assertEquals("abc", AppHelper.getValue(result, "id/videoId"));
        assertEquals("http://x/0.jpg", AppHelper.getValue(result, "thumbs/0/url"));
        try {
            AppHelper.getValue(result, "id/missing");
            throw new AssertionError("a missing part must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void storedJsonIsReadBackAndMissingIsNull() throws Exception {
        JSONObject config = new JSONObject().put("albums", new JSONArray().put("A"));
        assertTrue(AppHelper.saveJson(context, config, "music", "conf", false));
        assertEquals("A", AppHelper.loadJson(context, "music", "conf", false).getJSONArray("albums").get(0));
        assertTrue(new File(AppHelper.getCacheDir(context, AppSettings2.VERSION), "conf/music").exists());

        assertTrue(AppHelper.saveJson(context, config, "music", "conf", true));
        assertTrue(new File(AppHelper.getCacheDir(context, AppSettings2.VERSION), "conf/" + StringUtils.md5("music")).exists());
        assertNull(AppHelper.loadJson(context, "nothing", "conf", false));
    }

    @Test
    public void aReceivedFileStartsWithTheBytesAlreadyRead() throws Exception {
        final List<int[]> progress = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(-763, msg.what);
                progress.add(new int[]{msg.arg1, msg.arg2});
            }
        };
        File dir = AppHelper.getStorageDir(context, Constants.defaultLogo);
        AppHelper.makeDir(dir, "received/Tab");
        File file = AppHelper.newFile(dir, "received/Tab", "song.mp3");

        byte[] buffer = new byte[4];
        System.arraycopy("abc".getBytes(StandardCharsets.US_ASCII), 0, buffer, 0, 3);
        AppHelper.receiveFile(new ByteArrayInputStream("defghXYZ".getBytes(StandardCharsets.US_ASCII)),
                file, 8, buffer, 3, handler, null);
        shadowOf(Looper.getMainLooper()).idle();

        byte[] written = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(written);
        in.close();
        assertEquals("abcdefgh", new String(written, StandardCharsets.US_ASCII));
        int[] last = progress.get(progress.size() - 1);
        assertEquals(8, last[0]);
        assertEquals(8, last[1]);
        assertEquals(3, progress.get(0)[0]);
    }

    @Test
    public void aSentStreamReportsItsProgress() throws Exception {
        final List<Integer> done = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.arg1);
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppHelper.copyStream(new ByteArrayInputStream("hello".getBytes(StandardCharsets.US_ASCII)), out, 5, handler, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", out.toString("US-ASCII"));
        assertEquals(Integer.valueOf(5), done.get(done.size() - 1));
    }

    @Test
    public void taggedViewsReportTapsAndLongPresses() {
        LinearLayout root = new LinearLayout(context);
        LinearLayout inner = new LinearLayout(context);
        Button play = new Button(context);
        play.setTag("p");
        Button plain = new Button(context);
        inner.addView(play);
        root.addView(inner);
        root.addView(plain);
        final List<String> seen = new ArrayList<>();
        AppHelper.bindTagClicks(root, new TagActionCallback() {
            @Override
            public void onTagClicked(String tag, boolean longClick) {
                seen.add(tag + (longClick ? "+" : ""));
            }
        });
        play.performClick();
        play.performLongClick();
        plain.performClick();
        assertEquals(2, seen.size());
        assertEquals("p", seen.get(0));
        assertEquals("p+", seen.get(1));
    }

    @Test
    public void childViewsAreFoundByIdAndSet() {
        LinearLayout root = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(R.id.txtTitle);
        root.addView(title);
        assertSame(title, AppHelper.setText(root, R.id.txtTitle, "Song"));
        assertEquals("Song", title.getText().toString());
        AppHelper.setVisible(root, R.id.txtTitle, false);
        assertEquals(View.GONE, title.getVisibility());
        AppHelper.setVisible(root, R.id.txtTitle, true);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertNull(AppHelper.setText(root, R.id.txtSender, "nobody"));
    }

    @Test
    public void toastsUseTheToastLayout() {
        AppHelper.setToastLayout(R.layout.toast_50);
        AppHelper.showMessage(context, R.string.str_app_exits);
        TextView shown = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(context.getString(R.string.str_app_exits), shown.getText().toString());
        AppHelper.showText(null, null);
        AppHelper.setToastLayout(0);
        AppHelper.showText(context, "welcome !");
        assertEquals("welcome !", ShadowToast.getTextOfLatestToast());
    }
}
