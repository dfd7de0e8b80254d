/*
 * Relays handler result 0 by casting data to UnresolvedThreatsRequest and calling its listener's
 * onComplete when one is set; other results are ignored.
 */
package unnamed;

class ThreatCallback implements AbstractTask.TaskResultListener {
	final ThreatManager manager;

	ThreatCallback(ThreatManager manager) {
		this.manager = manager;
	}

	@Override
	public void postResult(int resultId, Object data) {
        switch (resultId) {
	        case 0:
		        UnresolvedThreatsRequest request = (UnresolvedThreatsRequest) data;
		        if (request.getListener() != null) {
			        request.getListener().onComplete(request);
		        }
		        break;
        }
	}
}
