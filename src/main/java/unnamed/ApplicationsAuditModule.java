/*
 * Computes security audit counts over installed applications by asking the installed-applications
 * module for all rules over a data channel. Each list reply sends the UI the name-sorted rules of
 * the requested category and, when a refresh is pending, recomputes the total, unresolved and
 * per-category counts. Resolving an app or a category forwards the command and also patches the
 * cached rules, so counts update at once. The data channel exists from activation until
 * notifyStatusListeners releases it.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationsAuditModule extends ModuleBase implements ChannelManager.ReplyListener {
	/**
	 * Channel of the last UI request; replies to the UI are dropped while it is null after
	 * UI_CHANNEL_CLOSE.
	 */
	private ModuleChannel uiChannel;
	private ModuleChannel dataChannel;
	
	/**
	 * Set only by requestApps and cleared after recomputing, so a list reply for a category query
	 * alone does not recompute counts.
	 */
	private boolean refreshPending;

	/**
	 * Category bit from the last SECURITY_AUDIT_GET_APPS_IN_CATEGORY payload, applied when the
	 * next list reply arrives.
	 */
	private int categoryFilter;
	private List<FilterRule> apps;	

	/**
	 * -1 here and in unresolvedCount means not computed yet; resetState restores this together
	 * with a null app list.
	 */
	private int appCount = -1;
	private int unresolvedCount = -1;
	private LinkedList<CategoryCount> categoryStats = null;


	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.APPLICATIONS_AUDIT;
	}

	@Override
	public void notifyStatusListeners() {
		// Once the channel is released, app and resolve requests only log instead of sending.
		if (dataChannel != null) {
			dataChannel.unregister();
			dataChannel = null;
		}
		
		super.notifyStatusListeners();
	}	

	@Override
	public void onActivated() {
		dataChannel = ChannelFactory.createChannelForClass(getClass(), this);
	    resetState();
		super.onActivated();
	}	

	private void resetState() {
		appCount = -1;
		unresolvedCount = -1;
		categoryStats = null; 
		apps = null;
	}

	@Override
	protected void onAsyncInitFinished() {
		super.onAsyncInitFinished();
		// Initial load: marks a refresh pending so the first list reply computes counts.
		requestApps();
	}		
	
	public ApplicationsAuditModule() {
		setActiveSetting(AppSetting.securityAuditActiveApplicationAudit);
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent event)	{
		switch (event.getCmdCode()) {
			case UI_CHANNEL_INIT:
				uiChannel = channel;
				break;
			case UI_CHANNEL_CLOSE:
				uiChannel = null;
				break;
			case SECURITY_AUDIT_GET_APPLICATIONS_COUNT:
				uiChannel = channel;
				refreshOrPublish();
				break;
			case SECURITY_AUDIT_GET_APPS_IN_CATEGORY:
				uiChannel = channel;
				categoryFilter = (Integer)event.getPayload();
				if (dataChannel != null) {
					dataChannel.sendCommand(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_GET_ALL);
				} else {
					Logger.log(16, ApplicationsAuditModule.class, new Object[]{"${202}"});
				}
				break;
			case BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED:
				requestApps();
				break;
			case SECURITY_AUDIT_RESOLVE_CATEGORY:
				resolveCategory((Integer)event.getPayload());
				break;

			case SECURITY_AUDIT_RESOLVE_APPLICATION:
				String app = (String)event.getPayload();
				if (app != null) {
					resolveApplication(app);
				}
				break;

			default:
				break;
		}

		super.onCommand(channel, event);
	}

	private void resolveApplication(String value) {
		if(dataChannel != null) {
			dataChannel.sendCommandWithData(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_RESOLVE_APP, value);
			
			// Cached rules with the same value are marked allow-all, so counts drop before a fresh
			// list arrives; with no list cached, nothing changes.
			for (FilterRule rule : getApps()) {
				if (rule.getValue().equals(value)) {
					rule.setAllowAll(true);
				}
			}
			recalculateCounts();
		} else {
			Logger.log(16, ApplicationsAuditModule.class, new Object[]{"${203}"});
		}
	}

	private void resolveCategory(int category) {
		if(dataChannel != null) {
			dataChannel.sendCommandWithData(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_RESOLVE_CATEGORY, Integer.valueOf(category));
			
			for (FilterRule rule : getApps()) {
				rule.clearBlockedFlags(category);
			}
			recalculateCounts();
		} else {
			Logger.log(16, ApplicationsAuditModule.class, new Object[]{"${204}"});
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		switch(reply.getReplyCode()) {
			case INSTALLED_APPS_APPLICATION_LIST:
				apps = (List<FilterRule>)reply.getPayload();
				List<FilterRule> result = new LinkedList<FilterRule>();
				for(FilterRule rule : getApps()) {
					// Uses the same flag one and flag two test as recalculateCounts, but also
					// requires the requested category bit.
					if(rule.hasDefaultFlag(categoryFilter) && rule.isFlagTwo() && !rule.isFlagOne()) {
						result.add(rule);
					}
				}
				Collections.sort(result, new ApplicationNameComparator(this));
				// This is sent for every list reply, including those triggered by requestApps,
				// using whatever categoryFilter was last set.
				if (uiChannel != null) uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.SECURITY_AUDIT_PERMISSION_CATEGORY_APPLICATIONS, result));
				
				if (refreshPending) {
					recalculateCounts();
					refreshPending = false;
				}

				break;
		}
	}

	private void requestApps() {
		if(dataChannel != null) {
			refreshPending = true;
			dataChannel.sendCommand(ModuleAddress.INSTALLED_APPLICATIONS, CmdCode.INSTALLED_APPS_GET_ALL);
		}
	}
	
	private List<FilterRule> getApps() {
		// Returns an empty list while no reply has arrived, so the loops need no null check.
		return (apps == null)? Collections.<FilterRule>emptyList() : apps;
	}
		
	/**
	 * Rebuilds all counters from the cached rules. For example, an app with flag one clear, flag
	 * two set, nonzero default flags and not unblocked adds one to both appCount and
	 * unresolvedCount, plus one entry in each category stat whose bit hasDefaultFlag accepts.
	 */
	private void recalculateCounts() {
		appCount = 0;
		unresolvedCount = 0;
		categoryStats = new LinkedList<CategoryCount>();

		for (Integer c : PermissionFlags.getCategoryBits()) {
			CategoryCount stat = new CategoryCount(c.intValue());
			categoryStats.add(stat);
		}
		
		for (FilterRule o : getApps()) {
			if (!o.isFlagOne() && o.isFlagTwo() && (o.getDefaultFlags() != 0)) {
				++appCount;
				if (!o.isUnblocked()) {
					++unresolvedCount;
				}

				for (CategoryCount stat : categoryStats) {
					if (o.hasDefaultFlag(stat.getCategory())) {
						stat.addApplication(o.isAllowed(stat.getCategory()));
					}
				}
			}
		}
		
		publishCounts();
	}	
	

	private void publishCounts() {
		if (uiChannel != null) {
			uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.SECURITY_AUDIT_APPLICATIONS_COUNT, Integer.valueOf(appCount)));
			uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT, Integer.valueOf(unresolvedCount)));
			uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.SECURITY_AUDIT_UNRESOLVED_APPLICATIONS_COUNT_PER_CATEGORY, categoryStats));
		}
		// The security audit module gets the unresolved count even when no UI channel is open.
		ModuleBus.sendCommandWithData(ModuleAddress.SECURITY_AUDIT, CmdCode.SECURITY_AUDIT_UNRESOLVED_APPS_COUNT_CHANGE, Integer.valueOf(unresolvedCount));
	}	
	
	private void refreshOrPublish() {
		// A null list means nothing has loaded since activation, so the cached counts would still
		// be -1.
		if (apps == null) {
			requestApps();
		} else{
			publishCounts();
		}
	}
}
