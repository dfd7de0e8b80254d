package unnamed;

/**
 * Conditions reported in the configuration audit, each backed by a setting.
 */
public enum ConditionSetting
{
    /**
     * Each condition is paired with the boolean setting that stores its state.
     */
    LOCATION_SERVICES(AppSetting.locationServicesCondition),
    GPS_SATELLITES(AppSetting.gpsSatellitesCondition),
    SCREEN_LOCK(AppSetting.screenLockCondition),
    MOBILE_DATA(AppSetting.mobileDataCondition),
    GOOGLE_PLAY_SERVICES(AppSetting.googlePlayServicesCondition);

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
