/*
 * One optimization check for a single ConditionSetting. It asks the antitheft UI module over
 * ModuleBus whether the feature is active and what its status is, turns that status into a
 * localized phrase, and opens the matching system screen so the user can change it. isMonitored
 * decides, per type, whether the check applies on this device. getFeatureStatus and getStatusText
 * route through getStatus and describeStatus, so the text shown comes from the TogglePair the
 * module returns.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class AuditFeatureItem extends
        AuditItemBase<ConditionSetting>
        {

    public AuditFeatureItem(ConditionSetting itemType, int iconResId,
                            int helpResId, int alertResId,
                            int actionResId, int activeIcon, int warningIcon) {
        super(itemType, iconResId, helpResId, alertResId,
                actionResId, activeIcon, warningIcon);
    }

    @Override
    public boolean isEnabled() {
        // A null result from the module counts as inactive instead of being unboxed.
        Boolean results = (Boolean) ModuleBus.sendCommandWithData(
                ModuleAddress.ANTITHEFT_UI, CmdCode.AUDIT_GET_FEATURE_ACTIVE, itemType).getResult();
        return results != null ? results.booleanValue() : false;
    }

    @Override
    public void setEnabled(boolean isActive) {
        // The command carries the item type either way; only the command code switches between
        // activate and deactivate.
        ModuleBus.sendCommandWithData(ModuleAddress.ANTITHEFT_UI,
                isActive ? CmdCode.AUDIT_ACTIVATE_FEATURE : CmdCode.AUDIT_DEACTIVATE_FEATURE,
                itemType);
    }

    /**
     * Returns an empty string for anything that is not a TogglePair, including null, and for a
     * type with no case. Example: a SCREEN_LOCK status whose isPrimary is true gives the
     * common_secured string, and false gives common_not_secured.
     */
    public String describeStatus(FeatureStatus featureStatus) {
        String result = "";
        if (featureStatus instanceof TogglePair) {
            TogglePair status = (TogglePair) featureStatus;
            switch (itemType) {
                case LOCATION_SERVICES:
                    result = status.isPrimary() ? ResourceHelper.getString2(R.string.common_turned_on)
                            : ResourceHelper.getString2(R.string.common_turned_off);
                    break;
                case GPS_SATELLITES:
                    result = status.isPrimary() ? ResourceHelper.getString2(R.string.common_used)
                            : ResourceHelper.getString2(R.string.common_not_used);
                    break;
                case SCREEN_LOCK:
                    result = status.isPrimary() ? ResourceHelper.getString2(R.string.common_secured)
                            : ResourceHelper.getString2(R.string.common_not_secured);
                    break;
                case MOBILE_DATA:
                    result = status.isPrimary() ? ResourceHelper.getString2(R.string.common_enabled)
                            : ResourceHelper.getString2(R.string.common_disabled);
                    break;
                case GOOGLE_PLAY_SERVICES:
                    result = status.isPrimary() ? ResourceHelper.getString2(R.string.common_present)
                            : ResourceHelper.getString2(R.string.common_not_present);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public TogglePair getStatus() {
        // The result is cast without a check, so the module is expected to reply to this command
        // with a TogglePair or null.
        return (TogglePair) ModuleBus.sendCommandWithData(
                ModuleAddress.ANTITHEFT_UI, CmdCode.AUDIT_GET_FEATURE_STATUS, itemType).getResult();
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        return describeStatus(status);
    }

    @Override
    public boolean isMonitored() {
        // Mobile data needs both phone service and a mobile data setting. GOOGLE_PLAY_SERVICES and
        // GPS_SATELLITES each depend on a single product or device check. LOCATION_SERVICES and
        // SCREEN_LOCK fall through to the base rule.
        if (itemType == ConditionSetting.MOBILE_DATA) {
            return TelephonyUtils.hasPhoneService() &&
                    SettingsHelper.hasMobileDataSetting();
        } else if (itemType == ConditionSetting.GOOGLE_PLAY_SERVICES) {
            return ProductConfigs.getProductConfig().isPlatformSupported();
        } else if (itemType == ConditionSetting.GPS_SATELLITES) {
            return LocationHelper.hasGpsFeature();
        }
        return super.isMonitored();
    }

    @Override
    public void refreshAudit() {
        // Location services and GPS share the location settings screen, while mobile data opens
        // the data roaming settings screen.
        switch (itemType) {
            case LOCATION_SERVICES:
            case GPS_SATELLITES:
                SettingsHelper.openLocationSettings();
                break;

            case SCREEN_LOCK:
                SettingsHelper.openSetNewPasswordScreen();
                break;

            case MOBILE_DATA:
                SettingsHelper.openDataRoamingSettings();
                break;

            case GOOGLE_PLAY_SERVICES:
                GooglePlayServicesHelper.showResolutionError();
                break;

            default:
                break;
        }
    }

    @Override
    public FeatureStatus getFeatureStatus() {
        return getStatus();
    }
}
