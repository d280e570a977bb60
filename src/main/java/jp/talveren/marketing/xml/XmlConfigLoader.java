package jp.talveren.marketing.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.utils.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xml configuration loader that initialize a configuration object with a
 * configuration xml file.
 * 
 */
public class XmlConfigLoader {
    private static final String TAG = XmlConfigLoader.class.getCanonicalName();

    /**
     * Read xml configuration file from the resources and load the
     * configuration in the given configuration object
     * 
     * @param context
     * @param xmlConfigResourceId the xml resource id that contains the
     *            configuration
     * @param config the configuration object that will be filled with the
     *            configuration in the xml file
     */
    public void loadConfigFromXml(Context context,
            int xmlConfigResourceId,
            Config config) {
        // The parser is closed only on normal exit or after a pull-parser or IO error; an
        // exception from setSetting, such as NumberFormatException from a non-numeric value,
        // leaves it open and propagates to the caller.
        XmlResourceParser parser = context.getResources().getXml(xmlConfigResourceId);

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Any element carrying attributes is read as a setting, keyed by its first
                // attribute's value rather than by element or attribute name, so <item
                // name="debug">true</item> sets isDebug.
                if (parser.getAttributeCount() > 0) {
                    String attrName = parser.getAttributeValue(0);
                    // Consumes the next event to read the text; if it is not TEXT, the event just
                    // reached is examined on the next loop pass without advancing again.
                    if (parser.next() == XmlPullParser.TEXT) {
                        String value = parser.getText();
                        setSetting(config, attrName, value);
                    } else {
                        Logger.e(TAG,
                                "Configuration file is probably not well formated, skipping field :"
                                        + parser.getName());
                        eventType = parser.getEventType();
                        continue;
                    }
                }
                // Attribute-less events such as the document root's start tag and end tags fall
                // through to here.
                eventType = parser.next();
            }
        } catch (XmlPullParserException xmlException) {
            Logger.ex(TAG, "Invalid configuration file ", xmlException);
        } catch (IOException ioException) {
            Logger.ex(TAG, "Invalid configuration file ", ioException);
        }
        parser.close();
    }

    /**
     * Set the configuration settings values from the given key and string value
     * 
     * @param config the configuration object to set the value
     * @param settingName the name of the paramerter
     * @param settingValue the value of the parameter
     */
    private void setSetting(Config config, String settingName, String settingValue) {
        // A missing text value is also reported here, though the message speaks only of a null
        // key.
        if (settingName != null && settingValue != null) {
            // Trimming lets values be laid out on their own lines; without it parseInt would fail
            // on surrounding whitespace.
            settingValue = settingValue.trim();
            if (settingName.equalsIgnoreCase("requestDelayMillis")) {
                // Integer.parseInt throws NumberFormatException on empty or malformed text, which
                // is not caught by loadConfigFromXml.
                config.requestDelayMillis = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("syncFrequencyMillis")) {
                config.syncFrequencyMillis = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("syncRetryCount")) {
                config.syncRetryCount = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("syncStartMinEventCount")) {
                config.syncStartMinEventCount = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("requestMaxRetryCount")) {
                config.requestMaxRetryCount = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("eventDefaultBatchSize")) {
                config.eventDefaultBatchSize = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("sessionTimeOutMillis")) {
                config.sessionTimeOutMillis = Integer.parseInt(settingValue);
            } else if (settingName.equalsIgnoreCase("isProduction")) {
                // Boolean.parseBoolean yields false for anything other than a case-insensitive
                // "true", so typos silently disable the flag.
                config.isProduction = Boolean.parseBoolean(settingValue);
            } else if (settingName.equalsIgnoreCase("debug") || settingName.equalsIgnoreCase("isDebug")) {
                config.isDebug = Boolean.parseBoolean(settingValue);
            } else if (settingName.equalsIgnoreCase("useAndroidID")) {
                config.useAndroidID = Boolean.parseBoolean(settingValue);
            } else if (settingName.equalsIgnoreCase("analyticApiKey")) {
                config.analyticApiKey = settingValue;
            } else if (settingName.equalsIgnoreCase("analyticGameSecret")) {
                config.analyticGameSecret = settingValue;
            } else if (settingName.equalsIgnoreCase("analyticGameKey")) {
                config.analyticGameKey = settingValue;
            } else if (settingName.equalsIgnoreCase("marketingGameSecret")) {
                config.marketingGameSecret = settingValue;
            } else if (settingName.equalsIgnoreCase("marketingGameKey")) {
                config.marketingGameKey = settingValue;
            } else if (settingName.equalsIgnoreCase("databaseMaximumSizeMb")) {
                config.databaseMaximumSizeMb = Integer.parseInt(settingValue);
            } else {
                // Unknown keys are logged and ignored, leaving the config's existing value in
                // place.
                Logger.w(TAG, "Unknown key " + settingName);
            }
        } else {
            Logger.w(TAG, "null key not allowed for value " + settingValue);
        }
    }
}
