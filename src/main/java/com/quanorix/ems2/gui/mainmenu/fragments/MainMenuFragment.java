/*
 * Builds the main menu as a grid of tile views inside a container found in the fragment's layout,
 * and switches between a premium upgrade button and footer branding according to the license
 * state. bindToView must run first, since the other methods read the views it looks up.
 * createTileView appends tiles to the current row and starts a new row each time the shared
 * tileCount reaches a multiple of columnCount; addEmptyTiles adds placeholder tiles through the
 * same counter. In right-to-left layouts each tile is inserted at the front of its row, so the
 * visual order is mirrored.
 */
package com.quanorix.ems2.gui.mainmenu.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quanorix.ems2.R;

import unnamed.LicenseManager;
import unnamed.ProductConfigs;
import unnamed.IntentLauncher;
import unnamed.ViewUtils;
import unnamed.ViewBindable;
import unnamed.ProtectedFragment;
import unnamed.RtlLayoutHelper;
import unnamed.ScrollToEndTask;
import unnamed.ResourceHelper;

public class MainMenuFragment extends ProtectedFragment implements ViewBindable {
	private View rootView = null;
	private View premiumUpgradeButton;
	private View premiumFooterBranding;
	private int tileCount = 0;
	/**
	 * Read from a resource, so it can differ between layouts; a value of zero or less takes the
	 * single-row branch in createTileView.
	 */
	int columnCount = ResourceHelper.getInteger2(R.integer.main_menu_columns);
	private ViewGroup tilesContainer;
	private View menuOverlay;
	boolean enabled = true;
	private ViewGroup currentRow;
	private boolean hasExistingTiles;

	@Override
	public void bindToView(View view) {
		rootView = view;

		tilesContainer = (ViewGroup) view.findViewById(R.id.main_menu_tiles);
		// Recorded once at bind time; when the layout already holds a child (the status tile), new
		// rows are inserted after it instead of appended.
		hasExistingTiles = tilesContainer.getChildCount() != 0;
		menuOverlay = view.findViewById(R.id.menu_overlay);

		premiumUpgradeButton = view.findViewById(R.id.premium_upgrade_button);
		premiumFooterBranding = view.findViewById(R.id.premium_footer_branding);
		
		ViewUtils.setOnClickListener(view, R.id.premium_upgrade_button, this);
	}

	@Override
	public View getView() {
		return rootView;
	}

	public boolean containsStatusTile() {
		return getView().findViewById(R.id.status_background) != null;
	}

	public View createTileView(int tileId) {		
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());		
		if (columnCount > 0) {
			// Example: with columnCount 3, tiles 0, 3 and 6 each start a new row.
			boolean isNewRow = tileCount % columnCount == 0;
			if (isNewRow) {
				currentRow = (LinearLayout) inflater.inflate(R.layout.main_menu_row, tilesContainer, false);
				// Keep tiles order. Status tile is first view inside container and we don't want put tiles before this tile
				if (hasExistingTiles) {
					// The plus one skips the existing first child; e.g. columnCount 2 and
					// tileCount 4 put the third row at index 3, after the status tile and the two
					// earlier rows.
					tilesContainer.addView(currentRow, tileCount / columnCount + 1);
				} else {
					tilesContainer.addView(currentRow);
				}
			}
		} else {
			// Without a positive column count, every tile goes into a single row that is created
			// on the first call.
			if (currentRow == null) {
				currentRow = (LinearLayout) inflater.inflate(R.layout.main_menu_row, tilesContainer, false);
				// Keep tiles order. Status tile is first view inside container and we don't want put tiles before this tile
				if (hasExistingTiles) {					
					tilesContainer.addView(currentRow, tileCount / columnCount);
				} else {
					tilesContainer.addView(currentRow);
				}
			}
		}
		View tileImpl = inflater.inflate(R.layout.tile, currentRow, false);		
		if (RtlLayoutHelper.isRtl()) {
			// Prepending keeps the first created tile at the right edge in right-to-left layouts.
			currentRow.addView(tileImpl, 0);			
		} else {
			currentRow.addView(tileImpl);
		}
		tileCount++;
		tileImpl.setId(tileId);
		return tileImpl;
	}
	
	public void addEmptyTiles() {

		// Adds tileCount % columnCount placeholders; e.g. columnCount 3 and tileCount 7 give one
		// empty tile, raising tileCount to 8.
		int lastRowItemsCount = tileCount % columnCount;
		int emptyTilesCount = lastRowItemsCount;
		for (int i = 0; i < emptyTilesCount; i++) {
			createEmptyTile();
		}

		// Smartphone layout only HACK!!!
		if (!IntentLauncher.isTabletLayout() && RtlLayoutHelper.isRtl()) {
			if (tilesContainer instanceof HorizontalScrollView) {
				final HorizontalScrollView scrollView = (HorizontalScrollView) tilesContainer;
				// Runs through the view's message queue 100 ms later instead of scrolling at once,
				// and only in the phone layout with right-to-left text.
				scrollView.postDelayed(new ScrollToEndTask(this, scrollView), 100);
			}
		}
	}
	
	public boolean isTilesCountOdd() {
		return tileCount % 2 != 0;
	}

	private void createEmptyTile() {
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		View tileImpl = inflater.inflate(R.layout.tile_empty, currentRow, false);
		if (RtlLayoutHelper.isRtl()) {
			currentRow.addView(tileImpl, 0);
		} else {
			currentRow.addView(tileImpl);
		}
		tileCount++;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// The overlay is shown while the menu is disabled, and made invisible (not gone) while it
		// is enabled.
		menuOverlay.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void removeAllTiles() {		
		// Clears the rows but leaves tileCount and currentRow as they are, so later tiles keep
		// counting from the old total.
		tilesContainer.removeAllViews();
	}

	@Override
	public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean licenseChanged) {
		super.onLicenseTypeChanged(licenseType, licenseChanged);
		// Skips the update when the license callback arrives before bindToView has found both
		// views.
		if (premiumFooterBranding == null || premiumUpgradeButton == null) {
			return;
		}

		// Free licenses always show the upgrade button; other licenses show it only right after a
		// license change, and only when the product config enables it. The footer branding always
		// gets the opposite visibility.
		boolean showPremiumBranding = (licenseType == LicenseManager.LicenseState.FREE) || (licenseChanged && ProductConfigs.getProductConfig().showUpgradeOnLicenseChange);

		ViewUtils.setVisible(premiumUpgradeButton, showPremiumBranding);
		ViewUtils.setVisible(premiumFooterBranding, !showPremiumBranding);

	}
}
