package tools.soft.videomesephotonikale.gallery.c;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.soft.videomesephotonikale.R;
import tools.soft.videomesephotonikale.gallery.c.a.MimeTypeRegistry;

/**
 * Lists one directory off the main thread. Hidden entries are left out and names are sorted.
 * Progress is posted as message 501 (arg1 done, arg2 total) and the ScanResult as message 500,
 * neither once cancelled is set.
 */
public class DirectoryScanner extends Thread {

	private static final int MESSAGE_DIRECTORY_LIST_RESULT = 500;
	private static final int MESSAGE_UPDATE_DIRECTORY_LIST_PROGRESS = 501;

	public boolean cancelled;

	private File dir;
	private Context context;
	private Handler handler;
	private MimeTypeRegistry mimeTypes;

	/**
	 * sdCardPath is accepted for the caller's signature; the listing does not depend on it.
	 */
	public DirectoryScanner(File dir, Context context, Handler handler, MimeTypeRegistry mimeTypes,
			String sdCardPath) {
		super("DirectoryScanner");
		this.dir = dir;
		this.context = context;
		this.handler = handler;
		this.mimeTypes = mimeTypes;
	}

	@Override
	public void run() {
		List<FileEntry> others = new ArrayList<FileEntry>();
		List<FileEntry> files = new ArrayList<FileEntry>();
		List<FileEntry> folders = new ArrayList<FileEntry>();

		// list() is null for an unreadable directory, which then lists as empty.
		String[] names = dir.list();
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);

		int total = names.length;
		for (int i = 0; i < total; i++) {
			if (cancelled) {
				return;
			}
			String name = names[i];
			if (!name.startsWith(".")) {
				File f = new File(dir, name);
				if (f.isDirectory()) {
					folders.add(new FileEntry(name, "Folder", ContextCompat.getDrawable(context, R.drawable.ic_folder), false));
				} else {
					String size = Formatter.formatFileSize(context, f.length());
					String mime = mimeTypes.getMimeType(name);
					if (mime != null && mime.startsWith("video/")) {
						files.add(new FileEntry(name, size, ContextCompat.getDrawable(context, R.drawable.ic_video_file), false));
					} else {
						others.add(new FileEntry(name, size, ContextCompat.getDrawable(context, R.drawable.ic_file), false));
					}
				}
			}
			handler.obtainMessage(MESSAGE_UPDATE_DIRECTORY_LIST_PROGRESS, i + 1, total).sendToTarget();
		}

		if (!cancelled) {
			handler.obtainMessage(MESSAGE_DIRECTORY_LIST_RESULT, new ScanResult(others, files, folders)).sendToTarget();
		}
	}
}
