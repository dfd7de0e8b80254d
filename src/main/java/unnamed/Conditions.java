/*
 * Static factories that build Condition2 objects, composing them with all and not, and comparing
 * settings, remote command results or the license type.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class Conditions {

    public static Condition2 all(Condition2... values) {
        return new AllConditions(values);
    }
    public static Condition2 not(Condition2 value) {
        return new NotCondition(value);
    }
    /**
     * Passes when the setting's boolean value is true, read through
     * SettingsStore.getBooleanSetting.
     */
    public static <T> Condition2 isValid(AppSetting<T> setting) {
        return new ValidityCondition(setting);
    }
    /**
     * The setting is read anew at every check and compared with equals; a null constant matches
     * only a null setting.
     */
    public static <T> Condition2 equalTo(AppSetting<T> setting, T constant) {
        return new EqualsCondition<T>(ValueSources.fromReference(setting), ValueSources.constant(constant));
    }
    public static <T> Condition2 notEqualTo(AppSetting<T> setting, T constant) {
        return not(equalTo(setting, constant));
    }
    /**
     * The returned condition passes when the setting's string is empty.
     */
    public static Condition2 nonEmpty(AppSetting<String> setting) {
        return new NonEmptyStringCondition(setting);
    }
    public static <T extends ControllableChannel> Condition2 isEmpty(AppSetting<T> setting) {
        return new EmptyListCondition<T>(setting);
    }
    public static Condition2 moduleLoaded() {
        return new ModuleLoadedCondition();
    }
    public static Condition2 protectionActive() {
        return new ProtectionActiveCondition();
    }

    /**
     * Each check sends the command to the module and compares its result with value, so no result
     * is cached.
     */
    public static <T> Condition2 remoteEquals(ModuleAddress address, CmdCode cmd, T value) {
        return  new EqualsCondition<T>(ValueSources.fromResolver(RemoteCallFactory.<T>create(address, cmd)), ValueSources.constant(value));
    }

    /**
     * Compares the current license type with the PREMIUM state by reference.
     */
    public static Condition2 isPremium() {
        return new LicenseTypeCondition(LicenseManager.LicenseState.PREMIUM);
    }

    public static Condition2 isUnknownLicense() {
        return new LicenseTypeCondition(LicenseManager.LicenseState.UNKNOWN);
    }

    /**
     * Backed by LicenseState.isTrialDefault().
     */
    public static Condition2 networkAvailable() {
        return new NetworkAvailableCondition();
    }

    public static <T> Condition2 isTrue(ValueSource<Boolean> value) {
        return new BooleanValueCondition(value);
    }
}
