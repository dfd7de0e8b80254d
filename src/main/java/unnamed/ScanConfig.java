/*
 * Static shortcuts that each configure a new ScanTaskBuilder and call one of its build methods.
 * build picks its requests by mode, buildOnAccess builds one request for a single target, and
 * buildFull returns only the options.
 */
package unnamed;

import java.util.List;

public class ScanConfig {

    public static List<ScanRequest> buildScanList(int scanMode, boolean scanMedia, boolean includeSystem) {
        return new ScanTaskBuilder()
                .setMode(scanMode)
                .setScanMedia(scanMedia)
                .setIncludeSystem(includeSystem)
                .build();
    }

    public static List<ScanRequest> buildTargetScanList(TextValue target, boolean scanMedia, boolean includeSystem) {
        return new ScanTaskBuilder()
                .setTarget(target)
                .setScanMedia(scanMedia)
                .setIncludeSystem(includeSystem)
                .buildOnAccess();
    }

    /**
     * No mode or target is set, because buildFull uses neither.
     */
    public static ScanOptions buildScanTask(boolean scanMedia, boolean includeSystem) {
        return new ScanTaskBuilder()
                .setScanMedia(scanMedia)
                .setIncludeSystem(includeSystem)
                .buildFull();
    }
}
