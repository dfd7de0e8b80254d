/*
 * Gates PREMIUM activation on the device's subscriber id. An id starting with a configured
 * excluded prefix may resync. Any other id gets an error status from ActivationRetryTask after 500
 * ms, and once such a state has lasted resyncIntervalMillis, both licenses are removed. When the
 * config has a non-zero migrationId, a PREMIUM request is first sent with the default email under
 * the MIGRATED_IDENTIFIER key, and its result, whatever its code, triggers a second request with
 * the activation id. Expiry is checked after asynchronous init and on each periodic refresh, with
 * guidKeySetting holding the start time.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class MigratingActivationModule extends LicenseActivationModule {

    /**
     * True only during the nested requestLicense call in onActivationFinished, which makes that
     * call send the activation id instead of repeating the migrated-identifier request.
     */
    private boolean migrating = false;

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
            case ACTIVATION_RESYNC:
                if (!isInProgress()) {
                    if (isIdentifierExcluded()) {
                        requestLicense(LicenseManager.LicenseState.PREMIUM);
                    } else {
                        // For ids that are not excluded, no activation request is sent at all;
                        // only the delayed error reply follows.
                        CallbackScheduler.postCallback(new ActivationRetryTask(this), 500);
                    }
                }
                break;

            case BROADCAST_PERIODIC_REFRESH:
                checkLicenseExpiry();
                break;

            default:
                super.onCommand(channel, command);
                break;
        }
    }

    @Override
    protected void onActivationFinished(ActivationMessage.ActivationResult lastResult) {
        // The MIGRATED_IDENTIFIER result is not passed to the base class, so the UI sees nothing
        // and inProgress stays set for the follow-up request.
        if ("MIGRATED_IDENTIFIER".equals(lastResult.getKey())) {
            migrating = true;
            // request again without the migrated identifier
            requestLicense(LicenseManager.LicenseState.PREMIUM);
            migrating = false;
        } else {
            super.onActivationFinished(lastResult);
        }
    }

    @Override
    protected void requestLicense(LicenseManager.LicenseState licenseState) {
        if (licenseState == LicenseManager.LicenseState.PREMIUM) {
            setInProgress(true);
            // A migrationId of 0 skips the migrated-identifier step entirely.
            if (ProductConfigs.getProductConfig().migrationId == 0 || migrating) {
                sendLicenseActivate(licenseState, TelecomActivationModule.buildActivationId(licenseState));
            } else {
                ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                        ActivationParams.buildDefaultRequest(SettingsStore.getSetting(AppSetting.activationDefaultEmail)), licenseState, "MIGRATED_IDENTIFIER"));
            }
        } else {
            // Non-PREMIUM requests, such as the FREE request the base class sends after a PREMIUM
            // result, carry the default email and the device identifier.
            sendLicenseActivate(licenseState, ActivationParams.buildResyncIdentifierRequest(SettingsStore.getSetting(AppSetting.activationDefaultEmail),
                    ActivationParams.getDeviceIdentifier(), licenseState));
        }
    }

    @Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
        checkLicenseExpiry();
    }

    protected void checkLicenseExpiry() {
        if (isIdentifierExcluded()) {
            // Excluded ids never expire, and their start time is kept at 0.
            SettingsStore.setSetting(AppSetting.guidKeySetting, 0L);
        } else {
            long now = FileUtils.getCurrentTimeMillis();
            long lastTimestamp = SettingsStore.getSetting(AppSetting.guidKeySetting);
            // A zero or future timestamp restarts the period at now, which also covers a clock
            // that moved backwards.
            if (lastTimestamp == 0 || lastTimestamp > now) {
                SettingsStore.setSetting(AppSetting.guidKeySetting, now);
                lastTimestamp = now;
            }
            // With the default 172800000 ms, a period started at T removes both licenses at the
            // first check at or after T plus two days, then resets to 0 so the next check starts a
            // new period.
            if (lastTimestamp + ResyncActivationModule.resyncIntervalMillis <= now)  {
                // removal of the license on license expiry
                ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE, LicenseManager.LicenseState.PREMIUM);
                ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE, LicenseManager.LicenseState.FREE);
                SettingsStore.setSetting(AppSetting.guidKeySetting, 0L);
            }
        }
    }

    private boolean isIdentifierExcluded() {
        String identifier = PhoneState.getSubscriberId();
        // Only prefixes are matched, so with an empty prefix list no id is excluded.
        for (String prefix : ProductConfigs.getProductConfig().excludedIdentifierPrefixes) {
            if (identifier.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
