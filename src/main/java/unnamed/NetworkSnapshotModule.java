package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module of NETWORK messages
 */
public class NetworkSnapshotModule extends ModuleBase2 implements RdmCommandHandler {

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.NETWORK_SNAPSHOT;
   }

   /** {@inheritDoc} **/
   @Override
   public RdmResponse handle(RdmCommand command) {
      RdmResponse response = null;

      // Any other command code gets a null response.
      switch (command.getCode()) {
         case NETWORK_SNAPSHOT:
            response = new RdmResponse(command, NetworkUtils.getNetworkAddresses());
            break;
      }

      return response;
   }
}
