/*
 * Opens the PageActivity host on a standalone RepairPage, adding the DETAIL_PAGE_LOADER extra
 * before super.onCreate reads the intent.
 */
package com.quanorix.ems2.gui;

import android.os.Bundle;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.RepairPage;

public class RecoveryActivity extends PageActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setIntent(getIntent().putExtra("DETAIL_PAGE_LOADER", GuiModuleNavigationPath.standalonePage(RepairPage.class)));
		super.onCreate(savedInstanceState);
	}
}
