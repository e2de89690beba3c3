/*
 * Part of the appliance stand-in (see ApplianceStandIn), NOT the real thing: one AT command text
 * as the app writes it, "AT+<NAME>=<id>,<arg>,...\r\n" or "AT+<NAME>,<arg>,...".
 */
package appliance;

import java.util.Arrays;

final class Command {
    final String name;
    /** The field after "=" (the device id in appliance commands), "" when there is none. */
    final String id;
    /** The fields after the id. */
    final String[] args;

    private Command(String name, String id, String[] args) {
        this.name = name;
        this.id = id;
        this.args = args;
    }

    /** Null for text that is not an AT command. */
    static Command parse(String text) {
        text = text.trim();
        if (!text.startsWith("AT+")) {
            return null;
        }
        String[] f = text.substring(3).split(",", -1);
        int eq = f[0].indexOf('=');
        if (eq < 0) {
            return new Command(f[0], "", Arrays.copyOfRange(f, 1, f.length));
        }
        return new Command(f[0].substring(0, eq), f[0].substring(eq + 1), Arrays.copyOfRange(f, 1, f.length));
    }

    String arg(int i) {
        return i < args.length ? args[i] : "";
    }
}
