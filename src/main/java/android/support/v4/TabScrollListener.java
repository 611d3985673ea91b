package android.support.v4;

import android.support.design.widget.TabLayout;

public final class TabScrollListener implements cj.b {

	private TabLayout tabLayout;

	public TabScrollListener(final TabLayout tabLayout) {
		this.tabLayout = tabLayout;
	}

	@Override
	public final void a(final cj evt) {
		this.tabLayout.scrollTo(evt.a.c(), 0);
	}
}
