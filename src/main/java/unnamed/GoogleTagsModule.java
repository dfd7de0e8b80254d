/*
 * Loads a Tag Manager container when the pipeline initializes, preferring a fresh copy with a
 * bundled raw resource as the default, and waits up to 30 seconds for ContainerResultCallback.
 * Each container version that becomes available is broadcast to all modules as a
 * TagContainerResult. A periodic refresh retries the load when no holder was stored, or refreshes
 * the existing one.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

/**
 * Tag manager module class
 *
 */
public class GoogleTagsModule extends ModuleBase2 implements ContainerHolder.ContainerAvailableListener {

	/**
	 * Package-private so ContainerResultCallback can set it; null until a load succeeds.
	 */
	ContainerHolder containerHolder;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.GOOGLE_TAGS;
	}

	@Override
	protected void onPipelineInit() {
		super.onPipelineInit();
		loadContainer();
	}

	private void loadContainer() {
		TagManager tm = TagManager.getInstance(ModuleRegistry.getModule(EmsApplication.class));

		PendingResult<ContainerHolder> pr = tm.loadContainerPreferFresh(ProductConfigs.getProductConfig().tagContainerId, R.raw.google_tags_defaults);
		pr.setResultCallback(new ContainerResultCallback(this), 30L, TimeUnit.SECONDS);
	}

	private void refreshContainer() {
		if (containerHolder == null) {
			loadContainer();
		} else {
			containerHolder.refresh();
		}
	}

	@Override
	public void onContainerAvailable(ContainerHolder holder, String containerVersion) {
		Logger.log(4, getClass(), new Object[]{"onContainerAvailable() - version ", containerVersion, " available"});
		TagContainerResult result = new TagContainerResult(holder.getContainer(), containerVersion);
		ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED, result);
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent event) {
		switch (event.getCmdCode()) {
			// The periodic refresh is consumed here and not passed on to super, unlike every other
			// command.
			case BROADCAST_PERIODIC_REFRESH:
				refreshContainer();
				break;
			default:
				super.onCommand(channel, event);
		}
	}
}
