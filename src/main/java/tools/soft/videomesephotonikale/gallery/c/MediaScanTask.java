package tools.soft.videomesephotonikale.gallery.c;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeParser;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeRegistry;

/**
 * Counts the video files directly inside each folder, writes the count into the folder's info
 * ("1 video", "3 videos") and posts message 502 with the entry, until cancelled is set.
 */
public class MediaScanTask extends Thread {

	private static final int MESSAGE_SCAN_RESULT = 502;

	public boolean cancelled;

	private File dir;
	private List<FileEntry> folders;
	private Handler handler;
	private Context context;

	public MediaScanTask(File dir, List<FileEntry> folders, Handler handler, Context context) {
		super("MediaScanTask");
		this.dir = dir;
		// A copy, because the caller clears its list when the next scan starts.
		this.folders = new ArrayList<FileEntry>(folders);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		MimeTypeRegistry mimeTypes;
		try {
			mimeTypes = new MimeTypeParser().parse(context.getResources().getXml(R.xml.mimetypes));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		for (FileEntry entry : folders) {
			if (cancelled) {
				return;
			}
			int count = 0;
			File[] children = new File(dir, entry.getName()).listFiles();
			if (children != null) {
				for (File f : children) {
					String mime = mimeTypes.getMimeType(f.getName());
					if (f.isFile() && !f.getName().startsWith(".") && mime != null && mime.startsWith("video/")) {
						count++;
					}
				}
			}
			entry.setInfo(count == 1 ? "1 video" : count + " videos");
			if (!cancelled) {
				handler.obtainMessage(MESSAGE_SCAN_RESULT, entry).sendToTarget();
			}
		}
	}
}
