package com.zenvevel.sm.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenvevel.sm.R;

/**
 * Loads a picture from its url into an ImageView through Universal Image Loader (configured by
 * InitiationApplicationMid, with memory and disk caches). The default picture shows while
 * loading and stays when the url is empty or the download fails.
 */
public class GetUrlShowPhotoUtil {

	private static DisplayImageOptions photoOptions;
	private static DisplayImageOptions avatarOptions;

	/** A picture (product, banner, note, shop ...) shown as it is. */
	public void showPhotoByImgUrl(String url, ImageView imageView) {
		show(url, imageView, false);
	}

	/** A user's head picture, cut to a circle. */
	public void showPhotoByImgUrl1(String url, ImageView imageView) {
		show(url, imageView, true);
	}

	private static void show(String url, ImageView imageView, boolean avatar) {
		if (imageView == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		String clean = url == null ? "" : url.trim();
		if (clean.length() == 0 || "null".equals(clean)) {
			// Nothing to load: drop any earlier request for this view and show the default.
			loader.cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.icon_default);
			return;
		}
		loader.displayImage(clean, imageView, avatar ? avatarOptions() : photoOptions());
	}

	private static synchronized DisplayImageOptions photoOptions() {
		if (photoOptions == null) {
			photoOptions = builder().displayer(new SimpleBitmapDisplayer()).build();
		}
		return photoOptions;
	}

	private static synchronized DisplayImageOptions avatarOptions() {
		if (avatarOptions == null) {
			avatarOptions = builder().displayer(new CircleBitmapDisplayer()).build();
		}
		return avatarOptions;
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888);
	}
}
