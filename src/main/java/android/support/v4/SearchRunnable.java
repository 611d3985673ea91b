package android.support.v4;

import android.app.Activity;

import java.util.List;

/**
 * Runs one search page on the worker thread. It hands on either the item list with a null error,
 * or a null list with the error.
 */
final class SearchRunnable implements Runnable {

    final YoutubeSearcher searcher;
    final Activity activity;
    final ErrorListener listener;

    SearchRunnable(YoutubeSearcher searcher,
                   Activity activity,
                   ErrorListener listener) {
        this.searcher = searcher;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {

        final SearchResultDispatcher dispatcher = new SearchResultDispatcher(this);

        try {
            brb.b.a request =
                    searcher.youtube
                            .new b()
                            .a("id,snippet");
            request.b(AppHelper.getPreference(activity, "prefYoutubeApiKey", "YOUR_YOUTUBE_API_KEY"));
            request.q = searcher.query;
            // With no stored token the first page is fetched. Each success stores the reply's
            // token, so the next call continues from there; a null token restarts at page one.
            if (searcher.nextPageToken != null)
                request.pageToken = searcher.nextPageToken;
            request.type = "video";
            request.a("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
            request.maxResults = (long) searcher.maxResults;
            brf response = doQuery(request);
            List<brg> videos = response.items;
            searcher.nextPageToken = response.nextPageToken;
            dispatcher.onError(videos, null);
        } catch (Throwable error) {
            dispatcher.onError(null, error);
        }
    }

    // Builds the HTTP request for the search call, executes it and parses the reply.
    private brf doQuery(brb.b.a request) throws Throwable {
        AppHelper.setState(true);
        AppHelper.setState(true);
        String requestMethod = request.b;
        bog requestFactory = request.a().a;
        bnr client;
        bny url = new bny(boo.a((client = request.a).b + client.c, request.c, request));
        bol transport = requestFactory.a;
        bof httpRequest = new bof(transport);
        if (requestFactory.b != null) {
            requestFactory.b.b(httpRequest);
        }
        httpRequest.a(requestMethod);
        httpRequest.a(url);
        new boc();
        boc.a(httpRequest);
        httpRequest.k = request.a().a();
        if (request.b.equals("POST") || request.b.equals("PUT") || request.b.equals("PATCH")) {
            httpRequest.f = new bnw();
        }
        httpRequest.b_3.putAll(request.d);
        httpRequest.l = new boa();
        bok interceptor = httpRequest.j;
        httpRequest.j = new bok(request, interceptor, httpRequest);
        boi response = httpRequest.a();
        Class responseClass = request.e;
        return (brf) parseResponse(response, responseClass);
    }

    /**
     * HEAD requests and 1xx, 204 and 304 replies carry no body, so the reply is released and null
     * is returned instead of parsed.
     */
    private static Object parseResponse(boi response, Class responseClass) throws Throwable {
        int statusCode = response.b_3;
        boolean shouldParse =
                !response.d.h_2.equals("HEAD")
                        && statusCode / 100 != 1
                        && statusCode != 204
                        && statusCode != 304;
        if (!shouldParse) {
            response.b();
            return null;
        }
        return response.d.k.a(response.a(), response.e(), responseClass);
    }
}
