package app.portal.data;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses a portal reply into DataRows: each element a row, its attributes the row's fields.
 */
public class PortalResponseParser {

    /** The root row of the reply; throws on text that is not XML. */
    public static DataRow parse(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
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
