/*
 * Carries out one external request described by intent extras and then closes. The request opens
 * an action with a URL, asks the user to enable this app's device administrator, or opens the
 * system device admin screen for another package. onActivityResult sends URL results to the stored
 * ModuleAddress and CmdCode over ModuleBus. For the device admin screen, it kills and uninstalls
 * that package when PackageUtils finds no admin component for it. The serviceKilled flag keeps a
 * recreated activity from launching the request a second time.
 */
package com.quanorix.ems2.gui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;

import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.ModuleBus;
import unnamed.PackageUtils;
import unnamed.ProcessUtils;
import unnamed.ResourceHelper;

@LogLevel(level = 128)
public class ServiceActivity extends FragmentActivity
{
	private static final String DEVICE_ADMIN_PACKAGE_TO_REMOVE_EXTRA = "DEVICE_ADMIN_PACKAGE_TO_REMOVE";
	private static final String SERVICE_KILLED_EXTRA = "SERVICE_KILLED";

	private ModuleAddress moduleAddress;
	private CmdCode cmdCode;
	/**
	 * True after recreation from saved state; while it is set, onNewIntent records the command
	 * target but starts nothing.
	 */
	private boolean serviceKilled;
	/**
	 * Package chosen by request 32; saved so the result handler can still check it after
	 * recreation.
	 */
	private String deviceAdminPackage;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// onSaveInstanceState always stores this key, so any recreated instance counts as
			// already launched.
			serviceKilled = savedInstanceState.containsKey(SERVICE_KILLED_EXTRA);
			deviceAdminPackage = savedInstanceState.getString(DEVICE_ADMIN_PACKAGE_TO_REMOVE_EXTRA);
		}
        else
		{
			serviceKilled = false;
		}
		Intent intent = this.getIntent();
		// The launch intent goes through the same handler as later intents.
		onNewIntent(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Handles external intent requests
		if (intent.hasExtra("EXTERNAL_INTENT_REQUEST_CODE"))
		{
			final Bundle extras = intent.getExtras();
			
			if (intent.hasExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY") && intent.hasExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE"))
			{
				moduleAddress = (ModuleAddress) extras.get("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY");
				cmdCode = (CmdCode) extras.getSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CODE");
			}
			
			if (!serviceKilled)
			{
				int requestCode = intent.getIntExtra("EXTERNAL_INTENT_REQUEST_CODE", -1);
				switch (requestCode)
				{
					case 65535:
						final String action = extras.getString("EXTERNAL_INTENT_ACTION");
						final String url = extras.getString("EXTERNAL_INTENT_URL");
						if ((intent.hasExtra("EXTERNAL_INTENT_ACTION") == true))
						{
							Intent useIntent = new Intent(action, Uri.parse(url));
							startActivityForResult(useIntent, 65535);
						}
						break;
					case 16:
						final ComponentName adminReceiver = new ComponentName(this, AdminReceiver.class);
						Intent windowsIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
						windowsIntent.putExtra("android.app.extra.DEVICE_ADMIN", adminReceiver);
						windowsIntent.putExtra("android.app.extra.ADD_EXPLANATION", ResourceHelper.getString(R.string.antitheft_enable_uninstall_protection_info));
						// Started without waiting for a result, so the activity finishes at once.
						startActivity(windowsIntent);
						finish();
						break;
					case 32:
						if (intent.hasExtra("EXTERNAL_INTENT_DATA"))
						{
							Intent uninstallProtectionIntent = new Intent();
							deviceAdminPackage = intent.getStringExtra("EXTERNAL_INTENT_DATA");
							uninstallProtectionIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
							uninstallProtectionIntent.putExtra("android.app.extra.DEVICE_ADMIN", PackageUtils.getDeviceAdminComponent(deviceAdminPackage));
							startActivityForResult(uninstallProtectionIntent, 32);
						}
						break;
					// Unknown request codes close the activity without starting anything.
					default:
						finish();
						break;
				}
			}		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// URL results need a stored target and returned data; a 65535 result without them falls
		// through to the log branch.
		if (moduleAddress != null && cmdCode != null && requestCode == 65535 && data != null)
		{
			ModuleBus.sendCommandWithData(moduleAddress, cmdCode, data.getDataString());
		}
		else if (requestCode == 32)
		{
			// Kill and uninstall run only when PackageUtils finds no admin component for the
			// package after the settings screen closes; otherwise nothing is done.
			if (PackageUtils.getDeviceAdminComponent(deviceAdminPackage) == null)
			{
				ProcessUtils.killPackage(deviceAdminPackage);
				PackageUtils.uninstallApp(deviceAdminPackage);
			}
		}
		else
		{
			Logger.log(16, PageActivity.class, new Object[]{"${261}", requestCode, resultCode});
		}
		// Every result, handled or not, ends the activity.
		finishService();
	}
	
	private void finishService()
	{
		serviceKilled = false;
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean(SERVICE_KILLED_EXTRA, true);
		outState.putString(DEVICE_ADMIN_PACKAGE_TO_REMOVE_EXTRA, deviceAdminPackage);
		super.onSaveInstanceState(outState);
	}

}
