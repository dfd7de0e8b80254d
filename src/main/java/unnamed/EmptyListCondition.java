/*
 * Passes when the list setting read from SettingsStore has no elements; the state passed in is not
 * consulted.
 */
package unnamed;

class EmptyListCondition<T extends ControllableChannel> implements Condition2 {

    private AppSetting<T> collection;

    public EmptyListCondition(AppSetting<T> collection) {
        this.collection = collection;
    }

    @Override
    public boolean check(StateStore context) {
        return SettingsStore.getListSetting(collection).size() == 0;
    }
}
