/*
 * Runs a printer test from one button. A click loads an asset image into the static `bitmap` and
 * then, on a new thread, connects the printer. If the printer is connected and no test print is
 * running, the thread takes the print slot, shows a wait dialog and prints a test ticket. The
 * `printEnd` flag makes sure only one print runs at a time, and the task passed to `timeing`
 * releases it again.
 */
package com.beldemex.general.terminal.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.posapi.PrintQueue;
import android.view.View;
import android.widget.Button;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.custom.Log;

public class PrinterTestActivity extends BaseActivity implements View.OnClickListener{


	public static PrintQueue mPrintQueue;
	public static Bitmap bitmap;
	private Button button;
	/**
	 * True means no test print is running. It is read and cleared together under the activity's
	 * lock, so only one worker thread can start a print.
	 */
	private volatile boolean printEnd = true;
	private Button go_btn;
	private boolean isSucceed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_test);	
		setTitleText(getStringFromResources(R.string.setting_printer_test));	
		button = (Button)findViewById(R.id.setting_printer_test);	
		button.setOnClickListener(this);		
		// The inherited `printDialogShowing` is true only on models N510 and N910 and false on
		// every other model.
		if (Build.MODEL.equals("N510") || Build.MODEL.equals("N910")) {
			printDialogShowing = true;
		} else {
			printDialogShowing = false;
		}	
		
	}

	public void onClick(View v) {
		
		// The image is loaded on the UI thread into the static field before the worker thread
		// starts.
		bitmap = getImageFromAssetsFile("Quick5Active.png");
		new Thread(new Runnable() {			
			public void run() {
				printerControl.connectPrinter();
				isSucceed = printerControl.isConnectedPrinter();
				hideDialog();
				if(isSucceed)
				{
					boolean canPrint;
					// Checks and clears the flag as one step, so if two quick taps both reach this
					// point, only the first sees true.
					synchronized (PrinterTestActivity.this) {
						canPrint = printEnd;
						printEnd = false;
					}
					if(canPrint)
					{
						// The task handed to `timeing` with 3000 hides the dialog on the UI thread
						// and sets `printEnd` back to true. In this class, that is the only place
						// the print slot is reopened.
						timeing(new Runnable() {						
							public void run() {							
								runOnUiThread(new Runnable() {								
									public void run() {
										hideDialog();
									}
								});							
								printEnd = true;
							}
						}, 3000);
						printEnd = false;
						showDialog(getStringFromResources(R.string.print),getStringFromResources(R.string.wait_moment));
						printerControl.printTestTicket();						
					}	
				}
				else
				{
					Log.e("hfw", "Access printer test");
					// When the first connection fails, the thread connects once more and does not
					// check the result.
					printerControl.connectPrinter();
				}
			}
		}).start();			
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
