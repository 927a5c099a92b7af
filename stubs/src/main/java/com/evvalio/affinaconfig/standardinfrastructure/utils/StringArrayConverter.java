// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.StringArrayConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String arrays as a comma separated list; a comma or backslash inside an element is escaped
 * with a backslash. An empty text is the empty array.
 */
public class StringArrayConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { String[].class.getName() };
    }

    public Object convertString(String input) {
        List<String> parts = split(input);
        return parts.toArray(new String[parts.size()]);
    }

    public String convertObject(Object input) throws ConversionException {
        if (!(input instanceof String[])) {
            throw new ConversionException(this, input);
        }
        return join((String[]) input);
    }

    /** Joins strings with ',' escaping ',' and '\' (null elements become ""). */
    static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            String p = parts[i] == null ? "" : parts[i];
            for (int c = 0; c < p.length(); c++) {
                char ch = p.charAt(c);
                if (ch == ',' || ch == '\\') {
                    sb.append('\\');
                }
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Splits what join wrote. */
    static List<String> split(String input) {
        List<String> parts = new ArrayList<String>();
        if (input == null || input.length() == 0) {
            return parts;
        }
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < input.length(); c++) {
            char ch = input.charAt(c);
            if (ch == '\\' && c + 1 < input.length()) {
                sb.append(input.charAt(++c));
            } else if (ch == ',') {
                parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        parts.add(sb.toString());
        return parts;
    }
}
