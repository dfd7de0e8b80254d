package unnamed;

/**
 * Passes while the string setting is still empty: the wizard steps that ask for a value are entered
 * only until it is set.
 */
class NonEmptyStringCondition implements Condition2 {

    private AppSetting<String> source;

    public NonEmptyStringCondition(AppSetting<String> source) {
        this.source = source;
    }

    @Override
    public boolean check(StateStore context) {
        return StringUtils.isEmpty(SettingsStore.getSetting(source));
    }
}
