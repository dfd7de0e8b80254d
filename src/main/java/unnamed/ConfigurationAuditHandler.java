/*
 * Answers antitheft configuration-audit commands by comparing the audit map held by the antitheft
 * portal module with the current settings. Each query fetches the map again over the bus, and any
 * result that is not a Map counts as no data. Audit-changed commands go to the listener, and
 * activate or deactivate write the feature's setting directly. Status queries return a pair, and
 * the star count is the number of audit entries that are true. registerAll subscribes one listener
 * to the setting behind every condition.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Map;

public class ConfigurationAuditHandler implements CommandListener {

    public interface ConfigurationListener {
        void onConfigurationChanged();
    }

    private final ConfigurationListener listener;

    public ConfigurationAuditHandler(ConfigurationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(ModuleChannel srcChannel, CommandEvent event) {
        switch (event.getCmdCode()) {
            case ANTITHEFT_CONFIGURATION_AUDIT_CHANGED:
                // The listener is called on the bus thread that delivered the command.
                listener.onConfigurationChanged();
                break;

            case ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT:
                countOptimizationStars(event);
                break;

            case ANTITHEFT_GET_OPTIMIZATION_STATUS:
                reportOptimizationStatus(event);
                break;

            case AUDIT_GET_FEATURE_STATUS:
                getFeatureStatus(event);
                break;

            case AUDIT_ACTIVATE_FEATURE:
                setFeatureActive(event, true);
                break;

            case AUDIT_DEACTIVATE_FEATURE:
                setFeatureActive(event, false);
                break;

            case AUDIT_GET_FEATURE_ACTIVE:
                isFeatureActive(event);
                break;
        }
    }

    private void reportOptimizationStatus(CommandEvent event) {
        event.setResult(hasUncheckedFeatures());
    }

    private void isFeatureActive(CommandEvent event) {
        event.setResult(isFeatureEnabled((ConditionSetting) event.getPayload()));
    }

    private void setFeatureActive(CommandEvent event, boolean active) {
        // Writes the setting only; the audit map is not touched.
        SettingsStore.setSetting(((ConditionSetting) event.getPayload()).getSetting(), active);
    }

    private void getFeatureStatus(CommandEvent event) {
        ConditionSetting setting = (ConditionSetting) event.getPayload();
        Map<ConditionSetting, Boolean> auditData = loadAuditMap();

        if (auditData != null && auditData.containsKey(setting)) {
            // The pair holds the audit flag and whether the setting is currently off: audited true
            // with the setting enabled gives (true, false).
            event.setResult(new TogglePair(auditData.get(setting), !isFeatureEnabled(setting)));
        } else {
            // auditData is null or does not contain the setting
            event.setResult(new TogglePair(false, true));
        }
    }

    private void countOptimizationStars(CommandEvent event) {
        int result = 0;
        Map<ConditionSetting, Boolean> auditData = loadAuditMap();

        if (auditData != null) {
            for (ConditionSetting setting : auditData.keySet()) {
                // Counts true entries: {A:true, B:false, C:true} gives 2, and no data gives 0.
                result = auditData.get(setting) ? result + 1 : result;
            }
        }
        event.setResult(result);
    }

    private boolean isFeatureEnabled(ConditionSetting setting) {
        return SettingsStore.getSetting(setting.getSetting());
    }

    private Map<ConditionSetting, Boolean> loadAuditMap() {
        Object results = ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_PORTAL,
                CmdCode.RDM_GET_CONFIGURATION_AUDIT_DATA).getResult();

        // An unchecked cast: the entries are taken to be ConditionSetting keys with Boolean
        // values.
        return (results instanceof Map) ? (Map<ConditionSetting, Boolean>) results : null;
    }

    public boolean hasUncheckedFeatures() {
        boolean result = false;
        // Non-premium licences always give false without loading the map.
        if (LicenseState.getLicenseType() == LicenseManager.LicenseState.PREMIUM) {
            int count = 0;
            Map<ConditionSetting, Boolean> auditData = loadAuditMap();

            if (auditData != null) {
                for (ConditionSetting setting : auditData.keySet()) {
                    // An entry counts as unchecked when the audit says false but the setting is
                    // enabled.
                    if (!auditData.get(setting) && isFeatureEnabled(setting)) {
                        count++;
                    }
                }
                result = count > 0;
            }
        }
        return result;
    }

    public void registerAll(ModuleEventListener listener) {
        // Registers the listener for every condition, not only those present in the audit map.
        for (ConditionSetting setting : ConditionSetting.values()) {
            SettingsStore.setComponentSetting(setting.getSetting(), listener);
        }
    }
}
