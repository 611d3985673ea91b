package android.support.v4;

import java.util.List;

public interface ErrorListener {

	void onError(final List<?> items, final Throwable error);

}
