package unnamed;

/**
 * Passes when TelephonyUtils reports protection as active.
 */
class ProtectionActiveCondition implements Condition2 {
    @Override
    public boolean check(StateStore context) {
        return TelephonyUtils.hasPhoneService();
    }
}
