/*
 * Crash screen: onCreate reads the home activity and email address from the intent, and
 * buildReportFromIntent records the Throwable passed under "exceptionKey" through CrashReport. It
 * then builds a text report of the trace, versions, device model, memory and storage, and shows it
 * in a preview that the bug icon toggles. The send button opens an email chooser with request code
 * 5. The app is restarted to homeActivity when the chooser returns, when back is pressed, or when
 * building the report throws.
 */
package com.solsavex.common.uncaughtEx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppRestarter;
import unnamed.CrashReport;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.StorageInfo;
import unnamed.StringRes;

public class UncaughtExceptionActivity extends AppCompatActivity
{
	public CrashReport				crashReport;
	public String					emailAddress;
	public String					reportText;
	public Class					homeActivity;
	
	public final void buildReportFromIntent(Intent intent)
	{
		try
		{
			final Throwable e = (Throwable) intent.getSerializableExtra("exceptionKey");
			
			crashReport = CrashReport.getInstance(getApplicationContext());
			crashReport.record(e, false);
			
			StringBuilder sb = new StringBuilder(1024);
			
			sb.append("Trace: \n");
			sb.append(crashReport.stackTrace);
			sb.append("\nApp version: ");
			sb.append(crashReport.appVersion);
			sb.append("\nAndroid version: ");
			sb.append(crashReport.androidVersion);
			sb.append("\nModel: ");
			sb.append(crashReport.deviceModel);
			
			sb.append("\nMaxMem: ");
			// Integer division floors to whole megabytes: 268435456 bytes gives 256.
			final long maxMemMB = Runtime.getRuntime().maxMemory() / (1024 * 1024);
			sb.append(maxMemMB);
			
			sb.append("\nHeap: ");
			final long heapMB = Runtime.getRuntime().totalMemory() / (1024 * 1024);
			sb.append(heapMB);
			sb.append("\nFree: ");
			final long freeMB = Runtime.getRuntime().freeMemory() / (1024 * 1024);
			sb.append(freeMB);
			
			sb.append("\nPhoneStorage: ");
			sb.append(StorageInfo.getPhoneStorage(this));
			sb.append("\nSDcardAvailable: ");
			sb.append(StorageInfo.isSdCardAvailable());
			sb.append("\nSDcard: ");
			sb.append(StorageInfo.getSdCardPath());
			
			reportText = sb.toString();
		}
		catch (Exception e)
		{
			// Any failure while building the report restarts the app instead of showing the
			// screen.
			restartApp();
		}
	}
	
	/**
	 * Tries three ways in turn: the normal restart, then the fallback restart, and finally exiting
	 * the process with status 2.
	 */
	public final void restartApp()
	{
		try
		{
			AppRestarter.restart(this, homeActivity);
		}
		catch (Exception e)
		{
			try
			{
				AppRestarter.restartFallback(UncaughtExceptionActivity.this, homeActivity);
			}
			catch (Exception e1)
			{
				System.exit(2);
			}
		}
	}
	
	public void sendReportByEmail()
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Bug Detected");
		intent.putExtra(Intent.EXTRA_TEXT, reportText);
		
		// Request code 5 must match the check in onActivityResult, which restarts after the
		// chooser returns.
		startActivityForResult(Intent.createChooser(intent, getString(StringRes.gen_choose_email_client)), 5);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.log("uncaughtEx", "ExceptionHandlerActivity.onActivityResult");
		
		// 5 is the request code used when sending the report by e-mail
		if (5 == requestCode)
		{
			restartApp();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		restartApp();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceBundle)
	{
		super.onCreate(savedInstanceBundle);
		
		setContentView(LayoutIds.uncaught_exception_activity);
		
		// Read before buildReportFromIntent, because a failure there calls restartApp, which needs
		// homeActivity.
		homeActivity = (Class) getIntent().getSerializableExtra("homeActivityExtra");
		emailAddress = getIntent().getStringExtra("emailAddressToExtra");
		
		// A built-in address is used when the intent carries none.
		if (emailAddress == null)
			emailAddress = "bug-reports@mail.example";
		
		buildReportFromIntent(getIntent());
		
		TextView previewText = findViewById(ViewIds.preview_txt);
		
		previewText.setText(reportText);
		
		final View previewContainer = findViewById(ViewIds.preview_container);
		
		findViewById(ViewIds.btn_send).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				sendReportByEmail();
			}
		});
		
		findViewById(ViewIds.bug_ic).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggles between VISIBLE and INVISIBLE rather than GONE, so the preview keeps its
				// space in the layout.
				previewContainer.setVisibility(previewContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			}
		});
		
	}
}
