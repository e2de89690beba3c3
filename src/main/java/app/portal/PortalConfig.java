/*
 * Loads portal.properties from the class path once into a singleton. getInstance is synchronized,
 * so concurrent first calls create only one instance. A missing file leaves the properties empty:
 * the main URL is then "", and the clone URL falls back to the main URL.
 */
package app.portal;

import java.io.InputStream;
import java.util.Properties;

/**
 * The portal's main and clone URLs, read once from portal.properties on the class path.
 */
public class PortalConfig {
    private static PortalConfig instance;
    private final Properties props = new Properties();

    private PortalConfig() {
        try {
            InputStream in = PortalConfig.class.getResourceAsStream("/portal.properties");
            if (in != null) {
                props.load(in);
                in.close();
            }
        } catch (java.io.IOException e) {
            // A read error only prints its trace; any properties loaded before it remain.
            e.printStackTrace();
        }
    }

    public static synchronized PortalConfig getInstance() {
        if (instance == null) {
            instance = new PortalConfig();
        }
        return instance;
    }

    public String getMainUrl() {
        return props.getProperty("main_url", "");
    }

    public String getCloneUrl() {
        // When clone_url is absent, the main_url value is returned, or "" if that is also absent.
        return props.getProperty("clone_url", getMainUrl());
    }
}
