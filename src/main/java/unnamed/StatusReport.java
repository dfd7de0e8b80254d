/*
 * Builds the settings snapshot sent as sampled statistics. buildStatusList joins antivirus, device
 * audit, general settings and anti-theft entries in that order, each an AnalyticsEvent2 whose
 * label comes from SettingsStore or another module. describeSetting turns boolean settings into
 * "On"/"Off" labels, and LabelFormatter.countLabel reports list settings as counts. Sub-feature
 * entries appear only when their parent feature is on, and several also need a premium license, so
 * the list length varies with device state. AnalyticsModule also uses getLicenseLabel for license
 * changes and the promotion screen.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import java.util.LinkedList;
import java.util.List;

import unnamed.LicenseManager.LicenseState;

public class StatusReport {

	public static List<AnalyticsEvent2> buildStatusList() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.addAll(StatusReport.buildAntivirusEntries());

		result.addAll(StatusReport.buildDeviceAuditEntries());

		result.addAll(StatusReport.buildSettingsEntries());

		result.addAll(StatusReport.buildAntitheftEntries());

		return result;
	}

	/**
	 * The anti-theft state entry is always present, and the rest are added only while anti-theft
	 * is active. The portal entry needs a portal URL, the SIM entries need a device id, and both
	 * counts also need their feature on and a premium license.
	 */
	private static List<AnalyticsEvent2> buildAntitheftEntries() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT, describeSetting(AppSetting.antitheftActive)));

		if (SettingsStore.getSetting(AppSetting.antitheftActive)) {
			if (ProductConfigs.getProductConfig().hasPortalUrl()) {
				result.add(createEntry(AnalyticsEvent.ANTITHEFT_PORTAL, describeSetting(AppSetting.antitheftPortalEnabled)));
			}
			if (TelephonyUtils.hasDeviceId()) {
				result.add(createEntry(AnalyticsEvent.ANTITHEFT_SIM_MATCHING, describeSetting(AppSetting.antitheftActiveSimMatching)));
				if (SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching) && unnamed.LicenseState.isPremium()) {
					result.add(new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT_TRUSTED_SIM_CARD_COUNT, LabelFormatter.countLabel(SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList).size())));
				}
			}

			result.add(createEntry(AnalyticsEvent.ANTITHEFT_TRUSTED_FRIENDS, describeSetting(AppSetting.antitheftActiveTrustedFriends)));
			if (SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends) && unnamed.LicenseState.isPremium()) {
				result.add(new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT_TRUSTED_FRIENDS_RULES, LabelFormatter.countLabel(SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).size())));
			}

			result.add(new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT_SMS_COMMANDS, describeSetting(AppSetting.antitheftActiveSmsCommands)));

			// The device admin module's result is unboxed to a boolean for the
			// uninstall-protection entry.
			boolean adminActive = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE)
					.getResult();
			result.add(new AnalyticsEvent2(AnalyticsEvent.ANTITHEFT_UNINSTALL_PROTECTION, adminActive));

			result.add(new AnalyticsEvent2(AnalyticsEvent.SETTINGS_PASSWORD_QUALITY, SettingsStore.getSetting(AppSetting.settingsMasterPasswordQuality)));
			// Only whether a reminder phrase exists is reported, as "true" or "false", never the
			// phrase itself.
			result.add(new AnalyticsEvent2(AnalyticsEvent.SETTINGS_REMINDER_PHRASE, StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase)) ? "false" : "true"));
		}

		return result;
	}

	/**
	 * All eleven entries are unconditional; the interval is formatted from minutes, and the server
	 * goes through normalizeUpdateServer.
	 */
	private static List<AnalyticsEvent2> buildAntivirusEntries() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_REALTIME_SCAN, describeSetting(AppSetting.antivirusRealTimeProtection)));

		result.add(createEntry(AnalyticsEvent.SCHEDULED_SCAN, describeSetting(AppSetting.antivirusActiveScheduledScan)));

		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_UNSAFE_APPS, describeSetting(AppSetting.antivirusDetectUnsafeApplications)));
		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_UNWANTED_APPS, describeSetting(AppSetting.antivirusDetectUnwantedApplications)));
		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_LIVE_GRID, describeSetting(AppSetting.charonActive)));

		int intervalMinutes = SettingsStore.getSetting(AppSetting.antivirusDatabaseUpdateInterval);
		result.add(createEntry(AnalyticsEvent.ANTIVIRUS_UPDATE_INTERVAL, LabelFormatter.formatMinutes(intervalMinutes)));

		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_UPDATE_SERVER, normalizeUpdateServer(SettingsStore.getSetting(AppSetting.antivirusDbUpdateServer))));

		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_SCANNER_LEVEL,
				LabelFormatter.scanTypeName(SettingsStore.getSetting(AppSetting.scannerLevel))));
		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_DEFAULT_ACTION,
				LabelFormatter.actionName(SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction))));
		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_QUARANTINE_ITEMS, LabelFormatter.countLabel(QuarantineManager.countQuarantined())));
		result.add(new AnalyticsEvent2(AnalyticsEvent.ANTIVIRUS_WHITELIST_RULES, LabelFormatter.countLabel(SettingsStore.getListSetting(AppSetting.antivirusIgnoreThreatsList).size())));

		return result;
	}

	/**
	 * The main audit entry is always added. Application and device audit entries need the audit on
	 * and a premium license, the device sub-checks need device audit on, and the roaming pair
	 * needs phone service.
	 */
	private static List<AnalyticsEvent2> buildDeviceAuditEntries() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.add(createEntry(AnalyticsEvent.SECURITY_AUDIT_MAIN, describeSetting(AppSetting.securityAuditActive)));

		if (SettingsStore.getSetting(AppSetting.securityAuditActive) && unnamed.LicenseState.isPremium()) {
			result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_APPLICATION_MAIN, describeSetting(AppSetting.securityAuditActiveApplicationAudit)));

			result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_AUDIT_MAIN, describeSetting(AppSetting.securityAuditActiveDeviceAudit)));

			if (SettingsStore.getSetting(AppSetting.securityAuditActiveDeviceAudit)) {
				result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_WIFI, describeSetting(AppSetting.deviceAuditWifiActive)));

				result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_MEMORY, describeSetting(AppSetting.deviceAuditMemoryActive)));

				if (TelephonyUtils.hasPhoneService()) {
					result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_DATA_ROAMING, describeSetting(AppSetting.deviceAuditDataRoamingActive)));
					result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_CELLULAR_ROAMING, describeSetting(AppSetting.deviceAuditCellularRoamingActive)));
				}
				result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_UNKNOWN_SOURCES, describeSetting(AppSetting.deviceAuditUnknownSourcesActive)));
				result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_DEBUG_MODE, describeSetting(AppSetting.deviceAuditDebugModeActive)));
			}
		}

		return result;
	}

	/**
	 * Install and last-visit times are reported as ages, and the "Activation" entry pairs the
	 * license label with the install age.
	 */
	private static List<AnalyticsEvent2> buildSettingsEntries() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.add(new AnalyticsEvent2(AnalyticsEvent.SETTINGS_PERMANENT_ICON, describeSetting(AppSetting.permanentIconEnabled)));
		result.add(new AnalyticsEvent2(AnalyticsEvent.SETTINGS_SPECIAL_OFFER, describeSetting(AppSetting.offersNotificationsEnabled)));

		result.add(createEntry(AnalyticsEvent.ANTIPHISHING, describeSetting(AppSetting.antiphishingActive)));

		result.add(createEntry(AnalyticsEvent.ANTISPAM_MAIN, describeSetting(AppSetting.antispamActive)));
		if (SettingsStore.getSetting(AppSetting.antispamActive) && unnamed.LicenseState.isPremium()) {
			result.add(new AnalyticsEvent2(AnalyticsEvent.ANTISPAM_RULES, LabelFormatter.countLabel(SettingsStore.getListSetting(AppSetting.antispamRuleList).size())));
		}

		result.add(new AnalyticsEvent2(AnalyticsEvent.OTHER_INSTALL_TIME, LabelFormatter.formatAge(SettingsStore.getSetting(AppSetting.installDate))));

		result.add(new AnalyticsEvent2(AnalyticsEvent.OTHER_VISIT_TIME, LabelFormatter.formatAge(SettingsStore.getSetting(AppSetting.applicationLastVisitTime))));

		// String.valueOf turns the localization module's result into text, so a null result
		// becomes "null".
		result.add(new AnalyticsEvent2(AnalyticsEvent.SETTINGS_LANGUAGE,
				String.valueOf(ModuleBus.sendCommandTo(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult())));

		result.add(new AnalyticsEvent2("Activation", getLicenseLabel(), LabelFormatter.formatAge(SettingsStore.getSetting(AppSetting.installDate))));

		result.add(new AnalyticsEvent2(AnalyticsEvent.VIRUS_DB_MODULE_VERSION, ReportTypeMap.getDefaultTypeName()));

		return result;
	}

	/**
	 * When getBooleanSetting is false the label is prefixed, e.g. "Not Set (Off)"; otherwise it is
	 * just "On" or "Off" from the setting's value.
	 */
	private static String describeSetting(AppSetting<Boolean> setting) {

		String result;

		String resultState = SettingsStore.getSetting(setting) ? "On" : "Off";

		if (!SettingsStore.getBooleanSetting(setting)) {
			result = StringUtils.format("%s (%s)", new Object[]{"Not Set", resultState});
		} else {
			result = resultState;
		}
		return result;
	}

	/**
	 * PREMIUM maps to "Trial" while the subscription is valid and to "Premium" otherwise, with "
	 * will be expired" variants when expiring. FREE maps to "Free after Trial" for a known trial
	 * premium license, or to "Free after Premium" when its product name and version are both set.
	 * Every other case stays "Free".
	 */
	public static String getLicenseLabel() {

		String licenseLabel = "Free";
		LicenseState licenseState = unnamed.LicenseState.getLicenseType();
		switch (licenseState) {
			case PREMIUM:
				LicenseManager lm = ModuleRegistry.getModule(LicenseManager.class);
				licenseLabel = unnamed.LicenseState.isSubscriptionValid() ? (lm.isExpiring() ? "Trial will be expired" : "Trial") : (lm.isExpiring() ? "Premium will be expired"
						: "Premium");

				break;

			case FREE:
				LicenseInfo info = unnamed.LicenseState.getLicenseInfoFor(LicenseState.PREMIUM);
				if (LicenseInfo.UNKNOWN != info) {
					if (info.isTrial()) {
						licenseLabel = "Free after Trial";
					} else if (!StringUtils.isEmpty(info.getProductName()) && !StringUtils.isEmpty(info.getProductVersion())) {
						licenseLabel = "Free after Premium";
					}
				}
				break;
		}

		return licenseLabel;
	}

	/**
	 * Maps the one default update server address to "release" and passes any other value through
	 * unchanged.
	 */
	private static String normalizeUpdateServer(String updateServerUrl) {

		return "http://update.vendor.example/mobile/ad2".equals(updateServerUrl) ? "release" : updateServerUrl;
	}

	/**
	 * Lists root state, CPU ABIs, network type, Play services and Play Store presence, uptime, and
	 * whether a fixed address needs a proxy.
	 */
	public static List<AnalyticsEvent2> buildDeviceEntries() {

		List<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_IS_ROOTED, RootDetector.isRooted()));

		result.add(new AnalyticsEvent2(AnalyticsEvent.CPU_INSTRUCTION_SET, DeviceInfo.getCpuAbis()));

		result.add(new AnalyticsEvent2(AnalyticsEvent.CONNECTION_TYPE, NetworkUtils.getNetworkType().name()));

		result.add(new AnalyticsEvent2(AnalyticsEvent.PLAY_SERVICES, GooglePlayServicesHelper.isAvailable()));

		result.add(new AnalyticsEvent2(AnalyticsEvent.GOOGLE_PLAY_APP, PackageUtils.hasPlayStore()));

		result.add(new AnalyticsEvent2(AnalyticsEvent.DEVICE_RUNNING_TIME, LabelFormatter.formatLastUpdate(FileUtils.getElapsedRealtime())));

		result.add(new AnalyticsEvent2(AnalyticsEvent.PROXY_IS_AVAILABLE, HttpConnection.needsProxy("http://register.vendor.example/rscap")));

		return result;
	}

	/**
	 * Builds the entry with true as the third constructor argument.
	 */
	private static AnalyticsEvent2 createEntry(AnalyticsEvent category, String detail) {

		return new AnalyticsEvent2(category, detail, true);
	}
}
