/*
 * Static helpers with no state: they convert between File and a file-scheme Uri, join a folder
 * path with a name, take the dot-extension from a name, and find the folder that holds a file. The
 * browser fragment uses them to build clicked paths, the pick result and the start folder. The
 * MIME registry uses the extension helper.
 */
package tools.soft.videomesephotonikale.gallery.c.a;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static Uri toUri(File file) {
        if (file != null) {
            return Uri.fromFile(file);
        } else {
            return null;
        }
    }

    /**
     * Only the Uri's path part is used and the scheme is not checked. A null Uri, or a Uri with no
     * path, gives null.
     */
    public static File toFile(Uri uri) {
        if (uri != null) {
            String filePath = uri.getPath();
            if (filePath != null) {
                return new File(filePath);
            }
        }
        return null;
    }

    public static File childFile(File parentFolder, String fileName) {
        return joinPath(parentFolder.getAbsolutePath(), fileName);
    }

    public static File joinPath(String pathA, String pathB) {
        // A slash is added only when pathA lacks one, so "/sdcard" and "/sdcard/" joined with
        // "a.mp4" both give "/sdcard/a.mp4".
        String slash = pathA.endsWith("/") ? "" : "/";
        return new File(pathA + slash + pathB);
    }

    public static String getExtension(String filename) {
        String ext = null;
        if (filename != null) {
            int dotIndex = filename.lastIndexOf(".");
            if (dotIndex >= 0) {
                // The dot is kept, so "clip.MP4" gives ".MP4". A name with no dot gives "", and
                // null gives null.
                ext = filename.substring(dotIndex);
            } else {
                ext = "";
            }
        }
        return ext;
    }

    public static File getParentDir(File file) {
        if (file != null) {
            if (!file.isDirectory()) {
                String name = file.getName();
                String path = file.getAbsolutePath();
                // For a non-directory, the name and then one trailing slash are cut off the
                // absolute path: "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies". A directory or
                // null is returned unchanged.
                path = path.substring(0, path.length() - name.length());
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                return new File(path);
            }
        }
        return file;
    }

}
