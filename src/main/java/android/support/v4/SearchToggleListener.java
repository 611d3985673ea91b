/*
 * Keeps the search view in step with a toggle. Checking it enables the search button and clears
 * loading; unchecking does the reverse. The view then refreshes, and its listener, if set, hears
 * the new loading state.
 */
package android.support.v4;

import android.widget.CompoundButton;

import com.welderia.mediasearch.views.YoutubeSearchView;

public final class SearchToggleListener implements CompoundButton.OnCheckedChangeListener {

    private YoutubeSearchView searchView;

    public SearchToggleListener(YoutubeSearchView youtubeSearchView) {
        this.searchView = youtubeSearchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        YoutubeSearchView.setLoading(this.searchView, !isChecked);
        this.searchView.searchButton.setEnabled(isChecked);
        searchView.refresh();
        AppHelper.checkNotNull(YoutubeSearchView.getQueryField(this.searchView));
        if (this.searchView.getListener() != null) {
            this.searchView.getListener().onSwitched(YoutubeSearchView.isLoading(this.searchView));
        }
    }
}
