package app.portal.data;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses a portal reply into DataRows: each element a row, its attributes the row's fields.
 */
public class PortalResponseParser {

    /**
     * The root row of the reply; throws on text that is not XML. No DTD or external entity that a
     * reply names is read: each resolves to empty text.
     */
    public static DataRow parse(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Element root = builder.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
        return toRow(root);
    }

    private static DataRow toRow(Element e) {
        DataRow row = new DataRow(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            row.addField(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                row.addChild(toRow((Element) n));
            }
        }
        return row;
    }
}
