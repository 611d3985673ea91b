/*
 * Forwards each search result straight to the delegate given at construction. The result list and
 * error pass through unchanged.
 */
package android.support.v4;

import java.util.List;

public final class ForwardingResultCallback implements SearchResultListener {

    private SearchResultListener delegate;

    public ForwardingResultCallback(final SearchResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSearchResult(final List<?> videos,
                              final Throwable error) {
        delegate.onSearchResult(videos, error);
    }
}
