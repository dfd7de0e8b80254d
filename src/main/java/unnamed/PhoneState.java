package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Static helpers that read telephony state through the TelephonyManager of the registered
 * EmsApplication context.
 */
@LogLevel(level = 8)
public class PhoneState
{
    /**
     * Returns the subscriber ID, or an empty string when the manager is unavailable, the call
     * throws, or no ID is reported; callers never see null.
     */
    public static String getSubscriberId()
    {
        String subscriberId = null;
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                subscriberId = manager.getSubscriberId();
        }
        catch (Exception e)
        {
            Logger.log(16, PhoneState.class, new Object[] {"${111}", e});
        }
        if (subscriberId == null)
            subscriberId = "";
        // This branch is empty, so debug mode does not change the returned value.
        if (PackageUtils.isDebugMode())
        {
        }
        return subscriberId;
    }

    /**
     * Returns false when the subscriber ID is empty or shorter than the prefix; a null prefix
     * throws on its length.
     */
    public static boolean hasSubscriberIdPrefix(String mobilePrefix)
    {
        String userMobile = PhoneState.getSubscriberId();
        if (   StringUtils.isEmpty(userMobile)
            || userMobile.length() < mobilePrefix.length())
            return false;
        return (userMobile.startsWith(mobilePrefix));
    }

    public static enum SimState
    {
        ABSENT,      /* no SIM card inserted */
        UNKNOWN,
        READY,
        LOCKED
    }

    public static boolean hasDeviceId()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
            {
                String deviceId = manager.getDeviceId();
                return !StringUtils.isEmpty(deviceId);
            }
        }
        catch (Exception e)
        {
            Logger.log(16, PhoneState.class, new Object[] {"${112}", e});
        }
        return false;
    }

    /**
     * Returns false when there is no device ID, true for every non-CDMA phone, and for CDMA tests
     * the first three digits of the subscriber ID; for example "3101501234" gives false and
     * "2340123" gives true. No exception is caught here.
     */
    public static boolean isOutsideUsCarrier()
    {
        TelephonyManager manager = (TelephonyManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);

        // No device ID available
        if (manager == null || StringUtils.isEmpty(manager.getDeviceId()))
            return false;
        // Only CDMA devices are checked
        if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            return true;
        // Subscriber ID required for determining MCC
        String mobile = getSubscriberId();
        // An empty ID cannot show a US country code, so a CDMA device with no subscriber ID counts
        // as outside.
        if (mobile.equals(""))
            return true;
        // MCC 310-316 belongs to the United States
        return
            (!mobile.startsWith("310") &&
             !mobile.startsWith("311") &&
             !mobile.startsWith("312") &&
             !mobile.startsWith("313") &&
             !mobile.startsWith("314") &&
             !mobile.startsWith("315") &&
             !mobile.startsWith("316"))
            ;
    }

    public static boolean hasPhoneService()
    {
        TelephonyManager manager = (TelephonyManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
        // A missing manager is treated the same as PHONE_TYPE_NONE.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Maps the platform SIM state to SimState; any state not listed, a missing manager, or an
     * exception gives UNKNOWN.
     */
    public static PhoneState.SimState getSimState()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        PhoneState.SimState simState = PhoneState.SimState.UNKNOWN;
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
            {
                switch (manager.getSimState())
                {
                case TelephonyManager.SIM_STATE_READY:
                    simState = PhoneState.SimState.READY;
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    simState = PhoneState.SimState.ABSENT;
                    break;
                // Both the PIN-locked and the PUK-locked state map to LOCKED.
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    simState = PhoneState.SimState.LOCKED;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(16, PhoneState.class, new Object[] {"${113}", e});
        }
        return simState;
    }

    public static boolean isAirplaneModeOn()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        // A missing setting reads as 0, so airplane mode counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Returns an empty string when the manager is missing or the call throws; any value the
     * manager returns is passed through unchanged.
     */
    public static String getNetworkOperatorName()
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                return manager.getNetworkOperatorName();
        }
        catch (Exception e)
        {
            Logger.log(16, PhoneState.class, new Object[] {"${114}", e});
        }
        return "";
    }

    /**
     * Returns an empty string when the manager is missing or the call throws.
     */
    public static String getSimCountryIso()
    {
        try
        {
            TelephonyManager manager = (TelephonyManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                return manager.getSimCountryIso();
        }
        catch (Exception e)
        {
            Logger.log(16, PhoneState.class, new Object[] {"${115}", e});
        }
        return "";
    }

    private PhoneState()
    {
        // prevent instance
    }
}
