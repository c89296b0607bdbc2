// Stand-in for the POS app's backend HTTP server (Constants.base_url + the paths in utils/Constants.java), seeded from seed.json, state in memory.
package com.sytetia.flushroom.pos.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Usage: java StubServer [port, 0 = free port] [seed.json]; stops on stop() or POST /__stop. */
public class StubServer {
    public static final String SEED = "stubs/server/com/sytetia/flushroom/pos/stubserver/seed.json";
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern OUTLETS = Pattern.compile("core-data/accounts/(\\d+)/outlets");
    private static final Pattern SCOPED = Pattern.compile("([a-z-]+)/accounts/(\\d+)/properties/(\\d+)/([a-z-]+)(?:/(-?\\d+))?");
    private static final String[] STATUS = {"", "Settled", "Cancelled", "Open", "Pending settlement"};
    private static final String[][] ORDER_FIELDS = {{"status", "status"}, {"serviceDisplayContainerId", "serviceDisplayContainerId"},
            {"isTableReleased", "isTableReleased"}, {"isPaid", "isPaid"}, {"isComplementary", "isComplementary"}, {"multiplePrints", "multiplePrints"},
            {"payLaterFlag", "payLaterFlag"}, {"billToCompanyFlag", "billToCompanyFlag"}, {"billingPreference", "billingPreference"}, {"guest", "guest"},
            {"roomId", "roomId"}, {"folioId", "folioId"}, {"roomNumber", "roomNumber"}, {"folioNumber", "folioNumber"}, {"linkToRoom", "linkToRoom"},
            {"isKotPrinted", "isKotPrinted"}, {"complementaryReason", "complementary_reason"}, {"complementaryReasonText", "complementary_reason_text"},
            {"assignedTo", "assignedTo"}, {"changeContainerMessage", "changeContainerMessage"}, {"splitBillMessage", "splitBillMessage"},
            {"billMetadata", "billMetadata"}, {"deliveryDate", "deliveryDate"}};
    private static final String[][] GUEST_FIELDS = {{"title", "title"}, {"firstName", "first_name"}, {"lastName", "last_name"},
            {"middleName", "middle_name"}, {"phone", "mobile"}, {"isd", "mobile_isd"}, {"email", "email_address"}};

    private final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private HttpServer server;

    /** Seed from SEED relative to the repository root, or from ../SEED (the app module's directory). */
    public StubServer() throws IOException {
        this(Files.exists(Paths.get(SEED)) ? SEED : "../" + SEED);
    }

    public StubServer(String seedPath) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"orders", "logs", "emails", "devices"}) if (!db.has(k)) db.add(k, new JsonArray());
        db.add("seq", new JsonObject());
        for (JsonElement c : arr(db, "companies")) expandAddress(c.getAsJsonObject());
        for (JsonElement e : arr(db, "guests")) {
            JsonObject g = e.getAsJsonObject(), co = find("companies", intOf(g, "company_id", 0));
            expandAddress(g);
            if (!g.has("personalDetails")) g.add("personalDetails", new JsonObject());
            g.add("guest_company_detail", co == null ? new JsonObject() : co.deepCopy());
            g.remove("company_id");
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 1 ? new StubServer(args[1]) : new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on " + s.baseUrl() + " (POST " + s.baseUrl() + "__stop stops it)");
    }

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The live state (seed plus orders, logs, emails, devices); lock on it while reading from another thread. */
    public JsonObject data() {
        return db;
    }

    private void handle(HttpExchange ex) throws IOException {
        String target = ex.getRequestURI().toString(), rawQuery = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
        String path = target.replaceAll("\\?.*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
        int status = 200;
        JsonElement out;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject()
                    : GSON.toJsonTree(query(text.contains("=") ? text : null)).getAsJsonObject();
            synchronized (db) {
                out = path.equals("__stop") ? obj("detail", "stopping")
                        : route(ex.getRequestMethod(), path, query(rawQuery), body, ex.getRequestHeaders());
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (RuntimeException e) {
            status = 400;
            out = detail(String.valueOf(e));
        }
        byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
        if (path.equals("__stop")) new Thread(this::stop).start();
    }

    private JsonElement route(String method, String path, Map<String, String> q, JsonObject body, Headers h) {
        if (path.equals("m_sign-in")) return signIn(body);
        Integer staffId = tokens.get(String.valueOf(h.getFirst("X-DJ-AUTH")));
        if (staffId == null) throw new Fail(401, obj("message", "Invalid or missing token.", "detail", "Invalid or missing token."));
        int staff = staffId;
        if (path.equals("core-data/staffs/self")) return self(staff);
        if (path.equals("core-data/properties")) return db.get("properties");
        if (path.equals("core-data/mobile-app-force-update-status")) return obj("force_update_required", db.get("force_update_required"));
        Matcher m = OUTLETS.matcher(path);
        if (m.matches()) {
            account(m.group(1));
            return obj("outlets", db.get("outlets"));
        }
        m = SCOPED.matcher(path);
        if (!m.matches()) throw new Fail(404, detail("Not found."));
        account(m.group(2));
        int p = Integer.parseInt(m.group(3)), id = m.group(5) == null ? -1 : Integer.parseInt(m.group(5));
        if (find("properties", p) == null) throw new Fail(404, detail("Property not found."));
        switch (m.group(1) + "/" + m.group(4)) {
            case "core-data/property-data-for-view": return obj("property_current_datetime", now());
            case "core-data/features": return db.get("features");
            case "core-data/locations":
                if (body.has("regionId")) return filter("cities", "region_id", intOf(body, "regionId", 0));
                if (body.has("countryId")) return filter("regions", "country_id", intOf(body, "countryId", 0));
                return db.get("countries");
            case "core-data/guests": return method.equals("GET") ? guestSearch(q.get("search")) : saveGuest(body, method.equals("POST"));
            case "core-data/company": return companySearch(q.get("search"));
            case "core-data/staffs": return db.get("staff");
            case "booking-data/fetch-igst-flag": return igst(body);
            case "order-data/fetch-occupied-rooms": return db.get("occupied_rooms");
            case "order-data/item-inventory": return inventory(intOf(body, "outlet_id", 0));
            case "order-data/orders":
                if (method.equals("GET")) return orderList(p, q);
                return saveOrder(body, id < 0 ? null : order(id), staff, p);
            case "order-data/generate-pos-bill": return generateBill(order(intOf(body, "orderId", -1)), staff);
            case "order-data/undo-push-to-room": return undoPush(order(id), staff);
            case "order-data/pos-billing-preference": return billingPreference(body, staff);
            case "order-data/send-email": return sendEmail(body);
            case "order-data/pos-print-setting": return printSetting(order(intOf(body, "orderId", -1)), staff);
            case "order-data/historical-orders": return history(q);
            case "order-data/order-history": return logs(intOf(GSON.toJsonTree(q).getAsJsonObject(), "orderId", -1));
            case "rates-data/items": return items(p);
            case "finance-data/finance-setting": return financeSetting(body);
            case "finance-data/get-property-ledgers": return db.get("ledgers");
            case "finance-data/property-banks": return db.get("banks");
            case "notification-data/register-device-information": return registerDevice(body, staff);
            default: throw new Fail(404, detail("Not found."));
        }
    }

    // ---- session

    private JsonElement signIn(JsonObject b) {
        String name = str(b, "username");
        for (JsonElement e : arr(db, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "username").equalsIgnoreCase(String.valueOf(name)) && str(u, "password").equals(str(b, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, intOf(u, "staff_id", 0));
                return obj("access_token", token, "version", db.get("version"));
            }
        }
        throw new Fail(401, obj("message", "Invalid username or password.", "detail", "Invalid username or password."));
    }

    private JsonElement self(int staff) {
        JsonObject s = find("staff", staff).deepCopy();
        s.addProperty("account_id", intOf(jo(db, "account"), "id", 0));
        return s;
    }

    private void account(String a) {
        if (Integer.parseInt(a) != intOf(jo(db, "account"), "id", 0))
            throw new Fail(403, obj("detail", "You do not have access to this account.", "status_code", 403));
    }

    // ---- catalogue, rooms, finance

    private JsonElement items(int p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "items")) {
            JsonObject it = e.getAsJsonObject(), cat = find("categories", intOf(it, "category", 0));
            if (intOf(find("outlets", intOf(it, "outlet", 0)), "propertyId", 0) != p) continue;
            JsonArray taxes = new JsonArray();
            for (JsonElement t : arr(it, "taxes")) {
                JsonObject c = find("tax_components", t.getAsInt());
                taxes.add(obj("component_db_id", t.getAsInt(), "component_name", c.get("name"), "mode", c.get("mode"), "value", c.get("value"), "amount", 0));
            }
            out.add(obj("id", it.get("id"), "name", it.get("name"), "item_code", it.get("item_code"), "price", it.get("price"), "outlet", it.get("outlet"),
                    "is_active", !it.has("is_active") || bool(it, "is_active"), "is_deleted", bool(it, "is_deleted"),
                    "item_metadata", obj("id", cat.get("id"), "display_name", cat.get("display_name")), "taxBreakUp", taxes));
        }
        return out;
    }

    /** Stock left per stock-kept item: the seed's stock less what orders (other than cancelled ones) take. */
    private JsonElement inventory(int outlet) {
        JsonObject inv = new JsonObject();
        for (JsonElement e : arr(db, "items")) {
            JsonObject it = e.getAsJsonObject();
            if (!it.has("stock") || outlet != 0 && intOf(it, "outlet", 0) != outlet) continue;
            int left = intOf(it, "stock", 0);
            for (JsonElement o : arr(db, "orders"))
                if (intOf(o.getAsJsonObject(), "status", 0) != 2)
                    for (JsonElement l : arr(jo(o.getAsJsonObject(), "orderItems"), "orderItems"))
                        if (intOf(l.getAsJsonObject(), "itemId", 0) == intOf(it, "id", 0)) left -= intOf(l.getAsJsonObject(), "quantity", 0);
            inv.addProperty(str(it, "id"), String.valueOf(Math.max(0, left)));
        }
        return inv;
    }

    private JsonElement igst(JsonObject b) {
        JsonObject flags = new JsonObject();
        for (JsonElement f : arr(b, "folio_ids")) {
            boolean v = false;
            for (JsonElement r : arr(db, "occupied_rooms")) v |= intOf(r.getAsJsonObject(), "folio_id", 0) == f.getAsInt() && bool(r.getAsJsonObject(), "igst");
            flags.addProperty(f.getAsString(), v);
        }
        return obj("folio_igst_flag_dict", flags);
    }

    private JsonElement financeSetting(JsonObject b) {
        JsonObject out = new JsonObject();
        for (JsonElement e : arr(b, "property_unit_ids"))
            if (find("properties", e.getAsInt()) != null)
                out.add(e.getAsString(), obj("property_unit_id", e.getAsInt(), "payment_modes", db.get("payment_modes")));
        return out;
    }

    private JsonElement registerDevice(JsonObject b, int staff) {
        JsonArray devices = db.getAsJsonArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--)
            if (String.valueOf(str(b, "deviceId")).equals(str(devices.get(i).getAsJsonObject(), "deviceId"))) devices.remove(i);
        JsonObject d = b.deepCopy();
        d.addProperty("signedInStaffId", staff);
        d.addProperty("registeredAt", now());
        devices.add(d);
        return d;
    }

    // ---- guests and companies

    private JsonElement guestSearch(String s) {
        String t = s == null ? "" : s.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "guests")) {
            JsonObject g = e.getAsJsonObject();
            if ((str(g, "first_name") + " " + str(g, "last_name") + " " + str(g, "mobile") + " " + str(g, "email_address")).toLowerCase().contains(t)) out.add(g);
        }
        return out;
    }

    private JsonElement companySearch(String s) {
        String t = s == null ? "" : s.trim().toUpperCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "companies")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray st = arr(c, "statutorySetting");
            if (st.size() > 0 && (String.valueOf(str(c, "companyName")).toUpperCase().contains(t) || st.toString().toUpperCase().contains(t))) out.add(c);
        }
        return out;
    }

    /** POST creates (id -1), PUT updates the guest whose id the body carries; same phone or e-mail as another guest gives 422. */
    private JsonElement saveGuest(JsonObject b, boolean isNew) {
        JsonObject g = isNew ? new JsonObject() : find("guests", intOf(b, "id", -1));
        if (g == null) throw new Fail(404, detail("Guest not found."));
        String phone = str(b, "phone"), email = str(b, "email");
        for (JsonElement e : arr(db, "guests")) {
            JsonObject o = e.getAsJsonObject();
            if (o != g && (!blank(phone) && phone.equals(str(o, "mobile")) || !blank(email) && email.equalsIgnoreCase(str(o, "email_address"))))
                throw new Fail(422, obj("detail", obj("message", "User with same details already exists.")));
        }
        if (isNew) {
            g.addProperty("id", next("guests"));
            g.add("personalDetails", new JsonObject());
            g.add("guest_company_detail", new JsonObject());
            db.getAsJsonArray("guests").add(g);
        }
        for (String[] k : GUEST_FIELDS) if (b.has(k[0])) g.add(k[1], b.get(k[0]));
        if (b.has("iso2")) g.addProperty("iso_code", str(b, "iso2").toUpperCase());
        JsonObject info = jo(b, "additionalInfo"), details = g.getAsJsonObject("personalDetails");
        if (info != null) {
            details.add("dob", info.get("dob"));
            details.add("anniversary", info.get("anniversary"));
            for (String k : info.keySet()) details.add(k, info.get(k));
        }
        JsonObject a = jo(b, "address"), old = jo(g, "address");
        if (a != null)
            g.add("address", address(intOf(old, "id", 0), str(a, "addressLine"), null, str(a, "postalCode"), intOf(jo(a, "city"), "id", 0),
                    str(jo(a, "city"), "name"), intOf(jo(a, "state"), "id", 0), str(jo(a, "state"), "name"), intOf(jo(a, "country"), "id", 0),
                    str(jo(a, "country"), "iso2")));
        if (jo(b, "companyDetail") != null) g.add("guest_company_detail", company(jo(b, "companyDetail")));
        return g;
    }

    /** The company the guest payload names (by id), or a new one from its name and GSTIN; {} when it names none. */
    private JsonObject company(JsonObject c) {
        JsonObject co = find("companies", intOf(c, "id", -1));
        JsonArray st = arr(c, "statutorySetting");
        JsonObject s = st.size() > 0 ? st.get(0).getAsJsonObject() : null;
        String gst = str(s, "value"), name = str(c, "companyName");
        if (co == null) {
            if (blank(name) && blank(gst)) return new JsonObject();
            co = obj("id", next("companies"));
            db.getAsJsonArray("companies").add(co);
        }
        if (!blank(name)) co.addProperty("companyName", name);
        if (!blank(str(c, "companyEmail"))) co.addProperty("companyEmail", str(c, "companyEmail"));
        if (!blank(gst)) {
            int sid = s.has("statutory_id") ? intOf(s, "statutory_id", 1) : intOf(s, "id", 1);
            JsonArray prev = arr(co, "statutorySetting");
            String idName = null;
            for (JsonElement p : arr(db, "properties"))
                for (JsonElement i : arr(p.getAsJsonObject(), "company_statutory_identities"))
                    if (intOf(i.getAsJsonObject(), "id", 0) == sid) idName = str(i.getAsJsonObject(), "name");
            co.add("statutorySetting", arrOf(obj("id", prev.size() > 0 ? intOf(prev.get(0).getAsJsonObject(), "id", 0) : next("statutory"),
                    "statutory_id", sid, "name", idName, "value", gst.toUpperCase())));
        }
        return co.deepCopy();
    }

    private void expandAddress(JsonObject o) {
        JsonObject a = jo(o, "address");
        if (a != null)
            o.add("address", address(intOf(a, "id", 0), str(a, "address_line1"), str(a, "address_line2"), str(a, "postal_code"),
                    intOf(a, "city_id", 0), null, intOf(a, "region_id", 0), null, intOf(a, "country_id", 0), null));
    }

    private JsonObject address(int id, String line1, String line2, String postal, int cityId, String city, int regionId, String region, int countryId, String iso2) {
        JsonObject country = null;
        for (JsonElement e : arr(db, "countries")) {
            JsonObject c = e.getAsJsonObject();
            if (intOf(c, "id", 0) == countryId || iso2 != null && iso2.equalsIgnoreCase(str(c, "code2"))) country = c;
        }
        JsonObject cityRow = find("cities", cityId), regionRow = find("regions", regionId);
        city = cityRow != null ? str(cityRow, "name_ascii") : city;
        region = regionRow != null ? str(regionRow, "name_ascii") : region;
        return obj("id", id > 0 ? id : next("address"), "address_line1", line1, "address_line2", line2,
                "addressLine", line2 == null ? line1 : line1 + ", " + line2, "postal_code", postal,
                "city_info", obj("id", cityRow == null ? null : cityId, "name", city, "name_ascii", city),
                "state_province_info", obj("id", regionRow == null ? null : regionId, "name", region, "name_ascii", region),
                "country", country == null ? arr(db, "properties").get(0).getAsJsonObject().getAsJsonObject("address").get("country")
                        : obj("id", country.get("id"), "name", country.get("name"), "iso_code", country.get("code2"), "iso2", country.get("code2"),
                        "isd_code", country.get("isd_code")));
    }

    // ---- orders

    private JsonObject order(int id) {
        JsonObject o = find("orders", id);
        if (o == null) throw new Fail(404, detail("Order not found."));
        return o;
    }

    /** Open and pending orders of the shop, with the ones settled or cancelled today (local date of updatedAt, kept in UTC). */
    private JsonElement orderList(int p, Map<String, String> q) {
        int shop = intOf(GSON.toJsonTree(q).getAsJsonObject(), "serviceShopId", 0), status = intOf(GSON.toJsonTree(q).getAsJsonObject(), "status", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, "orders")) {
            JsonObject o = e.getAsJsonObject();
            int st = intOf(o, "status", 0);
            boolean today = LocalDateTime.parse(str(o, "updatedAt"), DT).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault())
                    .toLocalDate().equals(LocalDate.now());
            if (intOf(o, "propertyUnitId", 0) == p && (shop == 0 || intOf(o, "outletId", 0) == shop)
                    && (status == 3 ? st == 3 || st == 4 || today : status == 0 || st == status)) out.add(o);
        }
        return out;
    }

    /** Creates (o == null) or updates an order from an OrderRequestModel body; the body's lines and payments are the order's full lists. */
    private JsonElement saveOrder(JsonObject r, JsonObject o, int staff, int p) {
        JsonObject old = o == null ? null : o.deepCopy();
        String day = LocalDate.now().toString();
        if (o == null) {
            JsonObject outlet = find("outlets", intOf(r, "serviceShopId", 0));
            if (outlet == null || intOf(outlet, "propertyId", 0) != p) throw new Fail(400, detail("Unknown serviceShopId."));
            int token = next("token-" + str(outlet, "id") + "-" + day);
            o = obj("id", next("orders"), "propertyUnitId", p, "outletId", outlet.get("id"),
                    "orderNumber", String.format("%s-%04d", str(outlet, "shortName"), next("orderno-" + str(outlet, "id"))), "tokenNumber", token,
                    "allTokenNumber", arrOf(token), "createdBy", staff, "createdAt", blank(str(r, "createdAt")) ? now() : str(r, "createdAt"));
            db.getAsJsonArray("orders").add(o);
        }
        for (String[] k : ORDER_FIELDS) {
            if (r.has(k[0])) o.add(k[1], r.get(k[0]));
            else o.remove(k[1]);
        }
        int st = intOf(o, "status", 0);
        if (st == 0 || st == 11) o.addProperty("status", 3);
        if (!o.has("assignedTo")) o.addProperty("assignedTo", staff);
        o.add("assigned_to", o.get("assignedTo"));
        if (!o.has("linkToRoom")) o.addProperty("linkToRoom", false);
        if (r.has("discountMeta")) o.add("discountMeta", r.get("discountMeta"));
        if (!blank(str(r, "date"))) o.add("date", r.get("date"));
        else if (!o.has("date")) o.addProperty("date", day);
        o.addProperty("isEdit", false);

        Map<Integer, JsonObject> before = new HashMap<>();
        for (JsonElement e : arr(jo(o, "orderItems"), "orderItems")) before.put(intOf(e.getAsJsonObject(), "id", 0), e.getAsJsonObject());
        List<JsonObject> meta = new ArrayList<>();
        Set<Integer> kept = new HashSet<>();
        JsonArray lines = new JsonArray();
        for (JsonElement e : arr(r, "orderItems")) {
            JsonObject x = e.getAsJsonObject();
            if (bool(x, "isDeleted") || intOf(x, "quantity", 0) <= 0) continue;
            int lineId = intOf(x, "id", -1);
            JsonObject prev = before.get(lineId);
            if (prev == null) lineId = next("line");
            JsonObject taxes = new JsonObject();
            for (JsonElement t : arr(x, "taxBreakup")) {
                JsonObject c = t.getAsJsonObject();
                taxes.add(str(c, "component_db_id"), obj("amount", round(num(c, "amount")), "value", c.get("value"), "mode", c.get("mode"),
                        "tax_component_name", c.get("component_name")));
            }
            JsonObject line = obj("id", lineId, "itemId", x.get("itemId"), "quantity", x.get("quantity"), "unitPrice", x.get("unitPrice"),
                    "isComplementary", bool(x, "isComplementary"), "isEdited", false, "isDeleted", false, "comments", x.get("comments"),
                    "discounts", num(x, "discount"), "taxBreakup", taxes);
            lines.add(line);
            kept.add(lineId);
            if (prev == null) meta.add(itemLog(line, 1, "Item added"));
            else if (intOf(prev, "quantity", 0) != intOf(line, "quantity", 0) || bool(prev, "isComplementary") != bool(line, "isComplementary"))
                meta.add(obj("objType", "OrderItem", "name", "Item updated", "isMultiValued", true, "action", 2, "Name", arrOf(itemName(line)),
                        "UnitPrice", arrOf(str(line, "unitPrice")), "Quantity", arrOf(str(prev, "quantity"), str(line, "quantity")),
                        "Complementary", arrOf(str(prev, "isComplementary"), str(line, "isComplementary"))));
        }
        for (JsonObject prev : before.values()) if (!kept.contains(intOf(prev, "id", 0))) meta.add(itemLog(prev, 3, "Item removed"));
        if (old != null && lines.size() > 0 && meta.stream().anyMatch(x -> intOf(x, "action", 0) == 1))
            o.getAsJsonArray("allTokenNumber").add(next("token-" + str(o, "outletId") + "-" + day));
        o.add("orderItems", obj("orderItems", lines));

        Set<Integer> paid = new HashSet<>();
        for (JsonElement e : arr(o, "payments")) paid.add(intOf(e.getAsJsonObject(), "id", 0));
        JsonArray payments = new JsonArray();
        for (JsonElement e : arr(r, "payments")) {
            JsonObject pm = e.getAsJsonObject().deepCopy();
            if (bool(pm, "deleted") || bool(pm, "isDeleted")) continue;
            rename(pm, "deleted", "isDeleted");
            rename(pm, "paymentEditable", "isPaymentEditable");
            int pid = intOf(pm, "id", -1);
            if (!paid.contains(pid)) {
                pid = next("payment");
                meta.add(obj("objType", "Payment", "name", "Payment", "isMultiValued", false, "action", 1,
                        "value", str(pm, "modeName") + " " + round(num(pm, "amount"))));
            }
            pm.addProperty("id", pid);
            if (blank(str(pm, "date"))) pm.addProperty("date", now());
            payments.add(pm);
        }
        o.add("payments", payments);
        if (old != null) {
            change(meta, "Status", statusName(old), statusName(o));
            change(meta, "Table", containerName(old), containerName(o));
            change(meta, "Room", str(old, "roomNumber"), str(o, "roomNumber"));
            change(meta, "Guest", guestName(old), guestName(o));
            change(meta, "Served by", staffName(intOf(old, "assignedTo", 0)), staffName(intOf(o, "assignedTo", 0)));
            change(meta, "Complimentary", str(old, "isComplementary"), str(o, "isComplementary"));
            change(meta, "Table released", str(old, "isTableReleased"), str(o, "isTableReleased"));
            change(meta, "Pushed to room", str(old, "linkToRoom"), str(o, "linkToRoom"));
        }
        return touch(o, staff, old == null ? 1 : 2, meta);
    }

    /** Bills the order once: invoice number, time and staff are kept and sent back on every later answer. */
    private JsonElement generateBill(JsonObject o, int staff) {
        if (jo(o, "invoice") == null) {
            JsonObject prop = find("properties", intOf(o, "propertyUnitId", 0));
            String number = String.format("%s-%05d", str(prop, "invoice_prefix"), next("invoice-" + str(prop, "id")));
            o.add("invoice", obj("invoiceNumber", number, "generated_by", staff, "generated_on", now()));
            List<JsonObject> meta = new ArrayList<>();
            change(meta, "Invoice", null, number);
            touch(o, staff, 2, meta);
        }
        return o.get("invoice_details");
    }

    private JsonElement undoPush(JsonObject o, int staff) {
        List<JsonObject> meta = new ArrayList<>();
        int status = jo(o, "invoice") != null ? 4 : 3;
        change(meta, "Pushed to room", str(o, "linkToRoom"), "false");
        change(meta, "Status", statusName(o), STATUS[status]);
        o.addProperty("linkToRoom", false);
        o.addProperty("isPaid", false);
        o.addProperty("status", status);
        return touch(o, staff, 2, meta);
    }

    private JsonElement billingPreference(JsonObject b, int staff) {
        JsonObject o = order(intOf(b, "orderId", -1));
        int pref = intOf(b, "billingPreference", 0);
        List<JsonObject> meta = new ArrayList<>();
        change(meta, "Billing preference", prefName(intOf(o, "billingPreference", 0)), prefName(pref));
        o.addProperty("billingPreference", pref);
        o.addProperty("payLaterFlag", pref == 1);
        o.addProperty("billToCompanyFlag", pref == 6);
        touch(o, staff, 2, meta);
        return b;
    }

    private JsonElement sendEmail(JsonObject b) {
        JsonObject o = order(intOf(b, "orderId", -1)), g = find("guests", intOf(b, "guestId", -1));
        String to = str(g != null ? g : jo(o, "guest"), "email_address");
        if (blank(to)) throw new Fail(400, detail("The guest has no e-mail address."));
        JsonObject mail = obj("to", to, "orderId", o.get("id"), "invoiceNumber", str(jo(o, "invoice"), "invoiceNumber"), "sentAt", now());
        db.getAsJsonArray("emails").add(mail);
        return mail;
    }

    private JsonElement printSetting(JsonObject o, int staff) {
        List<JsonObject> meta = new ArrayList<>();
        meta.add(obj("objType", "Order", "name", "Bill printed", "isMultiValued", false, "action", 2, "value", now()));
        o.addProperty("multiplePrints", false);
        return touch(o, staff, 2, meta);
    }

    /** Orders of the shop, newest first, 25 a page; searchType 2 applies the filters. */
    private JsonElement history(Map<String, String> q) {
        JsonObject f = GSON.toJsonTree(q).getAsJsonObject();
        int shop = intOf(f, "serviceShopId", 0), page = Math.max(1, intOf(f, "pageId", 1)), by = intOf(f, "orderCreatedBy", 0);
        boolean search = "2".equals(q.get("searchType"));
        String from = q.get("orderCreationFrom"), to = q.get("orderCreationTo"), ids = q.get("serviceDisplayContainerIds");
        List<JsonObject> hits = new ArrayList<>();
        JsonArray orders = arr(db, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (shop != 0 && intOf(o, "outletId", 0) != shop) continue;
            if (search && !(has(str(o, "folioNumber"), q.get("folioNo")) && has(str(o, "orderNumber"), q.get("orderNo"))
                    && has(str(o, "roomNumber"), q.get("roomNo")) && has(guestName(o), q.get("guest"))
                    && (by == 0 || intOf(o, "createdBy", 0) == by) && (blank(from) || str(o, "date").compareTo(from) >= 0)
                    && (blank(to) || str(o, "date").compareTo(to) <= 0)
                    && (blank(ids) || Arrays.asList(ids.split(",")).contains(str(o, "serviceDisplayContainerId"))))) continue;
            hits.add(o);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 25; i < Math.min(hits.size(), page * 25); i++) out.add(hits.get(i));
        return out;
    }

    private JsonElement logs(int orderId) {
        JsonArray out = new JsonArray(), all = arr(db, "logs");
        for (int i = all.size() - 1; i >= 0; i--) if (intOf(all.get(i).getAsJsonObject(), "order_id", 0) == orderId) out.add(all.get(i));
        return out;
    }

    /** Stamps and totals the order, and writes a change-log entry (LogModel form) when something changed. */
    private JsonObject touch(JsonObject o, int staff, int action, List<JsonObject> meta) {
        o.addProperty("updatedAt", LocalDateTime.now(ZoneOffset.UTC).format(DT));
        o.addProperty("intVersion", intOf(o, "intVersion", 0) + 1);
        double net = 0, tax = 0, discount = 0, paid = 0;
        boolean ecollect = false;
        JsonObject items = jo(o, "orderItems"), sum = new JsonObject();
        for (JsonElement e : arr(items, "orderItems")) {
            JsonObject l = e.getAsJsonObject(), taxes = jo(l, "taxBreakup");
            if (bool(l, "isComplementary")) continue;
            net += num(l, "unitPrice") * num(l, "quantity");
            discount += num(l, "discounts");
            for (String k : taxes.keySet()) {
                JsonObject c = taxes.getAsJsonObject(k), s = jo(sum, k);
                if (s == null) sum.add(k, s = obj("amount", 0, "value", c.get("value"), "mode", c.get("mode"), "tax_component_name", c.get("tax_component_name")));
                s.addProperty("amount", round(num(s, "amount") + num(c, "amount")));
                tax += num(c, "amount");
            }
        }
        items.addProperty("totalTax", round(tax));
        items.add("taxBreakup", sum);
        for (JsonElement e : arr(o, "payments")) {
            JsonObject pm = e.getAsJsonObject();
            if (bool(pm, "paymentReceived")) paid += num(pm, "amount");
            ecollect |= intOf(pm, "mode", 0) == 14;
        }
        o.addProperty("hasEcollectPayment", ecollect);
        double bill = bool(o, "isComplementary") ? 0 : round(net + tax - discount), due = round(Math.max(0, bill - paid));
        JsonObject inv = jo(o, "invoice") == null ? new JsonObject() : jo(o, "invoice").deepCopy();
        if (jo(o, "invoice") != null) {
            JsonArray ids = new JsonArray();
            for (JsonElement i : arr(find("properties", intOf(o, "propertyUnitId", 0)), "company_statutory_identities"))
                ids.add(obj("name", i.getAsJsonObject().get("name"), "value", i.getAsJsonObject().get("value"), "display_order", String.valueOf(ids.size() + 1)));
            inv.add("statutory_ids", ids);
        }
        inv.addProperty("bill_amount", bill);
        inv.addProperty("net_payable", due);
        inv.addProperty("net_payable_by_entity", bool(o, "billToCompanyFlag") ? due : 0);
        if (bool(o, "billToCompanyFlag")) inv.add("to_be_paid_by", jo(jo(o, "guest"), "guest_company_detail") == null ? null
                : jo(jo(o, "guest"), "guest_company_detail").get("companyName"));
        o.add("invoice_details", inv);
        if (!meta.isEmpty()) {
            JsonArray m = new JsonArray();
            meta.forEach(m::add);
            db.getAsJsonArray("logs").add(obj("order_id", o.get("id"), "order_number", o.get("orderNumber"), "modified_by", staff,
                    "action", action, "event_time", now(), "metadata_json", m));
        }
        return o;
    }

    private JsonObject itemLog(JsonObject line, int action, String name) {
        return obj("objType", "OrderItem", "name", name, "isMultiValued", false, "action", action, "value", obj("id", line.get("id"),
                "Name", itemName(line), "Quantity", str(line, "quantity"), "UnitPrice", str(line, "unitPrice"),
                "Comments", blank(str(line, "comments")) ? "" : str(line, "comments"), "Complementary", str(line, "isComplementary")));
    }

    private static void change(List<JsonObject> meta, String name, String before, String after) {
        if (!String.valueOf(before).equals(String.valueOf(after)))
            meta.add(obj("objType", "Order", "name", name, "oldValue", before == null ? "" : before, "newValue", after == null ? "" : after,
                    "isMultiValued", false, "action", 2));
    }

    private String itemName(JsonObject line) {
        return str(find("items", intOf(line, "itemId", 0)), "name");
    }

    private static String statusName(JsonObject o) {
        int s = intOf(o, "status", 0);
        return s > 0 && s < STATUS.length ? STATUS[s] : String.valueOf(s);
    }

    private static String prefName(int pref) {
        return pref == 1 ? "Pay later" : pref == 6 ? "Bill to company" : "None";
    }

    private String containerName(JsonObject o) {
        for (JsonElement d : arr(find("outlets", intOf(o, "outletId", 0)), "deliveries"))
            for (JsonElement c : arr(d.getAsJsonObject(), "deliveryDisplayModes"))
                if (intOf(c.getAsJsonObject(), "id", 0) == intOf(o, "serviceDisplayContainerId", 0)) return str(c.getAsJsonObject(), "displayName");
        return str(o, "serviceDisplayContainerId");
    }

    private static String guestName(JsonObject o) {
        JsonObject g = jo(o, "guest");
        return g == null ? null : (str(g, "first_name") + " " + (blank(str(g, "last_name")) ? "" : str(g, "last_name"))).trim();
    }

    private String staffName(int id) {
        JsonObject s = find("staff", id);
        return s == null ? null : str(s, "first_name") + " " + str(s, "last_name");
    }

    // ---- JSON helpers

    private JsonObject find(String list, int id) {
        for (JsonElement e : arr(db, list)) if (intOf(e.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) return e.getAsJsonObject();
        return null;
    }

    private JsonArray filter(String list, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(db, list)) if (intOf(e.getAsJsonObject(), key, 0) == value) out.add(e);
        return out;
    }

    /** Next id of a sequence: past the largest id of the seed list of that name, from 1 for token/order/invoice numbers, else from 1000. */
    private int next(String key) {
        JsonObject seq = db.getAsJsonObject("seq");
        int n = 1000;
        if (seq.has(key)) n = seq.get(key).getAsInt() + 1;
        else if (key.matches("(token|orderno|invoice)-.*")) n = 1;
        else if (db.has(key)) {
            n = 1;
            for (JsonElement e : arr(db, key)) n = Math.max(n, intOf(e.getAsJsonObject(), "id", 0) + 1);
        }
        seq.addProperty(key, n);
        return n;
    }

    private static String now() {
        return LocalDateTime.now().format(DT);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean has(String value, String term) {
        return blank(term) || value != null && value.toLowerCase().contains(term.trim().toLowerCase());
    }

    private static void rename(JsonObject o, String from, String to) {
        if (o.has(from)) o.add(to, o.remove(from));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray arrOf(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? GSON.toJsonTree(v) : GSON.toJsonTree(String.valueOf(v)));
        return a;
    }

    private static JsonObject detail(String message) {
        return obj("detail", message);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String k, int d) {
        try {
            return blank(str(o, k)) ? d : (int) Double.parseDouble(str(o, k));
        } catch (NumberFormatException x) {
            return d;
        }
    }

    static double num(JsonObject o, String k) {
        try {
            return blank(str(o, k)) ? 0 : Double.parseDouble(str(o, k));
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(str(o, k));
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject jo(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An answer other than 200, with its JSON body. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }
}
