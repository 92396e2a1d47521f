package com.valrebex.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valrebex.framework.common.Logger;
import com.valrebex.vast.model.AdMediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Class to select the best possible media file to show the ad it will cover the
 * following requirements against media file from media file list 1. supported
 * media file 2. ad size closest to device resolution
 * 
 */
public class BestMediaFileSelector {

	private Context context;
	private int deviceWidth;
	private int deviceHeight;
	private int deviceArea;
	private List<String> supportedMediaFile;
	private List<AdMediaFile> tempAdMediaList;

	private final static String TAG = BestMediaFileSelector.class
			.getSimpleName();

	public BestMediaFileSelector(Context context) {
		this.context = context;
		// The display size is read once here, so later display changes are not seen by this
		// instance.
		setDeviceHeightAndWidth();
		initSupportedMediaFileList();
		tempAdMediaList = new ArrayList<AdMediaFile>();
	}

	/**
	 * This api store supported media types in list
	 */
	private void initSupportedMediaFileList() {
		supportedMediaFile = new ArrayList<String>();

		supportedMediaFile.add("video/3gp");
		supportedMediaFile.add("video/3gpp");
		supportedMediaFile.add("video/mp4");
		supportedMediaFile.add("video/mp2t");
		supportedMediaFile.add("video/webm");
		supportedMediaFile.add("video/matroska");

	}

	/**
	 * This api collects device resolution width,height and area
	 */
	private void setDeviceHeightAndWidth() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;

		// For example, a 1080 x 1920 display gives an area of 2,073,600.
		deviceArea = deviceHeight * deviceWidth;

		Logger.d(TAG, " device area is" + deviceArea);
	}

	/**
	 * This api return most suited media file
	 * 
	 * @param adMediaFileList
	 * @return the supported media file closest to the device area, or null
	 */
	public AdMediaFile getSuitedMediaFile(List<AdMediaFile> adMediaFileList) {
		AdMediaFile bestAdMediaFile = null;
		// The copy is taken before preFilter and the sort change the list, so the fallback below
		// sees every file in its original order.
		if (adMediaFileList != null) {
			createCopyOfList(adMediaFileList);
			// The caller's list is changed in place: preFilter removes entries and the sort
			// reorders the rest.
			if (preFilter(adMediaFileList) != 0) {
				Collections.sort(adMediaFileList, new ScreenAreaCalculator());

				bestAdMediaFile = getSupportedMediaFile(adMediaFileList);
				// Reached only when some files passed the size filter but none has a supported
				// type. The unfiltered copy is then searched, so the result may be larger than the
				// screen.
				if (bestAdMediaFile == null) {
					bestAdMediaFile = getSupportedMediaFile(tempAdMediaList);
				}
			}

		}
		return bestAdMediaFile;
	}

	private void createCopyOfList(List<AdMediaFile> adMediaFileList) {
		tempAdMediaList.clear();
		for (AdMediaFile adMediaFile : adMediaFileList) {
			tempAdMediaList.add(adMediaFile);
		}

	}

	/**
	 * filter file that has supported media file type
	 * 
	 * @param adMediaFilelist
	 * @return the first supported media file, or null
	 */
	private AdMediaFile getSupportedMediaFile(
			List<AdMediaFile> adMediaFilelist) {
		Logger.d(TAG, "getting best match file");
		AdMediaFile bestMatchMediaFile = null;

		for (AdMediaFile adMediaFile : adMediaFilelist) {

			if (isMediaFileCompatible(adMediaFile)) {
				bestMatchMediaFile = adMediaFile;
				break;
			}

		}
		return bestMatchMediaFile;
	}

	/**
	 * This api will check media file is supported or not against supported
	 * media list
	 * 
	 * @param adMediaFile
	 * @return true if the media type is supported
	 */
	private boolean isMediaFileCompatible(AdMediaFile adMediaFile) {
		boolean isMediaCompatible = false;
		// This is an exact, case-sensitive match against the list, and a null type never matches.
		if (supportedMediaFile.contains(adMediaFile.getType())) {
			isMediaCompatible = true;
		}
		return isMediaCompatible;

	}

	/**
	 * This api will filter data which is empty or device resolution is smaller
	 * then add resolution
	 * 
	 * @param adMediaFileList
	 * @return number of remaining media files
	 */
	private int preFilter(List<AdMediaFile> adMediaFileList) {
		Iterator<AdMediaFile> iterator = adMediaFileList.iterator();

		while (iterator.hasNext()) {
			AdMediaFile adMediaFile = iterator.next();

			String type = adMediaFile.getType();
			String height = adMediaFile.getHeight();
			String width = adMediaFile.getWidth();
			String adURL = adMediaFile.getAdMediaUrl();

			if (TextUtils.isEmpty(type) || TextUtils.isEmpty(height)
					|| TextUtils.isEmpty(width) || TextUtils.isEmpty(adURL)) {
				iterator.remove();
				Logger.d(TAG, "empty attribute...removed file");
			} else {
				// Non-empty height and width must be decimal integers, or NumberFormatException
				// propagates to the caller.
				int mediaFileHeight = Integer.parseInt(height);
				int mediaFileWidth = Integer.parseInt(width);
				// Both sides must be strictly smaller than the display. On a 1080-wide screen, a
				// 1080-wide file is removed.
				if (mediaFileHeight <= 0 || mediaFileHeight >= deviceHeight
						|| mediaFileWidth <= 0 || mediaFileWidth >= deviceWidth) {
					Logger.d(TAG, "file height or width is invalid...removed");
					iterator.remove();

				}

			}
		}
		return adMediaFileList.size();
	}

	/**
	 * This class calculate which media file is much closer to device area
	 * 
	 */
	private class ScreenAreaCalculator implements Comparator<AdMediaFile> {

		@Override
		public int compare(AdMediaFile lhs, AdMediaFile rhs) {

			// Only files that passed preFilter are sorted, so both values parse as integers.
			int lfileHeight = Integer.parseInt(lhs.getHeight());
			int lfileWidth = Integer.parseInt(lhs.getWidth());

			int rfileHeight = Integer.parseInt(rhs.getHeight());
			int rfileWidth = Integer.parseInt(rhs.getWidth());

			// calculating difference from media file resolution and device area
			int lhsDiff = Math.abs((lfileHeight * lfileWidth) - deviceArea);
			int rhsDiff = Math.abs((rfileHeight * rfileWidth) - deviceArea);

			// Files sort by distance from the device area, closest first. Equal distances keep
			// their order because Collections.sort is stable. With an area of 2,073,600, 1280 x
			// 720 = 921,600 (distance 1,152,000) sorts before 640 x 360 = 230,400 (distance
			// 1,843,200). All survivors are smaller than the screen, so the largest area wins.
			int returnValue = 0;
			if (lhsDiff < rhsDiff) {
				returnValue = -1;
			} else if (lhsDiff > rhsDiff) {
				returnValue = 1;
			}
			return returnValue;
		}

	}

}
