/*
 * A lazily created single instance holds the six device-audit features in display order. It
 * exposes them through AuditItemSource lookups by type, by view id and by enum name. The lookups
 * scan the array in order and return the first match, or null when nothing matches.
 */
package unnamed;

public class DeviceAuditFeatures implements AuditItemSource {

    private final DeviceAuditFeature[] features;

    @Override
    public AuditItem getItemByType(Enum t) {
        // The cast throws ClassCastException if an enum of another type is passed.
        return findFeature((DeviceAuditFeatureType) t);
    }

    @Override
    public AuditItem getItemById(int viewId) {
        return findFeatureByViewId(viewId);
    }

    @Override
    public Enum getTypeByName(String name) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, rather than returning null.
        return featureFromName(name);
    }

    @Override
    public AuditItem[] getAllItems() {
        return getFeatures();
    }

    private DeviceAuditFeatures() {
        DataRoamingFeature2 dataRoaming = new DataRoamingFeature2();
        CellularRoamingFeature2 roaming = new CellularRoamingFeature2();

        this.features = new DeviceAuditFeature[]{
                new WifiAuditItem(),
                new MemoryFeature(),
                dataRoaming,
                roaming,
                new UnknownSourcesFeature(),
                new DebugModeFeature2(),
        };
    }

    public DeviceAuditFeature[] getFeatures() {
        return this.features;
    }

    public DeviceAuditFeature findFeatureByViewId(int featureMenuItemId) {
        for (DeviceAuditFeature feature : getFeatures()) {
            // Matches on getIconResId, the same key DeviceAuditMainPage passes to getEnabledItem
            // to find a feature's row.
            if (feature.getIconResId() == featureMenuItemId) {
                return feature;
            }
        }
        return null;
    }

    public DeviceAuditFeature findFeature(DeviceAuditFeatureType featureName) {
        for (DeviceAuditFeature feature : getFeatures()) {
            if (feature.getItemType() == featureName) {
                return feature;
            }
        }
        return null;
    }

    public DeviceAuditFeatureType featureFromName(String name) {
        return DeviceAuditFeatureType.valueOf(name);
    }

    @Override
    public boolean isEnabled() {
        // The source as a whole always reports itself as disabled.
        return false;
    }

    private static DeviceAuditFeatures instance;

    public static DeviceAuditFeatures getInstance() {
        if (instance == null) {
            instance = new DeviceAuditFeatures();
        }

        return instance;
    }

}
