/*
 * Passes cloud lookup settings to a native command handler and checks server certificate chains in
 * Java. setProxy, initializeNative and setTimeoutNative each fill a NativeRequest under numbered
 * field ids, run one command through NativeCommandHandler.execute, and only initializeNative reads
 * the response. verifyCertChainWithServerDomainName decodes a length-prefixed byte chain, matches
 * the first certificate's DNS and CN names against the domain, then has the platform default X509
 * trust manager validate the whole chain.
 */
package com.quanorix.nativeapi.ecp;

import com.quanorix.ems2.common.NotObfuscable;
import com.quanorix.nativeapi.framework.NativeCommandHandler;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.Logger;
import unnamed.NativeRequest;
import unnamed.NativeResponse;

public class ECPProtocolAPI implements NotObfuscable {
	// private
	// =========================================================================
	private static final int HOST_FIELD_ID = 0;
	/**
	 * Field ids key both requests and responses; 6 is used as a request key for the path and as a
	 * response key for the initialize result.
	 */
	private static final int PORT_FIELD_ID = 1;
	private static final int USER_FIELD_ID = 2;
	private static final int PASSWORD_FIELD_ID = 3;
	private static final int TIMEOUT_FIELD_ID = 4;
	private static final int ADDRESS_FIELD_ID = 5;
	private static final int REQUEST_PATH_FIELD_ID = 6;
	private static final int INITIALIZE_RESULT_FIELD_ID = 6;

	/**
	 * Sets up the cloud lookup protocol proxy through the native command handler
	 * 
	 * @param host
	 *            hostname/IP address of proxy server
	 * @param port
	 * @param user
	 *            username for server authentication
	 * @param password
	 *            password for server authentication
	 */
	private static void setProxy(String host, int port, String user,
			String password) {
		NativeResponse result = new NativeResponse();

		NativeRequest params = new NativeRequest();
		params.putString(HOST_FIELD_ID, host);
		params.putInt(PORT_FIELD_ID, port);
		params.putString(USER_FIELD_ID, user);
		params.putString(PASSWORD_FIELD_ID, password);

		// The response is never read, so the caller gets no sign of whether the proxy was set.
		NativeCommandHandler.execute(
				500, params, result);
	}

	private static int initializeNative(String pbeSpi, int timeout,
			String mapSid) {
		int rv = 0;
		NativeResponse result = new NativeResponse();

		NativeRequest params = new NativeRequest();
		params.putString(ADDRESS_FIELD_ID, pbeSpi);
		params.putString(REQUEST_PATH_FIELD_ID, mapSid);
		params.putInt(PORT_FIELD_ID, timeout);

		// rv stays 0 when execute returns nonzero; otherwise it is read from response field 6.
		if (NativeCommandHandler.execute(
				501, params, result) == 0) {
			rv = result.getInt(INITIALIZE_RESULT_FIELD_ID, 0);
		}

		return rv;
	}

	private static void setTimeoutNative(int timeout) {
		NativeResponse result = new NativeResponse();

		NativeRequest params = new NativeRequest();
		params.putInt(TIMEOUT_FIELD_ID, timeout);

		NativeCommandHandler.execute(
				502, params, result);
	}

	/** Initializes Cloud Lookup connection */
	public static int initialize(String cloudLookupPbeSpi, int timeout,
			String cloudLookupMapSid) {

		return initializeNative(cloudLookupPbeSpi, timeout, cloudLookupMapSid);
	}

	public static void setupProxy(String host, int port, String user,
			String password) {
		setProxy(host, port, user, password);
	}

	public static void setTimeout(int timeout) {
		setTimeoutNative(timeout);
	}

	public static boolean verifyCertChainWithServerDomainName(
			byte[] serializedCertChain, String serverDomainName) {

		List<X509Certificate> certs = deserializeCertificateChain(serializedCertChain);

		// An empty list covers both empty input and a parse failure at the first record.
		if (certs.size() < 1) {
			return false;
		}

		try {
			// Only the first certificate is checked against the domain; the rest take part only in
			// the trust check below.
			if (!matchesServerDomainName(certs.get(0), serverDomainName)) {
				return false;
			}

			// prepare trustCertProviders array
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(null);

			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust material.
			tmf.init((KeyStore) null);

			TrustManager[] trustManagers = tmf.getTrustManagers();
			X509TrustManager x509TrustManager = null;
			// The first X509TrustManager found is the one used.
			for (TrustManager tm : trustManagers) {
				if (tm instanceof X509TrustManager) {
					x509TrustManager = (X509TrustManager) tm;
					break;
				}
			}

			// verify server certificates
			X509Certificate[] certsArray = new X509Certificate[certs.size()];
			certs.toArray(certsArray);
			// An untrusted chain throws CertificateException here, which the catch below turns
			// into false.
			x509TrustManager.checkServerTrusted(certsArray, "ECDHE_RSA");

			return true;
		} catch (Throwable e) {
			Logger.log(8, ECPProtocolAPI.class,
					"verifyCertChainWithServerDomainName() ", e);
		}

		return false;
	}

	private static boolean matchesServerDomainName(X509Certificate cert,
			String serverDomainName) throws CertificateParsingException {
		List<String> names = new LinkedList<String>();
		// Null when the certificate has no alternative names; entries are [type, value] lists.
		Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
		if (altNames != null) {
			for (List<?> entry : altNames) {
				// Type 2 is dNSName, so IP addresses and other name types are skipped.
				if (entry.size() >= 2 && Integer.valueOf(2).equals(entry.get(0))
						&& entry.get(1) instanceof String) {
					names.add((String) entry.get(1));
				}
			}
		}

		String dn = cert.getSubjectX500Principal().getName(
				X500Principal.RFC2253);
		StringBuilder part = new StringBuilder();
		boolean escaped = false;
		// Runs one step past the end, where a synthetic ',' flushes the last RDN.
		for (int i = 0; i <= dn.length(); i++) {
			char c = i < dn.length() ? dn.charAt(i) : ',';
			// A backslash takes the next character literally, so "CN=a\,b" gives the name "a,b"
			// instead of splitting it.
			if (escaped) {
				part.append(c);
				escaped = false;
			} else if (c == '\\') {
				escaped = true;
			} else if (c == ',' || c == '+') {
				String rdn = part.toString().trim();
				// The "CN=" prefix is matched case-insensitively and the value is trimmed.
				if (rdn.regionMatches(true, 0, "CN=", 0, 3)) {
					names.add(rdn.substring(3).trim());
				}
				part.setLength(0);
			} else {
				part.append(c);
			}
		}

		String domain = serverDomainName.toLowerCase();
		// With domain "y.z" the suffix is ".y.z", so "x.y.z" matches but "xy.z" does not; names
		// are lowercased first.
		String suffix = domain.startsWith(".") ? domain : "." + domain;
		for (String name : names) {
			String n = name.toLowerCase();
			if (n.equals(domain) || n.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	private static List<X509Certificate> deserializeCertificateChain(
			byte[] serializedCertChain) {

		// Each record is a 4-byte little-endian length followed by that many certificate bytes.
		List<X509Certificate> rv = new LinkedList<X509Certificate>();

		try {

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			int offset = 0;
			int certLen = extractCertificateSize(serializedCertChain, offset);
			// Stops when the size read is 0 or less, including when fewer than 4 bytes remain, or
			// when offset plus size is not below the array length.
			while (certLen > 0 && offset + certLen < serializedCertChain.length) {
				offset += 4; // skip the size field
				rv.add((X509Certificate) cf.generateCertificate(//
						new ByteArrayInputStream(serializedCertChain, offset,
								certLen)));

				// After a first record of 528 bytes at offset 0, offset becomes 532, where the
				// next size field is read.
				offset = certLen + 4;

				certLen = extractCertificateSize(serializedCertChain, offset);
			}

		} catch (Throwable e) {

			// Certificates decoded before the failure are still returned.
			Logger.log(8, ECPProtocolAPI.class,
					"deserializeCertificateChain() ", e);

		}

		return rv;
	}

	// Int32 is in little-endian format
	private static int extractCertificateSize(byte[] serializedCertChain,
			int offset) {

		ByteBuffer bb = ByteBuffer.wrap(serializedCertChain);
		// getInt(offset) is an absolute read, so the buffer position does not matter.
		bb.order(ByteOrder.LITTLE_ENDIAN);

		// Bytes 10 02 00 00 at offset give 0x0210, or 528; with fewer than 4 bytes left it returns
		// 0, which ends the loop.
		return ((serializedCertChain.length - 4 >= offset)///
		? bb.getInt(offset)//
				: 0);
	}
}
