/*
 * Per-module navigation history that wraps a NavigationStack of page classes with their arguments,
 * together with the module type and a default page. ensureDefaultItem pushes the default page only
 * when the stack has no current item. reset clears the stack and pushes the default page again.
 * The stack can be exported as a Parcelable and restored.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.NavigationStack;

public class NavigationHolder {

    private final Class<?> defaultModule;
    private NavigationStack navigationStack;
    private final ModuleType moduleType;

    public enum ModuleType {
        ANTIVIR,
        ANTITHEFT,
        ANTISPAM,
        SETTINGS,
        HOME,
        SECURITY_AUDIT,
        ANTIPHISHING,
        UNDEFINED,
        MAIN
    }

    public NavigationHolder(ModuleType type, Class<?> defaultModuleFragment) {
        defaultModule = defaultModuleFragment;
        moduleType = type;
        navigationStack = new NavigationStack();
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public NavigationStack.StackEntry push(Class<?> page, Bundle args) {
        return navigationStack.add(page, args);
    }

    /**
     * Passes the given stack to add on the current stack instead of replacing it; restoreStack is
     * the replacing call.
     */
    public void setStack(NavigationStack navigationStack) {
        this.navigationStack.add(navigationStack);
    }

    public NavigationStack.StackEntry navigateBack() {
        return navigationStack.navigateBack();
    }

    public NavigationStack.StackEntry peek() {
        return navigationStack.peek();
    }

    public void updateLastItemParams(Bundle arguments) {
        navigationStack.updateLastItemParams(arguments);
    }

    public boolean hasCurrentItem() {
        NavigationStack.StackEntry currentItem = navigationStack.peek();
        return currentItem != null;
    }

    public void restoreStack(Parcelable configurationFrames) {
        // The cast throws ClassCastException unless the Parcelable is a NavigationStack, such as
        // one returned by getStack.
        this.navigationStack = (NavigationStack) configurationFrames;
    }

    public Parcelable getStack() {
        return navigationStack;
    }

    public void ensureDefaultItem() {
        boolean isDefaultItem = hasCurrentItem();
        if (!isDefaultItem) {
            push(defaultModule, null);
        }
    }

    public void reset() {
        navigationStack.clear();
        // A null default leaves the stack empty after reset; ensureDefaultItem has no such check.
        if (defaultModule != null) {
            push(defaultModule, null);
        }
    }

    public boolean canNavigateBack() {
        return navigationStack.canNavigateBack();
    }
}
