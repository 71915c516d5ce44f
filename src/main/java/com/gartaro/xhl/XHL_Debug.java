package com.gartaro.xhl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * This class shows an alert dialog to notice the user of an assertion event
 */
public class XHL_Debug {
	
	/** Private activity var to run main thread when asynch run */
	private Activity activity;
	/** Private assert file var */
	private String assertFile;
	/** Private assert line var */
	private int	assertLine;
	/** Singleton instance */
	static XHL_Debug instance;
	
	/**
	 * Private constructor
	 */
	private XHL_Debug() {
		activity = null;
		assertFile = null;
		assertLine = -1;
	}
	
	/**
	 * Create Debug instance and setup context
	 * @param activity associated to the context
	 */
	public static void create(Activity activity) {
		// Must be called before showAssertMessage, which otherwise only logs a warning.
		getInstance().activity = activity;
	}
	
	/**
	 * 
	 * @return Debug instance
	 */
	public static XHL_Debug getInstance() {
		// Created lazily on first use; create() also goes through here.
		if (instance == null) instance = new XHL_Debug();
		return instance;
	}
	
	/**
	 * Show up a dialog alert
	 * 
	 * @param fFile caller file
	 * @param fLine caller line
	 */
	public static void showAssertMessage(final String fFile, final int fLine) {
		if (getInstance().activity == null) {
			Log.w("XHL", "XHL_Device.showAssertMessage : null activity. Please call XHL_Debug.create() first");
			return;
		}
		// Dialogs must be built on the Android UI thread, so the work is posted with runOnUiThread
		// and the caller returns immediately.
		new Thread() {
			public void run() {
				// The activity is read again when the dialog runs, so a later create() changes
				// which activity shows it.
				getInstance().activity.runOnUiThread(new Runnable() {
					public void run() {
						Log.d("XHL", "Show assert message. " + fFile + ":" + fLine);
						AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().activity);
						// Not cancelable, so only the Close button dismisses the dialog.
						builder.setMessage("ASSERT !\r\nFile : "+fFile+"\r\nLine : "+fLine)
						       .setCancelable(false)
						       .setPositiveButton("Close", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                dialog.cancel();
						           }
						       });
						AlertDialog alert = builder.create();
						alert.setTitle("ASSERT");
						alert.show();
					}				
				});
			}
		}.start();
	}
}
