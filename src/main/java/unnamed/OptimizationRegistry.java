/*
 * Single shared registry of the five optimization checks, one AuditFeatureItem per
 * ConditionSetting listed. It lists the checks and finds one by view id, by type or by type name.
 * The AuditItemSource methods only forward to the typed lookups, and isEnabled reports the source
 * as enabled without any condition. The array is built once per instance and getItems returns that
 * same array, so every caller sees any change made to it.
 */
package unnamed;

import com.quanorix.ems2.R;

public class OptimizationRegistry implements AuditItemSource {
    private static OptimizationRegistry instance;
    /**
     * The order here is the order getItems returns and the lookups scan. Each entry passes a view
     * id as its second argument, which OptimizationsAuditView uses to find the entry's row.
     */
    private final AuditFeatureItem[] items = new AuditFeatureItem[]{
            new AuditFeatureItem(ConditionSetting.LOCATION_SERVICES,
                    R.id.location_services,
                    R.string.optimization_location_services,
                    R.string.optimization_location_services_recommendation,
                    R.string.device_audit_change_settings,
                    R.drawable.security_audit_category_track_location,
                    R.drawable.security_audit_category_track_location_warning),
            new AuditFeatureItem(ConditionSetting.GPS_SATELLITES,
                    R.id.gps_satellites,
                    R.string.optimization_gps_satellites,
                    R.string.optimization_gps_satellites_recommendation,
                    R.string.device_audit_change_settings,
                    R.drawable.optimization_gps_satelites,
                    R.drawable.optimization_gps_satelites_warning),
            new AuditFeatureItem(ConditionSetting.SCREEN_LOCK,
                    R.id.screen_lock,
                    R.string.optimization_screen_lock,
                    R.string.optimization_screen_lock_recommendation,
                    R.string.device_audit_change_settings,
                    R.drawable.optimization_screen_lock,
                    R.drawable.optimization_screen_lock_warning),
            new AuditFeatureItem(ConditionSetting.MOBILE_DATA,
                    R.id.mobile_data,
                    R.string.optimization_mobile_data,
                    R.string.optimization_mobile_data_recommendation,
                    R.string.device_audit_change_settings,
                    R.drawable.optimization_mobile_data,
                    R.drawable.optimization_mobile_data_warning),
            new AuditFeatureItem(ConditionSetting.GOOGLE_PLAY_SERVICES,
                    R.id.google_play_services,
                    R.string.optimization_google_play_services,
                    R.string.optimization_google_play_services_recommendation,
                    R.string.device_audit_change_settings,
                    R.drawable.optimization_google_play_services,
                    R.drawable.optimization_google_play_services_warning)
    };

    @Override
    public AuditItem[] getAllItems() {
        return getItems();
    }

    @Override
    public AuditItem getItemByType(Enum itemType) {
        // The cast throws ClassCastException for an enum of any other type.
        return findByType((ConditionSetting) itemType);
    }

    @Override
    public AuditItem getItemById(int id) {
        return findByResId(id);
    }

    @Override
    public Enum getTypeByName(String name) {
        return parseType(name);
    }

    private OptimizationRegistry() {
    }

    public AuditFeatureItem[] getItems() {
        return items;
    }

    /**
     * Linear scan that returns the first item whose getIconResId equals the id, or null when none
     * matches.
     */
    public AuditFeatureItem findByResId(int resID) {
        for (AuditFeatureItem featureItem : getItems()) {
            if (featureItem.getIconResId() == resID) {
                return featureItem;
            }
        }
        return null;
    }

    /**
     * Returns null when no item has the type; each type in the array appears exactly once.
     */
    public AuditFeatureItem findByType(ConditionSetting type) {
        for (AuditFeatureItem featureItem : getItems()) {
            if (featureItem.getItemType() == type) {
                return featureItem;
            }
        }
        return null;
    }

    public ConditionSetting parseType(String name) {
        // Enum.valueOf needs the exact constant name, such as "SCREEN_LOCK", and throws
        // IllegalArgumentException for any other string and NullPointerException for null.
        return ConditionSetting.valueOf(name);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public static OptimizationRegistry getInstance() {
        // Created lazily on the first call and returned unchanged on later calls.
        if (instance == null) {
            instance = new OptimizationRegistry();
        }
        return instance;
    }
}
