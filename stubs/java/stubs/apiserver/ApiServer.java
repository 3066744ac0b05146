/*
 * Stand-in for the app's remote API server (the host in app.common.ApiConfig and the "servs"
 * fallback hosts) and for the VPN servers' probe port. It serves GET api/v2/reload and
 * GET api/cloudconfig and answers POST api/check from the data files in resources/apiserver/,
 * with bodies encrypted the way the app expects: AES/CBC/PKCS5Padding, Base64 text, a 16-character
 * IV in the Enciv header, key from the system property api.cipher.key (same default as the app's
 * app.keys.KeyStore). Every host in its region list is 127.0.0.1 on its probe port, where a TCP
 * responder answers the core's server probe (16 bytes in, 16 bytes back). api/check verifies only
 * a purchase token registered by a test's own call (registerPurchase): its reply carries code 0
 * and the subscription's end, now plus the sku's period in the plan data of cloudconfig.json; any
 * other token gets code 1 (not verified). GET generate_204, the app's connectivity probe, gets an
 * empty 204.
 *
 * Start: java -cp target/classes stubs.apiserver.ApiServer [httpPort [probePort]]  (0 = free port)
 */
package stubs.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    private static final Pattern NONCE = Pattern.compile("\"nonce\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer http;
    private final ServerSocket probe;
    private final String key;
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final Map<String, String> purchases = new ConcurrentHashMap<>();

    /** Starts on the given ports (0 = a free one) with the key from the api.cipher.key property. */
    public static ApiServer start(int port, int probePort) throws IOException {
        return new ApiServer(port, probePort,
                System.getProperty(app.keys.KeyStore.API_KEY_PROPERTY, app.keys.KeyStore.DEFAULT_API_KEY));
    }

    public static ApiServer start(int port, int probePort, String key) throws IOException {
        return new ApiServer(port, probePort, key);
    }

    private ApiServer(int port, int probePort, String key) throws IOException {
        this.key = key;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        probe = new ServerSocket(probePort, 50, loopback);
        Thread responder = new Thread(this::probeLoop, "probe-responder");
        responder.setDaemon(true);
        responder.start();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getProbePort() {
        return probe.getLocalPort();
    }

    /** Requests answered so far for a path such as "api/v2/reload". */
    public int requestCount(String path) {
        AtomicInteger n = requests.get(path);
        return n == null ? 0 : n.get();
    }

    /** Makes api/check verify this purchase token of the sku (a test's own call; nothing else does). */
    public void registerPurchase(String sku, String token) {
        purchases.put(token, sku);
    }

    public void stop() {
        http.stop(0);
        try {
            probe.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.equals("generate_204")) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        String json = null;
        if (method.equals("GET") && path.equals("api/v2/reload")) {
            json = data("reload.json").replace("${probePort}", String.valueOf(getProbePort()));
        } else if (method.equals("GET") && path.equals("api/cloudconfig")) {
            json = data("cloudconfig.json");
        } else if (method.equals("POST") && path.equals("api/check")) {
            String request = decrypt(key, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("Enciv"));
            Matcher m = NONCE.matcher(request == null ? "" : request);
            if (m.find()) {
                Matcher token = TOKEN.matcher(request);
                String sku = token.find() ? purchases.get(token.group(1)) : null;
                json = data("check.json").replace("${nonce}", m.group(1))
                        .replace("${code}", sku == null ? "1" : "0")
                        .replace("${expireTime}", sku == null ? "0" : String.valueOf(periodEnd(sku)));
            }
        }
        if (json == null) {
            ex.sendResponseHeaders(method.equals("POST") ? 400 : 404, -1);
            ex.close();
            return;
        }
        String iv = randomIv();
        byte[] body = encrypt(key, json, iv).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Enciv", iv);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Now plus the sku's period ("1 Month", "1 Year") in the plan data, in ms since the epoch. */
    private static long periodEnd(String sku) throws IOException {
        Matcher m = Pattern.compile("\"sku\"\\s*:\\s*\"" + Pattern.quote(sku)
                + "\"[^}]*\"period\"\\s*:\\s*\"(\\d+) (\\w+)\"").matcher(data("cloudconfig.json"));
        if (!m.find()) throw new IOException("no period for " + sku);
        ChronoUnit unit = ChronoUnit.valueOf(m.group(2).toUpperCase(Locale.ROOT) + "S");
        return ZonedDateTime.now().plus(Long.parseLong(m.group(1)), unit).toInstant().toEpochMilli();
    }

    private void probeLoop() {
        while (!probe.isClosed()) {
            try (Socket s = probe.accept()) {
                s.setSoTimeout(5000);
                byte[] in = new byte[16];
                int n = 0;
                InputStream is = s.getInputStream();
                while (n < 16) {
                    int r = is.read(in, n, 16 - n);
                    if (r < 0) break;
                    n += r;
                }
                if (n == 16) {
                    // a real server's round trip: the core ranks servers by bytes per millisecond
                    // and skips a 0 ms answer
                    Thread.sleep(5);
                    s.getOutputStream().write(in);
                    s.getOutputStream().flush();
                }
            } catch (IOException | InterruptedException ignored) {
            }
        }
    }

    private static String data(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/" + name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static String randomIv() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
        return sb.toString();
    }

    /** Base64 of AES/CBC/PKCS5Padding(text) with the key and the 16-character IV. */
    public static String encrypt(String key, String text, String iv) {
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverse of encrypt; null when it does not decrypt. */
    public static String decrypt(String key, String data, String iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getMimeDecoder().decode(data)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int probePort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ApiServer server = start(port, probePort);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getPort()
                + " (probe responder on 127.0.0.1:" + server.getProbePort() + ")");
        System.out.println("Run the app with -Dapi.host=127.0.0.1 -Dapi.port=" + server.getPort());
    }
}
