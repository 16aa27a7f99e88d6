/*
 * One shared set of Universal Image Loader display options for gallery thumbnails, read through
 * getDisplayOptions.
 */
package tools.soft.videomesephotonikale.videoalbum;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ImageOption {

    /**
     * Images are decoded with power-of-two subsampling in RGB_565, two bytes per pixel, cached in
     * memory and on disk, and the view is cleared before each load.
     */
    GALLERY_OPTIONS(new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageForEmptyUri(0)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build());

    private DisplayImageOptions displayOptions;

	private ImageOption(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
