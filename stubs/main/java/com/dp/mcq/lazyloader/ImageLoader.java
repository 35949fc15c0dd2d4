/*
 * Stand-in for the lazy image loader: hands each image on to Picasso, with the loader image as
 * placeholder and on error, resized to the required size and centred inside.
 */
package com.dp.mcq.lazyloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView, int requiredSize, int loaderImageId) {
		Picasso.with(context).load(url).placeholder(loaderImageId).error(loaderImageId)
				.resize(requiredSize, requiredSize).centerInside().into(imageView);
	}
}
