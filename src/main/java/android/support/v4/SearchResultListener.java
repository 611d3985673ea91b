/*
 * Callback that receives a search's result items and an error value together.
 */
package android.support.v4;

import java.util.List;

public interface SearchResultListener {

	void onSearchResult(final List<?> items, final Throwable error);

}
