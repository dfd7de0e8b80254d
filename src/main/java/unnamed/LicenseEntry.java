/*
 * Extends ComponentEntry with one license list item: owner navigation, module address, visibility,
 * license type, plus an optional title, target class and layout. The group, rank and order passed
 * to the superclass double as resource ids. Group resolves to the display string, rank is the
 * status resource and order is the icon resource. The title and target-class setters return this,
 * so they can be chained.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class LicenseEntry extends ComponentEntry {
    public enum LicenseType {
        NEW_LICENSE,
        EXISTING_LICENSE,
        OTHERS
    };
    private String title;
    private Class<? extends ViewBindable> targetClass;
    private boolean visible = true;
    private PageNavigation owner;

    private ModuleAddress address;

    private LicenseType licenseType;

    private int layoutResId;

    public LicenseEntry(PageNavigation owner, ModuleAddress address, int group, int rank, int order, boolean visible, LicenseType licenseType) {
        // A null owner leaves the component class null instead of throwing here.
        super(owner != null ? owner.getPageClass() : null, group, rank, order);
        this.owner = owner;
        this.address = address;
        this.visible = visible;
        this.licenseType = licenseType;
    }

    public LicenseEntry(PageNavigation owner, ModuleAddress address, int group, int rank, int order, LicenseType licenseType) {
        // Entries built without the visible flag are visible.
        this(owner, address, group, rank, order, true, licenseType);
    }

    public String getTitle() {
        return title;
    }

    public LicenseEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public Class<? extends ViewBindable> getTargetClass() {
        return targetClass;
    }

    public LicenseEntry setTargetClass(Class<? extends ViewBindable> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public PageNavigation getOwner() {
        return owner;
    }

    public ModuleAddress getAddress() {
        return address;
    }

    public boolean isVisible() {
        return visible;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    /**
     * The caption, description and icon are the group, rank and order given to the constructor.
     */
    public String getDisplayName() {
        // Resolves the group id through ResourceHelper, so group must be a valid string resource
        // id.
        return ResourceHelper.getString2(getGroupId());
    }

    public int getStatusResId() {
        return getRank();
    }

    public int getIconResId() {
        return getOrder();
    }

    /**
     * 0 keeps the list's default item layout.
     */
    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutRes(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
