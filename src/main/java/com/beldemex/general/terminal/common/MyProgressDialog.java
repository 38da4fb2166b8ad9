/*
 * Shows a single app-wide loading dialog: a progress dialog whose content is a looping frame
 * animation in a 320 by 320 px image. The static showDialog creates and shows it only while no
 * instance is held. Its dismiss listener clears the static reference, so dismissDialog followed by
 * showDialog builds a fresh dialog. isShow and setDialogCancelable act on that static instance,
 * and onCreate builds the layout and registers the show listener that starts the animation.
 */
package com.beldemex.general.terminal.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldemex.general.terminal.R;

public  class MyProgressDialog extends ProgressDialog {
	private Context context;

	private ImageView image;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Both constructors set context, which onCreate uses to build the layout.
	 */
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private static MyProgressDialog dialog;
	private static DialogInterface.OnDismissListener myDismm;
	 public static void showDialog(Context context) {
        // While a dialog is held the call is ignored, even with a different context, and the
        // static field keeps that dialog and its context reachable until dismissal.
        if (dialog == null) { // 当Dialog显示的时候不需要创建
        	
    		dialog= new MyProgressDialog(context);
    		dialog.setCancelable(true);
    		dialog.setOnDismissListener(new OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface dialog1) {
    				// The dismiss callback in myDismm, when set, runs first; then the static
    				// reference is cleared so the next showDialog creates a new instance.
    				if(myDismm != null)
    			  		myDismm.onDismiss(dialog1);
    				dialog.cancel();
    				dialog = null;
    			}
    		});
    		dialog.show();
        }
    }
	
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    public static boolean isShow() {
		if(dialog != null) {
			return dialog.isShowing();	
		}
		return false;
	}
    
    public static void setDialogCancelable(Boolean cancel){
    	if(dialog != null){
    		dialog.setCancelable(cancel);
    	}
    }


	/**
	 * Converts dp to pixels: with density 1.5, 5 dp gives 5 * 1.5 + 0.5 = 8.0, which is cast to 8.
	 */
	public int dip2px(Context context, float f) {
		DisplayMetrics locaDisplayMetrics = context.getResources().getDisplayMetrics();
		// 加上0.5f用于四舍五入
		return (int) (f * locaDisplayMetrics.density + 0.5f);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);

		int dip5 = dip2px(context, 5);
		loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingLayout.setPadding(dip5, dip5, dip5, dip5);
		loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		image = new ImageView(context);
		
		LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ivLp.leftMargin = dip5 * 4;
		ivLp.rightMargin = dip5 * 4;

		// The image size is fixed at 320 pixels, not converted from dp like the margins.
		ivLp.height = 320;
		ivLp.width = 320;

		image.setLayoutParams(ivLp);
		
		loadingLayout.addView(image);

		setContentView(loadingLayout);
		setScreeBrightness();
		
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				image.setBackgroundResource(R.drawable.net_ani);
				AnimationDrawable animationDrawable = (AnimationDrawable) image
						.getBackground();
				animationDrawable.setOneShot(false);
				// AnimationDrawable.start has no effect while the animation is running, so
				// stopping it first makes each show restart the loop.
				if (animationDrawable.isRunning())
					animationDrawable.stop();
				animationDrawable.start();
			}
		});	
	}

	private void setScreeBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A dimAmount of 0.3, on the 0 to 1 scale, lightly darkens the content behind the dialog.
		layoutParams.dimAmount = 0.3f;
		window.setAttributes(layoutParams);
	}

}
