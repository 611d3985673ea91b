package android.support.v4;

import android.support.design.widget.TabLayout;

/**
 * On every scroll event, writes the stored position into the tab, whatever the event carries.
 */
public final class TabPageChangeAdapter extends AnimatorEvent.Observer {
    private int position;
    private TabLayout.d tab;

    public TabPageChangeAdapter(TabLayout.d tab, int position) {
        super();
        this.tab = tab;
        this.position = position;
    }

    @Override
    public final void onPageScrolled(AnimatorEvent animatorEvent) {
        this.tab.a = this.position;
        this.tab.b = 0.0f;
    }
}
