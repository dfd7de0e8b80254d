/*
 * Two kinds of setting: application settings and configuration settings.
 */
package unnamed;

public enum SettingType {
    APPLICATION_SETTING,
    CONFIGURATION_SETTING
}
