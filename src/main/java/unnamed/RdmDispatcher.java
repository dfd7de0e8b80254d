/*
 * Routes RDM commands to one handler per command code, keeps each sent command paired with its
 * response listener until answered, and passes events to listeners by event type. send records the
 * pending pair before calling the handler, so a response returned directly or delivered later
 * through deliverResponse finds its listener. Every step is timed through PerformanceTracker.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Central RDM dispatcher. Registers commands, maintains their listeners, commands and response handlers.
 */
public class RdmDispatcher {

    /**
     * First handler registered for a code wins; later ones for the same code are logged and
     * ignored.
     */
    private HashMap<RdmCmdCode, RdmCommandHandler> handlers = new HashMap<RdmCmdCode, RdmCommandHandler>();
    private MultiValueMap<RdmEventType, RdmEventListener> eventListeners = new MultiValueMap<RdmEventType, RdmEventListener>();
    /**
     * Keyed by command instance, since RdmCommand keeps identity equality.
     */
    private HashMap<RdmCommand, RdmResponseListener> pendingCommands = new HashMap<RdmCommand, RdmResponseListener>();

    public void registerHandler(RdmCommandHandler handler, RdmCmdCode... commands) {
        for (RdmCmdCode command : commands) {
            if (!handlers.containsKey(command)) {
                handlers.put(command, handler);
            } else {
                Logger.log(16, RdmDispatcher.class, "${209}", command);
            }
        }
    }

    public void send(RdmResponseListener listener, RdmCommand command) {
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.RDM_COMMAND, command);
        // For an unknown code nothing is recorded, only a log line, and the listener is never
        // called.
        if (handlers.containsKey(command.getCode())) {
            // Add to pending commands
            pendingCommands.put(command, listener);

            // Direct call
            RdmResponse response = handlers.get(command.getCode()).handle(command);
            // A null result means the handler will answer later through deliverResponse, so the
            // pending entry stays; a direct response removes it.
            if (response != null) {
                // Direct response -> deliver
                deliverResponse(response, true);
            }
        } else {
            Logger.log(16, RdmDispatcher.class, "${210}", command);
        }
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.RDM_COMMAND, command);
    }

    public void deliverResponse(RdmResponse response, boolean remove) {
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.RDM_RESPONSE, response);
        RdmResponseListener listener = pendingCommands.get(response.getCommand());
        if (listener != null) {
            // With remove false the listener stays registered, so several responses can reach it.
            if (remove) {
                pendingCommands.remove(response.getCommand());
            }
            listener.onResponse(response);
        } else {
            // A response with no pending listener is logged and dropped.
            Logger.log(16, RdmDispatcher.class, "${211}", response);
        }
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.RDM_RESPONSE, response);
    }

    public void addEventListener(RdmEventListener listener, RdmEventType... events) {
        for (RdmEventType typ : events)
            eventListeners.add(typ, listener);
    }

    public String describePendingCommands() {
        Map<RdmCmdCode, Integer> commandCounts = new HashMap<RdmCmdCode, Integer>();
        for (RdmCommand command : pendingCommands.keySet()) {
            RdmCmdCode code = command.getCode();
            // Counts pending commands per code, e.g. two of X and one of Y give "[X] count: 2" and
            // "[Y] count: 1", in HashMap order.
            int currentCount = commandCounts.containsKey(code) ? commandCounts.get(code) : 0;
            commandCounts.put(code, currentCount + 1);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("------ [UNFINISHED RDM COMMANDS] ------\n");

        for (RdmCmdCode code : commandCounts.keySet()) {
            sb.append("[").append(code.name()).append("]").append(" count: ").append(commandCounts.get(code)).append("\n");
        }

        return sb.toString();
    }

    public void dispatchEvent(RdmEvent event) {
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.RDM_EVENT, event);
        // Events of a type with no listeners are ignored.
        if (eventListeners.hasKey(event.getType())) {
            for (RdmEventListener listener : eventListeners.getValues(event.getType())) {
                listener.onEvent(event);
            }
        }
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.RDM_EVENT, event);
    }
}
