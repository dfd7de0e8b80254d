/*
 * Handles license activation and license state for the module at the DEXTER address. A
 * LICENSE_ACTIVATE command makes startActivation post a RegistrationRequestTask that writes to a
 * response file. Its ActivationCallback then calls back into activateWithServer or
 * finishActivation, and both broadcast an ActivationResult. State is derived by
 * currentLicenseState and pushed through applyLicenseState, which notifies and broadcasts only on
 * change. activationTask and activationInProgress are shared with the callback, and
 * activationRequest holds the most recent request for broadcasts and diagnostics.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.io.File;

import unnamed.LicenseManager.LicenseState;

public class ActivationMessage extends ModuleBase2 {
	/**
	 * Carries the requester's address, name and license type plus an optional key, which is echoed
	 * back in the ActivationResult.
	 */
	public static class ActivationRequest {
		private ModuleAddress address;
		private String name;
		private LicenseState type;
		private String key;

		public ActivationRequest(ModuleAddress address, String fileName, LicenseState type) {
			// Requests made without a key carry an empty string.
			this(address, fileName, type, "");
		}

		public ActivationRequest(ModuleAddress address, String fileName, LicenseState type,
				String key) {
			this.address = address;
			this.name = fileName;
			this.type = type;
			this.key = key;
		}

		public ModuleAddress getAddress() {
			return address;
		}

		public String getName() {
			return name;
		}

		public LicenseState getType() {
			return type;
		}

		public String  getKey() {
			return key;
		}
	}

	/**
	 * Broadcast payload pairing the status with the address, type and key of the request it
	 * answers, so the requester can match it.
	 */
	public static class ActivationResult {
		private ModuleAddress address;
		private ActivationStatus result;
		private LicenseState type;
		private String key;

		public ActivationResult(ModuleAddress address, ActivationStatus result, LicenseState type,
				String key) {
			this.address = address;
			this.result = result;
			this.type = type;
			this.key = key;
		}

		public ModuleAddress getAddress() {
			return address;
		}
		public ActivationStatus getResult() {
			return result;
		}

		public LicenseState getType() {
			return type;
		}

		public String  getKey() {
			return key;
		}
	}

	/**
	 * Starts null, so the first applyLicenseState call always notifies, because
	 * currentLicenseState never returns null.
	 */
	private ValidityState licenseState;
	private LicenseState licenseType;
	private ActivationRequest activationRequest;
	RegistrationRequestTask activationTask;
	boolean activationInProgress;
	private boolean started = false;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEXTER;
	}

	@Override
	protected void onAsyncInit() {
		started = true;
		// A task created before start was given setFinished(false) in startActivation; once the
		// module starts it is switched to true.
		if (activationTask != null) {
			activationTask.setFinished(true);
		}

		// reevaluate license state
		ValidityState state = currentLicenseState();
		// The && binds tighter: resync is broadcast for EXPIRE_SOON, or for any state other than
		// MISSING when the antitheft portal is enabled.
		if (state == ValidityState.EXPIRE_SOON
				|| state != ValidityState.MISSING && ProductConfigs.getProductConfig().antitheftPortalEnabled) {
			broadcastLicenseState(ValidityState.RESYNC_NEEDED);
		}
		applyLicenseState(state, false);

		super.onAsyncInit();
	}

	@Override
	public void onCommand(ModuleChannel commandSender, CommandEvent command) {
		super.onCommand(commandSender, command);

		switch (command.getCmdCode()) {
			case LICENSE_ACTIVATE:
				activateLicense(command);
				break;

			case BROADCAST_PERIODIC_REFRESH:
				// The periodic refresh either asks for a resync or recomputes the state with a
				// forced notification.
				refreshLicenseState();
				break;

			case ACTIVATION_GET_IN_PROGRESS:
				command.setResult(Boolean.valueOf(activationInProgress));
				break;

			case ACTIVATION_GET_LAST_MODULE:
				command.setResult(activationRequest.getAddress());
				break;

			case LICENSE_REMOVE:
				removeLicense((LicenseState) command.getPayload());
				break;
		}
	}

	private void refreshLicenseState() {
		if (unnamed.LicenseState.isDeviceRegistered()
				&& !ValidityState.EXPIRE_SOON.equals(licenseState)) {
			broadcastLicenseState(ValidityState.RESYNC_NEEDED);
		} else {
			// forceNotify makes listeners hear the state even when it has not changed.
			applyLicenseState(currentLicenseState(), true);
		}
	}

	private void activateLicense(CommandEvent command) {
		ActivationRequest actData = (ActivationRequest) command.getPayload();
		if (actData != null) {
			startActivation(actData);
		} else {
			// A missing payload is only logged and no task is started.
			Logger.log(16, ActivationMessage.class, "${201}");
		}
	}

	void applyLicenseState(ValidityState state, boolean forceNotify) {
		if (state != licenseState || forceNotify) {
			// Notification 5 is dispatched with any state other than VALID or MISSING. VALID
			// registers it instead, and MISSING does neither.
			if (state != ValidityState.VALID && state != ValidityState.MISSING) {
				ModuleRegistry.getModule(NotificationDispatcher.class)
						.dispatch(5, state);
			} else if (state == ValidityState.VALID) {
				ModuleRegistry.getModule(NotificationDispatcher.class)
						.register(5);
			}

			licenseState = state;
			broadcastLicenseState(licenseState);
		}

		// The type change is broadcast to ALL only when the type differs. The hash configuration
		// and statistics report below run on every call.
		LicenseState newType = unnamed.LicenseState.getLicenseType();
		if (newType != licenseType) {
			licenseType = newType;
			ModuleBus.sendCommandWithData(ModuleAddress.ALL,
					CmdCode.LICENSE_TYPE_CHANGED_BROADCAST, newType);
		}

		NativeScanner.configureHash(unnamed.LicenseState.getLicenseCode(), unnamed.LicenseState.getLicenseName());
		StatisticsReporter.reportBasicStatistics();
	}

	private String responseFilePath() {
		return StorageUtils.getFilesDirPath() + "dexresp.tmp";
	}

	private void startActivation(ActivationRequest data) {
		// While a task exists, any further request is dropped, not queued.
		if (activationTask == null) {
			this.activationRequest = data;
			activationTask = new RegistrationRequestTask();
			activationTask.setRequestData(data.getName());
			activationTask.setRequestPayload(responseFilePath());
			// The task learns whether onAsyncInit has already run; if it has not, onAsyncInit sets
			// this later.
			activationTask.setFinished(started);
			activationTask.setListener(new ActivationCallback(this, data));
			activationInProgress = true;
			EventBusFacade.post(activationTask);
		}
	}

	private void removeLicense(LicenseState type) {
		ModuleRegistry.getModule(LicenseManager.class).deleteLicense(type);
		applyLicenseState(currentLicenseState(), false);
	}

	final ValidityState currentLicenseState() {
		ValidityState state = ValidityState.MISSING;

		if (unnamed.LicenseState.hasPendingState()) {
			LicenseManager licenses = ModuleRegistry.getModule(LicenseManager.class);
			if (started) {
				// The license manager is refreshed only after start, so results read before that
				// are not refreshed first.
				licenses.refresh();
			}
			LicenseInfo info = licenses.getCurrentResult();

			if (info.isSuccess()) {
				state = (licenses.isExpiring()) ? ValidityState.EXPIRE_SOON : ValidityState.VALID;
			} else if (info.isSpecialCode()) {
				state = ValidityState.EXPIRED;
			}
		}

		return state;
	}

	/**
	 * Requires activationRequest, which startActivation sets. It returns 0 on success, and on
	 * rejection the verifier's feature flags are used as the error code.
	 */
	final int activateWithServer(LicenseState type) {
		int returnCode = 0;
		LicenseManager licenses = ModuleRegistry.getModule(LicenseManager.class);
		LicenseInfo info = licenses.verifyFile(responseFilePath(), type);

		// Requests from the ACTIVATION address must also pass isUsableLicense before they can
		// replace the current license.
		boolean isLegacy = activationRequest.getAddress() == ModuleAddress.ACTIVATION;

		if ((info.isSuccess() || info.isSpecialCode()) && (!isLegacy || isUsableLicense(unnamed.LicenseState.getLicenseInfoFor(type), info))) {
			// valid license available - replace current
			licenses.replaceFile(responseFilePath(), type);
			licenses.refresh();
			if (info.isSpecialCode() && !isLegacy) {
				// An accepted license with the special code reports 21112 to requesters that are
				// not legacy; legacy ones get 0.
				returnCode = 21112;
			}
		} else {
			returnCode = info.getFeatureFlags();

			if (21020 == returnCode
					|| 21106 == returnCode
					|| ProductConfigs.getProductConfig().antitheftPortalEnabled
					&& 21002 == returnCode) {
				// Codes 21020 and 21106 always delete the stored license of this type, and 21002
				// does so only when the antitheft portal is enabled.
				licenses.deleteLicense(type);
			}

			if (21002 != returnCode
					|| LicenseState.FREE == type) {
				// Analytics are skipped only for code 21002 on a type other than FREE.
				AnalyticsTracker.sendEvent(new AnalyticsEvent2("DexterErrors",
						buildDiagnosticInfo(), String.valueOf(returnCode)));
			}
		}

		// The response file is removed on every path, whether accepted or rejected.
		deleteResponseFile();

		return returnCode;
	}

	private boolean isUsableLicense(UtilityModule.LicenseInfo current, UtilityModule.LicenseInfo request) {
		// Replacement is allowed when the current license is unusable or has the special code, or
		// when the new one verifies and expires no earlier. For example, a current expiry of 1000
		// with a requested expiry of 2000 gives true, and a requested expiry of 500 gives false.
		return !current.isSuccess() || current.isSpecialCode()
				|| (request.isSuccess()
				&& current.getExpiryMillis() <= request.getExpiryMillis());
	}

	void finishActivation(int type) {
		deleteResponseFile();

		// Types 1 and 2 map to statuses 181 and 182; any other value falls back to status 1. The
		// server code is always 0 here.
		int status = 1;

		switch (type) {
			case 1:
				status = 181;
				break;
			case 2:
				AnalyticsTracker.sendEvent(new AnalyticsEvent2("DexterErrors",
						buildDiagnosticInfo(), "offline"));
				status = 182;
				break;
			default:
				break;
		}

		broadcastActivationResult(new ActivationStatus(status, 0));
	}

	private String buildDiagnosticInfo() {
		LicenseState type;
		// Falls back to PREMIUM codes when no activation has been requested yet.
		if (activationRequest != null) {
			type = activationRequest.type;
		} else {
			type = LicenseState.PREMIUM;
		}

		StringBuilder builder = new StringBuilder();
		// The result has the form "build:<version> pc:<product> dc:<deal> cc:<customer>" and is
		// sent as the analytics label.
		builder.append("build:").append(PackageUtils.getVersionName())
				.append(" pc:").append(ProductConfigs.getProductConfig().getProductCode(type))
				.append(" dc:").append(ProductConfigs.getProductConfig().getDealCode(type))
				.append(" cc:").append(ProductConfigs.getProductConfig().getCustomerCode(type));

		return builder.toString();
	}

	void broadcastActivationResult(ActivationStatus result) {
		// Dereferences activationRequest, so it is only reached after startActivation has stored a
		// request.
		ModuleBus.sendCommandWithData(ModuleAddress.ALL,
				CmdCode.LICENSE_ACTIVATION_FINISHED_BROADCAST,
				new ActivationResult(activationRequest.getAddress(),
						result, activationRequest.getType(), activationRequest.getKey()));
	}

	private void broadcastLicenseState(ValidityState state) {
		// The state goes only to the ACTIVATION and GLOBAL_STATUS modules, not to ALL.
		ModuleBus.sendCommandWithData(ModuleAddress.ACTIVATION,
				CmdCode.LICENSE_STATE_CHANGED, state);
		ModuleBus.sendCommandWithData(ModuleAddress.GLOBAL_STATUS,
				CmdCode.LICENSE_STATE_CHANGED, state);
	}

	private void deleteResponseFile() {
		// File.delete returns false, without throwing, when the file does not exist, so repeated
		// calls are harmless.
		new File(responseFilePath()).delete();
	}

}
