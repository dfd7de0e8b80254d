/*
 * Completes an application-threat lookup: when exactly one threat comes back, it is removed from
 * the module's unresolved set; otherwise nothing happens.
 */
package unnamed;

class ThreatWhitelistCallback implements UnresolvedThreatsRequest.ThreatRequestListener {

    final AntivirusModule module;

    ThreatWhitelistCallback(AntivirusModule module1) {
        module = module1;
    }

    @Override
    public void onComplete(UnresolvedThreatsRequest op) {
        if (op.getThreats() != null && op.getThreats().size() == 1) {
            DetectionBase threat = op.getThreats().get(0);
            module.threatManager.removeUnresolvedThreat(threat, module.unresolvedListener);
        }
    }
}
