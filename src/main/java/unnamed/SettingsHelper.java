package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class SettingsHelper
{
    /**
     * Registers an observer on a setting change.
     *
     * @param aSettingType 1 non-market apps, 2 USB debugging, 3 data roaming, 4 mobile data
     */
    public static ContentObserver registerSettingObserver(
        int aSettingType,
        ModuleAddress aCallbackModule,
        CmdCode aCallbackCmdCode)
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        ModuleContentObserver settingObserver =
            new ModuleContentObserver(aCallbackModule, aCallbackCmdCode, new Handler());

        // An unknown type leaves uri null. The observer is then returned without being registered,
        // and it may still be passed to unregisterSettingObserver.
        switch (aSettingType)
        {
        case 1:
            uri = Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS);
            break;
        case 2:
            uri = Settings.Secure.getUriFor(Settings.Global.ADB_ENABLED);
            break;
        case 3:
            uri = Settings.Secure.getUriFor(Settings.Global.DATA_ROAMING);
            break;
        case 4:
            // "mobile_data" is passed as a raw key string; it is resolved through Settings.Secure
            // even though readMobileDataEnabled reads it from Settings.Global.
            uri = Settings.Secure.getUriFor("mobile_data");
            break;
        }

        if (uri != null)
            resolver.registerContentObserver(uri, true, settingObserver);

        return settingObserver;
    }

    /**
     * Unregisters an observer on a setting change.
     */
    public static void unregisterSettingObserver(ContentObserver aSettingObserver)
    {
        if (aSettingObserver != null)
        {
            Context context = ModuleRegistry.getModule(EmsApplication.class);
            ContentResolver resolver = context.getContentResolver();

            resolver.unregisterContentObserver(aSettingObserver);
        }
    }

    /**
     * Roaming data counts only when the roaming setting is on and mobile data is enabled; an
     * undetectable mobile-data setting counts as enabled.
     */
    public static boolean isDataRoamingAllowed()
    {
        return isDataRoamingSettingOn() && isMobileDataEnabled();
    }

    private static boolean isDataRoamingSettingOn()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        // Only the exact value 1 counts as on; a missing setting reads as 0.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 1;
    }

    /**
     * Returns whether the Data feature in device settings is enabled.
     * <p>In some cases there is no such a setting. For such configurations this method returns <code>true</code>.
     */
    public static boolean isMobileDataEnabled()
    {
        Boolean enabled = readMobileDataEnabled();
        return enabled == null || enabled.booleanValue();
    }

    public static boolean hasMobileDataSetting()
    {
        return readMobileDataEnabled() != null;
    }

    /**
     * Tries the reflective getMobileDataEnabled first. On API 17 and later it falls back to the
     * global "mobile_data" key, where -1 marks an absent key. Returns null when neither source
     * gives a value, and callers treat null as "no such setting".
     */
    private static Boolean readMobileDataEnabled()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        Boolean enabled = null;

        enabled = (Boolean) ReflectionUtils.invokeMethod(
            context.getSystemService(Context.CONNECTIVITY_SERVICE),
            "getMobileDataEnabled");

        if (enabled == null)
        {
            try
            {
                if (FileUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1))
                {
                    int setting = Settings.Global.getInt(
                        context.getContentResolver(),
                        "mobile_data",
                        -1);

                    // Any present value other than 1 counts as disabled; for example 0 or 2 both
                    // give false.
                    if (setting != -1)
                        enabled = setting == 1;
                }
            }
            catch (Exception e)
            {
                Logger.log(16, SettingsHelper.class, new Object[] {"${116}"});
            }
        }

        return enabled;
    }

    /**
     * Returns whether the Unknown sources/Non-Market apps... feature in device settings is enabled.
     */
    public static boolean isInstallNonMarketAppsEnabled()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    /**
     * Returns whether USB debugging is enabled.
     * @return True if USB debugging is enabled, false otherwise.
     */
    public static boolean isAdbEnabled()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * Opens application settings.
     */
    public static void openApplicationSettings()
    {
        // Before Honeycomb the application settings screen opens; from then on the security
        // settings screen opens.
        Intent intent = new Intent(FileUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB ?
            Settings.ACTION_APPLICATION_SETTINGS :
            Settings.ACTION_SECURITY_SETTINGS);

        // FLAG_ACTIVITY_NEW_TASK is required because the launch may come from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startActivitySafely(intent);
    }

    public static void openDevelopmentSettings()
    {
        // Before Honeycomb the literal action string is used.
        Intent intent = new Intent(FileUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB ?
            "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS" :
            Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);

        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startActivitySafely(intent);
    }

    /**
     * Opens data roaming section of the mobile network settings.
     */
    public static void openDataRoamingSettings()
    {
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);

        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        // If the standard action cannot be launched, the same intent is retried with its component
        // pinned to the phone app's settings.
        if (!IntentLauncher.startActivitySafely(intent))
        {
            intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
            IntentLauncher.startActivitySafely(intent);
        }
    }

    public static void openNetworkOperatorSettings()
    {
        Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!IntentLauncher.startActivitySafely(intent))
        {
            intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
            IntentLauncher.startActivitySafely(intent);
        }
    }

    public static void openInternalStorageSettings()
    {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startActivitySafely(intent);
    }

    public static void openLocationSettings()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startActivitySafely(intent);
    }

    public static void openSetNewPasswordScreen()
        {
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivitySafely(intent);
        }

    private SettingsHelper()
    {
        // Prevent instance.
    }
}
