/*
 * Parcelable creator that rebuilds a NavigationStack from a parcel and makes arrays of the
 * requested size, with the untyped interface methods delegating to typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.NavigationStack;

public final class NavigationStackCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createStack(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createStackArray(size);
    }

    public NavigationStack createStack(Parcel in) {
        return new NavigationStack(in);
    }

    public NavigationStack[] createStackArray(int size) {
        return new NavigationStack[size];
    }
}
