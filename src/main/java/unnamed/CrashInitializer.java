/*
 * Common init step that starts native crash reporting, clears leftover files, records the updater
 * cleanup once and reports statistics.
 */
package unnamed;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

public class CrashInitializer implements InitStep {

    @Override
    public boolean isEnabled() {
        // register crash reporter
        NativeCrashHandler.initialize(ModuleRegistry.getModule(EmsApplication.class));

        FileCleaner.clearNodFiles(ModuleRegistry.getModule(EmsApplication.class));

        // report the cleanup once if the updater left its lock file behind
        CrashLockFile cdl = new CrashLockFile(UpdaterModule2.updateLockPath);
        // The flag is added before tracking, so the event is sent only once for each lock file.
        if (cdl.exists() && !cdl.hasFlag(1)) {
            cdl.addFlag(1);
            AnalyticsTracker.trackEvent(AnalyticsEvent.CLEANUP_MODULES_PROCEEDED);
        }

        StatisticsReporter.reportStatistics();
        // The step reports success whatever the calls above did.
        return true;
    }

    @Override
    public String getName() {
        return "Common";
    }
}
