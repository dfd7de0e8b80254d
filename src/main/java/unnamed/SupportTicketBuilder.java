/*
 * Builds the XML body of a support request and a random request id, and also checks the device log
 * for a key and lists the case types a user may choose. The request writes the case fields from an
 * AccountConfig, then information groups on the system and the installed product. Every method is
 * static and the constructor is private, so the class is never instantiated.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.quanorix.ems2.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class SupportTicketBuilder {
    private SupportTicketBuilder() {
    }

    /**
     * Writes a SUPPORT block of case fields and fixed info flags, then a SECTION holding two GROUP
     * blocks of writeLine entries. The case fields are mapped from the AccountConfig getters
     * exactly as shown. Each writeLine takes a name, a value and a readable text.
     */
    public static String buildSupportRequest(AccountConfig supportCase, LicenseManager.LicenseState licenseType) {
        final XmlWriter xmlW = new XmlWriter();

        xmlW.startTag("ESET");
        xmlW.startTag("SUPPORT");
        xmlW.writeStringProperty("FIRSTNAME", supportCase.getHost());
        xmlW.writeStringProperty("LASTNAME", supportCase.getLogin());
        xmlW.writeStringProperty("MAIL", supportCase.getSecret());
        xmlW.writeStringProperty("COUNTRY", SettingsStore.getSetting(AppSetting.userCountry));
        xmlW.writeStringProperty("CASETYPE", supportCase.getComment());
        xmlW.writeStringProperty("CASEISSUE", supportCase.getExtra());
        // The subject is the token, or the extra value when the token is empty.
        xmlW.writeStringProperty("SUBJECT", StringUtils.isEmpty(supportCase.getToken()) ? supportCase.getExtra() : supportCase.getToken());
        xmlW.writeStringProperty("DESCRIPTION", supportCase.getAlias());
        xmlW.writeLongProperty("CONFIG_INFO", 0);
        xmlW.writeLongProperty("PROCESS_INFO", 0);
        xmlW.writeLongProperty("REGISTRY_INFO", 0);
        xmlW.writeLongProperty("SYSTEM_INFO", 1);
        xmlW.writeStringProperty("TIME_VALUE", String.valueOf(FileUtils.getCurrentTimeMillis()));
        xmlW.writeStringProperty("USERNAME", supportCase.getLabel());
        xmlW.writePassProperty("PASSWORD", "");
        xmlW.writeStringProperty("EVCODE", HashCrypto.sha1Base64(DeviceInfo.getBestDeviceId()));
        // Closes SUPPORT so that SECTION becomes a sibling of it inside ESET.
        xmlW.endTag();

        xmlW.startTagWithAttribute("SECTION", "ID", "33000101");
        xmlW.startTag("INFORMATION");

        LinkedList<Pair<String, String>> attributes = new LinkedList<>();
        attributes.add(new Pair<>("NAME", "SYSTEMINFO"));
        attributes.add(new Pair<>("TEXT", "Information on operating system"));
        xmlW.startTagWithAttributes("GROUP", attributes);

        xmlW.writeLine("OSNAME", "Android", "Operating system: Android");
        xmlW.writeLine("OSVERSION", DeviceInfo.getOsVersion(), "Operating system version: Android: " + DeviceInfo.getOsVersion());
        xmlW.writeLine("DEVICENAME", DeviceInfo.getModel(), "Device name: " + DeviceInfo.getModel());
        xmlW.writeLine("IMSICOUNTRY", PhoneState.getSimCountryIso(), "Operator country: " + PhoneState.getSimCountryIso());
        xmlW.writeLine("FWVERSION", DeviceInfo.getDevice(), "Firmware version: " + DeviceInfo.getDevice());

        // Each GROUP must be closed before the next one opens; closeAll then closes the last
        // group, INFORMATION, SECTION and ESET.
        xmlW.endTag();

        attributes.clear();
        attributes.add(new Pair<>("NAME", "APP"));
        attributes.add(new Pair<>("TEXT", "Information about installed product"));
        xmlW.startTagWithAttributes("GROUP", attributes);

        xmlW.writeLine("PRODUCTVERSION", PackageUtils.getVersionName(), "Product version: " + PackageUtils.getVersionName());
        xmlW.writeLine("PRODUCTCODE", String.valueOf(ProductConfigs.getProductConfig().getProductCode(licenseType)), "Product code: " + ProductConfigs.getProductConfig().getProductCode(licenseType));
        xmlW.writeLine("PRODUCTCUSTOMCODE", String.valueOf(ProductConfigs.getProductConfig().getCustomerCode(licenseType)), "Product custom code: " + ProductConfigs.getProductConfig().getCustomerCode(licenseType));
        String productName = ResourceHelper.getString2(R.string.full_product_name) + " for Android";
        xmlW.writeLine("PRODUCTNAME", productName, "Product name: " + productName);
        xmlW.writeLine("PRODUCTLANGUAGE", DeviceInfo.getLanguage2(), "Product language: " + DeviceInfo.getLanguage2());
        xmlW.writeLine("DBVERSION", ScannerInfo.getVersionOrZero(), "Virus base version: " + ScannerInfo.getVersionOrZero());
        // BEO is 1 when the package is signed by the vendor and 2 otherwise.
        int beo = 2;
        if (PackageUtils.isSignedByVendor()) {
            beo = 1;
        }
        xmlW.writeLine("BEO", String.valueOf(beo), "BEO: " + beo);

        xmlW.closeAll();
        return xmlW.toString();
    }

    /**
     * Hashes the current time text plus a random number from 0 to 9998 with MD5 and returns the
     * digest as lowercase hex, 32 characters for MD5's 16 bytes. It returns an empty string if MD5
     * is unavailable.
     */
    public static String generateRequestId() {
        String result = "";
        try {
            final String id = new SimpleDateFormat("MM dd, yyyy HH:mm:ss a").format(new Date())
                    + "." + new Random().nextInt(9999);
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(id.getBytes());
            final byte[] digest = md5.digest();
            final StringBuffer sys = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF keeps the byte unsigned, so -1 becomes "ff" rather than
                // "ffffffff"; a single digit such as "a" is then padded to "0a".
                final StringBuffer line = new StringBuffer(Integer.toHexString(0xFF & digest[i]));
                while (line.length() < 2) {
                    line.insert(0, "0");
                }
                sys.append(line);
            }
            result = sys.toString();
        } catch (NoSuchAlgorithmException ex) {
            Logger.log(16, SupportTicketBuilder.class, new Object[]{"${156}", ex});
        }
        return result;
    }

    /**
     * Dumps the current logcat buffer in long format and reports whether the key appears anywhere
     * in the output.
     */
    public static boolean containsInLog(String key) {
        return FileUtils.readCommandOutput("logcat -d -v long").contains(key);
    }

    /**
     * The list always starts with the SelectOne entry with id 0. After it come the case types
     * whose id matches a numeric entry of the semicolon-separated productIds config, in the order
     * of that list. Non-numeric entries are skipped, and a repeated id adds its case type again.
     */
    public static LinkedList<CaseTypes.CaseType> getSelectableOptions() {
        final LinkedList<CaseTypes.CaseType> cases = new LinkedList<>();
        cases.add(new CaseTypes.CaseType(0, R.string.common_select_one, "SelectOne"));
        final String filter = ProductConfigs.getProductConfig().productIds;
        String[] ids = null;
        if (filter.contains(";")) {
            ids = filter.split(";");
        } else {
            ids = new String[]{filter};
        }
        final LinkedList<CaseTypes.CaseType> allCases = CaseTypes.getAll();
        for (final String productId : ids) {
            if (StringUtils.isNumeric(productId)) {
                for (final CaseTypes.CaseType type : allCases) {
                    if (type.getId() == Integer.parseInt(productId)) {
                        cases.add(type);
                    }
                }
            }
        }
        return cases;
    }
}
