/*
 * One shared logger. Its mutable Config decides whether messages print to standard output.
 * Printing is off until a caller sets getConfig().enabled to true.
 */
package app.soap;

/**
 * Log of portal traffic; prints only while its config is enabled.
 */
public class ClientLogger {
    public static class Config {
        public boolean enabled = false;
    }

    private static final ClientLogger instance = new ClientLogger();
    private final Config config = new Config();

    public static ClientLogger getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void log(String message) {
        if (config.enabled) {
            System.out.println(message);
        }
    }

    public void log(String message, Throwable th) {
        if (config.enabled) {
            System.out.println(message);
            // The trace also goes to standard output, right after the message.
            th.printStackTrace(System.out);
        }
    }
}
