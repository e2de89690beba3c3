package app.portal;

import java.util.ArrayList;
import java.util.List;

/**
 * A named XML node of a portal request: its children are either nested elements or text fields
 * (name and value), kept in the order they were added.
 */
public class XmlElement {
    private final String name;
    private final String text;
    private final List<XmlElement> children = new ArrayList<XmlElement>();

    public XmlElement(String name) {
        this(name, null);
    }

    private XmlElement(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    /** The text of a field element; null for an element that holds other elements. */
    public String getText() {
        return text;
    }

    public List<XmlElement> getChildren() {
        return children;
    }

    public void add(String name, String value) {
        children.add(new XmlElement(name, value == null ? "" : value));
    }

    public void add(XmlElement child) {
        children.add(child);
    }

    public void addChild(String name, String value) {
        add(name, value);
    }
}
