/*
 * Reads extension-to-MIME pairs from an XML pull parser into a new MimeTypeRegistry.
 * parse(XmlResourceParser) stores the parser and then runs parse(), which walks events from the
 * parser's current position to the end of the document. Each start tag named type adds one pair,
 * and MimeTypes tags are passed over.
 */
package tools.soft.videomesephotonikale.gallery.c.a;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {
    private XmlPullParser parser;

    private MimeTypeRegistry registry;

    /**
     * Must run while the parser sits on a type start tag, because only then can its extension and
     * mimetype attributes be read.
     */
    private void readEntry() {
        registry.putMimeType(
                        parser.getAttributeValue(null, "extension"),
                        parser.getAttributeValue(null, "mimetype")
        );
    }

    public MimeTypeRegistry parse() throws XmlPullParserException, IOException {
        // A fresh registry is made on each call, so a second parse does not add to the first one's
        // pairs.
        registry = new MimeTypeRegistry();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagname = parser.getName();
            if(eventType == XmlPullParser.START_TAG) {
                if(tagname.equals("MimeTypes"))
                    ;
                else if(tagname.equals("type")) {
                    readEntry();
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                if(tagname.equals("MimeTypes"))
                    ;
            }
            eventType = parser.next();
        }
        return registry;
    }

    public MimeTypeRegistry parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
        this.parser = parser;

        return parse();
    }
}
