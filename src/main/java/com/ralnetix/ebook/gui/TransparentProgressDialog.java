package com.ralnetix.ebook.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

/**
 * A dialog with no title and a transparent background that shows one drawable.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resourceIdOfImage);
		setContentView(imageView);
	}
}
