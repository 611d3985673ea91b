package android.support.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import tv.syrenor.hubblaster.R;

/**
 * Base page. Content comes from layout id layoutId or, failing that, from a preset view.
 */
public abstract class BaseFragment extends Fragment implements PageNavigator {
    private View customView;
    protected boolean running;
    protected int layoutId;
    private BaseActivity activity;

    protected BaseFragment(int contentView) {
        this.running = false;
        layoutId = contentView;
    }

    @Override
    public void reset() {
        this.running = false;
    }

    @Override
    public void showStep(int step) {
        // BaseActivity calls this when the page becomes current and reset() when it leaves, so running tracks whether
        // this page is active.
        this.running = true;
    }

    @Override
    public void onOrientation(int orientation) {
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    /**
     * Returns the exception instead of throwing. Null means success. Before onCreateView, activity is
     * null and that exception is returned too.
     */
    protected final Exception requestPageBack() {
        try {
            activity.onPageBack();
            return null;
        } catch (Exception exception) {
            return exception;
        }
    }

    public final void setCustomView(View view) {
        customView = view;
        // Clearing the layout id lets the preset view win in onCreateView.
        layoutId = 0;
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is checked on every view creation. Any other activity type is rejected.
        if ( !( getActivity() instanceof BaseActivity ) ) {
            throw new IllegalArgumentException( "BaseFragment needs a BaseAcivity as parent" );
        }
        activity = (BaseActivity)getActivity();
        // A layout id takes precedence. With neither a layout id nor a view set, no view is
        // returned.
        if ( layoutId != 0 ) {
            return inflater.inflate(layoutId, container, false);    
        } else if ( customView != null ) {
            return customView;
        }
        return null;
    }

    @Override
    public void onInflate(Context ctx, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(ctx, attrs, savedInstanceState);
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.Fragment);
        // An XML layout attribute overrides the constructor value, which stays as the default.
        layoutId = ta.getResourceId(R.styleable.Fragment_layout, layoutId);
        ta.recycle();
    }

    public boolean dispatch(BaseFragment sender, int event, Object[] args) {
        return false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        HubApplication.onPageDestroyed();
    }
}
