/*
 * Stand-in for the utility's server (the .../WaterTariffSystem-web/webresources/... web services),
 * which can't be had here. It serves only the endpoints the app calls, in the JSON shapes the
 * app's DTOs and listeners read, over the organisation in seed.json and the state the calls build
 * up: issued codes, registered phones, uploaded readings by key and uploaded photos.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class UtilityServerStub {

    private static final String BASE = "/WaterTariffSystem-web/webresources/";
    private static final String LOGO = "/WaterTariffSystem-web/images/logo.png";

    private final JsonObject org;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, String[]> issuedCodes = new ConcurrentHashMap<>();
    private final Map<String, String> registeredPhones = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> uploadedReadings = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> uploadedPhotos = new ConcurrentHashMap<>();

    public UtilityServerStub() throws IOException {
        try (InputStream in = UtilityServerStub.class.getResourceAsStream("seed.json")) {
            org = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("organisation");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address the app's server setting (system property server.url) points at.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The code last sent by SMS to the reader who registered this phone, or null.
     */
    public String issuedCode(String deviceId) {
        String[] issued = issuedCodes.get(deviceId);
        return issued == null ? null : issued[0];
    }

    /**
     * Registers a phone for a reader's number, as a verified code does.
     */
    public void registerPhone(String deviceId, String mobileNumber) {
        registeredPhones.put(deviceId, mobileNumber);
    }

    public boolean isRegistered(String deviceId) {
        return registeredPhones.containsKey(deviceId);
    }

    public JsonObject uploadedReadings(String uniqueKey) {
        return uploadedReadings.get(uniqueKey);
    }

    public byte[] uploadedPhoto(int customerId) {
        return uploadedPhotos.get(customerId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path.equals(LOGO)) {
                send(exchange, 200, "image/png", logo());
                return;
            }
            if (!path.startsWith(BASE)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(BASE + "info/uploadImage")) {
                int status = uploadImage(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                send(exchange, status, "text/plain", status == 200 ? new byte[0]
                        : "The photo is not of a known customer.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request = body.length == 0 ? new JsonObject()
                    : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply = route(path.substring(BASE.length()).split("/"), query(uri.getQuery(), "device_id"), request);
            if (reply == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String[] p, String deviceId, JsonObject request) {
        String endpoint = p[0] + "/" + p[1];
        switch (endpoint) {
            case "sms/registerReader":
                return registerReader(request);
            case "sms/verifyReader":
                return verifyReader(request);
            case "info/deviceIdVerify":
                return deviceIdVerify(p[2]);
            case "info/zones":
            case "info/wards":
                return zonesOrWards(p[1], p[2]);
            case "info/entrylist":
                return entryList(p[2], Integer.parseInt(p[4]), Integer.parseInt(p[6]), deviceId);
            case "info/tariffparams":
                return tariffParams(p[2], Integer.parseInt(p[3]));
            case "info/meterstatuslist":
                return knownOrg(p[2]) ? object("meterstatuslist", org.get("meterStatuses")) : message("Organisation not found.");
            case "info/imageEntryList":
                return imageEntryList(p[2], Integer.parseInt(p[4]), Integer.parseInt(p[6]),
                        Integer.parseInt(p[8]), Integer.parseInt(p[10]), deviceId);
            case "info/checkAppVersion":
                return checkAppVersion(request);
            case "info/preSaveReadings":
                return message(knownOrg(request) ? readingsError(request, "Readings saved. Proceed ahead.") : "Organisation not found.");
            case "info/savereadings":
                return saveReadings(request);
            case "info/readingEntryCheck":
                return readingEntryCheck(request);
            default:
                return null;
        }
    }

    private JsonObject registerReader(JsonObject request) {
        String mobile = string(request, "mobileNumber");
        String deviceId = string(request, "mobileSrlNo");
        JsonObject reply = new JsonObject();
        if (deviceId == null || reader(mobile) == null) {
            reply.addProperty("status", "failed");
            reply.addProperty("message", "This mobile number is not registered as a meter reader.");
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        issuedCodes.put(deviceId, new String[]{code, mobile});
        System.out.println("stub SMS to " + mobile + ": your verification code is " + code);
        reply.addProperty("status", "success");
        reply.addProperty("message", "A verification code has been sent to " + mobile + ".");
        return reply;
    }

    private JsonObject verifyReader(JsonObject request) {
        String deviceId = string(request, "mobileSrlNo");
        String[] issued = deviceId == null ? null : issuedCodes.get(deviceId);
        JsonObject reply = new JsonObject();
        if (issued == null || !issued[0].equals(string(request, "mobileVerificationCode"))) {
            reply.addProperty("status", "Invalid code");
            reply.addProperty("message", "The verification code is not valid. Please check the SMS and try again.");
            return reply;
        }
        issuedCodes.remove(deviceId);
        registeredPhones.put(deviceId, issued[1]);
        reply.addProperty("status", "Successfully registered!");
        reply.addProperty("message", "This phone is registered for " + issued[1] + ".");
        return reply;
    }

    private JsonObject deviceIdVerify(String deviceId) {
        if (!registeredPhones.containsKey(deviceId))
            return message("This device is not registered.");
        JsonObject reply = new JsonObject();
        reply.add("orgId", org.get("id"));
        reply.add("name", org.get("name"));
        reply.add("method", org.get("method"));
        reply.add("meterstatus", org.get("meterStatuses"));
        return reply;
    }

    private JsonObject zonesOrWards(String kind, String orgId) {
        if (!knownOrg(orgId))
            return message("Organisation not found.");
        JsonObject reply = message("success");
        reply.add(kind, org.get(kind));
        return reply;
    }

    private JsonObject entryList(String orgId, int zoneId, int wardId, String deviceId) {
        JsonObject refusal = refuse(orgId, deviceId);
        if (refusal != null)
            return refusal;
        JsonObject reply = code("1", "success");
        reply.add("customers", customers(c -> inZone(c, zoneId, wardId), false));
        reply.add("readingDate", org.get("readingDate"));
        reply.add("readingmonth", org.get("readingMonth"));
        reply.add("footerMessage", org.get("footerMessage"));
        String mobile = registeredPhones.get(deviceId);
        reply.addProperty("reader", string(reader(mobile), "name"));
        reply.addProperty("reader_mobile", mobile);
        reply.add("userDefinedCharges", org.get("userDefinedCharges"));
        reply.addProperty("metermarkLogo", url() + LOGO);
        return reply;
    }

    private JsonObject tariffParams(String orgId, int zoneId) {
        if (!knownOrg(orgId))
            return code("0", "Organisation not found.");
        JsonArray zoneCustomers = customers(c -> inZone(c, zoneId, 0), false);
        JsonArray params = new JsonArray();
        for (JsonElement tariff : org.getAsJsonArray("tariffs")) {
            for (JsonElement customer : zoneCustomers) {
                if (same(tariff, customer, "customerTypeTariffId", "customerTypeTariffId")
                        && same(tariff, customer, "tapSizeTariffId", "customerTypeTapId")) {
                    params.add(tariff);
                    break;
                }
            }
        }
        JsonObject reply = code("1", "success");
        reply.add("params", params);
        return reply;
    }

    private JsonObject imageEntryList(String orgId, int zoneId, int wardId, int min, int max, String deviceId) {
        JsonObject refusal = refuse(orgId, deviceId);
        if (refusal != null)
            return refusal;
        Predicate<JsonObject> filter = min > 0 && max > 0
                ? c -> Integer.parseInt(c.get("customerno").getAsString()) >= min
                && Integer.parseInt(c.get("customerno").getAsString()) <= max
                : c -> inZone(c, zoneId, wardId);
        JsonObject reply = code("1", "success");
        reply.add("customers", customers(filter, true));
        return reply;
    }

    private JsonObject checkAppVersion(JsonObject request) {
        if (!knownOrg(request))
            return code("0", "Organisation not found.");
        String lowest = org.get("lowestAppVersion").getAsString();
        if (compareVersions(string(request, "version"), lowest) >= 0)
            return code("1", "The app is up to date.");
        return code("0", "Please update the app to version " + lowest + " or later.");
    }

    private JsonObject saveReadings(JsonObject request) {
        if (!knownOrg(request))
            return code("0", "Organisation not found.");
        String key = string(request, "unique_key");
        if (key == null || key.isEmpty())
            return code("0", "The upload has no key.");
        if (!registeredPhones.containsKey(String.valueOf(string(request, "device_ID"))))
            return code("0", "This device is not registered.");
        if (uploadedReadings.containsKey(key))
            return code("2", "The readings of this upload are already being processed.");
        String ok = "Readings saved successfully.";
        String result = readingsError(request, ok);
        if (!result.equals(ok))
            return code("0", result);
        uploadedReadings.put(key, request);
        return code("1", request.getAsJsonArray("readings").size() + " readings saved successfully.");
    }

    private JsonObject readingEntryCheck(JsonObject request) {
        JsonObject stored = knownOrg(request) ? uploadedReadings.get(string(request, "unique_key")) : null;
        if (stored == null)
            return code("3", "No readings were received for this upload.");
        return code("1", stored.getAsJsonArray("readings").size() + " readings were received for this upload.");
    }

    /**
     * Checks each reading, "<current unit>-<meter status id>" for a known customer; returns the
     * given text when all are valid, else why the first one is not.
     */
    private String readingsError(JsonObject request, String ok) {
        JsonArray readings = request.getAsJsonArray("readings");
        if (readings == null)
            return "No readings were sent.";
        for (JsonElement element : readings) {
            JsonObject reading = element.getAsJsonObject();
            String customerId = string(reading, "customerid");
            Matcher matcher = Pattern.compile("(\\d+(?:\\.\\d+)?)-(\\d+)").matcher(String.valueOf(string(reading, "reading")));
            if (customers(c -> c.get("id").getAsString().equals(customerId), false).size() == 0)
                return "Unknown customer " + customerId + ".";
            if (!matcher.matches() || !hasMeterStatus(Integer.parseInt(matcher.group(2))))
                return "Invalid reading for customer " + customerId + ".";
        }
        return ok;
    }

    private int uploadImage(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(contentType));
        if (!boundary.find())
            return 400;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
                continue;
            Matcher name = Pattern.compile("name=\"file\"; filename=\"image\\.(\\d+)\\.jpg\"").matcher(part.substring(0, headerEnd));
            if (!name.find())
                continue;
            int customerId = Integer.parseInt(name.group(1));
            if (customers(c -> c.get("id").getAsInt() == customerId, false).size() == 0)
                return 400;
            byte[] photo = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            uploadedPhotos.put(customerId, photo);
            return 200;
        }
        return 400;
    }

    private JsonObject refuse(String orgId, String deviceId) {
        if (!knownOrg(orgId))
            return code("0", "Organisation not found.");
        if (deviceId == null || !registeredPhones.containsKey(deviceId))
            return code("0", "This device is not registered.");
        return null;
    }

    /**
     * The seed customers that match, in the shape of the meter-reading list or, for photos, of
     * the image list.
     */
    private JsonArray customers(Predicate<JsonObject> filter, boolean forPhotos) {
        JsonArray list = new JsonArray();
        for (JsonElement element : org.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (!filter.test(customer))
                continue;
            if (!forPhotos) {
                list.add(customer);
                continue;
            }
            JsonObject user = new JsonObject();
            for (String field : Arrays.asList("id", "name", "customerno", "oldcustomerno", "address", "customerType", "nameNp", "addressNp"))
                user.add(field, customer.get(field));
            user.addProperty("readingstatus", 0);
            list.add(user);
        }
        return list;
    }

    private static boolean inZone(JsonObject customer, int zoneId, int wardId) {
        return customer.get("zone").getAsInt() == zoneId && (wardId == 0 || customer.get("ward").getAsInt() == wardId);
    }

    private boolean hasMeterStatus(int id) {
        for (JsonElement status : org.getAsJsonArray("meterStatuses"))
            if (status.getAsJsonObject().get("id").getAsInt() == id)
                return true;
        return false;
    }

    private JsonObject reader(String mobile) {
        for (JsonElement reader : org.getAsJsonArray("readers"))
            if (reader.getAsJsonObject().get("mobile").getAsString().equals(mobile))
                return reader.getAsJsonObject();
        return null;
    }

    private boolean knownOrg(String orgId) {
        return org.get("id").getAsString().equals(orgId);
    }

    private boolean knownOrg(JsonObject request) {
        return knownOrg(string(request, "orgId"));
    }

    private static boolean same(JsonElement a, JsonElement b, String fieldA, String fieldB) {
        return a.getAsJsonObject().get(fieldA).getAsInt() == b.getAsJsonObject().get(fieldB).getAsInt();
    }

    private static int compareVersions(String version, String lowest) {
        String[] a = String.valueOf(version).split("\\."), b = lowest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseOrZero(a[i]) : 0, y = i < b.length ? parseOrZero(b[i]) : 0;
            if (x != y)
                return Integer.compare(x, y);
        }
        return 0;
    }

    private static int parseOrZero(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String query(String query, String name) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return pair.substring(name.length() + 1);
        return null;
    }

    private static JsonObject object(String field, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(field, value);
        return reply;
    }

    private static JsonObject message(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject code(String code, String message) {
        JsonObject reply = message(message);
        reply.addProperty("code", code);
        return reply;
    }

    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 160, 60);
        graphics.setColor(Color.BLACK);
        graphics.fillOval(50, 0, 60, 60);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
