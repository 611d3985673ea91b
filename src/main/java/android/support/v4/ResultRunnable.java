/*
 * Carries one search outcome, results or error, to whatever thread runs it, and passes it to the
 * listener of the dispatcher's SearchRunnable.
 */
package android.support.v4;

import java.util.List;

final class ResultRunnable implements Runnable {
    private SearchResultDispatcher dispatcher;
    private List results;
    private Throwable error;

    ResultRunnable(SearchResultDispatcher dispatcher,
                   List results,
                   Throwable error) {
        this.dispatcher = dispatcher;
        this.results = results;
        this.error = error;
    }

    @Override
    public final void run() {
        dispatcher.runnable.listener.onSearchResult(results, error);
    }
}
