/*
 * Resyncs the license with a telecom activation id. In encoded IMSI mode, it also removes the
 * PREMIUM license once the license's identifier parameter has not matched this device for
 * resyncIntervalMillis. Resync starts on ACTIVATION_RESYNC or through the base class's
 * RESYNC_NEEDED handling, which calls the overridden requestLicense. Expiry is checked on periodic
 * refresh and after every activation result, with guidKeySetting holding the start of the mismatch
 * period.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class ResyncActivationModule extends LicenseActivationModule {

    // two days
    public static long resyncIntervalMillis = 172800000L;

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
            case ACTIVATION_RESYNC:
                if (!isInProgress()) {
                    requestLicense(LicenseManager.LicenseState.PREMIUM);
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
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    @Override
    protected void requestLicense(LicenseManager.LicenseState licenseState) {
        Logger.log(4, ResyncActivationModule.class, new Object[]{"invokeLicenseResync() tarting license resync."});
        setInProgress(true);
        // Every license state, including the FREE request the base class may send after a PREMIUM
        // result, gets an activation id request; no credentials or register request is built.
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                TelecomActivationModule.buildActivationId(licenseState), licenseState));
    }

    @SuppressWarnings({"boxing"})
    @Override
    protected void onActivationFinished(ActivationMessage.ActivationResult lastResult) {
        // The base class clears inProgress and replies to the UI before the timestamp is touched.
        super.onActivationFinished(lastResult);
        switch (lastResult.getResult().getCode()) {
            case 0:
                // Success restarts the period; the check below then opens a new one only if the
                // identifier still differs.
                SettingsStore.setSetting(AppSetting.guidKeySetting, 0L);
                break;
        }
        checkLicenseExpiry();
    }

    protected void checkLicenseExpiry() {
        // Outside encoded IMSI mode nothing is checked, and the timestamp is left as is.
        if (ActivationMenuConfigurator.getImsiMode() == TelecomActivationModule.ActivationIdType.ENCODED_IMSI) {
            UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfo();
            XmlConfig licenseParams;
            // Without license info or its auxiliary parameters, the check stops and the timestamp
            // is kept.
            if (licenseInfo == null || (licenseParams = licenseInfo.getAuxParams()) == null) {
                return;
            }
            String identifier = licenseParams.getValue("identifier", "");
            String ourIdentifier = ActivationParams.getDeviceIdentifier();
            if (identifier != null && ourIdentifier.equals(identifier)) {
                SettingsStore.setSetting(AppSetting.guidKeySetting, 0L);
            } else {
                long now = FileUtils.getCurrentTimeMillis();
                long lastTimestamp = SettingsStore.getSetting(AppSetting.guidKeySetting);
                if (lastTimestamp == 0 || lastTimestamp > now) {
                    SettingsStore.setSetting(AppSetting.guidKeySetting, now);
                    lastTimestamp = now;
                }
                // For example, a period started at T removes PREMIUM at the first check at or
                // after T plus 172800000 ms; unlike the migrating module, the FREE license is
                // kept.
                if (lastTimestamp + resyncIntervalMillis <= now)  {
                    // removal of the license on license expiry
                    ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE, LicenseManager.LicenseState.PREMIUM);
                    SettingsStore.setSetting(AppSetting.guidKeySetting, 0L);
                }
            }
        }
    }
}
