package unnamed;

/**
 * Its result comes from LicenseInfo.isTrialDefault().
 */
class NetworkAvailableCondition implements Condition2 {
    @Override
    public boolean check(StateStore context) {
        return LicenseInfo.isTrialDefault();
    }
}
