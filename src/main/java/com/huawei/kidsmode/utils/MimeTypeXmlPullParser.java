/*
 * Resolves a MIME type from a file name's extension. It asks the platform MimeTypeMap first and
 * falls back to a static extension table loaded once from the app's mimetypes XML resource.
 * getService creates the single instance, whose constructor fills the table, so the table stays
 * empty until the first getService call. MimeTypeDefine wraps the result and classifies it by its
 * major type prefix.
 */
package com.huawei.kidsmode.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.huawei.kidsmode.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MimeTypeXmlPullParser {

    private static final String TAG = "MimeTypeXmlPullParser";

    private static final String TAG_TYPE = "type";

    private static final String ATTR_EXTENSION = "extension";

    private static final String ATTR_MIMETYPE = "mimetype";

    private static MimeTypeXmlPullParser serviceInstance = null;

    private static Map<String, String> sMimeTypes;

    private static Context mContext;

    static {
        sMimeTypes = new HashMap<String, String>(16);
    }

    private MimeTypeXmlPullParser() {
        initData();
    }

    public static MimeTypeXmlPullParser getService(Context context) {
        // The context is replaced on every call, but initData runs only when the instance is first
        // built, so only the first context's resources are ever read.
        mContext = context;
        if (serviceInstance == null) {
            serviceInstance = new MimeTypeXmlPullParser();
        }
        return serviceInstance;
    }

    private void initData() {
        XmlPullParser xmlParser = mContext.getResources().getXml(R.xml.mimetypes);
        if (xmlParser == null) {
            Logger.i(TAG, "not found mime types xml");
            return;
        }
        try {
            int event = xmlParser.getEventType();
            // Walks parser events until END_DOCUMENT and stores each type element's extension and
            // mimetype attributes in lower case. A later element with the same extension
            // overwrites an earlier one.
            for (;;) {
                if (event != XmlPullParser.END_DOCUMENT) {
                    String tag = xmlParser.getName();
                    if (event == XmlPullParser.START_TAG && TAG_TYPE.equals(tag)) {
                        final String extension = xmlParser.getAttributeValue(null, ATTR_EXTENSION);
                        final String mimetype = xmlParser.getAttributeValue(null, ATTR_MIMETYPE);
                        sMimeTypes.put(extension.toLowerCase(Locale.ENGLISH), mimetype.toLowerCase(Locale.ENGLISH));
                    }
                    event = xmlParser.next();
                } else {
                    break;
                }
            }
        } catch (XmlPullParserException |IOException e) {
            // Parsing stops at the first error; entries read before it stay in the table.
            Logger.e(TAG, "init data exception" + e.toString());
        } finally {
            // Closes the resource parser whether or not parsing finished.
            if (xmlParser instanceof XmlResourceParser) {
                ((XmlResourceParser) xmlParser).close();
            }
        }
    }

    /**
     * Returns null when neither the platform map nor the XML table knows the extension.
     */
    public MimeTypeDefine getMimeTypeDefine(String fileName) {
        String extension = getExtension(fileName);
        Locale locale = new Locale("en");
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(locale));
        if (mimeType == null) {
            mimeType = sMimeTypes.get(extension.toLowerCase(locale));
        }
        if (mimeType != null) {
            return new MimeTypeDefine(mimeType);
        }
        return null;
    }

    /**
     * Takes the text after the last dot in lower case, so Movie.MP4 gives mp4 and a.tar.gz gives
     * gz. A name with no dot, or whose only dot is the first character, gives an empty extension.
     */
    private static String getExtension(String fileName) {
        String extension = "";
        if (TextUtils.isEmpty(fileName)) {
            Logger.w(TAG, "The file name is empty");
            return extension;
        }
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0) {
            extension = fileName.substring(dotIndex + 1).toLowerCase(Locale.ENGLISH);
            // the extension name "asf" is filtered out
            if (extension.equals("asf")) {
                extension = "";
            }
        } else {
            extension = "";
            Logger.w(TAG, "not extension return null");
        }

        return extension;
    }

    /**
     * Classifies the wrapped type by its leading audio/, video/ or image/ prefix; a null type
     * answers false to all three.
     */
    public static class MimeTypeDefine {

        private static final String TYPE_AUDIO = "audio/";

        private static final String TYPE_VIDEO = "video/";

        private static final String TYPE_IMAGE = "image/";

        String mimeType = null;

        public MimeTypeDefine(String mimetype) {
            this.mimeType = mimetype;
        }

        public boolean isAudio() {
            return (mimeType != null && mimeType.startsWith(TYPE_AUDIO));
        }

        public boolean isVideo() {
            return (mimeType != null && mimeType.startsWith(TYPE_VIDEO));
        }

        public boolean isImage() {
            return (mimeType != null && mimeType.startsWith(TYPE_IMAGE));
        }
    }
}
