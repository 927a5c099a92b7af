// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.VersionableConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

import java.util.List;

/**
 * References to versioned objects (VersionBean) as "scope,id,version,classification" (commas and
 * backslashes inside the parts escaped with a backslash).
 */
public class VersionableConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { VersionBean.class.getName() };
    }

    public Object convertString(String input) throws ConversionException {
        List<String> parts = StringArrayConverter.split(input);
        if (parts.size() != 4) {
            throw new ConversionException(this, input);
        }
        return new VersionBean(parts.get(0), parts.get(1), parts.get(2), parts.get(3));
    }

    public String convertObject(Object input) throws ConversionException {
        if (!(input instanceof VersionBean)) {
            throw new ConversionException(this, input);
        }
        VersionBean vb = (VersionBean) input;
        return StringArrayConverter.join(new String[] { vb.getScopeName(), vb.getId(), vb.getVersion(),
                vb.getClassification() });
    }
}
