/*
 * Reads the top1000.xml asset bundled with the app into a list of AppTypeInfo records using a pull
 * parser. Each package element starts a new record, its name and type_id children fill it in, and
 * its closing tag appends it to the result. Parsing failures are logged rather than thrown, so
 * callers always get a list back, possibly empty or partial.
 */
package com.huawei.kidsmode.data.appkindinfo;

import android.content.Context;

import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppXmlHelper {

    private static final String TAG = AppXmlHelper.class.getSimpleName();
    private static final String TOP_1000_FILENAME = "top1000.xml";
    private static final String TAG_PACKAGE = "package";
    private static final String TAG_NAME = "name";
    private static final String TAG_VERSION = "version";
    private static final String TAG_TYPE_ID = "type_id";

    private AppXmlHelper() {
    }

    /**
     * Parse the app type list from the bundled top1000.xml asset
     *
     * @param context context
     * @return parsed app type list
     */
    public static List<AppTypeInfo> parsePackage(final Context context) {

        // Current record; null outside a package element, so name or type_id tags that appear
        // outside one are read but discarded.
        AppTypeInfo info = null;
        List<AppTypeInfo> appList = new ArrayList<>();
        InputStream open = null;

        try {
            open = context.getAssets().open(TOP_1000_FILENAME);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(open, "utf-8");

            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (TAG_PACKAGE.equals(xmlPullParser.getName())) {
                            info = new AppTypeInfo();
                        } else if (TAG_NAME.equals(xmlPullParser.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the following next() moves past the whole element.
                            String typeName = xmlPullParser.nextText();
                            if (info != null) {
                                info.setTypeName(typeName);
                            }
                        } else if (TAG_TYPE_ID.equals(xmlPullParser.getName())) {
                            String typeIdStr = xmlPullParser.nextText();
                            // A missing or non-numeric type_id, for example "abc", falls back to 5
                            // after logging.
                            int typeId = 5;
                            try {
                                typeId = Integer.parseInt(typeIdStr);
                            } catch (NumberFormatException nfe) {
                                Logger.e(TAG, "parsePackage -> " + nfe.toString());
                            }
                            if (info != null) {
                                info.setTypeId(typeId);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TAG_PACKAGE.equals(xmlPullParser.getName())) {
                            // Resetting to null after adding keeps a later stray child tag from
                            // overwriting the record just stored.
                            appList.add(info);
                            info = null;
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            CloseUtils.close(open);
        }

        return appList;
    }
}
