package unnamed;

/**
 * Its result comes from LicenseState.isTrialDefault().
 */
class NetworkAvailableCondition implements Condition2 {
    @Override
    public boolean check(StateStore context) {
        return LicenseState.isTrialDefault();
    }
}
