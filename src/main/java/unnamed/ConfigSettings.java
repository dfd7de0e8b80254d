/*
 * Turns a parsed configuration tree into fixed settings: the constructor reads each key once,
 * turning numeric switches into booleans by a nonzero test and semicolon lists into string lists
 * through splitList, then keeps the tree for later lookups. Most values are cached in final
 * fields, while the per-licence-kind getters and isSpecialRenewal read the tree again on each
 * call. Licence-kind getters pick the PREMIUM key or value for the PREMIUM state and the base one
 * for any other state. Cloud, trial and platform checks combine configured switches with device
 * and push-module checks at call time.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ConfigSettings {

  /**
   * Splits on semicolons and drops empty pieces, so "a;;b;" gives [a, b] and an empty string gives
   * an empty list; pieces are not trimmed, so " a" keeps its leading space.
   */
  protected LinkedList<String> splitList(final String s) {
    final LinkedList<String> list = new LinkedList<>();
    for (final String val : s.split(";")) {
      if (!StringUtils.isEmpty(val)) {
        list.add(val);
      }
    }
    return list;
  }


  /**
   * Premium and base variants of three numbers; getProductCode, getDeviceCode and getCustomerCode
   * choose within each pair by licence state, and hasLimit tests only limitA.
   */
  private final long premiumLimitA;
  private final long premiumLimitB;
  private final long premiumLimitC;
  private final long limitA;
  private final long limitB;
  private final long limitC;

  /**
   * Public fields are set once in the constructor; a key missing from the tree leaves the default
   * passed there, mostly 0, false or an empty string.
   */
  public final long validUntil;
  public final long seatCount;
  public final String partnerName;
  public final String brandName;
  public final String defaultCodes;
  public final boolean hasProductNode;
  public final long retryDelayMinutes;
  public final String homepageUrl;
  public final boolean hasAccountNode;
  public final boolean allowUpload;
  public final boolean allowLegacy;
  public final String portalUrl;
  public final String legacyCode;
  /**
   * Private; read only through isPremium and isTrialAllowed.
   */
  private final boolean premiumOnly;
  public final boolean allowFeedback;
  public final boolean allowAutoRenew;
  public final String ownerNote;
  public final boolean allowDefault;
  public final String reserved;
  public final boolean allowLocate;
  public final boolean settingsEnabled;
  public final boolean passwordResetRequestEnabled;
  public final boolean allowRegister;
  /**
   * Filled by splitList, so no entry is an empty string.
   */
  public final List<String> trustedNumbers;
  public final List<String> allowedSenders;
  public final String gcmSenderId;
  /**
   * Private; read only by isAdminSupported, together with AdmPushModule.isAdmSupported2.
   */
  private final boolean deviceAdminAllowed;
  public final boolean allowOwnerAdmin;
  public final String ownerAlias;
  public final String webUrl;
  public final boolean allowBackupSms;
  public final boolean productFlag;
  public final String supportPhone;
  public final String supportEmail;
  public final String supportChat;

  /**
   * Switches read from keys that default to 0, so each stays off unless the configuration stores a
   * nonzero value.
   */
  public final boolean smsEnabled;
  public final boolean callEnabled;
  public final boolean webEnabled;
  public final boolean pushEnabled;
  public final boolean wipeEnabled;

  public final boolean sirenEnabled;
  public final boolean allowSms;
  public final boolean allowCalls;
  public final boolean allowBrowser;
  public final boolean allowLocation;
  public final boolean allowWipe;
  public final boolean allowSiren;
  public final boolean allowLock;
  public final boolean securityAuditEnabled;
  public final boolean backupEnabled;
  public final boolean allowRestore;
  public final boolean updatesEnabled;
  public final boolean allowReport;

  public final boolean smsFilterEnabled;
  public final boolean allowGps;
  public final boolean allowNotify;
  public final boolean remoteControlEnabled;
  public final boolean smsAndCallFilterEnabled;
  public final boolean allowDebug;
  public final boolean antiphishingEnabled;
  public final boolean allowPayment;
  public final boolean allowRenew;
  public final boolean trialEnabled;
  public final boolean allowExtend;

  /**
   * The parsed tree, kept for getStruct, getSection, getFeature and the getters that read keys on
   * demand; assigned last in the constructor.
   */
  private XmlTreeParser root;

  // Module and feature switches and values read under plain keys; the switches default to on,
  // except the variants that register at an address another module serves (README).
  public final boolean secondaryModuleEnabled;
  public final boolean mainModuleEnabled;
  public final boolean thirdPartyEnabled;
  public final boolean customerCareEnabled;
  public final boolean licenseEnabled;
  public final boolean cancelSubscriptionEnabled;
  public final boolean stateEnabled;
  public final boolean upEnabled;
  public final boolean antitheftEnabled;
  public final boolean regexListEnabled;
  public final boolean activationMenuEnabled;
  public final boolean privacyEnabled;
  public final boolean antivirusEnabled;
  public final boolean activationRegistrarEnabled;
  public final boolean activationModuleEnabled;
  public final boolean thirdPartySubscribeEnabled;
  public final boolean supportEnabled;
  public final boolean trackEnabled;
  public final boolean advancedFeatureEnabled;
  public final boolean idEnabled;
  public final boolean coreEnabled;
  public final boolean rdmEnabled;
  public final boolean broadcastSyncEnabled;
  public final boolean versionCheckEnabled;
  public final boolean premiumEnabled;
  public final boolean emailResetAvailable;
  public final boolean trustedFriendAvailable;
  public final boolean trialAvailable;
  public final boolean trialActivationEnabled;
  public final boolean tagManagerEnabled;
  public final boolean supportLogsEnabled;
  public final boolean subscriptionEnabled;
  public final boolean showUpgradeOnLicenseChange;
  public final boolean showHelpLink;
  public final boolean resyncOnResume;
  public final boolean premiumPromotionEnabled;
  public final boolean premiumBarEnabled;
  public final boolean isGooglePlayBuild;
  public final boolean usePromotionScreen;
  public final boolean autoUpdatesEnabled;
  public final boolean antitheftPortalEnabled;
  public final boolean freeActivationEnabled;
  public final boolean showPromotionScreen;
  public final boolean specialOffersEnabled;
  public final boolean offersEnabled;
  public final boolean updateIntervalConfigurable;
  public final boolean extendedScanAllowed;
  public final boolean showLicenseExpiration;
  public final boolean ratingVisible;
  public final boolean ecpEnabled;
  public final boolean autoUpdateIntervalLocked;
  public final boolean freemium;
  public final boolean freeVersion;
  public final boolean premiumBlocked;
  public final boolean requiresPremium;
  public final boolean ignoreLicenseInfo;
  public final boolean backOnDefault;
  public final boolean upgradeRequired;
  public final String uninstallQuestionnaireId;
  public final String appStoreUrlTemplate;
  public final String productIds;
  public final String passwordResetPhoneNumber;
  public final String tagContainerId;
  public final String resellerCode;
  public final String renewUrl;
  public final String activationUrl;
  public final String defaultTrialEmail;
  public final String billingPublicKey;
  public final String extendProductId;
  public final String buyNewProductId;
  public final String publicResellerId;
  public final String updateServerUrl;
  public final String submissionUrl;
  public final long defaultTrialLength;
  public final long expiryWarningDays;
  public final long partnerId;
  public final long productId;
  public final long migrationId;
  public final AccessLevel passwordType;
  public final List<String> supportedLanguages;
  public final List<String> blockedRules;
  public final List<String> excludedIdentifierPrefixes;


  /**
   * Reads every value from root in one pass, so root must be non-null. The cached fields hold the
   * values read here; later lookups through the tree do not update them.
   */
  public ConfigSettings(final XmlTreeParser root) {
    premiumLimitA = root.getLongOrDefault("118b1777-f6ed-4f24-a8c1-c496f9ec2cac", 0L);
    premiumLimitB = root.getLongOrDefault("1b63a0af-f4bf-47a6-b32f-d6aef4b86844", 0L);
    premiumLimitC = root.getLongOrDefault("29ef5cad-d7f9-46dc-98ca-599e96ea9a19", 0L);
    validUntil = root.getLongOrDefault("08e0c0f8-939c-4e84-828e-670a909180b3", 0L);
    partnerName = root.getStringOrDefault("d3a8eaad-a8d9-423d-81ae-f6a01deba218", "");
    seatCount = root.getLongOrDefault("300a5e07-d95d-4d34-8640-f9de80575b63", 0L);
    limitB = root.getLongOrDefault("ecea2f5f-542d-415c-b2c1-39425749f3c1", 0L);
    limitC = root.getLongOrDefault("6e0f59fd-3e33-4993-a35f-cf12cb0955e5", 0L);
    limitA = root.getLongOrDefault("80eb1a60-cd26-471c-bbaa-e59fe532c108", 0L);
    // Any nonzero number enables a switch, negative ones included: a stored 2 gives true, while a
    // missing key falls back to 0 and gives false.
    smsEnabled = root.getLongOrDefault("ebab9e1b-7669-47c7-8ff4-c17e00ef3928", 0L) != 0;
    callEnabled = root.getLongOrDefault("b4f37fc3-3322-4065-ba21-3974d31dad0d", 0L) != 0;
    webEnabled = root.getLongOrDefault("39908b9d-5739-4edb-b28d-383f429a5645", 0L) != 0;
    pushEnabled = root.getLongOrDefault("29ddc90a-f168-4373-abb7-d71d7d485b79", 0L) != 0;
    wipeEnabled = root.getLongOrDefault("b2a6b8d4-5d7f-45a2-90aa-b938a4da73f8", 0L) != 0;
    sirenEnabled = root.getLongOrDefault("5b0907b2-955c-47d0-97b7-ad3371e08f8f", 0L) != 0;
    brandName = root.getStringOrDefault("64d48be3-59e1-4692-873c-d0f8ee577217", "");
    // Kept as one raw semicolon-separated string with a non-empty default rather than passed
    // through splitList; productIds below is handled the same way.
    defaultCodes = root.getStringOrDefault("33b79203-9917-4054-b81e-cb5b22d9aebe", "1;3;5;6;8;9");

    legacyCode = root.getStringOrDefault("a16b0e49-35d9-40cd-9e32-0fb6bc836c7c", "");

    allowSms = root.getLongOrDefault("01200e88-d3fe-4d1e-9cf8-436569cddbcb", 0L) != 0;
    allowCalls = root.getLongOrDefault("972527dd-9a7a-40bb-a5cf-01da46a58ff7", 0L) != 0;
    allowBrowser = root.getLongOrDefault("eae51638-ce99-4a27-b463-2a137907e147", 0L) != 0;
    allowLocation = root.getLongOrDefault("f8ca4548-5bba-44f6-954e-3dd8f75e049a", 0L) != 0;
    allowWipe = root.getLongOrDefault("cebd1973-0338-40f0-b970-d7f7d99fa182", 0L) != 0;
    allowSiren = root.getLongOrDefault("185c2ca4-dc77-4bce-81e8-0f9aaa097a23", 0L) != 0;
    allowLock = root.getLongOrDefault("77872d5f-47d6-4b67-983d-1b49548d9ec6", 0L) != 0;
    securityAuditEnabled = root.getLongOrDefault("da099a12-1573-41ab-a574-22de427a6456", 0L) != 0;
    backupEnabled = root.getLongOrDefault("40dcc45d-f8ca-4735-974c-b7d0d85364da", 0L) != 0;
    allowRestore = root.getLongOrDefault("eeb60f94-c7f8-438e-a800-00bd1b96d90d", 0L) != 0;
    updatesEnabled = root.getLongOrDefault("0dc8240e-2372-446a-8ef9-97c76570c7ca", 0L) != 0;
    allowReport = root.getLongOrDefault("4eefb2fc-c77f-4cfc-ac3e-093a9b32e457", 0L) != 0;
    smsFilterEnabled = root.getLongOrDefault("3a91c183-2cec-4330-be29-19e81bb9e3b5", 0L) != 0;
    allowGps = root.getLongOrDefault("ccf08067-a259-4222-ac59-f9512a6df41a", 0L) != 0;
    allowNotify = root.getLongOrDefault("a75827b2-12d0-4f48-a0a0-6d6ff62f9ff3", 0L) != 0;
    remoteControlEnabled = root.getLongOrDefault("a9ff0c66-f1b5-4c0f-9d61-48da0cd9d1e6", 0L) != 0;
    smsAndCallFilterEnabled = root.getLongOrDefault("86e03af1-51ed-4c13-a5f0-fa4404472133", 0L) != 0;
    allowDebug = root.getLongOrDefault("99a9678e-bdd0-4e82-8c53-e152aa874a53", 0L) != 0;
    antiphishingEnabled = root.getLongOrDefault("de94b9d4-728c-4c93-bf7b-caca8dad7b62", 0L) != 0;
    allowPayment = root.getLongOrDefault("c956310c-a36a-4647-a27c-3b9dc01f925e", 0L) != 0;
    allowRenew = root.getLongOrDefault("54470104-e725-4b07-a511-e05df1707413", 0L) != 0;
    trialEnabled = root.getLongOrDefault("c02a81b2-a78f-452b-9ced-749d70237b71", 0L) != 0;
    allowExtend = root.getLongOrDefault("91e3ae63-8636-49af-a107-f8dad926f24c", 0L) != 0;

    // splitList turns the semicolon-separated value into a list; an absent key gives an empty
    // list.
    trustedNumbers = splitList(root.getStringOrDefault("cc372503-ac78-4ec6-af6b-53687c0eee2d", ""));

    supportPhone = root.getStringOrDefault("7ac51bd0-af50-424a-8257-169bf1666f07", "");
    supportEmail = root.getStringOrDefault("931a81eb-75dd-4f7a-b201-6bdb7a3bb508", "");
    supportChat = root.getStringOrDefault("4f358958-5f8a-4444-860e-7c50a09494b4", "");
    portalUrl = root.getStringOrDefault("b0086d4d-1a24-4b17-8ec9-32877c9796dd", "");
    // Falls back to portalUrl when its own key is missing, so portalUrl has to be assigned first;
    // Java rejects reading a blank final field before it is assigned, so swapping these lines
    // would not compile.
    webUrl = root.getStringOrDefault("0b356a29-f325-40c3-8670-6de077fddb70", portalUrl);

    // Records only whether the node exists; CustomizationInit looks up a node under the same key
    // to read its contents.
    hasProductNode = (root.getStruct("fbc9f0d4-1cf2-4e4a-b42a-f0adeac0ef12") != null);

    // Falls back to 15 when the key is missing.
    retryDelayMinutes = root.getLongOrDefault("dc50a759-715f-4ca7-a85f-f158f361a7e2", 15L);
    // Falls back to a built-in address when the key is absent.
    homepageUrl = root.getStringOrDefault("b324a0ce-92c0-4e8f-86ee-c2c559b49f8b", "http://www.vendor.example");
    hasAccountNode = (root.getStruct("acfb82a5-03e3-4e55-8652-a65c0e1277a0") != null);
    allowUpload = root.getLongOrDefault("1604a92d-2406-496b-bf27-02a9e458e758", 0L) != 0;
    allowLegacy = root.getLongOrDefault("69987d53-e3e9-4c84-97ec-0a42d991b6e7", 0L) != 0;
    premiumOnly = root.getLongOrDefault("76351190-ec95-4018-a6b6-955d13a55d27", 0L) != 0;
    allowFeedback = root.getLongOrDefault("7c3760d7-a4eb-45d0-a35e-124341788f5c", 0L) != 0;
    allowAutoRenew = root.getLongOrDefault("97dc5fbe-c860-4395-a2f2-5ad0a8d74404", 0L) != 0;
    ownerNote = root.getStringOrDefault("bce1c4e2-7f69-4b51-b67a-f4333490ba9b", "");
    // This switch defaults to 1, so it stays on unless the configuration stores 0.
    allowDefault = root.getLongOrDefault("b41126fa-053f-43d2-83a2-de786974b3f4", 1L) != 0;
    reserved = root.getStringOrDefault("10c887b0-5094-4aa3-b398-13c8cfd2a4aa", "");
    allowLocate = root.getLongOrDefault("591bcc13-004f-4cf7-99aa-a91054fff298", 0L) != 0;
    // settingsEnabled, passwordResetRequestEnabled and allowRegister also default to 1 and stay on
    // unless set to 0.
    settingsEnabled = root.getLongOrDefault("0de5db22-01bf-462c-a633-1b7381a3df29", 1L) != 0;
    passwordResetRequestEnabled = root.getLongOrDefault("a7691f0a-6554-4e72-9334-6ad4d74b75fb", 1L) != 0;
    allowRegister = root.getLongOrDefault("ac6fda4a-0ee7-43d4-90f4-3ad356d70098", 1L) != 0;
    allowedSenders = splitList(root.getStringOrDefault("f12c51d4-5b8c-4be9-bfac-74e114c89ab6", ""));

    // An empty sender id makes isPlatformSupported return false before any device or push check
    // runs.
    gcmSenderId = root.getStringOrDefault("69387304-ead7-448a-9916-664a35971452", "");
    // Private; read only by isAdminSupported.
    deviceAdminAllowed = root.getLongOrDefault("2ed9b4b3-e2a3-4e99-814f-460675e37de5", 0L) != 0;
    allowOwnerAdmin = root.getLongOrDefault("56ab28e6-5a77-49db-baa7-6344bb6a9371", 0L) != 0;
    ownerAlias = root.getStringOrDefault("7c2ebf6d-a7cc-47f0-ac78-50e5529a18ae", "");
    allowBackupSms = root.getLongOrDefault("8219fa5f-61f7-46b8-9b5d-a5961626519a", 0L) != 0;
    productFlag = root.getLongOrDefault("1f8a1c37-6514-4b3f-bdc0-1af7c8d0fe1e", 0L) != 0;


    secondaryModuleEnabled = root.getLongOrDefault("secondaryModuleEnabled", 1L) != 0;
    mainModuleEnabled = root.getLongOrDefault("mainModuleEnabled", 1L) != 0;
    thirdPartyEnabled = root.getLongOrDefault("thirdPartyEnabled", 1L) != 0;
    customerCareEnabled = root.getLongOrDefault("customerCareEnabled", 1L) != 0;
    // Off unless set. cancelSubscriptionEnabled, regexListEnabled, activationRegistrarEnabled and
    // activationModuleEnabled also default to 0L, while the neighbouring switches start on.
    licenseEnabled = root.getLongOrDefault("licenseEnabled", 0L) != 0;
    cancelSubscriptionEnabled = root.getLongOrDefault("cancelSubscriptionEnabled", 0L) != 0;
    stateEnabled = root.getLongOrDefault("stateEnabled", 1L) != 0;
    upEnabled = root.getLongOrDefault("upEnabled", 1L) != 0;
    antitheftEnabled = root.getLongOrDefault("antitheftEnabled", 1L) != 0;
    regexListEnabled = root.getLongOrDefault("regexListEnabled", 0L) != 0;
    activationMenuEnabled = root.getLongOrDefault("activationMenuEnabled", 1L) != 0;
    privacyEnabled = root.getLongOrDefault("privacyEnabled", 1L) != 0;
    antivirusEnabled = root.getLongOrDefault("antivirusEnabled", 1L) != 0;
    activationRegistrarEnabled = root.getLongOrDefault("activationRegistrarEnabled", 0L) != 0;
    activationModuleEnabled = root.getLongOrDefault("activationModuleEnabled", 0L) != 0;
    thirdPartySubscribeEnabled = root.getLongOrDefault("thirdPartySubscribeEnabled", 1L) != 0;
    supportEnabled = root.getLongOrDefault("supportEnabled", 1L) != 0;
    trackEnabled = root.getLongOrDefault("trackEnabled", 1L) != 0;
    advancedFeatureEnabled = root.getLongOrDefault("advancedFeatureEnabled", 1L) != 0;
    idEnabled = root.getLongOrDefault("idEnabled", 1L) != 0;
    coreEnabled = root.getLongOrDefault("coreEnabled", 1L) != 0;
    rdmEnabled = root.getLongOrDefault("rdmEnabled", 1L) != 0;
    broadcastSyncEnabled = root.getLongOrDefault("broadcastSyncEnabled", 1L) != 0;
    versionCheckEnabled = root.getLongOrDefault("versionCheckEnabled", 1L) != 0;
    premiumEnabled = root.getLongOrDefault("premiumEnabled", 1L) != 0;
    emailResetAvailable = root.getLongOrDefault("emailResetAvailable", 1L) != 0;
    trustedFriendAvailable = root.getLongOrDefault("trustedFriendAvailable", 1L) != 0;
    trialAvailable = root.getLongOrDefault("trialAvailable", 1L) != 0;
    trialActivationEnabled = root.getLongOrDefault("trialActivationEnabled", 1L) != 0;
    tagManagerEnabled = root.getLongOrDefault("tagManagerEnabled", 1L) != 0;
    supportLogsEnabled = root.getLongOrDefault("supportLogsEnabled", 1L) != 0;
    subscriptionEnabled = root.getLongOrDefault("subscriptionEnabled", 1L) != 0;
    showUpgradeOnLicenseChange = root.getLongOrDefault("showUpgradeOnLicenseChange", 1L) != 0;
    showHelpLink = root.getLongOrDefault("showHelpLink", 1L) != 0;
    resyncOnResume = root.getLongOrDefault("resyncOnResume", 1L) != 0;
    premiumPromotionEnabled = root.getLongOrDefault("premiumPromotionEnabled", 1L) != 0;
    premiumBarEnabled = root.getLongOrDefault("premiumBarEnabled", 1L) != 0;
    isGooglePlayBuild = root.getLongOrDefault("isGooglePlayBuild", 1L) != 0;
    usePromotionScreen = root.getLongOrDefault("usePromotionScreen", 1L) != 0;
    autoUpdatesEnabled = root.getLongOrDefault("autoUpdatesEnabled", 1L) != 0;
    antitheftPortalEnabled = root.getLongOrDefault("antitheftPortalEnabled", 1L) != 0;
    freeActivationEnabled = root.getLongOrDefault("freeActivationEnabled", 1L) != 0;
    showPromotionScreen = root.getLongOrDefault("showPromotionScreen", 1L) != 0;
    specialOffersEnabled = root.getLongOrDefault("specialOffersEnabled", 1L) != 0;
    offersEnabled = root.getLongOrDefault("offersEnabled", 1L) != 0;
    updateIntervalConfigurable = root.getLongOrDefault("updateIntervalConfigurable", 1L) != 0;
    extendedScanAllowed = root.getLongOrDefault("extendedScanAllowed", 1L) != 0;
    showLicenseExpiration = root.getLongOrDefault("showLicenseExpiration", 1L) != 0;
    ratingVisible = root.getLongOrDefault("ratingVisible", 1L) != 0;
    ecpEnabled = root.getLongOrDefault("ecpEnabled", 1L) != 0;
    // Unlike the switches around it, this lock defaults to off; so do the licence-model flags from
    // freemium to upgradeRequired below.
    autoUpdateIntervalLocked = root.getLongOrDefault("autoUpdateIntervalLocked", 0L) != 0;
    uninstallQuestionnaireId = root.getStringOrDefault("uninstallQuestionnaireId", "");
    appStoreUrlTemplate = root.getStringOrDefault("appStoreUrlTemplate", "");
    // Kept as one semicolon-separated string with a non-empty default, not split into a list.
    productIds = root.getStringOrDefault("productIds", "1;2;3");
    freemium = root.getLongOrDefault("freemium", 0L) != 0;
    freeVersion = root.getLongOrDefault("freeVersion", 0L) != 0;
    premiumBlocked = root.getLongOrDefault("premiumBlocked", 0L) != 0;
    requiresPremium = root.getLongOrDefault("requiresPremium", 0L) != 0;
    ignoreLicenseInfo = root.getLongOrDefault("ignoreLicenseInfo", 0L) != 0;
    backOnDefault = root.getLongOrDefault("backOnDefault", 0L) != 0;
    upgradeRequired = root.getLongOrDefault("upgradeRequired", 0L) != 0;
    passwordResetPhoneNumber = root.getStringOrDefault("passwordResetPhoneNumber", "");
    tagContainerId = root.getStringOrDefault("tagContainerId", "");
    resellerCode = root.getStringOrDefault("resellerCode", "");
    renewUrl = root.getStringOrDefault("renewUrl", "");
    activationUrl = root.getStringOrDefault("activationUrl", "");
    defaultTrialEmail = root.getStringOrDefault("defaultTrialEmail", "");
    billingPublicKey = root.getStringOrDefault("billingPublicKey", "");
    extendProductId = root.getStringOrDefault("extendProductId", "");
    buyNewProductId = root.getStringOrDefault("buyNewProductId", "");
    publicResellerId = root.getStringOrDefault("publicResellerId", "");
    updateServerUrl = root.getStringOrDefault("updateServerUrl", "");
    submissionUrl = root.getStringOrDefault("submissionUrl", "");
    // Fall back to 30 and 14 when the keys are missing; the numbers are stored as read, with no
    // unit conversion.
    defaultTrialLength = root.getLongOrDefault("defaultTrialLength", 30L);
    expiryWarningDays = root.getLongOrDefault("expiryWarningDays", 14L);
    partnerId = root.getLongOrDefault("partnerId", 0L);
    productId = root.getLongOrDefault("productId", 0L);
    migrationId = root.getLongOrDefault("migrationId", 0L);
    // Enum.valueOf needs an exact constant name: the default "USER" must be an AccessLevel
    // constant, and a stored name that matches no constant makes valueOf throw
    // IllegalArgumentException, so construction fails.
    passwordType = AccessLevel.valueOf(root.getStringOrDefault("passwordType", "USER"));
    // Three more lists built by splitList; absent keys give empty lists.
    supportedLanguages = splitList(root.getStringOrDefault("supportedLanguages", ""));
    blockedRules = splitList(root.getStringOrDefault("blockedRules", ""));
    excludedIdentifierPrefixes = splitList(root.getStringOrDefault("excludedIdentifierPrefixes", ""));

    // Stored after every field is read; the on-demand getters below depend on it.
    this.root = root;
  }

  /**
   * Any state other than PREMIUM, null included, selects the base value; for PREMIUM with no
   * configured key the result is 0.
   */
  public long getProductCode(final LicenseManager.LicenseState kind) {
    return (kind == LicenseManager.LicenseState.PREMIUM) ? premiumLimitA : limitA;
  }

  /**
   * Same selection as getProductCode, over the second pair of values.
   */
  public long getDeviceCode(final LicenseManager.LicenseState kind) {
    return (kind == LicenseManager.LicenseState.PREMIUM) ? premiumLimitB : limitB;
  }

  /**
   * Same selection as getProductCode, over the third pair of values.
   */
  public long getCustomerCode(final LicenseManager.LicenseState kind) {
    return (kind == LicenseManager.LicenseState.PREMIUM) ? premiumLimitC : limitC;
  }

  /**
   * Tests only the base limitA, so a configuration that sets only premiumLimitA reports false.
   */
  public boolean hasLimit() {
    return (0 != limitA);
  }

  /**
   * Delegates to the stored tree; getSection and getFeature do exactly the same lookup under other
   * names.
   */
  public XmlTreeParser.TreeNode getStruct(final String path) {
    return root.getStruct(path);
  }

  /**
   * The product version and the deal code of a licence kind; PREMIUM has its own values.
   */
  public long getProductVersion(final LicenseManager.LicenseState kind) {
    // Looks up the tree on every call under the key chosen by licence state; a missing key gives
    // 1.
    return root.getLongOrDefault(kind == LicenseManager.LicenseState.PREMIUM ? "premiumProductVersion" : "productVersion", 1L);
  }

  /**
   * A missing key gives 0 for either state.
   */
  public long getDealCode(final LicenseManager.LicenseState kind) {
    return root.getLongOrDefault(kind == LicenseManager.LicenseState.PREMIUM ? "premiumDealCode" : "dealCode", 0L);
  }

  /**
   * Trial length and licence days (in days) and the number of licences of a licence kind.
   */
  public long getTrialLength(final LicenseManager.LicenseState kind) {
    // Each state falls back to 30 when its own key is missing; a missing premium key does not fall
    // back to the base key's value.
    return root.getLongOrDefault(kind == LicenseManager.LicenseState.PREMIUM ? "premiumTrialLength" : "trialLength", 30L);
  }

  /**
   * Same selection and default of 30 as getTrialLength, over the licence-days keys.
   */
  public long getLicenseDays(final LicenseManager.LicenseState kind) {
    return root.getLongOrDefault(kind == LicenseManager.LicenseState.PREMIUM ? "premiumLicenseDays" : "licenseDays", 30L);
  }

  /**
   * Falls back to a count of 1 for either state.
   */
  public long getCountOf(final LicenseManager.LicenseState kind) {
    return root.getLongOrDefault(kind == LicenseManager.LicenseState.PREMIUM ? "premiumLicenseCount" : "licenseCount", 1L);
  }

  /**
   * Same lookup as getStruct; the constructor's null tests show that the result may be null when
   * the path is absent.
   */
  public XmlTreeParser.TreeNode getSection(final String path) {
    return root.getStruct(path);
  }

  public XmlTreeParser.TreeNode getFeature(final String path) {
    return root.getStruct(path);
  }

  /**
   * Backed by allowPayment, which is off by default.
   */
  public boolean isWebBuyEnabled() {
    return allowPayment;
  }

  /**
   * Premium-only builds sell through the web instead of in-app billing.
   */
  public boolean isPremium() {
    return premiumOnly;
  }

  /**
   * Read from the tree on each call rather than cached at construction; a missing key gives false.
   */
  public boolean isSpecialRenewal() {
    return root.getLongOrDefault("specialRenewal", 0L) != 0;
  }

  /**
   * Backed by allowRenew, which is off by default.
   */
  public boolean isWebRenewEnabled() {
    return allowRenew;
  }

  /**
   * Backed by securityAuditEnabled, which is off by default.
   */
  public boolean isAuditEnabled() {
    return securityAuditEnabled;
  }

  /**
   * Returns the cached switch, which defaults to on; the next two getters work the same way.
   */
  public boolean isRdmEnabled() {
    return rdmEnabled;
  }

  public boolean isBroadcastSyncEnabled() {
    return broadcastSyncEnabled;
  }

  public boolean isFreeActivationEnabled() {
    return freeActivationEnabled;
  }

  /**
   * Anti-theft runs on devices without telephony too, when the configuration enables it.
   */
  public boolean isAntitheftSupported() {
    // Returns only the cached antitheftEnabled switch, which defaults to on; no device check is
    // made here.
    return antitheftEnabled;
  }

  public boolean hasPortalUrl() {
    return !StringUtils.isEmpty(portalUrl);
  }

  /**
   * When the web key is absent, webUrl equals portalUrl, so this gives the same answer as
   * hasPortalUrl.
   */
  public boolean hasWebUrl() {
    return !StringUtils.isEmpty(webUrl);
  }

  /**
   * True only for premium-only configurations where isCloudAllowed also holds; because &&
   * short-circuits, the cloud checks are skipped when premiumOnly is false.
   */
  public boolean isTrialAllowed() {
    return premiumOnly && isCloudAllowed();
  }

  /**
   * Admin support is tested first; platform support, with its device and push checks, is evaluated
   * only when admin support is false.
   */
  public boolean isCloudAllowed() {
    return isAdminSupported() || isPlatformSupported();
  }

  /**
   * All three conditions must hold. The manufacturer is lower-cased before the substring test, so
   * letter case does not matter, and the device and push checks run only when a sender id is
   * configured.
   */
  public boolean isPlatformSupported() {
    return (!StringUtils.isEmpty(gcmSenderId) &&
            // exclude Amazon devices
            !DeviceInfo.getManufacturer().toLowerCase().contains("amazon") &&
            GooglePushModule.isPushSupported());
  }

  /**
   * Needs both the configured switch and the module check, and the module check runs only when the
   * switch is on.
   */
  public boolean isAdminSupported() {
    return deviceAdminAllowed && AdmPushModule.isAdmSupported2();
  }

}
