/*
 * Reads the referenced setting from SettingsStore at every get, ignoring the state store passed
 * in.
 */
package unnamed;

class ReferenceValueSource<T> implements ValueSource<T> {

    private AppSetting<T> reference;

    public ReferenceValueSource(AppSetting<T> reference) {
        this.reference = reference;
    }

    @Override
    public T get(StateStore context) {
        return SettingsStore.getSetting(reference);
    }
}
