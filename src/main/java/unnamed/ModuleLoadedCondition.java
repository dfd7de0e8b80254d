/*
 * Passes when TelephonyUtils reports the SIM as ready.
 */
package unnamed;

class ModuleLoadedCondition implements Condition2 {

    @Override
    public boolean check(StateStore context) {
        return TelephonyUtils.isSimReady();
    }
}
