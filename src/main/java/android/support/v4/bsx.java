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
 * Base page. Content comes from layout id b_3 or, failing that, from a preset view.
 */
public abstract class bsx extends Fragment implements btc {
    private View c_2;
    protected boolean a;
    protected int b_3;
    private bsy d;

    protected bsx(int contentView) {
        this.a = false;
        b_3 = contentView;
    }

    @Override
    public void a() {
        this.a = false;
    }

    @Override
    public void a(int step) {
        // bsy calls this when the page becomes current and a() when it leaves, so a tracks whether
        // this page is active.
        this.a = true;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public boolean b() {
        return false;
    }

    /**
     * Returns the exception instead of throwing. Null means success. Before onCreateView, d is
     * null and that exception is returned too.
     */
    protected final Exception c() {
        try {
            d.b();
            return null;
        } catch (Exception exception) {
            return exception;
        }
    }

    public final void a(View view) {
        c_2 = view;
        // Clearing the layout id lets the preset view win in onCreateView.
        b_3 = 0;
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is checked on every view creation. Any other activity type is rejected.
        if ( !( getActivity() instanceof bsy ) ) {
            throw new IllegalArgumentException( "BaseFragment needs a BaseAcivity as parent" );
        }
        d = (bsy)getActivity();
        // A layout id takes precedence. With neither a layout id nor a view set, no view is
        // returned.
        if ( b_3 != 0 ) {
            return inflater.inflate(b_3, container, false);    
        } else if ( c_2 != null ) {
            return c_2;
        }
        return null;
    }

    @Override
    public void onInflate(Context ctx, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(ctx, attrs, savedInstanceState);
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.Fragment);
        // An XML layout attribute overrides the constructor value, which stays as the default.
        b_3 = ta.getResourceId(R.styleable.Fragment_layout, b_3);
        ta.recycle();
    }

    public boolean a(bsx sender, int event, Object[] args) {
        return false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        HubApplication.onPageDestroyed();
    }
}
