/*
 * Builds the XML request strings for licence registration, activation, renewal and login, with one
 * public static builder per request kind. Each builder opens the nested registering section with a
 * UidType value and then appends country and e-mail, product and device properties, an optional
 * AUX block embedded as AuxilliaryParams, analytics codes and credentials. It finishes by closing
 * every open tag and returning the text. The private add helpers write into one shared writer in
 * call order, so the registering section must come first and addEndRequest last. Device and
 * product values come through the static dataProvider, and AuxBuilder collects the optional AUX
 * fields before writing them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import com.quanorix.ems2.nativeapi.common.SecurityModule;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ActivationParams {

    /**
     * Every builder and AuxBuilder reads device, country and product codes through this one
     * instance. It is protected and not final, so code in the package or a subclass can replace it
     * for all later requests.
     */
    protected static RequestDataSource dataProvider = new RequestDataSource();

    /**
     * Uses UidType 16, or 32 when the licence kind is FREE, and delegates to
     * buildRegisterRequestWithUid, whose AUX block carries reseller code RESYNC.
     */
    public static String buildRegisterRequest(String deviceName, LicenseManager.LicenseState dealType) {
        long uidType = 16L;
        if (dealType == LicenseManager.LicenseState.FREE) {
            uidType = 32L;
        }
        return buildRegisterRequestWithUid(uidType, deviceName, dealType);
    }

    /**
     * Differs from the other builders in several ways: Product comes from the configured
     * productId, not from the per-licence product code. The AUX block is fixed and never carries a
     * DealCode. CustomCode is written as 0 rather than taken from dataProvider.
     */
    public static String buildDefaultRequest(String deviceName) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, deviceName, SettingsStore.getSetting(AppSetting.userCountry));
        addProductInfoWithId(xmlWriter, ProductConfigs.getProductConfig().productId);
        XmlWriter auxW = new XmlWriter();
        // Only the ANDROID/RESYNC activation source goes into this AUX block; its tag is closed
        // before closeAll serialises it.
        auxW.startTag("AUX");
        auxW.writeActivationSource("ANDROID", "RESYNC");
        auxW.closeTag(false);
        auxW.closeAll();
        xmlWriter.writeXmlNode("AuxilliaryParams", String.format("![CDATA[%s]]", auxW.toString()));
        xmlWriter.writeStringProperty("EvCode", getEncodedDeviceId());
        xmlWriter.writeHexProperty("CustomCode", 0L);
        xmlWriter.writeStringProperty("ICode", getDeviceIdentifier());
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Lets the caller pick UidType directly; the country code is the stored userCountry setting,
     * and it falls back to dataProvider when that setting is empty.
     */
    protected static String buildRegisterRequestWithUid(long uidType, String deviceName, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, uidType);
        addCountryAndEmail(xmlWriter, deviceName, SettingsStore.getSetting(AppSetting.userCountry));
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .setResellerCode("RESYNC")
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * UidType 8 with an empty name and country, so CountryCode falls back to dataProvider. The
     * encoded user and password follow the analytics codes.
     */
    public static String buildCredentialsRequest(String user, String pass, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 8L);
        addCountryAndEmail(xmlWriter, "", "");
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addCredentials(xmlWriter, user, pass);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Passing a null deal code makes AuxBuilder fall back to the configured deal code for the
     * licence kind, if that code is positive.
     */
    public static String buildLoginRequest(String user, String pass, LicenseManager.LicenseState dealType) {
        return buildDealRequest(user, pass, dealType, null);
    }

    /**
     * A non-null dealCode is written as DealCode and overrides the configured one. UidType is 4,
     * or 32 for FREE.
     */
    public static String buildDealRequest(String user, String pass, LicenseManager.LicenseState dealType, Long dealCode) {
        XmlWriter xmlWriter = new XmlWriter();
        long uidType = 4L;
        if (dealType == LicenseManager.LicenseState.FREE) {
            uidType = 32L;
        }
        addRegisteringSection(xmlWriter, uidType);
        addCountryAndEmail(xmlWriter, user, pass);
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .setDealCode(dealCode)
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * UidType 2, with SerialNumber written directly after UidType and before the country. No AUX
     * block is added.
     */
    public static String buildSerialRequest(String deviceName, String serialNumber, String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 2L);
        xmlWriter.writeStringProperty("SerialNumber", serialNumber);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);
        addAnalyticsInfo(xmlWriter, dealType);
        addPreviousCredentials(xmlWriter);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Same as buildCredentialsRequest plus the previous PREMIUM credentials, which are written
     * only when such a licence exists.
     */
    public static String buildPreviousLoginRequest(String user, String pass, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 8L);
        addCountryAndEmail(xmlWriter, "", "");
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addCredentials(xmlWriter, user, pass);
        addPreviousCredentials(xmlWriter);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    public static String buildSerialCredentialsRequest(String serial, String deviceName, String user, String pass, String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 2L);
        xmlWriter.writeStringProperty("SerialNumber", serial);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);
        addAnalyticsInfo(xmlWriter, dealType);
        addCredentials(xmlWriter, user, pass);
        addPreviousCredentials(xmlWriter);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Resync request with an empty device name and the computed device identifier as the
     * Identifier AUX parameter.
     */
    public static String buildIdentifierRequest(LicenseManager.LicenseState dealType) {
        return buildResyncIdentifierRequest("", getDeviceIdentifier(), dealType);
    }

    public static String buildResyncIdentifierRequest(String deviceName, String identifier, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        long uidType = 16L;
        if (dealType == LicenseManager.LicenseState.FREE) {
            uidType = 32L;
        }
        addRegisteringSection(xmlWriter, uidType);
        addCountryAndEmail(xmlWriter, deviceName, "");
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .setResellerCode("RESYNC")
                .addParam("Identifier", identifier)
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * A null reseller code means AuxBuilder writes no activation source, so the AUX block holds
     * only a DealCode, if one applies, and the Identifier.
     */
    public static String buildSerialCheckRequest(String deviceName, String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        long uidType = 4L;
        if (dealType == LicenseManager.LicenseState.FREE) {
            uidType = 32L;
        }
        addRegisteringSection(xmlWriter, uidType);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .setResellerCode(null)
                .addParam("Identifier", getDeviceIdentifier())
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    public static String buildResyncRequest(String deviceName) {
        return buildDealActivationRequest(deviceName, "RESYNC");
    }

    public static String buildActivateRequest(String deviceName) {
        return buildDealActivationRequest(deviceName, "ACTIVATE");
    }

    /**
     * Always uses the PREMIUM licence kind. The string argument becomes the reseller code next to
     * the DEAL_ACTIVATION channel, and the encoded device id fills both Identifier and
     * DealActivationKey.
     */
    private static String buildDealActivationRequest(String deviceName, String dealType) {
        LicenseManager.LicenseState kind = LicenseManager.LicenseState.PREMIUM;
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, deviceName, "");
        addProductInfo(xmlWriter, kind);
        new AuxBuilder()
                .setChannel("DEAL_ACTIVATION")
                .setProduct(kind)
                .setResellerCode(dealType)
                .addParam("Identifier", getEncodedDeviceId())
                .addParam("DealActivationKey", getEncodedDeviceId())
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, kind);
        // Only the ACTIVATE variant carries previous PREMIUM credentials; RESYNC does not.
        if (dealType.equals("ACTIVATE")) {
            addPreviousCredentials(xmlWriter);
        }
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Store purchase activation: the ticket text and fingerprint from the Purchase go into the AUX
     * block under the ANDROIDMARKET source with value ACTIVATE.
     */
    public static String buildActivationRequest(Purchase ticket, String deviceName, String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);
        addMarketAux(xmlWriter, ticket, dealType, "ACTIVATE");
        addAnalyticsInfo(xmlWriter, dealType);
        addPreviousCredentials(xmlWriter);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Same layout as buildActivationRequest, but the AUX source value is RENEWAL and the current
     * credentials are written before the previous ones.
     */
    public static String buildRenewalRequest(Purchase ticket, String user, String pass, String deviceName, String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);
        addMarketAux(xmlWriter, ticket, dealType, "RENEWAL");
        addAnalyticsInfo(xmlWriter, dealType);
        addCredentials(xmlWriter, user, pass);
        addPreviousCredentials(xmlWriter);
        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Builds AUX in its own writer: an optional DealCode, written only when the configured code is
     * positive, then the activation source, the ticket and the fingerprint. The result is embedded
     * as a single AuxilliaryParams node.
     */
    private static void addMarketAux(XmlWriter xmlWriter, Purchase ticket, LicenseManager.LicenseState dealType, String value) {
        XmlWriter auxW = new XmlWriter();
        auxW.startTag("AUX");

        // get the DealCode attribute for the offer
        if (dataProvider.getDealCode(dealType) > 0) {
            auxW.writeTextElement("DealCode", Long.toString(dataProvider.getDealCode(dealType), 10));
        }
        auxW.writeActivationSource("ANDROIDMARKET", value);
        auxW.writeTextElement("ANDROID_MARKET_TICKET", ticket.getTicket());
        auxW.writeTextElement("FINGERPRINT", ticket.getFingerprint());
        auxW.closeAll();
        xmlWriter.writeXmlNode("AuxilliaryParams", String.format("![CDATA[%s]]", auxW.toString()));
    }

    /**
     * Leaves REGISTERING, SECTION and REGISTERINGREQUEST open so the later helpers write inside
     * REGISTERINGREQUEST; addEndRequest closes all three. UidType is written in hex form by
     * writeHexProperty.
     */
    private static void addRegisteringSection(XmlWriter writer, long uidType) {
        writer.startTag("REGISTERING");
        writer.startTagWithAttribute("SECTION", "ID", "1000103");
        writer.startTag("REGISTERINGREQUEST");
        writer.writeHexProperty("UidType", uidType);
    }

    /**
     * The name argument is written as EmailAddress. Depending on the caller it holds a device
     * name, a user name, a serial or a purchase token. For example, an empty countryCode with a
     * SIM country of "de" writes "de", and with no SIM country it writes "US".
     */
    private static void addCountryAndEmail(XmlWriter writer, String name, String countryCode) {
        String country = countryCode;
        if (StringUtils.isEmpty(country)) {
            country = dataProvider.getCountryCode();
        }
        writer.writeStringProperty("CountryCode", country);
        writer.writeStringProperty("EmailAddress", name);
    }

    /**
     * Note combines manufacturer and product as "[maker] [product]", and Product is the configured
     * product code for the given licence kind.
     */
    private static void addProductInfo(XmlWriter writer, LicenseManager.LicenseState licenseKind) {
        writer.writeStringProperty("Note", String.format("[%s] [%s]", DeviceInfo.getManufacturer(), DeviceInfo.getProduct()));
        writer.writeStringProperty("Platform", "Android " + DeviceInfo.getOsVersion());
        writer.writeStringProperty("Product", String.valueOf(dataProvider.getProductCode(licenseKind)));
        writer.writeStringProperty("Version", PackageUtils.getVersionName());
        writer.writeStringProperty("LocaleCode", DeviceInfo.getLanguage2());
    }

    private static void addProductInfoWithId(XmlWriter writer, long productId) {
        writer.writeStringProperty("Note", String.format("[%s] [%s]", DeviceInfo.getManufacturer(), DeviceInfo.getProduct()));
        writer.writeStringProperty("Platform", "Android " + DeviceInfo.getOsVersion());
        writer.writeStringProperty("Product", String.valueOf(productId));
        writer.writeStringProperty("Version", PackageUtils.getVersionName());
        writer.writeStringProperty("LocaleCode", DeviceInfo.getLanguage2());
    }

    /**
     * Writes a ResellerPackage only when the configured reseller code is non-empty, the partner id
     * is positive and the kind is PREMIUM. It returns whether the package was written, and
     * AuxBuilder uses that to decide whether the AUX block has content.
     */
    private static boolean addResellerInfo(XmlWriter xmlWriter, LicenseManager.LicenseState dealType) {
        boolean added = true;
        final String resellerId = ProductConfigs.getProductConfig().resellerCode;
        final long partnerId = ProductConfigs.getProductConfig().partnerId;
        if (!StringUtils.isEmpty(resellerId) && partnerId > 0 && dealType == LicenseManager.LicenseState.PREMIUM) {
            xmlWriter.startTag("ResellerPackage");
            xmlWriter.writeTextElement("ResellerId", resellerId);
            xmlWriter.writeTextElement("PartnerId", Long.toString(partnerId));
            // The ampersands are written already escaped as "&amp;" inside the token text.
            xmlWriter.writeTextElement("RedirectionToken",
                    StringUtils.format("resellerId=%s&amp;partnerId=%s&amp;licProdCode=%d",
                            new Object[]{resellerId, Long.toString(partnerId), Long.valueOf(ProductConfigs.getProductConfig().getProductCode(dealType))}));
            xmlWriter.endTag();
        } else {
            added = false;
        }
        return added;
    }

    /**
     * EvCode and ICode come from two different device values, one from getEncodedDeviceId and one
     * from getDeviceIdentifier. CustomCode is the configured customer code in hex form.
     */
    private static void addAnalyticsInfo(XmlWriter writer, LicenseManager.LicenseState dealType) {
        writer.writeStringProperty("EvCode", getEncodedDeviceId());
        writer.writeHexProperty("CustomCode", dataProvider.getCustomCode(dealType));
        writer.writeStringProperty("ICode", getDeviceIdentifier());
    }

    /**
     * Both values are passed through SecurityModule.encodeText before writing, never as plain
     * text.
     */
    private static void addCredentials(XmlWriter writer, String user, String pass) {
        writer.writeStringProperty("LicenseUsername", SecurityModule.encodeText(user));
        writer.writeStringProperty("LicensePassword", SecurityModule.encodeText(pass));
    }

    /**
     * Writes nothing unless a PREMIUM licence is held. When one is, that licence's product name
     * and product version are encoded and sent as the previous username and password.
     */
    private static void addPreviousCredentials(XmlWriter writer) {
        if (LicenseState.hasLicenseType(LicenseManager.LicenseState.PREMIUM)) {
            String user = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).getProductName();
            String password = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).getProductVersion();
            writer.writeStringProperty("PreviousLicenseUsername", SecurityModule.encodeText(user));
            writer.writeStringProperty("PreviousLicensePassword", SecurityModule.encodeText(password));
        }
    }

    private static void addEndRequest(XmlWriter writer) {
        writer.closeAll();
    }

    /**
     * Takes the value from dataProvider.getAppId(), or a fixed string of zeros when that is empty.
     * The result is the first six characters of that value followed by its SHA-1 digest,
     * Base64-encoded without line breaks.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String getDeviceIdentifier() {
        String source = dataProvider.getAppId();
        if (StringUtils.isEmpty(source)) {
            source = "000000000000000";
        }

        byte[] hash = HashCrypto.sha1Digest(source);
        ByteBuffer buffer = ByteBuffer.allocate(hash.length + 6);
        buffer.put(source.substring(0, 6).getBytes());
        buffer.put(hash);
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
    }

    /**
     * Base64 of the SHA-1 digest of dataProvider.getAppVersion(), with no line breaks. The same
     * value fills EvCode and, in deal activation, two AUX parameters.
     */
    public static String getEncodedDeviceId() {
        return Base64.encodeToString(HashCrypto.sha1Digest(dataProvider.getAppVersion()), Base64.NO_WRAP);
    }

    /**
     * Store activation variant in which the serial fills the EmailAddress slot and the user id
     * becomes the AMAZON_STORE_TICKET in the AUX block.
     */
    public static String buildActivationRequestWithSerial(String amazonUserId, String serial,
                                                          String countryCode, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, serial, countryCode);
        addProductInfo(xmlWriter, dealType);

        addAmazonAux(xmlWriter, amazonUserId, dealType, "ACTIVATE");
        addAnalyticsInfo(xmlWriter, dealType);
        addPreviousCredentials(xmlWriter);

        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    public static String buildRenewalRequestWithSerial(String amazonPurchaseToken, String user,
                                                       String pass, String deviceName, String countryCode,
                                                       LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 16L);
        addCountryAndEmail(xmlWriter, deviceName, countryCode);
        addProductInfo(xmlWriter, dealType);

        addAmazonAux(xmlWriter, amazonPurchaseToken, dealType, "RENEWAL");
        addAnalyticsInfo(xmlWriter, dealType);
        addCredentials(xmlWriter, user, pass);
        addPreviousCredentials(xmlWriter);

        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * AUX order here is activation source, store ticket, then DealCode, which is written only when
     * the configured deal code is positive.
     */
    private static void addAmazonAux(XmlWriter xmlWriter, String userId, LicenseManager.LicenseState dealType, String activationSource) {
        XmlWriter auxW = new XmlWriter();
        auxW.startTag("AUX");

        auxW.writeActivationSource("AMAZONSTORE", activationSource);
        auxW.writeTextElement("AMAZON_STORE_TICKET", userId);

        // Deal code
        if (dataProvider.getDealCode(dealType) > 0) {
            auxW.writeTextElement("DealCode", Long.toString(dataProvider.getDealCode(dealType), 10));
        }

        auxW.closeAll();
        xmlWriter.writeXmlNode("AuxilliaryParams", String.format("![CDATA[%s]]", auxW.toString()));
    }

    /**
     * UidType 32 with the purchase token in the EmailAddress slot; the user id travels as an
     * AmazonUserId AUX parameter beside the RESYNC reseller code.
     */
    public static String buildAmazonRequest(String amazonPurchaseToken, String userId, LicenseManager.LicenseState dealType) {
        XmlWriter xmlWriter = new XmlWriter();
        addRegisteringSection(xmlWriter, 32L);
        addCountryAndEmail(xmlWriter, amazonPurchaseToken, "");
        addProductInfo(xmlWriter, dealType);
        new AuxBuilder()
                .setProduct(dealType)
                .setResellerCode("RESYNC")
                .addParam("AmazonUserId", userId)
                .writeTo(xmlWriter);
        addAnalyticsInfo(xmlWriter, dealType);

        addEndRequest(xmlWriter);
        return xmlWriter.toString();
    }

    /**
     * Gives the builders a single place to read device and product values. getAppId returns the
     * subscriber id and getAppVersion the best device id, and the code lookups delegate to the
     * current product config.
     */
    public static class RequestDataSource {

        public String getAppId() {
            return PhoneState.getSubscriberId();
        }

        public String getAppVersion() {
            return DeviceInfo.getBestDeviceId();
        }

        public long getProductCode(LicenseManager.LicenseState dealType) {
            return ProductConfigs.getProductConfig().getProductCode(dealType);
        }

        public long getDealCode(LicenseManager.LicenseState dealType) {
            return ProductConfigs.getProductConfig().getDealCode(dealType);
        }

        public long getCustomCode(LicenseManager.LicenseState dealType) {
            return ProductConfigs.getProductConfig().getCustomerCode(dealType);
        }

        /**
         * Uses the SIM country ISO code, or "US" when the SIM reports none.
         */
        public String getCountryCode() {
            String region = PhoneState.getSimCountryIso();
            if (StringUtils.isEmpty(region)) {
                region = "US";
            }
            return region;
        }
    }

    /**
     * Collects optional AUX values. By default the channel is ANDROID, and there is no reseller
     * code, explicit deal code or extra parameter. writeTo emits the block only if at least one
     * element was added.
     */
    static class AuxBuilder {
        private LicenseManager.LicenseState product;
        private String channel = "ANDROID";
        private String resellerCode;
        private Long dealCode;
        private List<Pair<String, String>> extraParams;
        private boolean withReseller = false;

        private AuxBuilder() {
        }

        public AuxBuilder setProduct(LicenseManager.LicenseState dealType) {
            this.product = dealType;
            return this;
        }

        public AuxBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AuxBuilder setResellerCode(String resellerCode) {
            this.resellerCode = resellerCode;
            return this;
        }

        public AuxBuilder setDealCode(Long dealCode) {
            this.dealCode = dealCode;
            return this;
        }

        /**
         * The list is created on first use; parameters keep insertion order, and a repeated name
         * is written twice.
         */
        public AuxBuilder addParam(String name, String value) {
            if (extraParams == null) {
                extraParams = new ArrayList<>();
            }
            extraParams.add(new Pair<>(name, value));
            return this;
        }

        /**
         * Fills a separate writer in a fixed order: activation source, DealCode, extra parameters,
         * then reseller package. The serialised text is then added to the outer request.
         */
        public void writeTo(XmlWriter xmlWriter) {
            XmlWriter auxW = new XmlWriter();
            auxW.startTag("AUX");
            boolean write = true;
            // The activation source is written only for a non-null reseller code, combining the
            // channel and that code.
            if (resellerCode != null) {
                auxW.writeActivationSource(channel, resellerCode);
                auxW.closeTag(false);
                write = false;
            }
            if (dealCode != null) {
                auxW.writeTextElement("DealCode", Long.toString(dealCode, 10));
                write = false;
            } else if (dataProvider.getDealCode(product) > 0) {
                dealCode = dataProvider.getDealCode(product);
                auxW.writeTextElement("DealCode", Long.toString(dealCode, 10));
                write = false;
            }
            if (extraParams != null) {
                for (Pair<String, String> param : extraParams) {
                    auxW.writeTextElement(param.first, param.second);
                }
                write = false;
            }
            if (withReseller && addResellerInfo(auxW, product)) {
                write = false;
            }
            auxW.closeAll();
            // When write is still true no element was added and the empty block is dropped.
            if (!write) {
                xmlWriter.writeXmlNode("AuxilliaryParams", String.format("![CDATA[%s]]", auxW.toString()));
            }
        }
    }
}
