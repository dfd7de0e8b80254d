/*
 * Hosts one PageFragment from the page_main layout and connects it to an action bar, a bottom
 * button bar and this activity as its reload and return listener. On first start it navigates the
 * fragment to the GuiModuleNavigationPath in the DETAIL_PAGE_LOADER extra. A later intent can ask
 * it to launch an external activity or an IntentSender. The ModuleAddress and CmdCode from that
 * intent are kept across recreation and used in onActivityResult to send the result over
 * ModuleBus.
 */
package com.quanorix.ems2.gui;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.ActionBarPage;
import unnamed.AnalyticsTracker;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.ModuleBus;
import unnamed.RtlLayoutHelper;

@LogLevel(level = 128)
public class PageActivity extends FragmentActivity implements PageFragment.ReloadListener, PageFragment.ReturnListener
{
	private ModuleAddress moduleAddress;
	private CmdCode cmdCode;
	private PageFragment pageFragment;

	/**
	 * Layout direction captured in initPage; onReloadCurrentPage compares it with the current one
	 * to decide whether to restart.
	 */
	private boolean loadedState;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_main);

		// The intent's navigation path is applied only when there is no saved state, so a
		// recreated activity does not navigate again.
		boolean isFirstStart = savedInstanceState == null;

		try
		{
			initPage(isFirstStart);

			if (getIntent().getBooleanExtra("WIZARD_MODE", false) == true)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception e)
		{
			// Any setup failure is logged and closes the activity instead of leaving a half-built
			// page. For example, a missing fragment leaves pageFragment null and throws at
			// setHost.
			Logger.log(16, PageActivity.class, new Object[]{"${258}", e});

			finish();
		}
	}

	private void initPage(boolean isFirstStart)
	{
		loadedState = RtlLayoutHelper.isRtl();
		pageFragment = (PageFragment) getSupportFragmentManager().findFragmentById(R.id.frame_page_detail);

		ActionBarPage view = new ActionBarPage();
		view.bindToView(this.findViewById(R.id.page_main));

		pageFragment.setHost(view);

		View buttonsBar = findViewById(R.id.bottom_buttons_bar);
		pageFragment.bindButtons(buttonsBar);

		Intent intent = this.getIntent();

		pageFragment.setReturnListener(this);
		pageFragment.setReloadListener(this);

		if (isFirstStart && intent.hasExtra("DETAIL_PAGE_LOADER"))
		{
			GuiModuleNavigationPath path = intent.getParcelableExtra("DETAIL_PAGE_LOADER");

			pageFragment.navigateTo(path);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Handles external intent requests
		if (intent.hasExtra("EXTERNAL_INTENT_REQUEST_CODE"))
		{
			try
			{
				Bundle bundle = intent.getExtras();
				if (intent.hasExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY") && intent.hasExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE"))
				{
					// The command target is taken only when both extras are present; otherwise
					// values from an earlier intent or restored state remain.
					moduleAddress = (ModuleAddress) bundle.get("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY");
					cmdCode = (CmdCode) bundle.getSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CODE");
				}
				int requestCode = intent.getIntExtra("EXTERNAL_INTENT_REQUEST_CODE", -1);
				switch (requestCode)
				{
					case 65535:
						final String action = bundle.getString("EXTERNAL_INTENT_ACTION");
						final String url = bundle.getString("EXTERNAL_INTENT_URL");
						if ((intent.hasExtra("EXTERNAL_INTENT_ACTION") == true))
						{
							Intent useIntent = new Intent(action, Uri.parse(url));
							// The result comes back to onActivityResult under the same code, which
							// forwards only the returned data string.
							startActivityForResult(useIntent, 65535);
						}
						break;
					case 65534:
						if (intent.hasExtra("EXTERNAL_INTENT_SENDER"))
						{
							final IntentSender sender = bundle.getParcelable("EXTERNAL_INTENT_SENDER");
							// Under this code onActivityResult forwards the whole returned Intent
							// rather than its data string.
							startIntentSenderForResult(sender, 65534, new Intent(), 0, 0, 0);
						}
						break;
				}
			}
			catch (Exception e)
			{
				// Failures here are only logged; the activity stays open and super.onNewIntent
				// still runs.
				Logger.log(16, PageActivity.class, new Object[]{"${259}", e});
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onReturnFromActivity()
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (pageFragment != null && pageFragment.getController() != null)
		{
			AnalyticsTracker.trackPage(pageFragment.getController().getClass());
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		AnalyticsTracker.trackCurrentPage();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		moduleAddress = (ModuleAddress) savedInstanceState.getSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY");
		cmdCode = (CmdCode) savedInstanceState.getSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CODE");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", moduleAddress);
		outState.putSerializable("EXTERNAL_INTENT_RESULT_COMMAND_CODE", cmdCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean capture = false;

		// The back key is always consumed and handed to the fragment, so the framework's default
		// back handling never finishes this activity. Leaving is up to the fragment, for example
		// through onReturnFromActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back key behavior
			pageFragment.handleBack();

			capture = true;
		}
		if (!capture)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{

			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are forwarded only when a command target is known. A known target with another
		// request code or null data is dropped without logging.
		if (moduleAddress != null && cmdCode != null)
		{
			if (requestCode == 65535 && data != null)
			{
				ModuleBus.sendCommandWithData(moduleAddress, cmdCode, data.getDataString());
			}
			else
			if (requestCode == 65534 && data != null)
			{
				ModuleBus.sendCommandWithData(moduleAddress, cmdCode, data);
			}
		}
		else
		{
			Logger.log(16, PageActivity.class, new Object[]{"${260}", requestCode, resultCode});
		}
	}

	@Override
	public void onReloadCurrentPage()
	{
		// Restarting with the same intent reinflates the layout in the new direction. Because the
		// new instance has no saved state, it applies DETAIL_PAGE_LOADER again.
		if (loadedState != RtlLayoutHelper.isRtl())
		{
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}
}
