/*
 * Forwards every telephony service-state change, not only roaming changes, to the device audit
 * module as a roaming-state-changed command.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class RoamingStateListener extends PhoneStateListener
{
  @Override
  public void onServiceStateChanged(ServiceState paramServiceState)
  {
    super.onServiceStateChanged(paramServiceState);
    ModuleBus.sendCommandTo(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_ROAMING_STATE_CHANGED);
  }

  /**
   * Gets the TelephonyManager from the "phone" system service and listens with 1
   * (LISTEN_SERVICE_STATE); stopListening passes 0 (LISTEN_NONE) to unsubscribe.
   */
  public void startListening()
  {
    ((TelephonyManager)((EmsApplication)ModuleRegistry.getModule(EmsApplication.class)).getSystemService("phone")).listen(this, 1);
  }

  public void stopListening()
  {
    ((TelephonyManager)((EmsApplication)ModuleRegistry.getModule(EmsApplication.class)).getSystemService("phone")).listen(this, 0);
  }
}
