// Part of the replacement for the outside package com.evvalio.standardinfrastructure.configmechanisms,
// written for this project: the converter of the config types that the framework registers itself.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.DataSetSecurityData;
import com.evvalio.standardinfrastructure.security.KeySecurityData;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.SecurityData;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the beans of Scope, Area and Configuration, which consist of a header only:
 * <pre>
 * &lt;Scope&gt;&lt;Header&gt;&lt;Id&gt;..&lt;/Id&gt;&lt;Version&gt;..&lt;/Version&gt;&lt;Name&gt;.. ...
 *   &lt;Configuration ScopeName=".." Id=".." Version=".." Classification=".."/&gt;&lt;/Header&gt;&lt;/Scope&gt;
 * </pre>
 * and those of SecurityDataSet, whose header is followed by its items:
 * <pre>
 * &lt;Blob Name=".."&gt;hex&lt;/Blob&gt;
 * &lt;Key Name=".." KeyName=".." EncryptingKeyName=".."&gt;encrypted value, hex&lt;/Key&gt;
 * &lt;DataSet Name=".." DataSetName=".."&gt;&lt;Value Key=".."&gt;..&lt;/Value&gt;...&lt;/DataSet&gt;
 * </pre>
 */
public class HeaderBeanConverter implements BeanConverter {

    private static final String[] TEXT_FIELDS = { "Id", "Version", "Name", "Description", "Notes", "Owner",
            "ScopeName", "AreaName", "Order" };

    public ConfigBean constructBean(InputStream inputStream, String type) throws IllegalConstructionException {
        ConfigBean bean = newBean(type);
        if (bean == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            if (!root.getTagName().equals(bean.getClassification())) {
                throw new IllegalConstructionException("Expected element " + bean.getClassification() + " but found "
                        + root.getTagName());
            }
            Element headerElement = child(root, "Header");
            if (headerElement == null) {
                throw new IllegalConstructionException(type + " without Header");
            }
            VersionHeaderBean header = new VersionHeaderBean();
            header.setId(text(headerElement, "Id"));
            header.setVersion(text(headerElement, "Version"));
            header.setName(text(headerElement, "Name"));
            header.setDescription(text(headerElement, "Description"));
            header.setNotes(text(headerElement, "Notes"));
            header.setOwner(text(headerElement, "Owner"));
            header.setScopeName(text(headerElement, "ScopeName"));
            header.setAreaName(text(headerElement, "AreaName"));
            header.setOrder(text(headerElement, "Order"));
            header.setCommand(number(headerElement, "Command"));
            header.setProductionStatus(number(headerElement, "ProductionStatus"));
            Element config = child(headerElement, "Configuration");
            if (config != null) {
                header.setConfiguration(new VersionBean(config.getAttribute("ScopeName"), config.getAttribute("Id"),
                        config.getAttribute("Version"), config.getAttribute("Classification")));
            }
            bean.setHeader(header);
            if (bean instanceof SecurityDataSetBean) {
                ((SecurityDataSetBean) bean).setSecurityData(readItems(root));
            }
            return bean;
        } catch (IllegalConstructionException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalConstructionException("Cannot read " + type + ": " + e.getMessage(), e);
        }
    }

    public void constructObject(ConfigBean bean, OutputStream output) throws IllegalConstructionException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(bean.getClassification());
            doc.appendChild(root);
            Element headerElement = doc.createElement("Header");
            root.appendChild(headerElement);
            VersionHeaderBean header = bean.getHeader();
            String[] values = { header.getId(), header.getVersion(), header.getName(), header.getDescription(),
                    header.getNotes(), header.getOwner(), header.getScopeName(), header.getAreaName(),
                    header.getOrder() };
            for (int i = 0; i < TEXT_FIELDS.length; i++) {
                if (values[i] != null) {
                    add(doc, headerElement, TEXT_FIELDS[i], values[i]);
                }
            }
            add(doc, headerElement, "Command", String.valueOf(header.getCommand()));
            add(doc, headerElement, "ProductionStatus", String.valueOf(header.getProductionStatus()));
            VersionBean config = header.getConfiguration();
            if (config != null) {
                Element c = doc.createElement("Configuration");
                setAttribute(c, "ScopeName", config.getScopeName());
                setAttribute(c, "Id", config.getId());
                setAttribute(c, "Version", config.getVersion());
                setAttribute(c, "Classification", config.getClassification());
                headerElement.appendChild(c);
            }
            if (bean instanceof SecurityDataSetBean) {
                writeItems(doc, root, ((SecurityDataSetBean) bean).getSecurityData());
            }
            TransformerFactory tf = TransformerFactory.newInstance();
            tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(output));
        } catch (Exception e) {
            throw new IllegalConstructionException("Cannot write " + bean.getClassification() + " " + bean.getId()
                    + ": " + e.getMessage(), e);
        }
    }

    private static ConfigBean newBean(String type) {
        if (ScopeBean.classification.equalsIgnoreCase(type)) {
            return new ScopeBean();
        } else if (AreaBean.classification.equalsIgnoreCase(type)) {
            return new AreaBean();
        } else if (ConfigurationBean.classification.equalsIgnoreCase(type)) {
            return new ConfigurationBean();
        } else if (SecurityDataSetBean.classification.equalsIgnoreCase(type)) {
            return new SecurityDataSetBean();
        }
        return null;
    }

    /** @return the Blob, Key and DataSet items under the root, in file order */
    private static SecurityData[] readItems(Element root) throws IllegalConstructionException {
        List<SecurityData> items = new ArrayList<SecurityData>();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            String tag = e.getTagName();
            String name = e.getAttribute("Name");
            if (tag.equals("Header")) {
                continue;
            } else if (tag.equals("Blob")) {
                items.add(new BlobSecurityData(name, e.getTextContent().trim()));
            } else if (tag.equals("Key")) {
                items.add(new KeySecurityData(name, new MIEncryptedKey(e.getAttribute("KeyName"),
                        e.getTextContent().trim(), e.getAttribute("EncryptingKeyName"))));
            } else if (tag.equals("DataSet")) {
                DataSet dataSet = new DataSet(e.getAttribute("DataSetName"));
                NodeList values = e.getElementsByTagName("Value");
                for (int v = 0; v < values.getLength(); v++) {
                    Element value = (Element) values.item(v);
                    dataSet.setValue(value.getAttribute("Key"), value.getTextContent());
                }
                items.add(new DataSetSecurityData(name, dataSet));
            } else {
                throw new IllegalConstructionException("Unknown security data item " + tag);
            }
        }
        return items.toArray(new SecurityData[items.size()]);
    }

    /** Writes the items after the header; the values of a DataSet sorted by key. */
    private static void writeItems(Document doc, Element root, SecurityData[] items) {
        for (int i = 0; items != null && i < items.length; i++) {
            Element e;
            if (items[i] instanceof BlobSecurityData) {
                e = doc.createElement("Blob");
                e.setTextContent(((BlobSecurityData) items[i]).getStringifyedValue());
            } else if (items[i] instanceof KeySecurityData) {
                MIEncryptedKey key = ((KeySecurityData) items[i]).getKey();
                e = doc.createElement("Key");
                setAttribute(e, "KeyName", key.getName());
                setAttribute(e, "EncryptingKeyName", key.getEncryptingKeyName());
                e.setTextContent(key.getEncryptedValue());
            } else {
                DataSet dataSet = ((DataSetSecurityData) items[i]).getDataSet();
                e = doc.createElement("DataSet");
                setAttribute(e, "DataSetName", dataSet.getName());
                List<String> keys = new ArrayList<String>();
                for (Enumeration k = dataSet.getKeys(); k.hasMoreElements();) {
                    keys.add((String) k.nextElement());
                }
                Collections.sort(keys);
                for (String key : keys) {
                    Element value = doc.createElement("Value");
                    value.setAttribute("Key", key);
                    value.setTextContent(dataSet.getValue(key));
                    e.appendChild(value);
                }
            }
            e.setAttribute("Name", items[i].getName());
            root.appendChild(e);
        }
    }

    private static void add(Document doc, Element parent, String name, String value) {
        Element e = doc.createElement(name);
        e.setTextContent(value);
        parent.appendChild(e);
    }

    private static void setAttribute(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static Element child(Element parent, String name) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static int number(Element parent, String name) throws IllegalConstructionException {
        String s = text(parent, name);
        if (s == null || s.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalConstructionException("Header field " + name + " is not a number: " + s);
        }
    }
}
