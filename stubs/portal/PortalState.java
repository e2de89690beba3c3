/*
 * Part of the portal stand-in (see PortalStandIn), NOT the real portal: the in-memory registry it
 * answers from. Accounts, appliances and their bindings, smart boxes, comments and self-test
 * reports and the boxes' run modes start empty and grow from what the app sends; the product
 * models, the app release, the modules' current firmware, the CDN relay address and the areas
 * with their weather are data the stand-in holds from the start.
 */
package portal;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** Business/function pairs of portal-protocol.md section 5, each worked from the tables below. */
public class PortalState {
    static final String DOWNLOAD_PATH = "/PortalServer/download/";
    private static final Set<String> PAGING = Set.of("query_type", "page", "size");

    /** A request the portal turns down; its message is the error_reason the app shows. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Rows with case-insensitive field names; upper-case tables store their keys upper-cased. */
    static class Table {
        final List<Map<String, String>> rows = new ArrayList<>();
        private final boolean upper;

        Table(boolean upper) {
            this.upper = upper;
        }

        Map<String, String> add(Map<String, String> fields) {
            Map<String, String> r = row();
            fields.forEach((k, v) -> {
                if (!PAGING.contains(k)) {
                    r.put(upper ? k.toUpperCase() : k, v == null ? "" : v);
                }
            });
            rows.add(r);
            return r;
        }

        /** Rows matching every non-empty request field that is a column here (case ignored). */
        List<Map<String, String>> find(Map<String, String> filter) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> r : rows) {
                boolean match = true;
                for (Map.Entry<String, String> f : filter.entrySet()) {
                    String v = f.getValue();
                    if (v == null || v.isEmpty() || PAGING.contains(f.getKey()) || !known(f.getKey())) {
                        continue;
                    }
                    match &= v.equalsIgnoreCase(r.getOrDefault(f.getKey(), ""));
                }
                if (match) {
                    found.add(r);
                }
            }
            return found;
        }

        Map<String, String> one(String key, String value) {
            for (Map<String, String> r : rows) {
                if (value != null && value.equalsIgnoreCase(r.get(key))) {
                    return r;
                }
            }
            return null;
        }

        private boolean known(String key) {
            for (Map<String, String> r : rows) {
                if (r.containsKey(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    final Map<String, Map<String, String>> users = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final Table products = new Table(false);
    final Table bindings = new Table(false);
    final Table comments = new Table(false);
    final Table selfTests = new Table(false);
    final Table smartBoxes = new Table(true);
    final Table boxProducts = new Table(false);
    final Table modes = new Table(false);
    final Table models = new Table(false);
    final Table apps = new Table(false);
    final Table cdn = new Table(false);
    final Table addresses = new Table(false);
    final Table weather = new Table(false);
    private final Random random = new Random();
    private int nextId = 1;

    PortalState() {
        model("AIRCON00000001", "aircon", "1,1,1,1,1,1,0,1");
        model("AIRMOB00000001", "airconmobile", "1,1,1,0,1,1,0,0");
        model("DEHUMI00000001", "dehumidifier", "1,1,1,1,0,1,1,1");
        model("PURIFY00000001", "purify", "1,1,1,1,1,0,1,1");
        model("HOTFAN00000001", "hotfan", "1,1,0,1,1,0,0,0");
        model("SMARTB00000001", "smartbox", "1,1,1,1");
        apps.add(fields("app_name", "ecold-smartlife-aircon", "app_version", "1.1",
                "version_comment", "Stand-in release 1.1", "release_date", "2026-01-01",
                "storge_path", "http://portal.example:6819" + DOWNLOAD_PATH + "ecold-smartlife-aircon-1.1.apk"));
        cdn.add(fields("DOMAIN", "cdn.example", "IPADDR", "127.0.0.1", "ACCESS_PORT", "5820",
                "PHONE_PORT", "7820", "ACCESS_PROTOCOL", "TCP", "RUN_STATE", "1"));
        addresses.add(fields("address_id", "100001", "country_code", "EX", "local_name", "Home Town",
                "en_name", "Home Town", "cn_name", "Home Town", "level", "3", "continet", "Europe",
                "postcode", "10001", "city_zone", "+1"));
        // Weather is one fixed "Sunny" row, not a live report, dated when this state object was
        // built; a query on a later day still gets that first date and weekday.
        weather.add(fields("weather_id", "1", "address_id", "100001", "weather_date", today(),
                "weather_detail", "Sunny", "low_temp", "12", "high_temp", "21", "now_temperature", "17",
                "the_wind", "NW", "wind_speed", "3", "humidity", "48", "weather_status", "1",
                "week_date", new SimpleDateFormat("EEEE").format(new Date())));
    }

    /** The self-test reports received so far, oldest first. */
    public List<Map<String, String>> selfTests() {
        return new ArrayList<>(selfTests.rows);
    }

    List<Map<String, String>> handle(String business, String function,
                                     Map<String, String> in, Map<String, String> extra) throws Refusal {
        List<Map<String, String>> none = new ArrayList<>();
        switch (business + "/" + function) {
            case "bossuserserv/register":
                register(in);
                return none;
            case "bossuserserv/login":
                return List.of(account(signIn(in.get("boss_user_id"), in.get("passwd"))));
            case "bossuserserv/findpassword":
                extra.put("password", resetPassword(in));
                return none;
            case "bossuserserv/updateuserinfo":
                updateUser(in);
                return none;
            case "saappliancebproductserv/querysmart":
                return page(in, appliancesOf(in.get("user_id")));
            case "saappliancebproductserv/query":
                return page(in, products.find(in));
            case "saappliancebproductserv/add":
                addProduct(in);
                return none;
            case "saappliancebproductserv/update":
                updateProduct(in);
                return none;
            case "tuserproductserv/registeroem":
                registerOem(in);
                return none;
            case "tuserproductserv/updatestatus":
                unbind(in, false);
                return none;
            case "tuserproductserv/updateallstatus":
                unbind(in, true);
                return none;
            case "tuserproductserv/updateinfo":
                updateBinding(in);
                return none;
            case "tuserproductserv/query":
                return page(in, bindings.find(in));
            case "userproductcommentserv/add":
                user(in.get("user_id"));
                comments.add(in);
                return none;
            case "saappliancesmodelserv/query":
                return page(in, models.find(in));
            case "satestselfserv/add":
                selfTests.add(in).put("test_date", now());
                return none;
            case "appversionserv/query":
                return List.of(release(in.get("app_name"), in.get("app_version")));
            case "cdnserv/query":
                return cdn.rows;
            case "smartboxserv/query":
                return page(in, smartBoxes.find(in));
            case "smartboxserv/create":
                registerBox(in);
                return none;
            case "smartboxproductserv/query":
                return page(in, boxProducts.find(in));
            case "smartboxproductserv/add":
                boxProducts.add(in);
                return none;
            case "smartboxproductserv/delete":
                List<Map<String, String>> gone = boxProducts.find(in);
                if (gone.isEmpty()) {
                    throw new Refusal("12", "No such product in the smart box");
                }
                boxProducts.rows.removeAll(gone);
                return none;
            case "smartboxmodeserv/query":
                return page(in, modes.find(fields("smartbox_id", in.get("smartbox_id"))));
            case "smartboxmodeserv/add":
                return List.of(saveMode(in));
            case "smartboxmodeserv/update":
                mode(in.get("mode_id")).put("mode_name", in.get("mode_name"));
                return none;
            case "smartboxmodeserv/delete":
                modes.rows.remove(mode(in.get("mode_id")));
                return none;
            case "saaddressserv/query":
                return page(in, addresses.find(in));
            case "saweatherserv/query":
                return page(in, weather.find(in));
            default:
        }
        throw new Refusal("404", "Unknown service " + business + "/" + function);
    }

    /** A box's run mode by name gets the curve sent; a name the box has no mode of is a new mode. */
    private Map<String, String> saveMode(Map<String, String> in) {
        for (Map<String, String> m : modes.find(fields("smartbox_id", in.get("smartbox_id")))) {
            if (m.get("mode_name").equals(in.get("mode_name"))) {
                m.put("temperature", in.get("temperature"));
                m.put("humidity", in.get("humidity"));
                return m;
            }
        }
        Map<String, String> m = modes.add(in);
        m.put("mode_id", String.valueOf(nextId++));
        return m;
    }

    private Map<String, String> mode(String id) throws Refusal {
        Map<String, String> m = modes.one("mode_id", id);
        if (m == null) {
            throw new Refusal("13", "No such run mode");
        }
        return m;
    }

    /** A box registered again gets its record replaced; NOTE carries when it was last heard of. */
    private void registerBox(Map<String, String> in) {
        smartBoxes.rows.remove(smartBoxes.one("SMARTBOX_ID", in.get("smartbox_id")));
        smartBoxes.add(in).put("NOTE", now());
    }

    private void register(Map<String, String> in) throws Refusal {
        String name = in.getOrDefault("boss_user_id", "");
        if (name.isEmpty() || in.getOrDefault("passwd", "").isEmpty()) {
            throw new Refusal("1", "User name and password are required");
        }
        if (users.containsKey(name)) {
            throw new Refusal("2", "User name already registered");
        }
        Map<String, String> u = fields("boss_user_id", name.toLowerCase(), "passwd", in.get("passwd"),
                "mobile", in.getOrDefault("mobile", ""), "email", in.getOrDefault("email", ""),
                "user_type_id", "APP", "reg_date", now());
        users.put(name, u);
    }

    private Map<String, String> user(String name) throws Refusal {
        Map<String, String> u = name == null ? null : users.get(name);
        if (u == null) {
            throw new Refusal("3", "User does not exist");
        }
        return u;
    }

    private Map<String, String> signIn(String name, String password) throws Refusal {
        Map<String, String> u = user(name);
        if (!u.get("passwd").equals(password)) {
            throw new Refusal("4", "Wrong password");
        }
        return u;
    }

    private static Map<String, String> account(Map<String, String> u) {
        return fields("user_id", u.get("boss_user_id"), "boss_user_id", u.get("boss_user_id"),
                "mobile", u.get("mobile"), "email", u.get("email"), "user_type_id", u.get("user_type_id"));
    }

    /** The e-mail or mobile given must be the account's; the account gets a new random password. */
    private String resetPassword(Map<String, String> in) throws Refusal {
        Map<String, String> u = user(in.get("boss_user_id"));
        String email = in.getOrDefault("email", "");
        String mobile = in.getOrDefault("mobile", "");
        boolean owner = !email.isEmpty() ? email.equalsIgnoreCase(u.get("email"))
                : !mobile.isEmpty() && mobile.equals(u.get("mobile"));
        if (!owner) {
            throw new Refusal("5", "E-mail or mobile does not match the account");
        }
        String password = String.format("%06d", random.nextInt(1000000));
        u.put("passwd", password);
        return password;
    }

    /** "$" leaves a field as it is; a new password must be typed the same twice. */
    private void updateUser(Map<String, String> in) throws Refusal {
        Map<String, String> u = signIn(in.get("boss_user_id"), in.get("passwd"));
        String password = in.getOrDefault("new_passwd", "");
        if (!password.isEmpty() && !password.equals(in.get("re_new_passwd"))) {
            throw new Refusal("6", "The new passwords do not match");
        }
        if (!password.isEmpty()) {
            u.put("passwd", password);
        }
        for (String f : new String[] {"mobile", "email"}) {
            String v = in.getOrDefault("new_" + f, "$");
            if (!"$".equals(v)) {
                u.put(f, v);
            }
        }
    }

    /** The user's bound appliances, each its product record with the user's nickname and area. */
    private List<Map<String, String>> appliancesOf(String userId) throws Refusal {
        user(userId);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : bindings.find(fields("user_id", userId))) {
            Map<String, String> r = row();
            r.putAll(products.one("module_no", b.get("module_no")));
            r.put("alias", b.get("alias"));
            r.put("area_code", b.get("area_code"));
            list.add(r);
        }
        return list;
    }

    private void addProduct(Map<String, String> in) throws Refusal {
        if (products.one("module_no", in.get("module_no")) != null) {
            throw new Refusal("7", "Module already registered");
        }
        products.add(in).put("pro_id", String.valueOf(nextId++));
    }

    private void updateProduct(Map<String, String> in) throws Refusal {
        Map<String, String> p = products.one("pro_id", in.get("pro_id"));
        if (p == null) {
            throw new Refusal("8", "No such product");
        }
        in.forEach((k, v) -> {
            if (k.startsWith("new_") && !"$".equals(v)) {
                p.put(k.substring(4), v);
            }
        });
    }

    /** Binds a module to a user, registering the module first when the portal does not know it. */
    private void registerOem(Map<String, String> in) throws Refusal {
        user(in.get("user_id"));
        String module = in.getOrDefault("module_no", "");
        if (module.isEmpty()) {
            throw new Refusal("9", "Module number is required");
        }
        // Every client this stand-in sees is on this machine, so an area left blank is the held one.
        if (in.getOrDefault("area_code", "").isEmpty()) {
            in.put("area_code", addresses.rows.get(0).get("address_id"));
        }
        String code = in.getOrDefault("pro_code", "");
        if (in.getOrDefault("pro_model", "").isEmpty() && code.length() >= 14) {
            in.put("pro_model", code.substring(0, 14));
        }
        Map<String, String> p = products.one("module_no", module);
        if (p == null) {
            // version: the module firmware the portal holds as current (the stand-in modules' default).
            p = products.add(fields("pro_id", String.valueOf(nextId++), "module_no", module,
                    "pro_name", in.get("model_name"), "start_date", today(), "is_online", "1", "version", "3.7.0"));
        }
        for (String f : new String[] {"pro_code", "pro_model", "sa_total_type", "wifi_name", "area_code", "area_detail"}) {
            if (!in.getOrDefault(f, "").isEmpty()) {
                p.put(f, in.get(f));
            }
        }
        Map<String, String> b = bindingOf(in.get("user_id"), module);
        if (b == null) {
            b = bindings.add(fields("user_id", in.get("user_id").toLowerCase(), "module_no", module,
                    "jurisdiction", bindings.find(fields("module_no", module)).isEmpty() ? "1" : "0",
                    "bind_date", now(), "bind_status", "1"));
        }
        for (String f : new String[] {"alias", "area_code", "area_detail"}) {
            b.put(f, in.getOrDefault(f, ""));
        }
    }

    private Map<String, String> bindingOf(String userId, String module) {
        List<Map<String, String>> found = bindings.find(fields("user_id", userId, "module_no", module));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Unbinding asks for the user's password; "all" drops every user's binding of the module. */
    private void unbind(Map<String, String> in, boolean all) throws Refusal {
        signIn(in.get("user_id"), in.get("password"));
        Map<String, String> b = bindingOf(in.get("user_id"), in.get("module_no"));
        if (b == null) {
            throw new Refusal("10", "The appliance is not bound to this user");
        }
        if (all) {
            bindings.rows.removeAll(bindings.find(fields("module_no", in.get("module_no"))));
        } else {
            bindings.rows.remove(b);
        }
    }

    private void updateBinding(Map<String, String> in) throws Refusal {
        Map<String, String> b = bindingOf(in.get("user_id"), in.get("module_no"));
        if (b == null) {
            throw new Refusal("10", "The appliance is not bound to this user");
        }
        for (String f : new String[] {"area_code", "area_detail", "alias"}) {
            String v = in.getOrDefault(f, "$");
            if (!"$".equals(v)) {
                b.put(f, v);
            }
        }
    }

    /** The held release of an app, with is_update "1" when it is newer than the caller's version. */
    private Map<String, String> release(String app, String version) throws Refusal {
        Map<String, String> r = apps.one("app_name", app);
        if (r == null) {
            throw new Refusal("11", "Unknown application " + app);
        }
        Map<String, String> out = row();
        out.putAll(r);
        out.put("is_update", newer(r.get("app_version"), version) ? "1" : "0");
        return out;
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The upgrade package an app release names in storge_path, or null. */
    byte[] download(String file) {
        for (Map<String, String> r : apps.rows) {
            if (r.get("storge_path").endsWith("/" + file)) {
                // The body is one line of text, not an installable package, even though
                // PortalStandIn sends it with the Android package content type.
                return ("Stand-in upgrade package of " + r.get("app_name") + " " + r.get("app_version") + "\n")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<Map<String, String>> page(Map<String, String> in, List<Map<String, String>> rows) {
        if ("Single".equalsIgnoreCase(in.get("query_type"))) {
            return rows.size() > 1 ? rows.subList(0, 1) : rows;
        }
        int page = Math.max(1, number(in.getOrDefault("page", "1"))), size = number(in.getOrDefault("size", ""));
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private void model(String code, String type, String functions) {
        models.add(fields("model_id", code, "model_name", code, "model_type", type, "model_brand", "e-cold-smartlife",
                "model_parentid", "", "up_market_date", "2025-01-01", "model_status", "1", "parameter", functions,
                "minute_parameter", "", "soft_version", "1.0"));
    }

    private static Map<String, String> row() {
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> r = row();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return r;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
