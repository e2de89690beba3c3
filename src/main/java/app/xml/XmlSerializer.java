/*
 * Turns the XmlElement tree of a portal request into DOM elements recursively, then writes them
 * out with an identity Transformer. The output is a String, so the encoding argument sets only the
 * XML declaration's encoding; HttpTransport later turns that text into bytes using the same
 * encoding.
 */
package app.xml;

import app.portal.PortalRequest;
import app.portal.XmlElement;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns a portal request into XML text.
 */
public class XmlSerializer {

    public static String serialize(PortalRequest request) throws TransformerException {
        return serialize(request, "UTF-8");
    }

    public static String serialize(PortalRequest request, String encoding) throws TransformerException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // The configuration failure is rethrown as TransformerException, so callers handle a
            // single checked type.
            throw new TransformerException(e);
        }
        doc.appendChild(toElement(doc, request.getRoot()));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    private static Element toElement(Document doc, XmlElement node) {
        // createElement throws a DOMException when the node name is not a legal XML name.
        Element e = doc.createElement(node.getName());
        if (node.getText() != null) {
            // Field elements get their text; a "" value yields an empty element. Container
            // elements have null text and receive only child elements.
            e.setTextContent(node.getText());
        }
        for (XmlElement child : node.getChildren()) {
            e.appendChild(toElement(doc, child));
        }
        return e;
    }
}
