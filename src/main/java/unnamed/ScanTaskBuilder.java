/*
 * Collects a mode, a target and two flags, then turns them into ScanRequest lists or one
 * ScanOptions object. Every build path goes through createTask. createTask copies scanMedia and
 * includeSystem into option flags 2 and 1, so the setters must run before a build method. Within
 * one list, all requests share the same ScanOptions instance.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ScanTaskBuilder {
    private TextValue target;
    /**
     * The default mode 1 makes build return the applications and media requests.
     */
    private int mode = 1;
    private boolean scanMedia = false;
    private boolean includeSystem = false;

    public ScanTaskBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ScanTaskBuilder setScanMedia(boolean scanMedia) {
        this.scanMedia = scanMedia;
        return this;
    }

    public ScanTaskBuilder setIncludeSystem(boolean includeSystem) {
        this.includeSystem = includeSystem;
        return this;
    }

    public ScanTaskBuilder setTarget(TextValue target) {
        this.target = target;
        return this;
    }

    public List<ScanRequest> build() {
        List<ScanRequest> tasks;
        // Mode 0 gives one applications request. Mode 1 adds a media scan of the storage drives.
        // Mode 2 adds system applications and the Android system paths on top. Any other mode
        // gives an empty list.
        switch (mode) {
            case 0:
                tasks = buildApplications();
                break;
            case 1:
                tasks = buildMedia();
                break;
            case 2:
                tasks = buildSystem();
                break;
            default:
                tasks = new LinkedList<>();
                break;
        }
        return tasks;
    }

    public List<ScanRequest> buildOnAccess() {
        // Uses priority 15 with removable media off, archives and memory on, and network and flag
        // 4 off. The target is null unless setTarget was called.
        ScanOptions options = createTask(false, 15,
                true, true, false, false);
        List<ScanRequest> result = new LinkedList<>();
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_ON_ACCESS, options, target));
        return result;
    }

    public ScanOptions buildFull() {
        // Uses priority 4 with removable media, archives, memory and network on, and flag 4 off.
        return createTask(true, 4,
                true, true, true, false);
    }

    private List<ScanRequest> buildApplications() {
        ScanOptions options = createTask(true, 7,
                true, true, false, true);
        List<ScanRequest> result = new LinkedList<>();
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
        return result;
    }

    private List<ScanRequest> buildMedia() {
        // Uses the same settings as buildApplications, so the mode 0 and mode 1 options match.
        ScanOptions options = createTask(true, 7,
                true, true, false, true);
        List<ScanRequest> result = new LinkedList<>();
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
        // The storage drive list is read when build runs, not when the builder is made.
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_MEDIA, options, toTargets(FileUtils.getStorageDrives().toArray(new String[0]))));
        return result;
    }

    private List<ScanRequest> buildSystem() {
        // Uses priority 8 with removable media off, unlike modes 0 and 1.
        ScanOptions options = createTask(false, 8,
                true, true, false, true);
        List<ScanRequest> result = new LinkedList<>();
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_MEDIA, options, toTargets(FileUtils.getStorageDrives().toArray(new String[0]))));
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_SYSTEM_APPLICATIONS, options));
        result.add(new ScanRequest(ScanRequest.ScanType.SCAN_ANDROID_SYSTEM, options,
                toTargets(defaultPaths())));
        return result;
    }

    private ScanOptions createTask(boolean flag, int priority, boolean scanArchive, boolean scanMemory, boolean scanNetwork, boolean flag2) {
        ScanOptions options = new ScanOptions();
        options.setScanRemovable(flag);
        options.setPriority(priority);
        options.setScanArchives(scanArchive);
        options.setScanMemory(scanMemory);
        options.setScanNetwork(scanNetwork);
        // Flag 4 is set only when the caller asks for it and the product config allows an extended
        // scan.
        options.setOptionFlag4(flag2 && ProductConfigs.getProductConfig().extendedScanAllowed);
        options.setOptionFlag2(scanMedia);
        options.setOptionFlag1(includeSystem);
        return options;
    }

    private static TextValue[] toTargets(String[] scanLocations) {
        TextValue[] targets = new TextValue[scanLocations.length];
        // Makes one TextValue per location, in the same order.
        for (int i = 0; i < scanLocations.length; i++)
            targets[i] = new TextValue(scanLocations[i]);
        return targets;
    }

    private static String[] defaultPaths() {
        return new String[]{
                "/data/",
                "/cache/",
                "/system/etc/",
                "/system/bin/"};
    }
}
