/*
 * Audit screen listing optimization settings from OptimizationRegistry; choosing an item opens its
 * detail screen, and each item's toggle status is reflected on its star menu entry.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("OptimizationMain")
public class OptimizationPage extends AuditFeaturePage<ConditionSetting> {

	public OptimizationPage() {
		super(ModuleAddress.ANTITHEFT_UI, R.string.web_portal_optimizations, new OptimizationsAuditView(), null, OptimizationRegistry.getInstance());
	}

	@Override
	public void onPageAttached(PageFragment pageFragment) {
		super.onPageAttached(pageFragment);
		// The saved message is set after the parent attach has run.
		setSavedMessage("help_antitheft_optimization");
	}

	@Override
	protected void applyItemType(ConditionSetting item) {
		navigateToWithArgs(AntitheftAuditDetailScreen.class, AntitheftAuditDetailScreen.createArguments(item));
	}

	@Override
	protected void applyItem(AuditItem auditItem) {
		StarMenuItem starItem = getSelectionMask().getStarItem(auditItem.getIconResId());
		FeatureStatus status = auditItem.getFeatureStatus();
		// Statuses other than TogglePair leave the star item unchanged. A problem marks it as
		// needing attention unless the pair is secondary, and the star is checked only when there
		// is no problem.
		if (status instanceof TogglePair) {
			TogglePair togglePair = (TogglePair) status;
			starItem.setStatusText(auditItem.getStatusText(togglePair));
			applyActionState(starItem, status.isProblem() && !togglePair.isSecondary() ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
			starItem.setStarChecked(!status.isProblem());
		}
	}

	@Override
	public AccessLevel getRequiredAccess() {
		return AccessLevel.USER;
	}
}
