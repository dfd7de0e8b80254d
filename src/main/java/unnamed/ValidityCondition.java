/*
 * Passes when the referenced setting reads true through SettingsStore.getBooleanSetting; the state
 * store is ignored.
 */
package unnamed;

public class ValidityCondition implements Condition2 {

    private final AppSetting<?> reference;

    protected ValidityCondition(AppSetting<?> reference) {
        this.reference = reference;
    }

    @Override
    public boolean check(StateStore context) {
        return SettingsStore.getBooleanSetting(reference);
    }
}
