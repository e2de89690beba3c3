package app.portal;

/**
 * A portal request: the clientrequest envelope built by SoapRequestFactory.
 */
public class PortalRequest {
    private final XmlElement root;

    public PortalRequest(XmlElement root) {
        this.root = root;
    }

    public XmlElement getRoot() {
        return root;
    }
}
