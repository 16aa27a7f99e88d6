package tools.soft.videomesephotonikale.gallery.c;

import android.graphics.drawable.Drawable;

/**
 * One row of the file list. The flag marks the copies inserted as ad slots: the list shows such a
 * row as the place of a native ad, not as a file.
 */
public class FileEntry {

	private String name;
	private String info;
	private Drawable icon;
	private boolean adSlot;

	public FileEntry(String name, String info, Drawable icon, boolean adSlot) {
		this.name = name;
		this.info = info;
		this.icon = icon;
		this.adSlot = adSlot;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Set by MediaScanTask to the folder's video count.
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isAdSlot() {
		return adSlot;
	}
}
