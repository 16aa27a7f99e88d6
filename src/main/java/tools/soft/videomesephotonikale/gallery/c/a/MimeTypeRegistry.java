/*
 * Maps a file name to a MIME type by asking the platform MimeTypeMap first, then falling back to
 * the pairs that MimeTypeParser filled in.
 */
package tools.soft.videomesephotonikale.gallery.c.a;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeRegistry {
    private Map<String, String> mimeMap = new HashMap<String, String>();

    public String getMimeType(String fileName) {
        String ext = FileUtils.getExtension(fileName);
        String mime = null;

        if(ext.length() > 0) {
            // The platform map takes the extension without its dot, so ".mp4" is looked up as
            // "mp4".
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
            if(mime != null)
                return mime;
        }
        // The fallback key keeps its dot and is lowercased, so ".MKV" becomes ".mkv". putMimeType
        // stores keys exactly as given.
        mime = mimeMap.get(ext.toLowerCase());

        return mime;
    }

    public void putMimeType(String ext, String mimeType) {
        mimeMap.put(ext, mimeType.toLowerCase());
    }

}
