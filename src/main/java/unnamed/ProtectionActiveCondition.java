package unnamed;

/**
 * Passes when TelephonyUtils reports phone service.
 */
class ProtectionActiveCondition implements Condition2 {
    @Override
    public boolean check(StateStore context) {
        return TelephonyUtils.hasPhoneService();
    }
}
