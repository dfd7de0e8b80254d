/*
 * Declares a fixed registry of typed settings as static constants, each pairing a string key with
 * a value class, a starting value, a source category and an access level. Every constant is built
 * through one of four private factories. They differ only in the source they assign, whether a
 * validator class is instantiated and which access level they set, and all of them end in the
 * six-argument constructor. That constructor rejects enum value classes that do not implement
 * NotObfuscable and creates the validator by reflection. The constants are created in declaration
 * order when the class first initializes, and each keeps its current value in a mutable field read
 * through getValue and written through setValue, so every caller in the process shares the same
 * instance.
 */
package unnamed;

import com.quanorix.ems2.common.NotObfuscable;
import com.quanorix.ems2.common.entities.OfferNotificationState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason;

/**
 * Encapsulates application settings.
 * 
 */
public class AppSetting<T>
{
	/**
	 * Built by createConfigurationSetting, which passes a null validator to createLinkedSetting,
	 * so the source is CONFIGURATION_SETTING, access is EVERYONE and getDescriptor returns null;
	 * getValue returns false until setValue is called.
	 */
	public static final AppSetting<Boolean> antispamActive = createConfigurationSetting("ANTISPAM_ACTIVE", Boolean.class, false);
	/**
	 * A linked setting: the ObjectValidator class is instantiated as a Validator inside the
	 * constructor and is later handed out by getDescriptor. The recorded type is AntispamRule
	 * itself, not a collection class, and the value starts as null.
	 */
	public static final AppSetting<AntispamRule> antispamRuleList = createLinkedSetting("ANTISPAM_RULE_LIST", AntispamRule.class,
			ObjectValidator.class, null);
	/**
	 * Same shape as antispamRuleList but with its own key and its own instance, so assigning one
	 * never changes the other.
	 */
	public static final AppSetting<AntispamRule> antispamAdminRuleList = createLinkedSetting("ANTISPAM_ADMIN_RULE_LIST",
			AntispamRule.class, ObjectValidator.class, null);
	/**
	 * The L suffix is required. T is inferred from both the Class argument and the value, so an
	 * int literal here would not match Class<Long> and would not compile.
	 */
	public static final AppSetting<Long> antispamLogLastDisplayDate = createApplicationSetting("ANTISPAM_LOG_LAST_DISPLAY_DATE",
			Long.class, 0L);
	/**
	 * Application setting: the source is APPLICATION_SETTING, access is EVERYONE and there is no
	 * validator, because createApplicationSetting uses the four-argument constructor.
	 */
	public static final AppSetting<Integer> antispamLogNewItemsCount = createApplicationSetting("ANTISPAM_LOG_NEW_ITEMS_COUNT",
			Integer.class, 0);
	/**
	 * This key and the one below are separate entries, each with its own Long starting at 0, so
	 * updating the date does not touch the time.
	 */
	public static final AppSetting<Long> antispamLogLastModificationDate = createApplicationSetting(
			"ANTISPAM_LOG_LAST_MODIFICATION_DATE", Long.class, 0L);
	public static final AppSetting<Long> antispamLogLastModificationTime = createApplicationSetting(
			"ANTISPAM_LOG_LAST_MODIFICATION_TIME", Long.class, 0L);

	/**
	 * Configuration-sourced, while antitheftForcedPause just below is application-sourced;
	 * getSource is the only way callers can tell the two apart.
	 */
	public static final AppSetting<Boolean> antitheftActive = createConfigurationSetting("ANTITHEFT_ACTIVE", Boolean.class, false);
	public static final AppSetting<Boolean> antitheftForcedPause = createApplicationSetting("ANTITHEFT_FORCED_PAUSE", Boolean.class,
			false);
	public static final AppSetting<Boolean> antitheftActiveSimMatching = createConfigurationSetting(
			"ANTITHEFT_ACTIVE_SIM_MATCHING", Boolean.class, false);
	/**
	 * One of the few Boolean settings in this group that starts as true instead of false.
	 */
	public static final AppSetting<Boolean> antitheftActiveTrustedFriends = createConfigurationSetting(
			"ANTITHEFT_ACTIVE_TRUSTED_FRIENDS", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftActiveSmsCommands = createConfigurationSetting(
			"ANTITHEFT_ACTIVE_SMS_COMMANDS", Boolean.class, false);
	/**
	 * The empty-string default means getValue returns a non-null String until someone explicitly
	 * calls setValue(null).
	 */
	public static final AppSetting<String> antitheftSmsCommandsPassword = createConfigurationSetting(
			"ANTITHEFT_SMS_COMMANDS_PASSWORD", String.class, "");
	public static final AppSetting<Boolean> antitheftSmsUseMasterPassword = createConfigurationSetting(
			"ANTITHEFT_SMS_USE_MASTER_PASSWORD", Boolean.class, false);
	public static final AppSetting<Boolean> antitheftSmsCommandsShownInPremium = createApplicationSetting(
			"ANTITHEFT_SMS_COMMANDS_SHOWN_IN_PREMIUM", Boolean.class, false);
	/**
	 * The contact and owner strings below all start as empty strings rather than null, so callers
	 * can use them without a null check until they are assigned.
	 */
	public static final AppSetting<String> antitheftContactName = createApplicationSetting("ANTITHEFT_CONTACT_NAME", String.class, "");
	public static final AppSetting<String> antitheftContactEmail = createApplicationSetting("ANTITHEFT_CONTACT_EMAIL", String.class,
			"");
	public static final AppSetting<String> antitheftOwnerName = createApplicationSetting("ANTITHEFT_OWNER_NAME", String.class, "");
	
	public static final AppSetting<Boolean> antitheftProactiveProtectionOnLockPassword = createApplicationSetting(
			"ANTITHEFT_PROACTIVE_PROTECTION_ON_LOCK_PASSWORD", Boolean.class, true);
	/**
	 * Starts at 2 and the correction time below starts at 15; this class stores the numbers only
	 * and applies no range check, because these settings carry no validator.
	 */
	public static final AppSetting<Integer> antitheftProactiveProtectionLockFailAttempts = createApplicationSetting(
			"ANTITHEFT_PROACTIVE_PROTECTION_LOCK_FAIL_ATTEMPTS", Integer.class, 2);
	public static final AppSetting<Integer> antitheftProactiveProtectionCorrectionTime = createApplicationSetting(
			"ANTITHEFT_PROACTIVE_PROTECTION_CORRECTION_TIME", Integer.class, 15);
	public static final AppSetting<Boolean> antitheftProactiveProtectionOnSimGuard = createApplicationSetting(
			"ANTITHEFT_PROACTIVE_PROTECTION_ON_SIM_GUARD", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftProactiveProtectionPhotosToGallery = createApplicationSetting(
			"ANTITHEFT_PROACTIVE_PROTECTION_PHOTOS_TO_GALLERY", Boolean.class, false);
	public static final AppSetting<String> antitheftSmsLockMessage = createApplicationSetting("ANTITHEFT_SMS_LOCK_MESSAGE",
			String.class, "");
	public static final AppSetting<String> antitheftSmsLockSender = createApplicationSetting("ANTITHEFT_SMS_LOCK_SENDER", String.class,
			"");
	public static final AppSetting<Long> antivirusSmsLockTime = createApplicationSetting("ANTIVIRUS_SMS_LOCK_TIME", Long.class, 0L);
	/**
	 * Integer state settings such as this one and antitheftWipeState start at 0; any meaning given
	 * to the values lives in the code that reads them.
	 */
	public static final AppSetting<Integer> antitheftScreenLockState = createApplicationSetting("ANTITHEFT_SCREEN_LOCK_STATE",
			Integer.class, 0);
	public static final AppSetting<String> antitheftWipeCaller = createApplicationSetting("ANTITHEFT_WIPE_CALLER", String.class, "");
	public static final AppSetting<Integer> antitheftWipeState = createApplicationSetting("ANTITHEFT_WIPE_STATE", Integer.class, 0);
	/**
	 * Made through createConfigurationSetting, so unlike antitheftTrustedFriendsList below it has
	 * no validator, and getDescriptor returns null for it.
	 */
	public static final AppSetting<TrustedEntry> antitheftTrustedSimList = createConfigurationSetting("ANTITHEFT_TRUSTED_SIM_LIST",
			TrustedEntry.class, null);
	/**
	 * ItemPriorityCalculator is passed as the validator class and is instantiated with
	 * Validator.class as the requested type when this constant is built.
	 */
	public static final AppSetting<TrustedFriend> antitheftTrustedFriendsList = createLinkedSetting("ANTITHEFT_TRUSTED_FRIENDS_LIST",
			TrustedFriend.class, ItemPriorityCalculator.class, null);
	public static final AppSetting<Boolean> antitheftWizardOnceCompleted = createConfigurationSetting(
			"ANTITHEFT_WIZARD_ONCE_COMPLETED", Boolean.class, false);
	public static final AppSetting<Boolean> antitheftWizardFreeCompleted = createApplicationSetting("ANTITHEFT_WIZARD_FREE_COMPLETED",
			Boolean.class, false);
	public static final AppSetting<Integer> antitheftHistoryAge = createApplicationSetting("ANTITHEFT_HISTORY_AGE", Integer.class, 120);
	public static final AppSetting<Boolean> antitheftRegularMonitorEnabled = createConfigurationSetting(
			"ANTITHEFT_REGULAR_MONITOR_ENABLED", Boolean.class, false);
	public static final AppSetting<Boolean> antitheftLastSignalFlareEnabled = createConfigurationSetting(
			"ANTITHEFT_LAST_SIGNAL_FLARE_ENABLED", Boolean.class, false);
	/**
	 * Starts at 600000. Like every Integer default here, it is boxed once when the class
	 * initializes and then held as a shared value.
	 */
	public static final AppSetting<Integer> antitheftSnapshotInterval = createConfigurationSetting("ANTITHEFT_SNAPSHOT_INTERVAL",
			Integer.class, 600000);
	/**
	 * If AntitheftSeatState is an enum, it must implement NotObfuscable. Otherwise the constructor
	 * throws while the static fields initialize, the class fails to load and no setting in it can
	 * be reached.
	 */
	public static final AppSetting<AntitheftSeatState> antitheftSeatState = createApplicationSetting("ANTITHEFT_SEAT_STATE",
			AntitheftSeatState.class, AntitheftSeatState.NORMAL);
	/**
	 * This default and the two just above it are non-null constants of the declared type, so
	 * getValue never returns null here unless setValue(null) is called.
	 */
	public static final AppSetting<AntitheftStateReason> antitheftSeatStateReason = createApplicationSetting(
			"ANTITHEFT_SEAT_STATE_REASON", AntitheftStateReason.class, AntitheftStateReason.NONE);
	public static final AppSetting<Boolean> antitheftPortalEnabled = createConfigurationSetting("ANTITHEFT_PORTAL_ENABLED",
			Boolean.class, false);
	/**
	 * The five optimization flags each start as true and are independent configuration entries
	 * with separate keys.
	 */
	public static final AppSetting<Boolean> antitheftOptimizationLocationServicesEnabled = createConfigurationSetting(
			"ANTITHEFT_OPTIMIZATION_LOCATION_SERVICES_ENABLED", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftOptimizationGpsSatellitesEnabled = createConfigurationSetting(
			"ANTITHEFT_OPTIMIZATION_GPS_SATELLITES_ENABLED", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftOptimizationScreenLockEnabled = createConfigurationSetting(
			"ANTITHEFT_OPTIMIZATION_SCREEN_LOCK_ENABLED", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftOptimizationMobileDataEnabled = createConfigurationSetting(
			"ANTITHEFT_OPTIMIZATION_MOBILE_DATA_ENABLED", Boolean.class, true);
	public static final AppSetting<Boolean> antitheftOptimizationGooglePlayServicesEnabled = createConfigurationSetting(
			"ANTITHEFT_OPTIMIZATION_GOOGLE_PLAY_SERVICES_ENABLED", Boolean.class, true);

	/**
	 * The three password-length settings are configuration-sourced with defaults 8, 1 and 0;
	 * nothing in this class enforces their order or range.
	 */
	public static final AppSetting<Integer> portalMinPasswordLength = createConfigurationSetting("PORTAL_MIN_PASSWORD_LENGTH",
			Integer.class, 8);
	public static final AppSetting<Integer> portalMinPasswordNumbersLength = createConfigurationSetting(
			"PORTAL_MIN_PASSWORD_NUMBERS_LENGTH", Integer.class, 1);
	public static final AppSetting<Integer> portalMinPasswordSpecialCharactersLength = createConfigurationSetting(
			"PORTAL_MIN_PASSWORD_SPECIAL_CHARACTERS_LENGTH", Integer.class, 0);

	/**
	 * A restricted setting: the source is CONFIGURATION_SETTING like the other configuration
	 * entries, but getAccess reports ADMIN instead of EVERYONE, and there is no validator.
	 */
	public static final AppSetting<Integer> antivirusDefaultResolveAction = createRestrictedSetting(
			"ANTIVIRUS_DEFAULT_RESOLVE_ACTION", Integer.class, 1, AccessLevel.ADMIN);
	public static final AppSetting<Boolean> antivirusRealTimeProtection = createRestrictedSetting("ANTIVIRUS_REAL_TIME_PROTECTION",
			Boolean.class, true, AccessLevel.ADMIN);
	public static final AppSetting<Boolean> antivirusActiveScheduledScan = createRestrictedSetting(
			"ANTIVIRUS_ACTIVE_SCHEDULED_SCAN", Boolean.class, false, AccessLevel.ADMIN);
	/**
	 * Plain configuration settings with defaults 720 and 127, open to everyone, unlike the
	 * ADMIN-restricted antivirus entries around them.
	 */
	public static final AppSetting<Integer> antivirusScheduledScanAtHour = createConfigurationSetting(
			"ANTIVIRUS_SCHEDULED_SCAN_AT_HOUR", Integer.class, 720);
	public static final AppSetting<Integer> antivirusScheduledScanDays = createConfigurationSetting("ANTIVIRUS_SCHEDULED_SCAN_DAYS",
			Integer.class, 127);
	public static final AppSetting<Boolean> antivirusScanWhileCharging = createRestrictedSetting("ANTIVIRUS_SCAN_WHILE_CHARGING",
			Boolean.class, false, AccessLevel.ADMIN);
	public static final AppSetting<Integer> antivirusDatabaseUpdateInterval = createRestrictedSetting(
			"ANTIVIRUS_DATABASE_UPDATE_INTERVAL", Integer.class, 1440, AccessLevel.ADMIN);
	public static final AppSetting<Long> antivirusDatabaseLastCheck = createApplicationSetting("ANTIVIRUS_DATABASE_LAST_CHECK",
			Long.class, 0L);
	public static final AppSetting<Boolean> antivirusDetectUnsafeApplications = createRestrictedSetting(
			"ANTIVIRUS_DETECT_UNSAFE_APPLICATIONS", Boolean.class, false, AccessLevel.ADMIN);
	public static final AppSetting<Boolean> antivirusDetectUnwantedApplications = createRestrictedSetting(
			"ANTIVIRUS_DETECT_UNWANTED_APPLICATIONS", Boolean.class, true, AccessLevel.ADMIN);
	/**
	 * Application-sourced with a null default and the element-like type DetectionItem, so readers
	 * must handle null before anything has been stored.
	 */
	public static final AppSetting<DetectionItem> antivirusIgnoreThreatsList = createApplicationSetting(
			"ANTIVIRUS_IGNORE_THREATS_LIST", DetectionItem.class, null);
	/**
	 * Restricted to ADMIN and starts with a fixed address string; at runtime that string changes
	 * only through setValue.
	 */
	public static final AppSetting<String> antivirusDbUpdateServer = createRestrictedSetting("ANTIVIRUS_DB_UPDATE_SERVER",
			String.class, "http://update.vendor.example/mobile_updates/ad2", AccessLevel.ADMIN);
	/**
	 * Where SupportRequestSender posts support requests; a run points it at a local server.
	 */
	public static final AppSetting<String> customerCareRequestUrl = createApplicationSetting("CUSTOMER_CARE_REQUEST_URL",
			String.class, "https://requests.example/supportrequest/");
	public static final AppSetting<Boolean> antivirusCloudHashesCalculated = createApplicationSetting(
			"ANTIVIRUS_CLOUD_HASHES_CALCULATED", Boolean.class, false);
	/**
	 * The two scanner levels have separate keys and defaults of 1 and 2, so changing the level for
	 * one kind of scan leaves the other as it is.
	 */
	public static final AppSetting<Integer> scannerLevel = createRestrictedSetting("SCANNER_LEVEL",
			Integer.class, 1, AccessLevel.ADMIN);
	public static final AppSetting<Integer> scannerLevelAutomaticScans = createRestrictedSetting("SCANNER_LEVEL_AUTOMATIC_SCANS",
			Integer.class, 2, AccessLevel.ADMIN);

	public static final AppSetting<Boolean> charonActive = createRestrictedSetting("CHARON_ACTIVE", Boolean.class, false,
			AccessLevel.ADMIN);

	/**
	 * Stored as a plain String setting. Whether it is hashed is held by the separate Boolean
	 * below, and nothing in this class ties the two together, so code that reads one has to check
	 * the other.
	 */
	public static final AppSetting<String> settingsMasterPassword = createConfigurationSetting("SETTINGS_MASTER_PASSWORD",
			String.class, "");
	public static final AppSetting<Boolean> settingsMasterPasswordIsHashed = createConfigurationSetting(
			"SETTINGS_MASTER_PASSWORD_IS_HASHED", Boolean.class, false);
	public static final AppSetting<String> settingsMasterPasswordRemindPhrase = createConfigurationSetting(
			"SETTINGS_MASTER_PASSWORD_REMIND_PHRASE", String.class, "");
	/**
	 * Configuration-sourced with an empty default and access EVERYONE; restriction in this class
	 * comes only from createRestrictedSetting.
	 */
	public static final AppSetting<String> settingsAdminPassword = createConfigurationSetting("SETTINGS_ADMIN_PASSWORD", String.class,
			"");
	public static final AppSetting<String> settingsMasterPasswordReminder = createConfigurationSetting(
			"SETTINGS_MASTER_PASSWORD_REMIND_PHRASE", String.class, "");

	/**
	 * Application-sourced, with an empty string as the default rather than null.
	 */
	public static final AppSetting<String> applicationLanguage = createApplicationSetting("APPLICATION_LANGUAGE", String.class, "");
	public static final AppSetting<Boolean> uninstallFeedbackSendStatus = createApplicationSetting("UNNISTALL_FEEDBACK_SEND_STATUS",
			Boolean.class, false);
	/**
	 * Configuration-sourced, while the analytics entries just below are application-sourced.
	 */
	public static final AppSetting<String> analyticsCampaignData = createConfigurationSetting("ANALYTICS_CAMPAIGN_DATA", String.class,
			"");
	public static final AppSetting<Boolean> usageStatsAgreement = createConfigurationSetting("USAGE_STATS_AGREEMENT", Boolean.class,
			false);

	/**
	 * The three analytics values below start as empty strings or 0 and are written by callers
	 * through setValue.
	 */
	public static final AppSetting<String> analyticsLastOfferData = createApplicationSetting("ANALYTICS_LAST_OFFER_DATA",
			String.class, "");
	public static final AppSetting<String> analyticsActualLicenseType = createApplicationSetting("ANALYTICS_ACTUAL_LICENSE_TYPE",
			String.class, "");
	public static final AppSetting<Long> analyticsAppVisitViaAdwordsDeepLink = createApplicationSetting(
			"ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK", Long.class, 0L);

	public static final AppSetting<Boolean> offersNotificationsEnabled = createConfigurationSetting("OFFERS_NOTIFICATIONS_ENABLED",
			Boolean.class, false);
	public static final AppSetting<String> offersCurrentOfferName = createApplicationSetting("OFFERS_CURRENT_OFFER_NAME",
			String.class, "");
	/**
	 * Holds a value of type OfferNotificationState; if that type is an enum, the NotObfuscable
	 * check in the constructor applies to it as well.
	 */
	public static final AppSetting<OfferNotificationState> offersCurrentOfferNotificationState = createApplicationSetting(
			"OFFERS_CURRENT_OFFER_NOTIFICATION_STATE", OfferNotificationState.class, OfferNotificationState.NONE);
	public static final AppSetting<Boolean> offersCurrentOfferDisplayed = createApplicationSetting("OFFERS_CURRENT_OFFER_DISPLAYED",
			Boolean.class, false);

	/**
	 * Both onboarding flags start as false and are configuration-sourced.
	 */
	public static final AppSetting<Boolean> eulaAccepted = createConfigurationSetting("EULA_ACCEPTED", Boolean.class, false);
	public static final AppSetting<Boolean> startupWizardCompleted = createConfigurationSetting("STARTUP_WIZARD_COMPLETED",
			Boolean.class, false);
	public static final AppSetting<String> deviceId = createApplicationSetting("DEVICE_ID", String.class, "");
	public static final AppSetting<String> userCountry = createApplicationSetting("USER_COUNTRY", String.class, "");
	/**
	 * Parental filtering is a configuration setting; its new-items counter below is an application
	 * setting starting at 0.
	 */
	public static final AppSetting<Boolean> parentalActiveWebFiltering = createConfigurationSetting("PARENTAL_ACTIVE_WEB_FILTERING",
			Boolean.class, false);
	public static final AppSetting<Integer> parentalWebFilteringNewItemsCount = createApplicationSetting(
			"PARENTAL_WEB_FILTERING_NEW_ITEMS_COUNT", Integer.class, 0);

	/**
	 * The master security-audit flag starts as false, while the two sub-flags below start as true;
	 * the class keeps them independent.
	 */
	public static final AppSetting<Boolean> securityAuditActive = createConfigurationSetting("SECURITY_AUDIT_ACTIVE", Boolean.class,
			false);
	public static final AppSetting<Boolean> securityAuditActiveDeviceAudit = createConfigurationSetting(
			"SECURITY_AUDIT_ACTIVE_DEVICE_AUDIT", Boolean.class, true);
	public static final AppSetting<Boolean> securityAuditActiveApplicationAudit = createConfigurationSetting(
			"SECURITY_AUDIT_ACTIVE_APPLICATION_AUDIT", Boolean.class, true);
	public static final AppSetting<Boolean> initialApplicationsListConstruction = createApplicationSetting(
			"INITIAL_APPLICATIONS_LIST_CONSTRUCTION", Boolean.class, true);
	// Configuration for auditors
	public static final AppSetting<Boolean> deviceAuditWifiActive = createConfigurationSetting("DEVICE_AUDIT_WIFI_ACTIVE",
			Boolean.class, true);
	/**
	 * Each device-audit flag below is a separate configuration entry that starts as true.
	 */
	public static final AppSetting<Boolean> deviceAuditMemoryActive = createConfigurationSetting("DEVICE_AUDIT_MEMORY_ACTIVE",
			Boolean.class, true);
	public static final AppSetting<Boolean> deviceAuditDataRoamingActive = createConfigurationSetting(
			"DEVICE_AUDIT_DATA_ROAMING_ACTIVE", Boolean.class, true);
	public static final AppSetting<Boolean> deviceAuditCellularRoamingActive = createConfigurationSetting(
			"DEVICE_AUDIT_CELLULAR_ROAMING_ACTIVE", Boolean.class, true);
	public static final AppSetting<Boolean> deviceAuditUnknownSourcesActive = createConfigurationSetting(
			"DEVICE_AUDIT_UNKNOWN_SOURCES_ACTIVE", Boolean.class, true);
	public static final AppSetting<Boolean> deviceAuditDebugModeActive = createConfigurationSetting("DEVICE_AUDIT_DEBUG_MODE_ACTIVE",
			Boolean.class, true);

	/**
	 * Both activation export credentials start as empty strings and are configuration-sourced with
	 * access EVERYONE.
	 */
	public static final AppSetting<String> exportActivationUsername = createConfigurationSetting("EXPORT_ACTIVATION_USERNAME",
			String.class, "");
	public static final AppSetting<String> exportActivationPassword = createConfigurationSetting("EXPORT_ACTIVATION_PASSWORD",
			String.class, "");
	public static final AppSetting<Boolean> antiphishingActive = createConfigurationSetting("ANTIPHISHING_ACTIVE", Boolean.class,
			true);
	/**
	 * Application-sourced CounterEntry with a null default, so readers see null until a value is
	 * assigned.
	 */
	public static final AppSetting<CounterEntry> antiphishingBrowsersPageCounts = createApplicationSetting(
			"ANTIPHISHING_BROWSERS_PAGE_COUNTS", CounterEntry.class, null);
	public static final AppSetting<Long> antiphishingLogLastHistory = createApplicationSetting("ANTIPHISHING_LOG_LAST_HISTORY",
			Long.class, 0L);
	public static final AppSetting<Integer> antiphishingNewItemsCount = createApplicationSetting("ANTIPHISHING_NEW_ITEMS_COUNT",
			Integer.class, 0);
	public static final AppSetting<Long> installDate = createApplicationSetting("INSTALL_DATE", Long.class, 0L);
	/**
	 * Starts as the literal text "Empty", not as an empty string, so an isEmpty check on the value
	 * returns false.
	 */
	public static final AppSetting<String> settingsMasterPasswordQuality = createApplicationSetting(
			"SETTINGS_MASTER_PASSWORD_QUALITY", String.class, "Empty");
	public static final AppSetting<Long> applicationLastVisitTime = createApplicationSetting("APPLICATION_LAST_VISIT_TIME",
			Long.class, 0L);
	/**
	 * The key is a literal identifier string rather than an upper-case name; toString returns it
	 * exactly as written.
	 */
	public static final AppSetting<Long> guidKeySetting = createApplicationSetting("af3f8686-428a-4fbe-ae0c-d9abf197607b", Long.class,
			0L);

	public static final AppSetting<Long> appStoreRatingTime = createApplicationSetting("APP_STORE_RATING_TIME", Long.class, 0L);
	public static final AppSetting<Integer> appStoreRatingStatus = createApplicationSetting("APP_STORE_RATING_STATUS", Integer.class,
			0);
	public static final AppSetting<Integer> appStoreRatingDialogCounter = createApplicationSetting(
			"APP_STORE_RATING_DIALOG_COUNTER", Integer.class, 0);
	/**
	 * Starts as null, unlike most String settings here, which start as "", so callers must handle
	 * null.
	 */
	public static final AppSetting<String> amazonTempTicket = createApplicationSetting("AMAZON_TEMP_TICKET", String.class, null);
	public static final AppSetting<String> amazonUserId = createApplicationSetting("AMAZON_USER_ID", String.class, "");

	public static final AppSetting<Integer> whatsNewLastShownVersion = createApplicationSetting("WHATS_NEW_LAST_SHOWN_VERSION",
			Integer.class, 0);
	public static final AppSetting<Boolean> permanentIconEnabled = createConfigurationSetting("PERMANENT_ICON_ENABLED", Boolean.class,
			false);
	/**
	 * Starts at -1, the only negative default among the Integer settings in this class.
	 */
	public static final AppSetting<Integer> firstDayOfTheWeek = createApplicationSetting("FIRST_DAY_OF_THE_WEEK", Integer.class, -1);
	/**
	 * The default is computed by calling AccountProvider.getGoogleAccountName once, while this class
	 * initializes. Later changes to that result are not reflected here unless setValue is called.
	 */
	public static final AppSetting<String> activationDefaultEmail = createApplicationSetting("ACTIVATION_DEFAULT_EMAIL",
			String.class, AccountProvider.getGoogleAccountName());
	/**
	 * The premium-related flags below start as false and are application-sourced.
	 */
	public static final AppSetting<Boolean> userDoesNotWantPremium = createApplicationSetting("USER_DOES_NOT_WANT_PREMIUM",
			Boolean.class, false);
	public static final AppSetting<Boolean> buyPremiumScreenForcedShown = createApplicationSetting("BUY_PREMIUM_SCREEN_FORCED_SHOWN",
			Boolean.class, false);
	public static final AppSetting<String> activationDefaultProductPrice = createApplicationSetting(
			"ACTIVATION_DEFAULT_PRODUCT_PRICE", String.class, "");
	/**
	 * Application-sourced ProfileEntry with a null default.
	 */
	public static final AppSetting<ProfileEntry> activationAllProductsPriceList = createApplicationSetting(
			"ACTIVATION_ALL_PRODUCTS_PRICE_LIST", ProfileEntry.class, null);
	/**
	 * Starts as null, like amazonTempTicket, rather than as an empty string.
	 */
	public static final AppSetting<String> activationSmsBillingTempTicket = createApplicationSetting(
			"ACTIVATION_SMS_BILLING_TEMP_TICKET", String.class, null);
	public static final AppSetting<String> activationUserName = createApplicationSetting("ACTIVATION_USER_NAME", String.class, "");

	/**
	 * One of the few application Boolean settings that starts as true.
	 */
	public static final AppSetting<Boolean> pushMessagingActive = createApplicationSetting("PUSH_MESSAGING_ACTIVE", Boolean.class,
			true);

	/* ECP data - Start */
	public static final AppSetting<String> ecpUsername = createApplicationSetting("ECP_USERNAME", String.class, null);
	/**
	 * The identity strings in this group start as null, so a null value means nothing has been
	 * stored yet.
	 */
	public static final AppSetting<String> ecpSeatId = createApplicationSetting("ECP_SEAT_ID", String.class, null);
	public static final AppSetting<String> ecpDeviceName = createApplicationSetting("ECP_DEVICE_NAME", String.class, null);
	/**
	 * Each sequence id below is a separate Long that starts at 0, and each is updated on its own
	 * through setValue.
	 */
	public static final AppSetting<Long> ecpLastSequenceId = createApplicationSetting("ECP_LAST_SEQUENCE_ID", Long.class, 0L);
	public static final AppSetting<Long> ecpConfigAntitheftSpecificSequenceId = createApplicationSetting(
			"ECP_CONFIG_ANTITHEFT_SPECIFIC_SEQUENCE_ID", Long.class, 0L);
	public static final AppSetting<Long> ecpConfigAntitheftGlobalSequenceId = createApplicationSetting(
			"ECP_CONFIG_ANTITHEFT_GLOBAL_SEQUENCE_ID", Long.class, 0L);
	public static final AppSetting<Long> ecpConfigEsetAccountGlobalSequenceId = createApplicationSetting(
			"ECP_CONFIG_ESET_ACCOUNT_GLOBAL_SEQUENCE_ID", Long.class, 0L);
	public static final AppSetting<Long> ecpConfigEsetAccountSpecificSequenceId = createApplicationSetting(
			"ECP_CONFIG_ESET_ACCOUNT_SPECIFIC_SEQUENCE_ID", Long.class, 0L);
	/**
	 * The only configuration-sourced entry in this group, and it starts as "" rather than null.
	 */
	public static final AppSetting<String> ecpServer = createConfigurationSetting("ECP_SERVER", String.class, "");
	public static final AppSetting<String> ecpLastProductDataRequest = createApplicationSetting("ECP_LAST_PRODUCT_DATA_REQUEST",
			String.class, null);
	public static final AppSetting<String> ecpLastUploadConfigurationRequest = createApplicationSetting(
			"ECP_LAST_UPLOAD_CONFIGURATION_REQUEST", String.class, null);
	/* ECP data - End */

	public static final AppSetting<Integer> notificationPremiumExpiredNoOfTimesLeft = createApplicationSetting(
			"NOTIFICATION_PREMIUM_EXPIRED_NO_OF_TIMES_LEFT", Integer.class, 3);
	public static final AppSetting<Long> premiumExpiredScreenLastVisitTime = createApplicationSetting(
			"PREMIUM_EXPIRED_SCREEN_LAST_VISIT_TIME", Long.class, 0L);

	public static final AppSetting<Long> updaterLastUpdateTime = createApplicationSetting("UPDATER_LAST_UPDATE_TIME", Long.class, 0L);

	public static final AppSetting<Long> globalLastPeriodicRefresh = createApplicationSetting("GLOBAL_LAST_PERIODIC_REFRESH",
			Long.class, 0L);

	public static final AppSetting<Long> notificationExpireSoonLastClicked = createApplicationSetting(
			"NOTIFICATION_EXPIRE_SOON_LAST_CLICKED", Long.class, 0L);
	public static final AppSetting<Long> notificationNewVersionLastClicked = createApplicationSetting(
			"NOTIFICATION_NEW_VERSION_LAST_CLICKED", Long.class, 0L);

	/**
	 * The two trial data settings use different value classes and separate keys, and both start as
	 * null.
	 */
	public static final AppSetting<TrialAbExperimentData> trialAbTestingData = createApplicationSetting("TRIAL_AB_TESTING_DATA",
			TrialAbExperimentData.class, null);
	public static final AppSetting<TrialExperiment> trialAbTestingV2Data = createApplicationSetting("TRIAL_AB_TESTING_V2_DATA",
			TrialExperiment.class, null);

	public static final AppSetting<Boolean> muniQuestionnaireSubmitted = createApplicationSetting("MUNI_QUESTIONNAIRE_SUBMITTED",
			Boolean.class, false);

	public static final AppSetting<Boolean> muniQuestionnaireWasLastScreenSeen = createApplicationSetting(
			"MUNI_QUESTIONNAIRE_WAS_LAST_SCREEN_SEEN", Boolean.class, false);

	/**
	 * Application-sourced SerializableRecord with a null default, the last constant created during
	 * static initialization.
	 */
	public static final AppSetting<SerializableRecord> versionCheckUpdateInfoData = createApplicationSetting("VERSION_CHECK_UPDATE_INFO_DATA",
			SerializableRecord.class, null);

	/**
	 * Assigned by the constructor from its access argument; every factory passes EVERYONE except
	 * createRestrictedSetting.
	 */
	private AccessLevel access = AccessLevel.EVERYONE;
	/**
	 * Returned by both getKey and toString.
	 */
	private String key;
	/**
	 * Fixed at construction; it is the class passed to the factory, and for list-like settings
	 * that is the element class.
	 */
	private Class<T> type;
	/**
	 * Begins as the factory's default and is replaced by setValue; since each constant is a single
	 * static instance, every reader sees the same current value.
	 */
	private T value;
	/**
	 * APPLICATION_SETTING only for createApplicationSetting; every other factory sets
	 * CONFIGURATION_SETTING.
	 */
	private SettingType source;

	/**
	 * Stays null unless a validator class was passed, which among the factories only
	 * createLinkedSetting can do.
	 */
	private Validator descriptor;

	/**
	 * Every constant passes through here, either directly or through the four-argument
	 * constructor, so the enum check and the validator creation apply to all of them.
	 */
	private AppSetting(String key, Class<T> type, Class<?> validator, T value, AccessLevel access, SettingType source)
	{
		// The check runs while the static fields initialize, so a failing enum type stops the
		// whole class from loading, not just the one setting.
		if (type.isEnum() && !NotObfuscable.class.isAssignableFrom(type))
		{
			throw new IllegalArgumentException("Can't use enum settings that are not marked as NotObfuscable");
		}

		this.key = key;
		this.type = type;
		this.value = value;
		this.access = access;
		this.source = source;

		if (validator != null)
		{
			// Reflect.newInstanceOf is asked for a Validator built from the given class, and the
			// result is kept as the descriptor.
			descriptor = Reflect.newInstanceOf(Validator.class, validator);
		}
	}

	/**
	 * Used only by createApplicationSetting; it always passes no validator and access EVERYONE.
	 */
	private AppSetting(String key, Class<T> type, T value, SettingType source)
	{
		this(key, type, null, value, AccessLevel.EVERYONE, source);
	}

	public String getKey()
	{
		return key;
	}

	public Class<T> getType()
	{
		return type;
	}

	/**
	 * Returns the validator instance created in the constructor, or null for settings built
	 * without one.
	 */
	public Validator getDescriptor()
	{
		return descriptor;
	}

	/**
	 * Replaces the shared value with no check beyond the generic type, and null is accepted.
	 */
	public void setValue(T value)
	{
		this.value = value;
	}

	/**
	 * Returns the factory default until setValue is first called, then the most recent value
	 * assigned.
	 */
	public T getValue()
	{
		return value;
	}

	public AccessLevel getAccess()
	{
		return access;
	}

	/**
	 * Returns the key, so logging a setting or joining it into a string shows its key rather than
	 * its value.
	 */
	@Override
	public String toString()
	{
		return key;
	}

	public SettingType getSource()
	{
		return source;
	}

	/**
	 * Goes through the four-argument constructor, giving access EVERYONE and no validator.
	 */
	private static <T> AppSetting<T> createApplicationSetting(String key, Class<T> type, T value)
	{
		return new AppSetting<T>(key, type, value, SettingType.APPLICATION_SETTING);
	}

	/**
	 * Delegates to createLinkedSetting with a null validator, so it differs from a linked setting
	 * only in having no descriptor.
	 */
	private static <T> AppSetting<T> createConfigurationSetting(String key, Class<T> type, T value)
	{
		return createLinkedSetting(key, type, null, value);
	}

	/**
	 * The only factory that takes an access level; its source is always CONFIGURATION_SETTING and
	 * it never has a validator.
	 */
	private static <T> AppSetting<T> createRestrictedSetting(String key, Class<T> type, T value, AccessLevel access)
	{
		return new AppSetting<T>(key, type, null, value, access, SettingType.CONFIGURATION_SETTING);
	}

	/**
	 * Passes the validator class through to the constructor; a null class means getDescriptor
	 * returns null.
	 */
	private static <T> AppSetting<T> createLinkedSetting(String key, Class<T> type, Class<?> validator, T value)
	{
		return new AppSetting<T>(key, type, validator, value, AccessLevel.EVERYONE, SettingType.CONFIGURATION_SETTING);
	}
}
