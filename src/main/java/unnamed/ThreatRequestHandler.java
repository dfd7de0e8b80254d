package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Answers unresolved-threat requests from a threat store, opening the store on every request
 * before switching on its type. Queries write all threats, one found threat or the count into the
 * request. Add, remove and refresh record their outcome in the handled flag.
 */
public class ThreatRequestHandler extends ValidatedTask {
	UnresolvedThreatsDb threatStore;

	@Override
	protected boolean accept(Object msg) {
		UnresolvedThreatsRequest request = (UnresolvedThreatsRequest)msg;
		return this.handleRequest(request);
	}

	public ThreatRequestHandler(UnresolvedThreatsDb threatStore) {
		this.threatStore = threatStore;
	}

	protected boolean handleRequest(UnresolvedThreatsRequest request) {
		boolean result = false;
		this.threatStore.open2();
		switch (request.getType()) {
		case GET_UNRESOLVED_THREATS:
			request.setThreats(this.threatStore.getAllThreats());
			result = true;
			break;
		case GET_UNRESOLVED_THREATS_COUNT:
			// The count goes into threatIndex, which holds -1 until it is set.
			request.setThreatIndex(this.threatStore.count());
			result = true;
			break;
		case FIND_APPLICATION_THREAT:
			String packageName = (String)request.getPayload();
			DetectionBase threat = this.threatStore.findByPackage(packageName);
			// When no threat matches the package, the request's threat list is left as it was.
			if (threat != null) {
				request.setThreat(threat);
			}
			result = true;
			break;
		case REFRESH_UNRESOLVED_THREATS:
			result = this.refreshUnresolvedThreads();
			// Handled is true only if the refresh removed something. The new count is then stored,
			// and this case still returns true.
			request.setHandled(result);
			request.setThreatIndex(this.threatStore.count());
			result = true;
			break;
		case ADD_UNRESOLVED_THREATS:
			// Unchecked cast, so the payload must be a list of DetectionBase.
			List<DetectionBase> payload = (List<DetectionBase>)request.getPayload();
			request.setHandled(this.threatStore.addThreats(payload));
			result = true;
			break;
		case REMOVE_UNRESOLVED_THREATS:
			List<DetectionBase> updatedThreats = (List<DetectionBase>)request.getPayload();
			request.setHandled(this.threatStore.removeThreats(updatedThreats));
			result = true;
			break;
		}
		return result;
	}

	/** Removes stored threats whose files no longer exist; returns true if any were removed. */
	private boolean refreshUnresolvedThreads() {
		List<DetectionBase> foundThreats = this.threatStore.getAllThreats();
		LinkedList<DetectionBase> missingThreats = new LinkedList<DetectionBase>();
		for (DetectionBase threat : foundThreats) {
			// The threat's name is used as a file path.
			if (!fileExists(threat.getName())) {
				missingThreats.add(threat);
			}
		}
		// Removal runs after the scan, so the store is not changed while its list is being
		// iterated.
		for(DetectionBase threat : missingThreats) {
			this.threatStore.removeThreat(threat);
		}

		return missingThreats.size() > 0;
	}

	private static boolean fileExists(String name) {
		return new File(name).exists();
	}
}
