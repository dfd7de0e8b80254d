/*
 * Defines the five permission categories used by application audit. Each category pairs a
 * single-bit flag (1, 2, 4, 8, 16) with a row view id, title and info strings, and normal and
 * warning icons. fromFlag maps a flag reported by the audit module back to its constant through a
 * SparseArray. Pages use getViewId to find the matching row and getFlag to pass a category on to
 * the next screen.
 */
package unnamed;

import android.util.SparseArray;

import com.quanorix.ems2.R;

public enum AuditCategory {

    PAID_SERVICES(1,
            R.id.category_paid_services,
            R.string.security_audit_category_paid_services,
            R.string.security_audit_category_paid_services_info,
            R.drawable.security_audit_category_paid_services,
            R.drawable.security_audit_category_paid_services_warning),

    TRACK_LOCATION(2,
            R.id.category_track_location,
            R.string.security_audit_category_track_location,
            R.string.security_audit_category_track_location_info,
            R.drawable.security_audit_category_track_location,
            R.drawable.security_audit_category_track_location_warning),

    READ_IDENTITY(4,
            R.id.category_read_identity,
            R.string.security_audit_category_read_identity,
            R.string.security_audit_category_read_identity_info,
            R.drawable.security_audit_category_read_identity,
            R.drawable.security_audit_category_read_identity_warning),

    ACCESS_MESSAGES(8,
            R.id.category_access_messages,
            R.string.security_audit_category_access_messages,
            R.string.security_audit_category_access_messages_info,
            R.drawable.security_audit_category_access_messages,
            R.drawable.security_audit_category_access_messages_warning),

    ACCESS_CONTACTS(16,
            R.id.category_access_contacts,
            R.string.security_audit_category_access_contacts,
            R.string.security_audit_category_access_contacts_info,
            R.drawable.security_audit_category_access_contacts,
            R.drawable.security_audit_category_access_contacts_warning);

    /**
     * Each constant has a distinct power of two, and fromFlag only resolves values with exactly
     * one of these bits set.
     */
    private int flag;
    private int infoRes;
    private int viewId;
    private int titleRes;
    private int iconRes;
    private int warningIconRes;
    /**
     * Filled in the static block below rather than in the constructor. Enum constants are built
     * before the other static fields are initialized, so byFlag would still be null inside the
     * constructor.
     */
    private final static SparseArray<AuditCategory> byFlag = new SparseArray<AuditCategory>();

    static {
        // These keys repeat the flags passed to each constant, so a new category must be added
        // both here and in its constructor arguments.
        byFlag.put(1, PAID_SERVICES);
        byFlag.put(2, TRACK_LOCATION);
        byFlag.put(4, READ_IDENTITY);
        byFlag.put(8, ACCESS_MESSAGES);
        byFlag.put(16, ACCESS_CONTACTS);
    }

    private AuditCategory(int flag, int viewId, int titleRes, int infoRes, int iconRes, int warningIconRes) {
        this.flag = flag;
        this.viewId = viewId;
        this.titleRes = titleRes;
        this.infoRes = infoRes;
        this.iconRes = iconRes;
        this.warningIconRes = warningIconRes;
    }

    public int getFlag() {
        return flag;
    }

    public int getViewId() {
        return viewId;
    }

    public int getInfoRes() {
        return infoRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getWarningIconRes() {
        return warningIconRes;
    }

    /**
     * Returns null for any unregistered value, including 0 and combined flags such as 3 or 24, so
     * callers must check the result.
     */
    public static AuditCategory fromFlag(int flag) {
        return byFlag.get(flag);
    }

}
