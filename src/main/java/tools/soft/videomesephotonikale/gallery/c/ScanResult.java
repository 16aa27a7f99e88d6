package tools.soft.videomesephotonikale.gallery.c;

import java.util.List;

/**
 * The entries of one directory listing, split into other files, video files and folders.
 */
public class ScanResult {

	public List<FileEntry> others;
	public List<FileEntry> files;
	public List<FileEntry> folders;

	public ScanResult(List<FileEntry> others, List<FileEntry> files, List<FileEntry> folders) {
		this.others = others;
		this.files = files;
		this.folders = folders;
	}
}
