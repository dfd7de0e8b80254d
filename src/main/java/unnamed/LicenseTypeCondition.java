/*
 * Passes when the license type reported by LicenseState is the stored state, compared with ==.
 */
package unnamed;

class LicenseTypeCondition implements Condition2 {

    private final LicenseManager.LicenseState type;

    public LicenseTypeCondition(LicenseManager.LicenseState type) {
        this.type = type;
    }

    @Override
    public boolean check(StateStore context) {
        return LicenseState.getLicenseType() == type;
    }
}
