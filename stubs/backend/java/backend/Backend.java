/* Stand-in for the operator's servers (outside code that can't be had). */
/*
 * It serves sign-in (number lookup and OTP), billing (purchase check, subscribe, unsubscribe,
 * promo codes), the push server, the ad server and the catalogue (ESG) server. A plain JDK HTTP
 * server on 127.0.0.1:18089. Its answers come from its own state and
 * from the catalogue file beside it (stubs/backend/catalogue.txt).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in. Tests run it in-process with start(msisdnOrNull) and stop(); only their
 * own calls to setPaid(true) and addPromoCode(code) make billing answer paid or accept a code.
 */
public final class Backend implements HttpHandler {

    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000L;
    private static final int MOVIES_PER_PAGE = 2;
    private static final String[] PAGES = {"terms", "Terms of use", "privacy", "Privacy policy", "faq", "FAQ",
        "about", "About us", "help", "Help", "contact", "Contact form", "disclaimer", "Disclaimer", "offer", "Offer"};

    private final String msisdn;
    private final File dir;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    private boolean paid;
    private final Set<String> promoCodes = new HashSet<String>();
    /** Pending codes by msisdn: {code, issue time in ms}. */
    private final Map<String, String[]> otps = new HashMap<String, String[]>();
    private final Map<String, String> lastOtps = new HashMap<String, String>();
    /** msisdn -> pack item id -> {PURCHASEDATA_ID_NAME, END_TIME seconds}. */
    private final Map<String, Map<String, String[]>> subscriptions = new HashMap<String, Map<String, String[]>>();
    /** Push registration id -> msisdn. */
    private final Map<String, String> pushRegistrations = new HashMap<String, String>();
    private final List<String> hits = new ArrayList<String>();

    private Backend(String msisdn, File dir) {
        this.msisdn = msisdn == null || msisdn.trim().isEmpty() ? null : msisdn.trim();
        this.dir = dir;
    }

    /** Starts a backend on 127.0.0.1:18089. A non-null msisdn is what the number lookup answers. */
    public static Backend start(String msisdnOrNull) {
        Backend backend = new Backend(msisdnOrNull, findDir());
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on 127.0.0.1:" + PORT, e);
        }
        backend.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend);
        backend.server.start();
        System.out.println("Backend stand-in listening on " + BASE_URL + " (number lookup: "
            + (backend.msisdn == null ? "NOMSISDN" : backend.msisdn) + ")");
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized void addPromoCode(String code) {
        promoCodes.add(code.trim());
    }

    /** The last code "sent by SMS" to msisdn, or null. */
    public synchronized String lastOtp(String msisdn) {
        return lastOtps.get(msisdn);
    }

    /** The tracker hits so far, each the query of its request (for example "e=25&src=ad"). */
    public synchronized List<String> hits() {
        return new ArrayList<String>(hits);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? args[0] : null);
        new CountDownLatch(1).await();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = params(ex);
            Reply reply = answer(path, p, user(ex, p), ex.getRequestURI().getRawQuery());
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Answers one request from the state and the catalogue. */
    private synchronized Reply answer(String path, Map<String, String> p, String user, String query) {
        if (path.equals("lookup")) {
            return text(200, msisdn == null ? "NOMSISDN" : msisdn);
        } else if (path.equals("otp/request")) {
            String number = p.containsKey("msisdn") ? p.get("msisdn").trim() : user;
            if (!number.matches("\\+?[0-9]{6,15}")) {
                return text(400, "Invalid msisdn");
            }
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(number, new String[] {code, String.valueOf(System.currentTimeMillis())});
            lastOtps.put(number, code);
            System.out.println("SMS to " + number + ": " + code);
            return text(200, "OK");
        } else if (path.equals("otp/verify")) {
            String number = p.containsKey("msisdn") ? p.get("msisdn").trim() : user;
            String[] otp = otps.get(number);
            if (otp == null) {
                return text(200, "INVALID;No code was requested for this number");
            } else if (System.currentTimeMillis() - Long.parseLong(otp[1]) > OTP_LIFETIME_MS) {
                otps.remove(number);
                return text(200, "EXPIRED;" + number + ";The code has expired. Please request a new one");
            } else if (!otp[0].equals(value(p, "code").trim())) {
                return text(200, "FAILED;" + number + ";The code is not correct");
            }
            otps.remove(number);
            return text(200, "SUCCESS;" + number);
        } else if (path.equals("track")) {
            hits.add(query == null ? "" : query);
            System.out.println("Tracker hit: " + (query == null ? "" : query) + (user.isEmpty() ? "" : " from " + user));
            return text(200, "OK");
        } else if (path.equals("push/register") || path.equals("push/deregister")) {
            String id = value(p, "resgistrationID").trim();
            if (id.isEmpty()) {
                return text(400, "Missing registration id");
            } else if (path.equals("push/register")) {
                boolean known = pushRegistrations.containsKey(id);
                pushRegistrations.put(id, user);
                return text(200, known ? "USER ALREADY REGISTERED" : "REGISTRATION IS SUCCESSFUL");
            }
            return text(200, pushRegistrations.remove(id) != null ? "UNREGISTRATION SUCCESSFUL" : "USER ALREADY DERIGISTERED");
        } else if (path.startsWith("pages/")) {
            return page(path.substring(6), value(p, "msd"));
        } else if (path.startsWith("img/")) {
            byte[] png = read(new File(dir, "placeholder.png"));
            return png == null ? text(500, "Missing placeholder.png") : new Reply(200, "image/png", png);
        } else if (path.startsWith("media/")) {
            return text(404, "No media in the stand-in");
        } else if (path.equals("ad")) {
            return new Reply(200, "text/xml; charset=utf-8", adXml(user).getBytes(StandardCharsets.UTF_8));
        }
        String catalogueText = catalogueText();
        if (catalogueText == null) {
            return text(500, "Catalogue missing");
        }
        Map<String, Table> cat = Table.parse(catalogueText);
        if (path.equals("esg")) {
            return text(200, catalogueText);
        } else if (path.equals("subscriptions")) {
            StringBuilder sb = new StringBuilder("PITEM_REF_NAME\tPURCHASEDATA_ID_NAME\tEND_TIME\n");
            for (Map.Entry<String, String[]> e : activeSubscriptions(user).entrySet()) {
                sb.append(e.getKey()).append('\t').append(e.getValue()[0]).append('\t').append(e.getValue()[1]).append('\n');
            }
            return text(200, sb.toString());
        } else if (path.equals("billing/check") || path.equals("billing/request")) {
            String id = value(p, path.equals("billing/check") ? "packageId" : "packId");
            String[] pack = cat.get("PACKAGES").find("PITEM_ID", id);
            String name = pack != null ? cat.get("PACKAGES").get(pack, "NAME")
                : value(p, "packName").isEmpty() ? id : value(p, "packName");
            if (paid && pack != null && path.equals("billing/request")) {
                subscribe(cat, user, id, "");
            }
            return text(200, paid ? "SUCCESS;Purchase of " + name + " is allowed"
                : "FAILED;Your balance is too low to buy " + name);
        } else if (path.equals("billing/subscribe")) {
            return subscribe(cat, user, value(p, "purchaseItemID"), value(p, "purchaseDataID"));
        } else if (path.equals("billing/unsubscribe")) {
            Map<String, String[]> subs = subscriptions.get(user);
            if (subs == null || subs.remove(value(p, "purchaseItemID")) == null) {
                return text(404, "No subscription to " + value(p, "purchaseItemID"));
            }
            return text(200, "Unsubscribed");
        } else if (path.equals("promo")) {
            return promoCodes.contains(value(p, "code").trim()) ? text(200, "Code accepted") : text(400, "Invalid code");
        } else if (path.equals("playback")) {
            Table services = cat.get("SERVICES");
            String[] service = services.find("SERVICE_ID", value(p, "service"));
            if (service == null) {
                return text(404, "Unknown service " + value(p, "service"));
            }
            String pack = services.get(service, "PACK_ID");
            if (paid || isFree(cat, pack) || activeSubscriptions(user).containsKey(pack)) {
                return text(200, services.get(service, "CONTENT_URL"));
            }
            return text(403, "Please subscribe to watch " + services.get(service, "SERVICE_NAME"));
        } else if (path.equals("content")) {
            if (cat.get("SERVICES").find("SERVICE_ID", value(p, "service")) == null) {
                return text(404, "Unknown service " + value(p, "service"));
            }
            return text(200, cat.get("CONTENT").text("SERVICE_ID", value(p, "service"), 0, Integer.MAX_VALUE));
        } else if (path.equals("movies")) {
            int page;
            try {
                page = p.containsKey("page") ? Integer.parseInt(p.get("page").trim()) : 1;
            } catch (NumberFormatException e) {
                page = 0;
            }
            if (page < 1) {
                return text(400, "Invalid page");
            }
            Table movies = cat.get("MOVIES");
            int from = (page - 1) * MOVIES_PER_PAGE;
            return text(200, "more=" + (movies.rows.size() > from + MOVIES_PER_PAGE) + "\n"
                + movies.text(null, null, from, MOVIES_PER_PAGE));
        }
        return text(404, "Not found: /" + path);
    }

    /**
     * Records a subscription to a free option (type 0), or to any when billing answers paid; the
     * period comes from the purchase data (with no option given, the pack's first).
     */
    private Reply subscribe(Map<String, Table> cat, String user, String itemId, String purchaseDataId) {
        String[] pack = cat.get("PACKAGES").find("PITEM_ID", itemId);
        Table data = cat.get("PURCHASE_DATA");
        String[] option = null;
        for (String[] row : data.rows) {
            if (data.get(row, "PURCHASE_ITEM_REFERENCE_ID").equals(itemId) && option == null
                && (purchaseDataId.isEmpty() || data.get(row, "PURCHASEDATA_ID_NAME").equals(purchaseDataId))) {
                option = row;
            }
        }
        if (pack == null) {
            return html(404, "Unknown pack", "There is no pack " + itemId + ".");
        } else if (option == null && !purchaseDataId.isEmpty()) {
            return html(404, "Unknown purchase option", "There is no option " + purchaseDataId + " in this pack.");
        } else if (!paid && (option == null || !data.get(option, "SUBSCRIPTION_TYPE").equals("0"))) {
            return html(402, "Payment required", "Your balance is too low to buy " + cat.get("PACKAGES").get(pack, "NAME") + ".");
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        long end;
        try {
            end = now.plus(Period.parse(data.get(option, "SUBSCRIPTION_PERIOD"))).toEpochSecond();
        } catch (RuntimeException e) {
            end = now.plusDays(30).toEpochSecond();
        }
        Map<String, String[]> subs = subscriptions.get(user);
        if (subs == null) {
            subs = new LinkedHashMap<String, String[]>();
            subscriptions.put(user, subs);
        }
        subs.put(itemId, new String[] {option == null ? "" : data.get(option, "PURCHASEDATA_ID_NAME"), String.valueOf(end)});
        return html(200, "Subscribed", "You are subscribed to " + cat.get("PACKAGES").get(pack, "NAME") + ".");
    }

    private Map<String, String[]> activeSubscriptions(String user) {
        Map<String, String[]> active = new LinkedHashMap<String, String[]>();
        Map<String, String[]> subs = subscriptions.get(user);
        long now = System.currentTimeMillis() / 1000L;
        if (subs != null) {
            for (Map.Entry<String, String[]> e : subs.entrySet()) {
                if (Long.parseLong(e.getValue()[1]) > now) {
                    active.put(e.getKey(), e.getValue());
                }
            }
        }
        return active;
    }

    private static boolean isFree(Map<String, Table> cat, String packId) {
        Table data = cat.get("PURCHASE_DATA");
        for (String[] row : data.rows) {
            if (data.get(row, "PURCHASE_ITEM_REFERENCE_ID").equals(packId) && data.get(row, "SUBSCRIPTION_TYPE").equals("0")) {
                return true;
            }
        }
        return false;
    }

    private String adXml(String user) {
        StringBuilder sb = new StringBuilder("<ad skipoffset=\"5\">");
        sb.append("<media>").append(BASE_URL).append("media/ad_spot.mp4</media>");
        sb.append("<impression>").append(trackUrl("impression", "ad")).append("</impression>");
        sb.append("<fingerprint>").append(user.isEmpty() ? "Guest viewer" : xml(user)).append("</fingerprint>");
        sb.append("<clickinfo>Tap to see the offer</clickinfo>");
        sb.append("<clickurl>").append(BASE_URL).append("pages/offer</clickurl>");
        for (String e : new String[] {"0", "25", "50", "75", "100", "click"}) {
            sb.append("<tracker event=\"").append(e).append("\">").append(trackUrl(e, "ad")).append("</tracker>");
        }
        for (String e : new String[] {"0", "25", "50", "75", "100", "click", "onclick", "timeout"}) {
            sb.append("<apalyatracker event=\"").append(e).append("\">").append(trackUrl(e, "apalya")).append("</apalyatracker>");
        }
        return sb.append("</ad>").toString();
    }

    private static String trackUrl(String event, String src) {
        return BASE_URL + "track?e=" + event + "&amp;src=" + src;
    }

    private static Reply page(String name, String msd) {
        for (int i = 0; i < PAGES.length; i += 2) {
            if (PAGES[i].equals(name)) {
                String body = "This is the " + PAGES[i + 1].toLowerCase() + " page of the service.";
                if (name.equals("contact")) {
                    body = "<form method=\"post\" action=\"" + BASE_URL + "pages/contact\">Number: <input name=\"msd\" value=\""
                        + xml(msd) + "\"/><br/>Message: <textarea name=\"message\"></textarea><input type=\"submit\"/></form>";
                }
                return html(200, PAGES[i + 1], body);
            }
        }
        return html(404, "Not found", "There is no page " + xml(name) + ".");
    }

    /** The msisdn of a request: header X-MSISDN, else param msisdn, else the network's number. */
    private String user(HttpExchange ex, Map<String, String> p) {
        String number = ex.getRequestHeaders().getFirst("X-MSISDN");
        if (number == null || number.trim().isEmpty() || number.equals("null")) {
            number = p.get("msisdn");
        }
        if (number == null || number.trim().isEmpty() || number.equals("null")) {
            number = msisdn;
        }
        return number == null ? "" : number.trim();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String query, Map<String, String> p) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    /** The catalogue file with {base} replaced by the base URL, or null when it is missing. */
    private String catalogueText() {
        byte[] bytes = read(new File(dir, "catalogue.txt"));
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).replace("\r", "").replace("{base}", BASE_URL);
    }

    private static File findDir() {
        return new File("stubs/backend").getAbsoluteFile();
    }

    private static byte[] read(File f) {
        try {
            InputStream in = new FileInputStream(f);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply text(int code, String body) {
        return new Reply(code, TEXT, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String title, String body) {
        return new Reply(code, HTML, ("<html><head><title>" + title + "</title></head><body><h1>" + title
            + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** One HTTP answer. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** One catalogue table: its header and its rows (padded to the header's width). */
    static final class Table {
        final List<String> header = new ArrayList<String>();
        final List<String[]> rows = new ArrayList<String[]>();

        /** Parses "[TABLE]" sections, each a tab-separated header line then rows. */
        static Map<String, Table> parse(String text) {
            Map<String, Table> tables = new HashMap<String, Table>();
            Table table = null;
            for (String line : text.split("\n")) {
                if (line.startsWith("[") && line.trim().endsWith("]")) {
                    table = new Table();
                    tables.put(line.trim().substring(1, line.trim().length() - 1), table);
                } else if (table != null && !line.trim().isEmpty()) {
                    String[] cells = line.split("\t", -1);
                    if (table.header.isEmpty()) {
                        for (String c : cells) {
                            table.header.add(c.trim());
                        }
                    } else {
                        String[] row = new String[table.header.size()];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = i < cells.length ? cells[i] : "";
                        }
                        table.rows.add(row);
                    }
                }
            }
            for (String name : new String[] {"PACKAGES", "SERVICES", "PURCHASE_DATA", "CONTENT", "MOVIES"}) {
                if (!tables.containsKey(name)) {
                    tables.put(name, new Table());
                }
            }
            return tables;
        }

        String get(String[] row, String column) {
            int i = header.indexOf(column);
            return i < 0 ? "" : row[i];
        }

        String[] find(String column, String value) {
            for (String[] row : rows) {
                if (get(row, column).equals(value)) {
                    return row;
                }
            }
            return null;
        }

        /** The header line and the matching rows (all when column is null), from..from+count. */
        String text(String column, String value, int from, int count) {
            StringBuilder sb = new StringBuilder(String.join("\t", header)).append('\n');
            int n = 0;
            for (String[] row : rows) {
                if (column == null || get(row, column).equals(value)) {
                    if (n >= from && n < from + count) {
                        sb.append(String.join("\t", row)).append('\n');
                    }
                    n++;
                }
            }
            return sb.toString();
        }
    }
}
