/*
 * Jackson deserializer that turns server date text in the form yyyy-MM-dd HH:mm:ss, read as
 * America/Los_Angeles time, into a Date. The text "0" maps to one fixed instant, while null or
 * unparseable text maps to epoch zero.
 */
package jp.talveren.casino.network.core.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerDate extends JsonDeserializer<Date> {
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
    }
    
    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException,
            JsonProcessingException {
        String dateText = parser.getText();
        if ("0".equals(dateText)) {
            // A fixed instant for "0", distinct from the epoch-zero fallback used by parseDate.
            return new Date(1313003471000L);
        } 
        return this.parseDate(dateText);
    }
   
    public Date parseDate(String dateText) {
        if (dateText == null) {
            return new Date(0);
        }
        Date date;
        try {
            // SimpleDateFormat is not thread-safe, so the shared instance is locked for each
            // parse.
            synchronized (DATE_FORMAT) {
                date = DATE_FORMAT.parse(dateText);
            }
        } catch (final ParseException e) {
            date = new Date(0);
        }
        return date;
    }
}
