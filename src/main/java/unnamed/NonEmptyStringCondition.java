package unnamed;

/**
 * Passes when the string setting is not empty.
 */
class NonEmptyStringCondition implements Condition2 {

    private AppSetting<String> source;

    public NonEmptyStringCondition(AppSetting<String> source) {
        this.source = source;
    }

    @Override
    public boolean check(StateStore context) {
        return !StringUtils.isEmpty(SettingsStore.getSetting(source));
    }
}
