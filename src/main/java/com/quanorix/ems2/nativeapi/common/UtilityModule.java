/*
 * Queries license details through a native routine and wraps the output in LicenseInfo, which
 * decodes further values lazily from the raw parameter text. queryLicense passes the product id,
 * license key and key code as bytes, and gets results back through one-element out arrays, a
 * shared name/version buffer and a StringBuffer. LicenseInfo.getParam pulls one attribute value
 * out of that text. getAuxParams parses a nested XML block, or the whole text, and getPurchaseType
 * reads PurchaseTypeId from it, each caching its result.
 */
package com.quanorix.ems2.nativeapi.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.XmlConfig;
import unnamed.StringUtils;

public class UtilityModule {

	public static native boolean load();

	private static native int nativeMethod1(byte[] bArray1, byte[] bArray2, byte[] bArray3, long[] lArray,
			byte[] bArray4, int[] iArray1, int[] iArray2, StringBuffer stringBuffer, int[] iArray3);

	public static LicenseInfo queryLicense(String productId, String licenseKey, String keyCode) {
		LicenseInfo result = new LicenseInfo();

		long[] ticks = new long[1];
		byte[] productInfoBuffer = new byte[128];
		int[] productNameLength = new int[1];
		int[] productVersionLength = new int[1];
		int[] featureFlags = new int[1];
		StringBuffer buff = new StringBuffer();

		// statusCode is the native return value; the out arrays below are read whatever its value.
		result.statusCode = UtilityModule.nativeMethod1(productId.getBytes(), licenseKey.getBytes(), keyCode.getBytes(), ticks, productInfoBuffer, productNameLength, productVersionLength, buff, featureFlags);

		// The native expiry arrives in seconds; multiplying by 1000L keeps the product in long
		// range.
		result.expiryMillis = ticks[0] * 1000L;
		result.productName = new String(productInfoBuffer, 0, productNameLength[0]);
		// Name and version share one buffer with one separator byte between them; e.g. a name
		// length of 5 puts the version at offset 6.
		result.productVersion = new String(productInfoBuffer, productNameLength[0] + 1, productVersionLength[0]);
		result.featureFlags = featureFlags[0];
		result.rawParams = buff.toString();

		return result;
	}

	public enum PurchaseType {
		PURCHASE_TYPE_UNKNOWN(-1),
		PURCHASE_TYPE_NEW_LICENSE(1),
		PURCHASE_TYPE_RENEW_LICENSE(2),
		PURCHASE_TYPE_ENLARGE_LICENSE(3),
		PURCHASE_TYPE_NFR_LICENSE(4),
		PURCHASE_TYPE_TRIAL_LICENSE(5),
		PURCHASE_TYPE_PROMO_LICENSE(7),
		PURCHASE_TYPE_MONTHLY_INVOICED(8),
		PURCHASE_TYPE_UPDGRADE_LICENSE(9),
		PURCHASE_TYPE_OEM_TRIAL_LICENSE(10);

		private final int code;

		private PurchaseType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * NFR and OEM trial purchases count as trials as well.
		 */
		public boolean isTrialType() {
			return this == PURCHASE_TYPE_TRIAL_LICENSE || this == PURCHASE_TYPE_NFR_LICENSE || this == PURCHASE_TYPE_OEM_TRIAL_LICENSE;
		}

		public static PurchaseType fromCode(int code) {
			// Linear scan; a code with no matching constant, such as 6, yields
			// PURCHASE_TYPE_UNKNOWN.
			PurchaseType t = PURCHASE_TYPE_UNKNOWN;
			for (PurchaseType ctype : values()) {
				if (ctype.getCode() == code) {
					t = ctype;
					break;
				}
			}

			return t;
		}
	}

	public static class LicenseInfo {
		public static final LicenseInfo UNKNOWN = new LicenseInfo();

		private int statusCode;

		private String productName;
		private String productVersion;
		private long expiryMillis;
		private int featureFlags;
		private String rawParams;
		private XmlConfig auxParams;
		private PurchaseType purchaseType;

		static {
			// Static blocks run in textual order, so UNKNOWN is created and set to -1 before
			// TRIAL_DEFAULT exists.
			UNKNOWN.statusCode = -1;
		}

		public static final LicenseInfo TRIAL_DEFAULT = new LicenseInfo();

		static {
			TRIAL_DEFAULT.statusCode = 0;
			TRIAL_DEFAULT.productName = "N/A";
			TRIAL_DEFAULT.productVersion = "N/A";
			// Seven days in int arithmetic: 1000*60*60*24*7 = 604800000, which fits. The expiry is
			// fixed when the class is first initialized, not when the constant is read.
			TRIAL_DEFAULT.expiryMillis = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductVersion() {
			return productVersion;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public int getFeatureFlags() {
			return featureFlags;
		}

		public boolean isSuccess() {
			return statusCode == 0;
		}

		public boolean isSpecialCode() {
			return statusCode == 21609;
		}

		public long getExpiryMillis() {
			return expiryMillis;
		}

		public boolean isTrial() {
			// Uses the normalized product name, so a name beginning with "trial" counts as a trial
			// even when the purchase type is unknown.
			return (getPurchaseType().isTrialType() || (productName != null && StringUtils.normalize(productName).startsWith("trial")));
		}

		public PurchaseType getPurchaseType() {
			if (purchaseType == null) {
				// Set to UNKNOWN before parsing, so a missing aux block is not looked up again on
				// later calls.
				purchaseType = PurchaseType.PURCHASE_TYPE_UNKNOWN;
				XmlConfig pt = getAuxParams();
				if (pt != null) {
					// A missing PurchaseTypeId defaults to -1, which maps to
					// PURCHASE_TYPE_UNKNOWN.
					purchaseType = PurchaseType.fromCode((int) pt.getLong("PurchaseTypeId", -1L));
				}
			}
			return purchaseType;
		}

		public String getParam(String name) {
			if (rawParams == null) {
				return null;
			}
			// Matches a NODE element with the NAME and VALUE attributes in either order

			String group1or2 = String.format("(?:<NODE\\s+NAME=\"%1$s\"\\s+VALUE=\"(.*?)\"|<NODE\\s+VALUE=\"(.*?)\"\\s+NAME=\"%1$s\")", Pattern.quote(name));
			String v = null;
			Pattern pattern = Pattern.compile(group1or2);
			Matcher matcher = pattern.matcher(rawParams);
			if (matcher.find()) {
				// Group 1 is filled when NAME comes first, group 2 when VALUE comes first.
				String value = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
				v = StringUtils.unescapeXml(value);
			}
			return v;
		}

		public XmlConfig getAuxParams() {
			if (auxParams == null) {
				String xml = getParam("AuxilliaryParams");
				if (StringUtils.isEmpty(xml)) {
					// Without an AuxilliaryParams node, the whole raw text is parsed as the aux
					// block.
					xml = rawParams;
				}

				if (!StringUtils.isEmpty(xml)) {
					auxParams = XmlConfig.parse3(xml);
					if (auxParams.hasError()) {
						// A parse error leaves auxParams null, so the next call parses again.
						auxParams = null;
					}
				}
			}
			return auxParams;
		}
	}

}
