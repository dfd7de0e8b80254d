/*
 * Detail screen for one device-audit feature, binding the generic AuditPage to the device-audit
 * module, its detail layout and the shared DeviceAuditFeatures set.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("DeviceAuditDetailPage")
public class DeviceAuditDetailPage extends AuditPage<DeviceAuditFeatureType> {

    public DeviceAuditDetailPage() {
        super(ModuleAddress.DEVICE_AUDIT, R.layout.security_audit_device_audit_detail, DeviceAuditFeatures.getInstance());
    }

}
