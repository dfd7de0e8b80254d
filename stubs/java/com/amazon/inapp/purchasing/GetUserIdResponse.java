// Stand-in for the Amazon Appstore in-app purchasing API (com.amazon.inapp.purchasing), which no
// registry here serves. It reaches no store: every request is answered FAILED (see PurchasingManager).
package com.amazon.inapp.purchasing;

/** The answer to a user id request. */
public class GetUserIdResponse {
	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId;
	private final GetUserIdRequestStatus status;
	private final String userId;

	public GetUserIdResponse(String requestId, GetUserIdRequestStatus status, String userId) {
		this.requestId = requestId;
		this.status = status;
		this.userId = userId;
	}

	public String getRequestId() {
		return requestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}
}
