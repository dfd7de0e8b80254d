/*
 * Base page for a feature with an on/off menu item, a description block and an optional upgrade
 * bar. bindToView stores the root and, when the bar exists, sends its try and buy taps to this
 * page. onLicenseTypeChanged shows the bar for FREE licenses or when a changed product config
 * enables it. The feature menu helpers work on the item with id menu_feature, which
 * showPremiumFeature or setMenuFeatureResource adds.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public abstract class PremiumFeaturePage extends MenuItemsFragment
{
   private View rootView;
   private View featureDescription;
   private View premiumBar;

   @Override
   public void bindToView(View rootView)
   {
      super.bindToView(rootView);

      this.rootView = rootView;

      featureDescription = rootView.findViewById(R.id.feature_description);
      premiumBar = rootView.findViewById(R.id.upgrade_premium_bottom_bar);

      if (premiumBar != null)
      {
         premiumBar.findViewById(R.id.try_premium_button).setOnClickListener(this);
         premiumBar.findViewById(R.id.buy_premium_button).setOnClickListener(this);
      }
      RtlLayoutHelper.mirrorViewForRtl(featureDescription);
   }

   public void setMenuFeatureChecked(boolean checked)
   {
      ToggleMenuItem featureMenu = (ToggleMenuItem) findMenuItem(R.id.menu_feature);
      featureMenu.setEnabledChecked(checked);
   }

   public void showPremiumFeature(int stringId)
   {
      addMenuItem(rootView.findViewById(R.id.menu_feature), stringId, 0, 0, true);

      // Marks the page as needing premium, which isRequiredPremiumMode below applies to every menu
      // id except the two upgrade buttons.
      setRequiredPremiumMode(true);
   }

   public void setMenuFeatureResource(int stringId)
   {
      addMenuItem(rootView.findViewById(R.id.menu_feature), stringId);
   }

   public boolean isMenuFeatureChecked()
   {
      ToggleMenuItem featureMenu = (ToggleMenuItem) findMenuItem(R.id.menu_feature);
      return featureMenu.isEnabledChecked();
   }

   public void setDescriptionVisible(boolean visible)
   {
      if (visible)
         featureDescription.setVisibility(View.GONE);
      else
         featureDescription.setVisibility(View.VISIBLE);
   }

   protected void setViewsVisible(boolean visible, int... elementIds)
   {
      final int value = visible ? View.VISIBLE : View.GONE;

      for (int id : elementIds)
      {
         // Ids are looked up inside the description block only.
         View view = featureDescription.findViewById(id);
         view.setVisibility(value);
      }
   }

   @Override
   public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean productConfigChanged)
   {
      super.onLicenseTypeChanged(licenseType, productConfigChanged);
      if (premiumBar != null)
      {
         // && binds tighter than ||, so a FREE license always shows the bar; any other license
         // needs both a changed config and premiumBarEnabled.
         if (licenseType == LicenseManager.LicenseState.FREE || productConfigChanged && ProductConfigs.getProductConfig().premiumBarEnabled)
            premiumBar.setVisibility(View.VISIBLE);
         else
            premiumBar.setVisibility(View.GONE);
      }
   }

   public void hidePremiumButtons()
   {
      if (premiumBar != null)
      {
         // Only the try button and its delimiter are hidden; the buy button stays.
         ViewUtils.hideView(premiumBar, R.id.try_premium_button);
         ViewUtils.hideView(premiumBar, R.id.buttons_delimiter);
      }
   }

   @Override
   protected boolean isRequiredPremiumMode(int menuId)
   {
      // The try and buy buttons stay usable even when premium mode is required.
      return isRequiredPremiumMode() && menuId != R.id.try_premium_button && menuId != R.id.buy_premium_button;
   }
}
