/*
 * A Parcelable creator that rebuilds a GuiModuleNavigationPath from a parcel. The parcel holds the
 * target module's enum name, then an int flag, then the navigation stack only when the flag is
 * non-zero.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

public final class GuiModuleNavigationPathCreator implements Parcelable.Creator<GuiModuleNavigationPath> {
    @Override
    public GuiModuleNavigationPath createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public GuiModuleNavigationPath[] newArray(int i) {
        return newPathArray(i);
    }

    public GuiModuleNavigationPath readFromParcel(Parcel parcel) {
        NavigationStack navigationStack;
        // Read order must match the writer: the name first, then the flag. valueOf throws for an
        // unknown name.
        NavigationHolder.ModuleType targetModule = (NavigationHolder.ModuleType.valueOf(parcel.readString()));

        // A zero flag means no stack was written, which gives a path with a null stack.
        boolean hasNavigationStack = parcel.readInt() != 0;
        if (hasNavigationStack) {
            navigationStack = new NavigationStack(parcel);
        } else {
            navigationStack = null;
        }
        return new GuiModuleNavigationPath(targetModule, navigationStack);
    }

    public GuiModuleNavigationPath[] newPathArray(int i) {
        return new GuiModuleNavigationPath[i];
    }
}
