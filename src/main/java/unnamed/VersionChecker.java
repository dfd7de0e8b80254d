/*
 * Runs the app's update check. createCurrentVersionInfo gathers the installed version, the premium
 * product and deal codes, partner data and the CPU set into a VersionRequest. buildVersionRequest
 * serialises that request into VERSIONSERVICE XML, and parseVersionResponse turns the reply into a
 * record of version, download link and size. compareVersions classifies the offered version
 * against the installed one, and CpuSet maps ABI names to the CPU value sent with the request.
 */
package unnamed;

import static unnamed.VersionStatus.EQUAL_VERSION_WITH_CURRENT;
import static unnamed.VersionStatus.NEW_VERSION_AVAILABLE;
import static unnamed.VersionStatus.OLD_VERSION;
import static unnamed.VersionStatus.UNDEFINED_VERSION;

public class VersionChecker {

  public static String buildVersionRequest(VersionRequest request) {
    String productType;
    String productVersion;
    String cpuSet;

    XmlWriter xmlWriter = new XmlWriter();

    // A null request is only logged. The returned string then comes from a writer that had nothing
    // written to it.
    if (request != null) {
      // SECTION ID
      xmlWriter.startTag("VERSIONSERVICE");
      xmlWriter.startTagWithAttribute("SECTION", "ID", "1000103");

      // VERSIONREQUEST
      xmlWriter.startTag("VERSIONREQUEST");

      // ProductType
      productType = request.getProductType();
      xmlWriter.writeStringProperty("ProductType", productType);

      // Version
      productVersion = request.getVersion();
      xmlWriter.writeStringProperty("Version", productVersion);

      // Language
      long platformId = 0;
      xmlWriter.writeLongProperty("Language", platformId);

      // Platform
      xmlWriter.writeStringProperty("Platform", "android");

      // Flags
      xmlWriter.writeLongProperty("Flags", 0x09);

      // DealCode
      long dealCode = request.getDealCode();
      // Optional fields: DealCode only when non-zero, PartnerID in hex only when positive, and
      // reseller id and CPU only when non-empty. An empty result from resolveCpuSet therefore
      // leaves out the CPU field.
      if (dealCode != 0) {
        xmlWriter.writeStringProperty("DealCode", Long.toString(dealCode));
      }

      // PartnerID
      long partnerId = request.getPartnerId();
      if (partnerId > 0) {
        xmlWriter.writeHexProperty("PartnerID", partnerId);
      }

      // PublicResellerID
      String publicResellerId = request.getPublicResellerId();
      if (!StringUtils.isEmpty(publicResellerId)) {
        xmlWriter.writeStringProperty("PublicResellerID", publicResellerId);
      }

      //CPU
      cpuSet = request.getCpuSet();
      if (!StringUtils.isEmpty(cpuSet)) {
        xmlWriter.writeStringProperty("CPU", cpuSet);
      }

      xmlWriter.closeAll();
    } else {
      Logger.log(16, VersionChecker.class, new Object[]{"${158}"}); //NON-NLS
    }

    return xmlWriter.toString();
  }

  private static String resolveCpuSet(String prefferedCpuSet, String secondaryCpuSet) {
    String resolvedCpuSet = "";
    // Example: a primary "armeabi" maps to BASE_ARM_SET, so the secondary ABI is tried next. A
    // secondary "armeabi-v7a" gives ARM_7SET and the result "armeabi-v7". If both ABIs are
    // unknown, the result is "".
    CpuSet cpuSet = CpuSet.fromAbiName(prefferedCpuSet);
    if (cpuSet.equals(CpuSet.UNKNOWN_SET) || cpuSet.equals(CpuSet.BASE_ARM_SET)) {
      //The armeabi is often CpuSet for everything. Try to use the armeabi-v[67] abi if present.
      cpuSet = CpuSet.fromAbiName(secondaryCpuSet);
    }
    if (!cpuSet.equals(CpuSet.UNKNOWN_SET)) {
      resolvedCpuSet = cpuSet.getAbiName();
    }
    return resolvedCpuSet;
  }

  public static VersionRequest createCurrentVersionInfo() {
    // The product and deal codes are always taken for the PREMIUM licence state, whatever the
    // current licence is.
    return new VersionRequest(
        PackageUtils.getVersionName(),
        String.valueOf(ProductConfigs.getProductConfig().getProductCode(LicenseManager.LicenseState.PREMIUM)),
        ProductConfigs.getProductConfig().getDealCode(LicenseManager.LicenseState.PREMIUM),
        ProductConfigs.getProductConfig().partnerId,
        ProductConfigs.getProductConfig().publicResellerId,
        VersionChecker.resolveCpuSet(DeviceInfo.getCpuAbi(), DeviceInfo.getCpuAbi2()));
  }

  public static SerializableRecord parseVersionResponse(XmlTreeParser parser) {
    if (parser != null) {
      String version = parser.getString("Version");
      String url = parser.getString("DwnlLink");
      long size = parser.getLongOrDefault("Size", 0L);

      // A record is made only when both Version and DwnlLink are non-empty; otherwise null is
      // returned. A missing Size becomes 0.
      if (!StringUtils.isEmpty(version) && !StringUtils.isEmpty(url)) {
        return new SerializableRecord(version, url, size);
      }
    } else {
      Logger.log(16, VersionChecker.class, new Object[]{"${159}"}); //NON-NLS
    }
    return null;
  }

  public static VersionStatus compareVersions(String currentVersion, String newVersion) {
    VersionStatus result = UNDEFINED_VERSION;

    //do not compare versions for "empty" version
    if (!StringUtils.isEmpty(newVersion)) {
      //check equality at first
      if (currentVersion.equals(newVersion)) {
        result = EQUAL_VERSION_WITH_CURRENT;
      } else {
        //parse version and compare
        String[] newVersionSplit = newVersion.split("\\.");
        String[] oldVersionSplit = currentVersion.split("\\.");

        int minLength = Math.min(oldVersionSplit.length, newVersionSplit.length);
        //parse common part of the version first
        for (int i = 0; i < minLength; i++) {
          if (Integer.parseInt(newVersionSplit[i]) > Integer.parseInt(oldVersionSplit[i])) {
            result = NEW_VERSION_AVAILABLE;
            break;
          } else if (Integer.parseInt(newVersionSplit[i]) < Integer.parseInt(oldVersionSplit[i])) {
            result = OLD_VERSION;
            break;
          }
        }

        //common part is the same - maybe longer version is newer one?
        if (result == UNDEFINED_VERSION) {
          // When the shared segments are equal, a longer newVersion counts as newer, so current
          // "1.2" against new "1.2.0" gives NEW_VERSION_AVAILABLE. Any other case, such as current
          // "1.02" against new "1.2", gives OLD_VERSION.
          if (newVersionSplit.length > oldVersionSplit.length) {
            result = NEW_VERSION_AVAILABLE;
          } else {
            //nothing else left -> old version - this is a downgrade
            result = OLD_VERSION;
          }
        }
      }
    }
    return result;
  }

  /**
   * Declaration order matters: fromAbiName scans values() in this order, and UNKNOWN_SET serves as
   * the fallback.
   */
  public enum CpuSet {
    UNKNOWN_SET("unknown"),
    BASE_ARM_SET("armeabi"),
    ARM_6SET("armeabi-v6"),
    ARM_7SET("armeabi-v7"),
    ARM_8SET("armeabi-v8");

    private String abiName;

    CpuSet(String abiName) {
      this.abiName = abiName;
    }

    public String getAbiName() {
      return abiName;
    }

    public static CpuSet fromAbiName(String abiName) {
      // Tries an exact name match first. Failing that, it takes the first constant whose name is a
      // prefix of abiName, skipping BASE_ARM_SET so that "armeabi-v7a" gives ARM_7SET rather than
      // the plain armeabi set. Names that match nothing, such as "x86", give UNKNOWN_SET. abiName
      // must be non-null, because startsWith is called on it.
      CpuSet found = UNKNOWN_SET;
      for (CpuSet s : values()) {
        if (s.abiName.equals(abiName)) {
          found = s;
          break;
        }
      }

      if (found.equals(UNKNOWN_SET)) {
        // try detect from first prefix found
        for (CpuSet s : values()) {
          if (abiName.startsWith(s.abiName)) {
            if (!s.equals(BASE_ARM_SET)) {
              found = s;
              break;
            }
          }
        }
      }

      return found;
    }
  }
}
