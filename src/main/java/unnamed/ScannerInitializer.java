/*
 * Init step that loads the scanner module and reports whether it is loaded.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.scanner.ScannerModule;

public class ScannerInitializer implements InitStep {

    @Override
    public boolean isEnabled() {
        ScannerModule.load();
        boolean isEnabled = ScannerModule.isLoaded();
        if (!isEnabled) {
            Logger.log(144, ScannerInitializer.class, "initialize() Unable to load scanner module!");
        } else {
            // Policy and module info are set up only after a successful load; the policy is
            // enabled only when the setting is on.
            boolean ecpCharonActive = SettingsStore.getSetting(AppSetting.charonActive);
            if (ecpCharonActive)
                ScanPolicy.enable();
            ScannerInfo.initModuleInfo();
        }
        return isEnabled;
    }

    @Override
    public String getName() {
        return "Scanner";
    }
}
