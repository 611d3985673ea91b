/*
 * Holds the one shared YouTube search state: client builder, query, page size, next page token and
 * current worker thread. search starts a thread running SearchRunnable, which reads these fields,
 * rebuilds the client and updates the page token, so callers set query and maxResults first.
 */
package android.support.v4;

import android.app.Activity;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;

public final class YoutubeSearcher {

    private static YoutubeSearcher instance = new YoutubeSearcher();
    public String nextPageToken, query;
    public Thread worker;
    public int maxResults;
    YouTube youtube;
    YouTube.Builder youtubeBuilder;

    public static final class SearchException extends Throwable {

    }

    /**
     * The builder adds nothing to requests and carries a fixed application name; SearchRunnable
     * rebuilds from it on each search.
     */
    private YoutubeSearcher() {
        youtubeBuilder = new YouTube.Builder(
                new NetHttpTransport(),
                new JacksonFactory(),
                new EmptyRequestInitializer()
        )
                .setApplicationName("BeamFu");
        youtube = youtubeBuilder.build();
    }

    public static YoutubeSearcher getInstance() {
        return instance;
    }

    public final boolean search(final Activity activity,
                                final SearchResultListener listener) {
        Runnable task = new SearchRunnable(this, activity, listener);
        worker = new Thread(task);
        worker.start();
        // Always true; the outcome arrives later through the listener on the UI thread.
        return true;
    }

}
