/*
 * Receives replies to DebugFragment's asynchronous location request. Each GeoLocation payload is
 * added to that fragment's list and its info text is rebuilt. Other payloads are ignored.
 */
package unnamed;

class TrackedLocationListener implements RdmResponseListener {
        final DebugFragment  outer;
    TrackedLocationListener(DebugFragment  outer) {
this.outer = outer;
    }


    @Override
    public void onResponse(RdmResponse rdmResponse) {
        if(rdmResponse.getPayload() instanceof GeoLocation) {
            GeoLocation geoLocation = (GeoLocation) rdmResponse.getPayload();
            outer.trackedLocations.add(geoLocation);
            outer.buildDebugInfo();

        }
    }
}
