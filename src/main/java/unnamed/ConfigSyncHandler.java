package unnamed;

import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies configuration received from the RDM.
 *
 */
public class ConfigSyncHandler implements AntitheftSeat
{
    protected final AntitheftPortalModule store;

    public ConfigSyncHandler(AntitheftPortalModule store)
    {
        this.store = store;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onCommand(ModuleChannel src, CommandEvent command)
    {
        switch (command.getCmdCode())
        {
            case RDM_GET_CONFIGURATION_AUDIT_DATA:
                Map<ConditionSetting, Boolean> result = collectPermissionStates();
                command.setResult(result);
                break;
        }
    }

    @Override
    public RdmResponse handle(RdmCommand command)
    {
        RdmResponse response = null;
        switch (command.getCode())
        {
            case AT_FEATURE:
                response = new RdmResponse(command, null);
                // A missing value defaults to 1; only 0 turns the antitheft setting on.
                long antitheftFeature = StringUtils.toLongOrDefault(((GetOnDemandActionsRequest.OnDemandActionData) command.getPayload()).getValue(), 1L);
                SettingsStore.setSetting(AppSetting.antitheftActive, antitheftFeature == 0);
                break;
            case EA_SET_PASSWORD:
                response = new RdmResponse(command, null);
                String password = ((GetOnDemandActionsRequest.OnDemandActionData) command.getPayload()).getParams();
                if (!StringUtils.isEmpty(password))
                {
                    String hint = SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase);
                    PasswordManager.setPassword(password, hint, false);
                }
                break;
        }
        return response;
    }

    @Override
    public void onResponse(RdmResponse response)
    {

    }

    @Override
    public void onSettingChanged(AppSetting<?> appSetting, SettingsCommand<?> settingRequest)
    {

    }

    @Override
    public void onEvent(RdmEvent event)
    {
        switch (event.getType())
        {
            case CONFIGURATION_CHANGED:
                applyConfiguration((ElementMap) event.getPayload());
                break;
            case ANTITHEFT_SEAT_STATE_CHANGED:
                applySeatState((AntitheftSeatState) event.getPayload());
                break;
        }
    }

    protected void applyConfiguration(ElementMap bundle)
    {
        if (bundle.hasChild("DEVICE_STATE"))
        {
            // The int cast truncates the long state code.
            AntitheftSeatState state = AntitheftSeatState.valueOf((int) bundle.getLongProperty("DEVICE_STATE", 0));
            applySeatState(state);
        }

        if (bundle.hasChild("LAST_SIGNAL_FLAIR"))
        {
            long lastSignalFlair = bundle.getLongProperty("LAST_SIGNAL_FLAIR", 1);
            // Default 1 means disabled; only 0 enables the flare.
            SettingsStore.setSetting(AppSetting.antitheftLastSignalFlareEnabled, lastSignalFlair == 0);
        }

        if (bundle.hasChild("SCAN_INTERVAL"))
        {
            long scanInt = bundle.getLongProperty("SCAN_INTERVAL", 0);
            // Seconds to milliseconds; e.g. 60 s gives 60000. A value over about 2 147 483 seconds
            // overflows the int.
            SettingsStore.setSetting(AppSetting.antitheftSnapshotInterval, (int) (scanInt * 1000));
        }

        if (bundle.hasChild("DEVICE_NAME"))
        {
            String deviceName = bundle.getChildValue("DEVICE_NAME");
            // Empty names are logged and ignored, so the previous name stays.
            if (!StringUtils.isEmpty(deviceName))
            {
                SettingsStore.setSetting(AppSetting.ecpDeviceName, deviceName);
            }
            else
            {
                Logger.log(16, ConfigSyncHandler.class, "${133}");
            }
        }

        if (bundle.hasChild("WEB_USER_ID"))
        {
            String webUserId = bundle.getChildValue("WEB_USER_ID");
            if (!StringUtils.isEmpty(webUserId))
            {
                SettingsStore.setSetting(AppSetting.ecpUsername, webUserId);
            }
            else
            {
                Logger.log(16, ConfigSyncHandler.class, "${134}");
            }
        }
    }

    protected Map<ConditionSetting, Boolean> collectPermissionStates()
    {
        Map<ConditionSetting, Boolean> data = new HashMap<ConditionSetting, Boolean>();

        // A device without network location counts as satisfied.
        boolean locationStatus = !LocationHelper.hasNetworkFeature() || LocationHelper.isNetworkEnabled();
        data.put(ConditionSetting.LOCATION_SERVICES, locationStatus);

        boolean gpsStatus = !LocationHelper.hasGpsFeature() || LocationHelper.isGpsEnabled();
        data.put(ConditionSetting.GPS_SATELLITES, gpsStatus);

        // Requires both an active device admin and a secure keyguard.
        boolean adminStatus = DeviceAdminHelper.isAdminActive2() && DeviceAdminHelper.isKeyguardSecure2();
        data.put(ConditionSetting.SCREEN_LOCK, adminStatus);

        data.put(ConditionSetting.MOBILE_DATA, SettingsHelper.isMobileDataEnabled());

        boolean playStatus = true;
        // When the product does not use Google Play, this condition always reports true.
        if (ProductConfigs.getProductConfig().isPlatformSupported())
        {
            playStatus = GooglePlayServicesHelper.isAvailable();
        }
        data.put(ConditionSetting.GOOGLE_PLAY_SERVICES, playStatus);

        return data;
    }

    @Override
    public void applySeatState(AntitheftSeatState seatState)
    {
        store.updateSeatState(seatState);
    }
}
