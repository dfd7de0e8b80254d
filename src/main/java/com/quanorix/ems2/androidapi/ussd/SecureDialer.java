/*
 * Screens a dial request before handing it to the dialer app. onCreate sets up the prompt and
 * passes the launch intent to onNewIntent, which decodes the intent's data string and takes the
 * part after the first colon. Depending on that part, it dials at once, finishes, or shows a
 * warning with yes/no buttons. For codes that start and end with * or #, the user must confirm in
 * onClick before dialUssd sends the original, undecoded string. dialUssd reuses the
 * dialerActivities list filled in onNewIntent to target the dialer directly when there is only
 * one.
 */
package com.quanorix.ems2.androidapi.ussd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.util.List;

import unnamed.IntentLauncher;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TelephonyUtils;

public class SecureDialer extends Activity implements View.OnClickListener
{
	private TextView threatText;
	private String ussdCode;
	/**
	 * Dialer activities that accept a DIAL intent for the current code; stays null until
	 * onNewIntent queries them.
	 */
	private List<ResolveInfo> dialerActivities = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ussd_dial_checker);

		this.threatText = (TextView) this.findViewById(R.id.ussd_threat_found);
		((Button) this.findViewById(R.id.yes_button)).setOnClickListener(this);
		((Button) this.findViewById(R.id.no_button)).setOnClickListener(this);

		// Routes the first launch through the same checks as every later intent.
		onNewIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		ussdCode = intent.getDataString();
		if (!StringUtils.isEmpty(this.ussdCode))
		{
			if (TelephonyUtils.hasPhoneService())
			{
				Intent dialerIntent = new Intent("android.intent.action.DIAL", Uri.parse(this.ussdCode));
				this.dialerActivities = getPackageManager().queryIntentActivities(dialerIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (this.dialerActivities != null && !this.dialerActivities.isEmpty())
				{
					String innerUssdCode = null;					
					try
					{
						// Decoding comes first, so "tel:*123%23" becomes "tel:*123#", which splits
						// to "*123#" and passes isUssdCode.
						innerUssdCode = extractUssdCode(URLDecoder.decode(this.ussdCode, "utf-8"));
					}
					catch (UnsupportedEncodingException e)
					{
						// If decoding fails, innerUssdCode stays null and the activity finishes
						// without dialing.
						Logger.log(16, SecureDialer.class, new Object[]{"${125}", e});
					}
					
					if (innerUssdCode != null)
					{
						if (isUssdCode(innerUssdCode))
						{
							String threatMessageFormat = getString(R.string.ussd_threat);
							// The code is HTML-escaped because the message is rendered with
							// Html.fromHtml.
							String threatMessage = StringUtils.format(threatMessageFormat, new Object[]{TextUtils.htmlEncode(innerUssdCode)});
							this.threatText.setText(Html.fromHtml(threatMessage));
						}
						else
						{					
							// Numbers that are not * or # codes are dialed without a prompt.
							this.dialUssd(this.ussdCode);
							this.finish();
						}
					}
					else
					{
						this.finish();
					}
				}
				else
				{ // we were unable to find dialer app, finish this activity
					this.finish();
				}
			}
			else
			{ // we have no telephony, finish the activity
				this.finish();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the yes button dials; any other click just closes the activity.
		if (R.id.yes_button == v.getId())
		{
			this.dialUssd(this.ussdCode);
		}
		this.finish();
	}

	private void dialUssd(String code)
	{
		Intent dialerIntent = new Intent("android.intent.action.DIAL");
		dialerIntent.setData(Uri.parse(code));
		dialerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (this.dialerActivities != null)
		{
			// With exactly one matching dialer, the intent is made explicit for it; with several,
			// the system resolves it.
			if (this.dialerActivities.size() == 1)
			{
				dialerIntent.setClassName(this.dialerActivities.get(0).activityInfo.packageName, this.dialerActivities.get(0).activityInfo.name);
			}
		}
		IntentLauncher.startActivitySafely(dialerIntent);
	}
	
	private String extractUssdCode(String url)
	{
		// "tel:*100#" gives "*100#"; a string without a colon is returned whole, and "a:b:c" gives
		// "b".
		String[] params = url.split(":");		
		return 1 < Array.getLength(params) ? params[1] : url; 
	}
	
	private boolean isUssdCode(String ussdCode)
	{
		// Both ends must be * or #: "*100#" qualifies, while "*100" and "100#" do not.
		return (ussdCode.startsWith("*") || ussdCode.startsWith("#"))
				&& (ussdCode.endsWith("*") || ussdCode.endsWith("#"));
	}



}
