package unnamed;

/**
 * What the version check tells the version server about the installed product.
 */
public class VersionRequest {
  private final String version;
  private final String productType;
  private final long dealCode;
  private final long partnerId;
  private final String publicResellerId;
  private final String cpuSet;

  public VersionRequest(String version, String productType, long dealCode, long partnerId, String publicResellerId,
      String cpuSet) {
    this.version = version;
    this.productType = productType;
    this.dealCode = dealCode;
    this.partnerId = partnerId;
    this.publicResellerId = publicResellerId;
    this.cpuSet = cpuSet;
  }

  public String getVersion() {
    return version;
  }

  public String getProductType() {
    return productType;
  }

  public long getDealCode() {
    return dealCode;
  }

  public long getPartnerId() {
    return partnerId;
  }

  public String getPublicResellerId() {
    return publicResellerId;
  }

  public String getCpuSet() {
    return cpuSet;
  }
}
