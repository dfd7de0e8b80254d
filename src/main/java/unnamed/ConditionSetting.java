package unnamed;

/**
 * Conditions reported in the configuration audit, each backed by a setting.
 */
public enum ConditionSetting
{
    /**
     * Each condition is paired with the boolean setting that stores its state.
     */
    LOCATION_SERVICES(AppSetting.antitheftOptimizationLocationServicesEnabled),
    GPS_SATELLITES(AppSetting.antitheftOptimizationGpsSatellitesEnabled),
    SCREEN_LOCK(AppSetting.antitheftOptimizationScreenLockEnabled),
    MOBILE_DATA(AppSetting.antitheftOptimizationMobileDataEnabled),
    GOOGLE_PLAY_SERVICES(AppSetting.antitheftOptimizationGooglePlayServicesEnabled);

    private final AppSetting<Boolean> setting;

    private ConditionSetting(AppSetting<Boolean> setting)
    {
        this.setting = setting;
    }

    public AppSetting<Boolean> getSetting()
    {
        return setting;
    }
}
