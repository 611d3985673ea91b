package android.support.v4;

import java.util.List;

/**
 * Passes lists and errors unchanged to the wrapped listener.
 */
public final class ForwardingResultCallback implements ErrorListener {

    private ErrorListener delegate;

    public ForwardingResultCallback(final ErrorListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onError(final List<?> videos,
                              final Throwable error) {
        delegate.onError(videos, error);
    }
}
