package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * The security audit tile: on while its setting is, and needing attention while the device audit
 * or the application audit reports anything unresolved.
 */
public class SecurityAuditModule extends ModuleBase {
	private int deviceIssues;
	private int unresolvedApps;

	public SecurityAuditModule() {
		setActiveSetting(AppSetting.securityAuditActive);
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.SECURITY_AUDIT;
	}

	@Override
	protected LicenseManager.LicenseState requiredLicense() {
		return LicenseManager.LicenseState.PREMIUM;
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent cmd) {
		switch (cmd.getCmdCode()) {
		case DEVICE_AUDIT_ISSUES_COUNT_CHANGED:
			deviceIssues = (Integer) cmd.getPayload();
			refreshStatus();
			break;
		case SECURITY_AUDIT_UNRESOLVED_APPS_COUNT_CHANGE:
			unresolvedApps = (Integer) cmd.getPayload();
			refreshStatus();
			break;
		default:
			break;
		}
		super.onCommand(channel, cmd);
	}

	@Override
	protected ProtectionState computeStatus() {
		ProtectionState status = super.computeStatus();
		return status.isActive() && (deviceIssues > 0 || unresolvedApps > 0) ? ProtectionState.ATTENTION_REQUIRED : status;
	}
}
