/*
 * Seat contract: command, event and remote-message listener with a start hook and a seat-state
 * setter.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

public interface AntitheftSeat extends CommandListener, ModuleEventListener, RdmCommandHandler,
        RdmResponseListener, RdmEventListener {

    void onStart();

    void applySeatState(AntitheftSeatState state);
}
