package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Request carrying a threat operation type, its payload and a listener, plus output fields that
 * the handler fills: a count, a handled flag and a threat list.
 */
public class UnresolvedThreatsRequest {
	private ThreatRequestType type;
	private Object payload;
	private UnresolvedThreatsRequest.ThreatRequestListener listener;
	/**
	 * Stays -1 until setThreatIndex stores a count.
	 */
	private int threatIndex = -1;
	private boolean handled;
	/**
	 * Null until setThreats or setThreat runs.
	 */
	private List<DetectionBase> threats;

	public UnresolvedThreatsRequest(ThreatRequestType type, Object payload,
			UnresolvedThreatsRequest.ThreatRequestListener listener) {
		this.type = type;
		this.payload = payload;
		this.listener = listener;
	}

	public ThreatRequestType getType() {
		return this.type;
	}

	public Object getPayload() {
		return this.payload;
	}

	public UnresolvedThreatsRequest.ThreatRequestListener getListener() {
		return this.listener;
	}

	public boolean isHandled() {
		return this.handled;
	}

	public void setHandled(boolean flag) {
		this.handled = flag;
	}

	public int getThreatIndex() {
		return this.threatIndex;
	}

	public void setThreatIndex(int threatIndex) {
		this.threatIndex = threatIndex;
	}

	public List<DetectionBase> getThreats() {
		return this.threats;
	}

	public void setThreats(List<DetectionBase> threats) {
		this.threats = threats;
	}

	/** Replaces the threat list with a list holding only the given threat. */
	public void setThreat(DetectionBase threat) {
		// A new ArrayList is made on each call, so any list earlier passed to setThreats is not
		// modified.
		this.threats = new ArrayList<DetectionBase>();
		this.threats.add(threat);
	}

	@Override
	public String toString() {
		// Shows only the type, e.g. "[ADD_UNRESOLVED_THREATS]".
		return String.format("[%1$s]", this.type);
	}

	public enum ThreatRequestType {
		GET_UNRESOLVED_THREATS_COUNT, GET_UNRESOLVED_THREATS, FIND_APPLICATION_THREAT,
		REFRESH_UNRESOLVED_THREATS, ADD_UNRESOLVED_THREATS, REMOVE_UNRESOLVED_THREATS
	}

	/**
	 * Gets the same request back, so its output fields can be read in onComplete.
	 */
	public interface ThreatRequestListener {

		public abstract void onComplete(UnresolvedThreatsRequest request);
	}
}
