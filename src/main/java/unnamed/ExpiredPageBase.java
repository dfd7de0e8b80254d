/*
 * Base for expired-license pages that hides feature rows inside the bound root view. Each setter
 * can only hide a row, never show it again, and bindToView must run first because the setters
 * search the stored root.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public abstract class ExpiredPageBase extends LayoutFragment
{
   private View expiredContent;

   @Override
   public void bindToView(View rootView)
   {
      super.bindToView(rootView);
      // Kept so the setters can look rows up after binding.
      expiredContent = rootView;

      RtlLayoutHelper.mirrorViewForRtl(rootView.findViewById(R.id.expired_page_content));
   }

   public void updateFeatureVisibility(boolean simGuardAndCallFilter, boolean wiFiAccessPointScanner, boolean securityAudit)
   {
      if (!simGuardAndCallFilter)
      {
         setSmsAndCallFilterVisible(false);
         setSimGuardVisible(false);
      }
      
      if (!securityAudit)
      {
         setSmsAndCallFilterVisible(false);
      }
      
      if (!wiFiAccessPointScanner)
      {
         setSimGuardVisible(false);
      }
   }

   public void setSmsAndCallFilterVisible(boolean visible)
   {
      if (!visible)
         expiredContent.findViewById(R.id.expired_sms_and_call_filter).setVisibility(View.GONE);
   }

   public void setSimGuardVisible(boolean visible)
   {
      if (!visible)
         expiredContent.findViewById(R.id.expired_sim_guard).setVisibility(View.GONE);
   }

   public void setSecurityAuditVisible(boolean visible)
   {
      if (!visible) {
         expiredContent.findViewById(R.id.expired_security_audit).setVisibility(View.GONE);
      }
   }

   public void setAutoUpdatesVisible(boolean visible)
   {
      if (visible)
         expiredContent.findViewById(R.id.expired_auto_updates).setVisibility(View.GONE);
   }
}
