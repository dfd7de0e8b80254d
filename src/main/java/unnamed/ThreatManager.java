/*
 * Front end for unresolved-threat operations. Each public method wraps its arguments in an
 * UnresolvedThreatsRequest of a given type and posts it, with the handler, to the event bus.
 * Results come back through ThreatCallback, which calls the listener carried inside each request.
 * The handler is built once per manager over the UnresolvedThreatsDb instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import unnamed.UnresolvedThreatsRequest.ThreatRequestListener;
import unnamed.UnresolvedThreatsRequest.ThreatRequestType;

public class ThreatManager {

	private ThreatRequestHandler threatModule = null;

	public ThreatManager() {
		threatModule = new ThreatRequestHandler(UnresolvedThreatsDb.getInstance());
		threatModule.setListener(new ThreatCallback(this));
	}

	public void addUnresolvedThreats(List<DetectionBase> threats, ThreatRequestListener listener) {
		sendRequest(ThreatRequestType.ADD_UNRESOLVED_THREATS, threats, listener);
	}

	public void removeUnresolvedThreats(List<DetectionBase> threats,
			ThreatRequestListener listener) {
		sendRequest(ThreatRequestType.REMOVE_UNRESOLVED_THREATS, threats, listener);
	}

	public void removeUnresolvedThreat(DetectionBase threat, ThreatRequestListener listener) {
		// A single threat is wrapped in a one-element list so it takes the same
		// REMOVE_UNRESOLVED_THREATS path as a bulk removal.
		List<DetectionBase> threats = new ArrayList<DetectionBase>();
		threats.add(threat);
		sendRequest(ThreatRequestType.REMOVE_UNRESOLVED_THREATS, threats, listener);
	}

	public void getUnresolvedThreats(ThreatRequestListener listener) {
		// Query and refresh requests carry a null payload.
		sendRequest(ThreatRequestType.GET_UNRESOLVED_THREATS, null, listener);
	}

	public void findApplicationThreat(String packageName, ThreatRequestListener listener) {
		// Here the payload is the package name string rather than a list.
		sendRequest(ThreatRequestType.FIND_APPLICATION_THREAT, packageName, listener);
	}

	public void getUnresolvedThreatsCount(ThreatRequestListener listener) {
		sendRequest(ThreatRequestType.GET_UNRESOLVED_THREATS_COUNT, null, listener);
	}

	public void refreshUnresolvedThreats(ThreatRequestListener listener) {
		sendRequest(ThreatRequestType.REFRESH_UNRESOLVED_THREATS, null, listener);
	}

	private void sendRequest(ThreatRequestType type, Object payload,
			ThreatRequestListener listener) {
		// A new request is built for every call and carries its own listener, so each call's
		// completion reaches only its caller.
		EventBusFacade.postWithData(threatModule, new UnresolvedThreatsRequest(type, payload, listener));
	}

}
