/*
 * Called on the worker thread when a search ends. It clears the searcher's worker field and
 * reposts the outcome to the activity's UI thread in a ResultRunnable.
 */
package android.support.v4;

import java.util.List;

final class SearchResultDispatcher implements SearchResultListener {

    final SearchRunnable runnable;

    SearchResultDispatcher(SearchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onSearchResult(List<?> results, Throwable error) {
        runnable.searcher.worker = null;
        runnable.activity.runOnUiThread(new ResultRunnable(this, results, error));
    }
}
