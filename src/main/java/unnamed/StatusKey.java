/*
 * One named feature status that syncProductData gathers from providers for the product data
 * upload. active is fixed at construction. equals and hashCode both use name and active, so keys
 * with the same name but different active are not equal.
 */
package unnamed;

public class StatusKey {

    private String name;
    private boolean active;

    public StatusKey(String name, Boolean allowed, LicenseManager.LicenseState license) {
        this.name = name;
        // active is true only when allowed is true and the current license type equals the given
        // one. For example, allowed with a different license gives false.
        this.active = allowed && LicenseState.getLicenseType() == license;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StatusKey statusKey = (StatusKey) o;

        if (active != statusKey.active) return false;
        if (name != null ? !name.equals(statusKey.name) : statusKey.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
