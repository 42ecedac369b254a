// Stand-in for the app's web API, which can't be had here: a small local HTTP server that answers
// every call of the app's ApiService (and MobGetStatistics) from in-memory data, for tests and manual
// runs. Plain Java 11 + com.sun.net.httpserver + Jackson; it uses nothing of Android or of the app.
package apistub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Usage: {@code StubApiServer api = new StubApiServer().start();} then point the app at
 * {@link #setupUrl()} (MobSetup answers Url = {@link #rootUrl()}, which becomes Retrofit's base URL).
 * Endpoints are matched on the last path segment, so "/api/values/MobLogin" (and the same name
 * under any prefix) works. Images are served at /images/NAME.png.
 */
public final class StubApiServer {

    // ---- seeded data a test can rely on
    /** Registered user: log in with USER_NAME (the customer's citizen id) and PASSWORD. */
    public static final String USER_NAME = "12345678901";
    public static final String PASSWORD = "123456";
    /** Citizen id of the registered customer (Ayse Demir, customer C1001). */
    public static final String CITIZEN_ID = USER_NAME;
    /** Fleet card of C1001 without PIN, amount limits on Diesel / Premium Diesel. */
    public static final String CARD_NO_PIN = "7077000000000011";
    /** Fleet card of C1001 with PIN CARD_PIN, litre limits on Gasoline 95 / 97. */
    public static final String CARD_WITH_PIN = "7077000000000029";
    public static final String CARD_PIN = "1234";
    /** Loyalty card of C1001: points, no fuel limits (authorisation answers -3 No limit). */
    public static final String CARD_LOYALTY = "7077000000000037";
    /** Customer C1002 (Mehmet Kaya): no user yet and no e-mail; for check-customer / create-user. */
    public static final String NEW_CITIZEN_ID = "98765432109";
    public static final String NEW_CARD = "7077000000000045";
    /** Stations: S001, S002 (mobile payment), S003 (map only), all near 41.0/29.0; S004 in Ankara. */
    public static final String STATION_1 = "S001";
    public static final String STATION_2 = "S002";
    public static final String STATION_MAP_ONLY = "S003";
    public static final String STATION_FAR = "S004";
    public static final double LATITUDE = 41.0;
    public static final double LONGITUDE = 29.0;

    static final String APPLICATION_CODE = "DENKO";
    static final String APPLICATION_TYPE = "1";
    static final String BACKGROUND_COLOR = "E3F2FD";
    static final double DEFAULT_LITRES = 30.0;

    private final StubData data = new StubData();
    private final StubEndpoints endpoints;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Boolean> menus = new LinkedHashMap<>();
    private volatile String setupReturnCode = "0";
    private volatile int receiptAfterPolls = 2;
    private HttpServer server;
    private ExecutorService executor;

    public StubApiServer() {
        data.seed(LocalDateTime.now());
        for (int i = 1; i <= 7; i++) menus.put(String.format("M%03d", i), Boolean.TRUE);
        endpoints = new StubEndpoints(this, data);
    }

    // ------------------------------------------------------------------ life cycle

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public synchronized StubApiServer start() {
        if (server != null) return this;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stub API server", e);
        }
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public int port() {
        HttpServer s = server;
        if (s == null) throw new IllegalStateException("server not started");
        return s.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String setupUrl() {
        return rootUrl() + "api/values/MobSetup";
    }

    public static void main(String[] args) throws InterruptedException {
        StubApiServer s = new StubApiServer().start();
        System.out.println(s.setupUrl());
        System.out.println("user " + USER_NAME + " / " + PASSWORD + "  (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ test helpers

    /** ReturnCode of MobSetup, "0" by default. */
    public void setSetupReturnCode(String code) {
        setupReturnCode = code == null ? "0" : code;
    }

    /** Enable "1" / "0" of a menu code in MobSetup's Menus; the code then has the last priority. */
    public void setMenuEnabled(String code, boolean enabled) {
        synchronized (menus) {
            menus.remove(code);
            menus.put(code, enabled);
        }
    }

    /**
     * After how many MobGetReceipt polls a pending fuelling finishes on its own (default 2: the first
     * poll answers "-1", the second the receipt). 0 = only completeFuelling finishes it.
     */
    public void setReceiptAfterPolls(int polls) {
        receiptAfterPolls = Math.max(0, polls);
    }

    /** Finishes a pending fuelling (30 litres, less if the card's limit is lower); the receipt becomes ready. */
    public boolean completeFuelling(String authorizationId) {
        return completeFuelling(authorizationId, DEFAULT_LITRES);
    }

    public boolean completeFuelling(String authorizationId, double litres) {
        synchronized (data) {
            return data.complete(authorizationId, litres, LocalDateTime.now());
        }
    }

    /** Cancels a pending fuelling; MobGetReceipt then answers "-2". */
    public boolean cancelFuelling(String authorizationId) {
        synchronized (data) {
            return data.cancel(authorizationId);
        }
    }

    /** Makes every issued token stale (as if they timed out); calls then answer "-2". */
    public void expireTokens() {
        synchronized (data) {
            data.tokens.clear();
        }
    }

    // ------------------------------------------------------------------ accessors

    /** The held data (customers, users, tokens, cards, stations, transactions, authorizations...). Lock it when reading while the app runs. */
    public StubData data() {
        return data;
    }

    public StubData.Customer customer(String citizenId) {
        synchronized (data) {
            return data.customerByCitizenId(citizenId);
        }
    }

    public StubData.Card card(String cardNumber) {
        synchronized (data) {
            return data.cards.get(cardNumber);
        }
    }

    /** Current password of a user, null if there is no such user. */
    public String password(String userName) {
        synchronized (data) {
            StubData.User u = data.users.get(userName);
            return u == null ? null : u.Password;
        }
    }

    public boolean isTokenActive(String token) {
        synchronized (data) {
            return token != null && data.tokens.containsKey(token);
        }
    }

    /** Id of the newest authorisation, null if none. */
    public String lastAuthorizationId() {
        synchronized (data) {
            String last = null;
            for (String id : data.authorizations.keySet()) last = id;
            return last;
        }
    }

    /** Mails "sent" by MobForgotPassword. */
    public List<String> sentMails() {
        synchronized (data) {
            return new ArrayList<>(data.outbox);
        }
    }

    /** Every request received, as "METHOD /path?rawQuery", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ------------------------------------------------------------------ package-private for StubEndpoints

    String setupReturnCode() {
        return setupReturnCode;
    }

    Map<String, Boolean> menus() {
        synchronized (menus) {
            return new LinkedHashMap<>(menus);
        }
    }

    int receiptAfterPolls() {
        return receiptAfterPolls;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            StubRequest r = new StubRequest(ex.getRequestMethod(), StubRequest.decode(path), query,
                    ex.getRequestHeaders().getFirst("Authorization"));

            if (r.path.startsWith("/images/")) {
                byte[] png = png(r.endpoint);
                if (png == null) send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
                return;
            }
            if (r.path.startsWith("/campaigns/")) {
                String html = "<html><body><h1>Denko campaign " + r.endpoint.replaceAll("[^A-Za-z0-9]", "")
                        + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<Map<String, Object>> answer = endpoints.answer(r);
            if (answer != null) {
                // StatsActivity reads MobGetStatistics as one JSON object, the others read a list
                Object body = r.endpoint.equalsIgnoreCase("MobGetStatistics") ? answer.get(0) : answer;
                send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
            } else if (r.endpoint.isEmpty()) {
                send(ex, 200, "text/plain; charset=utf-8", ("Denko API stand-in. Setup: " + setupUrl() + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        mapper.writeValueAsBytes(Collections.singletonList(
                                StubEndpoints.obj("ResponseCode", -404, "ReturnCode", "-404,Unknown endpoint", "Message", "Unknown endpoint"))));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    mapper.writeValueAsBytes(Collections.singletonList(
                            StubEndpoints.obj("ResponseCode", -500, "ReturnCode", "-500,Server error", "Message", String.valueOf(e)))));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** PNG of a seeded image ("slider1.png", "logo.png", ...), one solid colour per image type. */
    private byte[] png(String fileName) throws IOException {
        String name = fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
        StubData.Image img = null;
        synchronized (data) {
            for (StubData.Image i : data.images) if (i.Name.equals(name)) img = i;
        }
        if (img == null) return null;
        byte[] cached = pngCache.get(name);
        if (cached != null) return cached;
        BufferedImage bi = new BufferedImage(img.Width, img.Height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.Height; y++)
            for (int x = 0; x < img.Width; x++)
                bi.setRGB(x, y, img.Rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        byte[] bytes = out.toByteArray();
        pngCache.put(name, bytes);
        return bytes;
    }
}
