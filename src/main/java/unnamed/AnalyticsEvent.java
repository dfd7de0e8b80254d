/*
 * Catalog of analytics events, each holding a category string, a label string and an
 * EntryCategory. Constants given only two arguments become UI_EVENT; the installation, activation
 * and promotion entries at the top pass SALES_EVENT, and the last three pass EXCEPTION_EVENT, so
 * STATISTICS_EVENT is never assigned here. Callers read the three values through the getters;
 * nothing in this enum sends anything.
 */
package unnamed;

/**
 * Category and label strings both repeat across constants, so neither alone identifies a constant:
 * Wifi and Memory, for example, appear under both Notification and Device Audit.
 */
public enum AnalyticsEvent {
	/**
	 * Installation events
	 */
	UNIQUE_INSTALLATION("Installation", "New unique installation", EntryCategory.SALES_EVENT),
	INSTALLED_FROM_CAMPAIGN("Installation", "Installed from campaign", EntryCategory.SALES_EVENT),
	STARTUP_WIZARD_TRIAL_ACTIVATION("Installation", "Startup wizard TRIAL activated", EntryCategory.SALES_EVENT),
	STARTUP_WIZARD_FINISHED("Installation", "Startup wizard completed", EntryCategory.SALES_EVENT),
	APP_VISIT_VIA_ADWORDS_DEEP_LINK("Installation", "App visit via adwords deep link", EntryCategory.SALES_EVENT),

	/**
	 * Licensing and promotion events
	 */
	PURCHASE_NEW("Activation", "New License purchased", EntryCategory.SALES_EVENT),
	/**
	 * The Activation category is also used by TRIAL_DEFAULT_EMAIL_WAS_CHANGED below, which is a UI
	 * event, so the category does not determine the EntryCategory.
	 */
	PURCHASE_RENEW("Activation", "renew License purchased", EntryCategory.SALES_EVENT),
	START_SCREEN_BEFORE_PURCHASE("Activation", "Start purchase screen", EntryCategory.SALES_EVENT),
	GP_PURCHASE_BUTTON("Activation", "Buy Button", EntryCategory.SALES_EVENT),
	PURCHASE_VIA_ADWORDS_DEEP_LINK("Activation", "App purchase via adwords deep link", EntryCategory.SALES_EVENT),
	/**
	 * Internal Promotion entries are sales events as well, unlike every other constant outside the
	 * first two groups.
	 */
	NEW_SPECIAL_OFFER_AVAILABLE("Internal Promotion", "New special offer available", EntryCategory.SALES_EVENT),
	NEW_SPECIAL_OFFER_NOTIFICATION_ACTION("Internal Promotion", "Special offer notification - action", EntryCategory.SALES_EVENT),
	
	/**
	 * Antivirus events
	 */
	ANTIVIRUS_START_SCAN("Antivirus", "Start scan"),
	/**
	 * Antivirus constants appear in this block and again further down; both blocks use the same
	 * category string.
	 */
	ANTIVIRUS_STOP_SCAN("Antivirus", "Stop scan"),
	ANTIVIRUS_MANUAL_UPDATE("Antivirus", "Manual update database"),
	ANTIVIRUS_SCAN_TIME("Antivirus", "Scanner Time"),
	ANTIVIRUS_VIRUS_NAME("Antivirus", "Virus Name"),
	ANTIVIRUS_VIRUS_PACKAGE_NAME("Antivirus", "Virus Package Name"),
	ANTIVIRUS_WHITE_LIST_FILES_INFO("Antivirus", "White List Files Info"),
	
	/**
	 * Antispam events
	 */
	ANTISPAM_ADD_RULE("Antispam", "Add Antispam Rule"),
	ANTISPAM_BLOCK_LAST_COMMUNICATION("Antispam", "Block last communication"),

	/**
	 * Event when trial default email was changed.
	 */
	TRIAL_DEFAULT_EMAIL_WAS_CHANGED("Activation", "Default email for trial license was changed"),

	/**
	 * Events about help pages
	 */
	HELP_PAGE("Settings", "Help Page"),
	SEND_CUSTOMER_CARE_REQUEST("Settings", "Send Customer care request"),

	/**
	 * Wizard time measurement events
	 */
	ACTIVATION_WIZARD_TIME("Time", "Activation wizard time"),
	/**
	 * The Time category is shared by the wizard timings and by OTHER_INSTALL_TIME and
	 * OTHER_VISIT_TIME.
	 */
	ANTITHEFT_WIZARD_TIME("Time", "Antitheft wizard time"),
	PARENTAL_WIZARD_TIME("Time", "Parental wizard time"),
	STARTUP_WIZARD_TIME("Time", "Startup wizard time"),

	/**
	 * New notification analytics
	 */
	NOTIFICATION_DEVICE_WIFI("Notification", "Wifi"),
	/**
	 * These labels match those of the DEVICE_* audit constants; only the Notification category
	 * string tells them apart.
	 */
	NOTIFICATION_DEVICE_MEMORY("Notification", "Memory"),
	NOTIFICATION_DEVICE_DATA_ROAMING("Notification", "Data Roaming"),
	NOTIFICATION_DEVICE_CELLULAR_ROAMING("Notification", "Cellular Roaming"),
	NOTIFICATION_DEVICE_UNKNOWN_SOURCES("Notification", "Unknown Sources"),
	NOTIFICATION_DEVICE_DEBUG_MODE("Notification", "Debug Mode"),
	NOTIFICATION_PREMIUM_EXPIRED("Notification", "Premium Expired"),
	NOTIFICATION_WILL_BE_EXPIRED("Notification", "License will be expired"),
	NOTIFICATION_DB_OUT_OF_DATE("Notification", "Database out of date"),

	/**
	 * Events about clicked notifications
	 */
	EVENT_BLOCK_ANTISPAM("Antispam", "Block Events"),
	/**
	 * Notification click events reuse the categories of the feature they belong to, such as
	 * Antispam, Parental Control, Antiphishing and Antitheft.
	 */
	EVENT_BLOCK_WEB("Parental Control", "Web Block Events"),
	EVENT_BLOCK_APPLICATION("Parental Control", "Applications Block"),
	EVENT_BLOCK_PHISHING("Antiphishing", "Block Phishing pages"),
	EVENT_SMS_COMMAND_FIND("Antitheft", "Find"),
	EVENT_SMS_COMMAND_REMOTE_RESET("Antitheft", "Remote Reset"),
	EVENT_SMS_COMMAND_RESET("Antitheft", "Reset"),
	EVENT_SMS_COMMAND_LOCK("Antitheft", "Lock"),
	EVENT_SMS_COMMAND_WIPE("Antitheft", "Wipe"),
	EVENT_SMS_COMMAND_SIREN("Antitheft", "Siren"),

	ANTITHEFT_PORTAL_ERROR("Antitheft", "Portal Errors"),
	/**
	 * More Antivirus entries under the same category string as the earlier block; all of them are
	 * UI events.
	 */
	SCHEDULED_SCAN("Antivirus", "Scheduled Scan"),
	ANTIVIRUS_UPDATE_INTERVAL("Antivirus", "Database Update Time"),
	ANTIVIRUS_REALTIME_SCAN("Antivirus", "Realtime Scan"),
	ANTIVIRUS_UNSAFE_APPS("Antivirus", "Detect Unsafe Apps"),
	ANTIVIRUS_UNWANTED_APPS("Antivirus", "Detect Unwanted Apps"),
	ANTIVIRUS_LIVE_GRID("Antivirus", "Live Grid"),
	ANTIVIRUS_SCANNER_LEVEL("Antivirus", "Scanner Level"),
	ANTIVIRUS_DEFAULT_ACTION("Antivirus", "Default Action"),
	ANTIVIRUS_QUARANTINE_ITEMS("Antivirus", "Quarantine Files count"),
	ANTIVIRUS_WHITELIST_RULES("Antivirus", "WhiteList Rules count"),
	ANTIVIRUS_UPDATE_SERVER("Antivirus","Update Server"),

	/**
	 * Audit Statuses
	 */
	SECURITY_AUDIT_MAIN("Security Audit", "Security Audit"),
	DEVICE_AUDIT_MAIN("Security Audit", "Device Audit"),
	DEVICE_APPLICATION_MAIN("Security Audit", "Aplication Audit"),
	/**
	 * Device Audit entries share their labels with the NOTIFICATION_DEVICE_* constants above.
	 */
	DEVICE_WIFI("Device Audit", "Wifi"),
	DEVICE_MEMORY("Device Audit", "Memory"),
	DEVICE_DATA_ROAMING("Device Audit", "Data Roaming"),
	DEVICE_CELLULAR_ROAMING("Device Audit", "Cellular Roaming"),
	DEVICE_UNKNOWN_SOURCES("Device Audit", "Unknown Sources"),
	DEVICE_DEBUG_MODE("Device Audit", "Debug Mode"),
	ANTISPAM_MAIN("Antispam", "Antispam"),
	ANTISPAM_RULES("Antispam", "Antispam Rules count"),
	ANTITHEFT("Antitheft", "Antitheft"),
	ANTITHEFT_TRUSTED_SIM_CARD_COUNT("Antitheft", "Trusted Sim count"),
	ANTITHEFT_TRUSTED_FRIENDS_RULES("Antitheft", "Trusted Friend count"),
	ANTITHEFT_SMS_COMMANDS("Antitheft", "SMS Commands"),
	ANTITHEFT_TRUSTED_FRIENDS("Antitheft", "Trusted Friend"),
	ANTITHEFT_SIM_MATCHING("Antitheft", "Sim Matching"),
	ANTITHEFT_UNINSTALL_PROTECTION("Antitheft", "Uninstall Protection"),
	ANTITHEFT_PORTAL("Antitheft", "ESET portal"),

	/**
	 * Other events
	 */
	OTHER_INSTALL_TIME("Time", "Install Time"),
	OTHER_VISIT_TIME("Time", "Last Visit Time"),

	/**
	 * Settings events
	 */
	SETTINGS_LANGUAGE("Settings", "Application Language"),
	SETTINGS_REMINDER_PHRASE("Settings", "Use Reminder Phrase"),
	SETTINGS_PASSWORD_QUALITY("Settings", "Password Quality"),
	SETTINGS_PERMANENT_ICON("Settings", "Permanent Icon"),
	SETTINGS_SPECIAL_OFFER("Settings", "Special Offer notifications"),


	/**
	 * Antiphishing events
	 */
	ANTIPHISHING("Antiphishing", "AntiPhishing"),

	/**
	 * Device informations
	 */
	DEVICE_IS_ROOTED("Device Info", "isRooted"),
	/**
	 * Labels in this group are short keys such as isRooted and CPU_ABI rather than sentences.
	 */
	CPU_INSTRUCTION_SET("Device Info", "CPU_ABI"),
	DEVICE_RUNNING_TIME("Device Info", "Device running time"),
	PROXY_IS_AVAILABLE("Device Info", "Device Proxy is Available"),
	PLAY_SERVICES("Device Info", "Play Services"),
	GOOGLE_PLAY_APP("Device Info", "Google Play App"),

	CONNECTION_TYPE("Device Info", "Connection type"),

	/**
	 * The five review constants are declared in star order, one to five.
	 */
	REVIEW_ONE_STAR("Reviews", "One star review"),
	REVIEW_TWO_STARS("Reviews", "Two stars review"),
	REVIEW_THREE_STARS("Reviews", "Three stars review"),
	REVIEW_FOUR_STARS("Reviews", "Four stars review"),
	REVIEW_FIVE_STARS("Reviews", "Five stars review"),

	VIRUS_DB_MODULE_VERSION("Module versions", "Virus database module"),

	START_MUNI_EXPERIMENT("AB Testing", "Start MUNI experiment"),


	/**
	 * These last three constants are the only ones marked EXCEPTION_EVENT.
	 */
	CLEANUP_MODULES_PROCEEDED("Native", "Cleanup modules proceeded", EntryCategory.EXCEPTION_EVENT),

	NETWORK_INVALID_CERTIFICATE("Error codes", "Invalid certificate", EntryCategory.EXCEPTION_EVENT),

	/**
	 * The semicolon ends the constant list, so any new constant goes before it.
	 */
	SCHEDULER_DOES_NOT_WORK("Error codes", "Scheduler does not work" , EntryCategory.EXCEPTION_EVENT);

	/**
	 * All three fields are final and set once by a constructor, so each constant's values never
	 * change.
	 */
	private final String category;
	private final String label;
	private final EntryCategory eventType;

	/**
	 * Delegates with UI_EVENT, so every constant that lists no EntryCategory is a UI event.
	 */
	AnalyticsEvent(String category, String label) {
		this(category, label, EntryCategory.UI_EVENT);
	}

	/**
	 * Stores the three values exactly as passed, with no null check.
	 */
	AnalyticsEvent(String category, String label, EntryCategory eventType) {
		this.category = category;
		this.label = label;
		this.eventType = eventType;
	}

	public String getLabel() {
		return label;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Gives UI_EVENT for every two-argument constant and the passed value for the rest.
	 */
	public EntryCategory getEventType() {
		return eventType;
	}
}
