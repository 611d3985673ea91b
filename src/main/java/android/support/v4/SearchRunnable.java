/*
 * Runs one YouTube video search on the thread YoutubeSearcher starts. It rebuilds the client,
 * queries searcher.query from the saved page token and stores the next token. It then hands the
 * items, or any Throwable, to a SearchResultDispatcher, which moves them to the UI thread.
 */
package android.support.v4;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.util.List;

final class SearchRunnable implements Runnable {

    final YoutubeSearcher searcher;
    final Activity activity;
    final SearchResultListener listener;

    SearchRunnable(YoutubeSearcher searcher,
                   Activity activity,
                   SearchResultListener listener) {
        this.searcher = searcher;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {

        final SearchResultDispatcher dispatcher = new SearchResultDispatcher(this);

        try {
            // Rebuilt on each run from the stored preference, which falls back to the library
            // default root URL, and saved back on the searcher.
            searcher.youtube = searcher.youtubeBuilder
                    .setRootUrl(AppHelper.getPreference(activity, "prefYoutubeRootUrl", YouTube.DEFAULT_ROOT_URL))
                    .build();
            YouTube.Search.List request =
                    searcher.youtube
                            .new Search()
                            .list("id,snippet");
            request.setKey(AppHelper.getPreference(activity, "prefYoutubeApiKey", "YOUR_YOUTUBE_API_KEY"));
            request.setQ(searcher.query);
            // With no saved token, the first page is fetched.
            if (searcher.nextPageToken != null)
                request.setPageToken(searcher.nextPageToken);
            request.setType("video");
            // Only ids, titles, default thumbnail URLs and the next page token are requested;
            // other fields come back absent.
            request.setFields("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url),nextPageToken");
            request.setMaxResults((long) searcher.maxResults);
            SearchListResponse response = request.execute();
            List<SearchResult> videos = response.getItems();
            // The next search() continues from this token; when the response has none, it starts
            // again from the first page.
            searcher.nextPageToken = response.getNextPageToken();
            dispatcher.onSearchResult(videos, null);
        } catch (Throwable error) {
            dispatcher.onSearchResult(null, error);
        }
    }
}
