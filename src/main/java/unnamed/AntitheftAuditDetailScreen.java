/*
 * Declares the audit detail page registered as "OptimizationDetail" for the antitheft UI module.
 * It lists ConditionSetting entries from the OptimizationRegistry singleton and needs USER access.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("OptimizationDetail")
public class AntitheftAuditDetailScreen extends AuditPage<ConditionSetting> {
    public AntitheftAuditDetailScreen() {
        super(ModuleAddress.ANTITHEFT_UI, R.layout.security_audit_device_audit_detail, OptimizationRegistry.getInstance());
    }

    @Override
    public AccessLevel getRequiredAccess() {
        return AccessLevel.USER;
    }
}
