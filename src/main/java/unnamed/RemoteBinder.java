/*
 * Binder entry point for the messenger handshake. It posts the client's Messenger to the service
 * handler, then waits on connectSemaphore until RemoteMessageHandler has set
 * service.remoteMessenger, and returns that value.
 */
package unnamed;

import android.os.Messenger;
import android.os.RemoteException;

import com.quanorix.ems2.core.remote.RemoteService;

/**
 * Bind API implementation for {@link RemoteService}.
 */
public class RemoteBinder extends RemoteService2.Stub {
    final RemoteService service;

    public RemoteBinder(RemoteService service) {
        this.service = service;
    }

    @Override
    public Messenger exchangeMessenger(Messenger messenger) throws RemoteException {
        // Holding service.lock lets only one exchange run at a time, so each semaphore release
        // answers the single waiting caller.
        synchronized (service.lock) {
            try {
                service.handler.sendMessage(service.handler.obtainMessage(RemoteService.protocolVersion, messenger));
                service.connectSemaphore.acquire();
            } catch (InterruptedException e) {
                // if interrupted, return null
                service.remoteMessenger = null;
            }
            return service.remoteMessenger;
        }
    }
}
