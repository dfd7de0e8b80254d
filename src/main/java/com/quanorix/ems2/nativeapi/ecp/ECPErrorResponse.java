/*
 * Wraps a native error response holding a code string and a message. The code is read as
 * hexadecimal, and any nonzero value counts as an error; an empty or unparsable code counts as no
 * error. EMPTY, with code "0", stands for "no response" and is returned by ECPCommand and
 * ECPMessage instead of null.
 */
package com.quanorix.ems2.nativeapi.ecp;

import unnamed.Logger;
import unnamed.Preconditions;
import unnamed.StringUtils;

/**
 * Managed wrapper for native ECP error response object.
 *
 */
public class ECPErrorResponse extends NativeHandle {

	public static final ECPErrorResponse EMPTY = new ECPErrorResponse("0", "");


	/**
	 * Creates new <ECPErrorResponse> managed object with native counterpart
	 */
	public ECPErrorResponse(String errorCode, String errorMessage) {
		// Null arguments become empty strings before reaching native code.
		bindHandle(
				createNative(
					Preconditions.nullToEmpty(errorCode),
					Preconditions.nullToEmpty(errorMessage)
				)
		);
	}

	protected ECPErrorResponse(int handle) {
		super(handle);
	}
	//----------------------------------------------------------------------------------------------
	public
	String getResponseCode() {
		final String ecpResponseCode = getResponseCodeNative(requireHandle());
		// A null code from native code is turned into "", which getResponseCodeValue treats as 0.
		return (ecpResponseCode == null) ? "" : ecpResponseCode;
	}

	/**
	 * @return Response code parsed as a hexadecimal number, or 0 when it is empty or invalid
	 */
	public
	long getResponseCodeValue() {
		long result = 0;

		final String responseCode = getResponseCode();
		if (!StringUtils.isEmpty(responseCode)) {
			try {
				// Parsed in base 16: "1A" yields 26 and "0" yields 0, while "xyz" throws, is
				// logged, and leaves the result at 0.
				result = Long.valueOf(responseCode, 16);
			} catch (NumberFormatException e) {
				Logger.log(16, ECPErrorResponse.class, "${296}", e);
			}
		}

		return result;
	}


	public
	String getResponseMessage() {
		return getResponseMessageNative(requireHandle());
	}

	public
	boolean isError() {
		// Any code that parses to zero, is empty, or is invalid counts as "not an error".
		return getResponseCodeValue() != 0L;
	}

	@Override
	public
	String toString() {
		if (getHandleValue() != 0) {
			return String.format("\t\tResponse <%s;%s>\n", getResponseCode(), getResponseMessage());
		}
		return new String("\t\tResponse NULL\n");
	}
	//----------------------------------------------------------------------------------------------
	private native int    createNative(String code, String message);

	private native String getResponseCodeNative(int handle);
	private native String getResponseMessageNative(int handle);
}
