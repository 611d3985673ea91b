package android.support.v4;

import android.os.Parcel;
import android.support.design.widget.TextInputLayout;

/**
 * Parcel creator: createFromParcel uses the given class loader. newArray returns a typed array of
 * the given size.
 */
public final class ch implements kt {
    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        return new TextInputLayout.a(source, loader);
    }
    @Override
    public final Object[] newArray(int size) {
        return new TextInputLayout.a[size];
    }
}
