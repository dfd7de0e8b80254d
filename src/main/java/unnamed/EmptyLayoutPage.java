package unnamed;

import android.view.LayoutInflater;

/**
 * Activation types page whose group headers are intentionally left out.
 */
public class EmptyLayoutPage extends ActivationTypesPage2 {
    @Override
    protected void addGroupHeader(LayoutInflater inflater, LicenseEntry.LicenseType headerId) {
        // No group headers on this page
    }
}
