/*
 * Init step that succeeds when the native utility module loads.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class UtilsInitializer implements InitStep {

    @Override
    public boolean isEnabled() {
        boolean isEnabled = UtilityModule.load();
        return isEnabled;
    }

    @Override
    public String getName() {
        return "Utils";
    }

}
