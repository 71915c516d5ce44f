/*
 * Handles every /V2/ request in answer while holding the server's lock, so one request at a time
 * reads and changes the in-memory maps, and closes each exchange afterwards. Sign-in runs in
 * order: GET login serves a form carrying the redirect URI, POST login turns an e-mail into a
 * one-time code added to that URI, and POST token swaps the code for an access and refresh token.
 * A refresh token is likewise removed on use and replaced by a new pair. Any other path needs a
 * Bearer access token that maps to an e-mail, else 401. A device serial is bound to the first
 * account that PUTs it, and a later PUT from another account keeps the owner and lists an error in
 * a 200 reply.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's cloud sign-in service, which cannot be had: a plain HTTP server on this
 * machine (127.0.0.1) that answers the calls of UserManagerImpl under /V2/. It signs in whoever
 * gives an e-mail on its login page, and keeps its state in memory: the users, the login codes,
 * the tokens it issued and the devices registered to each user. The app reads its address from
 * the string resource cloud_api_base_url.
 * Run: java -cp target/classes:GSON_JAR cloud.CloudServer [PORT]
 */
public class CloudServer implements Closeable {
    private final HttpServer server;
    private final Map<String, String> userNames = new HashMap<>();
    private final Map<String, Long> libraryDates = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();

    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/V2/", exchange -> {
            try {
                synchronized (this) {
                    answer(exchange);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Every access token issued so far stops being valid, as when they time out; the refresh
     * tokens stay valid.
     */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/V2/".length());
        Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
        if (path.equals("login") && method.equals("GET")) {
            loginPage(exchange, query.get("redirect_uri"));
        } else if (path.equals("login") && method.equals("POST")) {
            signIn(exchange, decodeForm(readBody(exchange)));
        } else if (path.equals("token") && method.equals("POST")) {
            token(exchange, decodeForm(readBody(exchange)));
        } else {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String email = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
            if (email == null) {
                reply(exchange, 401, error("invalid_token", "The access token is missing, unknown or expired."));
            } else if (path.equals("user") && method.equals("GET")) {
                JsonObject user = new JsonObject();
                user.addProperty("email", email);
                user.addProperty("userName", userNames.get(email));
                JsonObject body = new JsonObject();
                body.add("user", user);
                reply(exchange, 200, body);
            } else if (path.equals("user/ssl") && method.equals("GET")) {
                JsonObject body = new JsonObject();
                body.add("libraries", new JsonArray());
                body.addProperty("date", libraryDates.get(email));
                reply(exchange, 200, body);
            } else if (path.startsWith("devices/") && method.equals("GET")) {
                JsonObject body = new JsonObject();
                body.addProperty("registered", devices.containsKey(path.substring("devices/".length())));
                reply(exchange, 200, body);
            } else if (path.startsWith("devices/") && method.equals("PUT")) {
                String serial = path.substring("devices/".length());
                JsonArray errors = new JsonArray();
                String owner = devices.get(serial);
                if (owner == null) {
                    devices.put(serial, email);
                } else if (!owner.equals(email)) {
                    errors.add("The device is registered to another account.");
                }
                JsonObject body = new JsonObject();
                body.add("errors", errors);
                reply(exchange, 200, body);
            } else {
                reply(exchange, 404, error("not_found", method + " " + path));
            }
        }
    }

    private void loginPage(HttpExchange exchange, String redirectUri) throws IOException {
        String page = "<html><body><form method=\"post\" action=\"login\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + String.valueOf(redirectUri).replace("\"", "&quot;") + "\">"
                + "<input type=\"email\" name=\"email\"><button type=\"submit\">Sign in</button>"
                + "</form></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Signs in the given e-mail (a new one becomes a user) and sends the browser to the redirect
     * URI with a one-time login code, or with an error when no e-mail was given.
     */
    private void signIn(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = form.get("email");
        String location;
        if (email == null || email.isEmpty()) {
            location = form.get("redirect_uri") + "?error=access_denied&error_description="
                    + URLEncoder.encode("No e-mail was given.", "UTF-8");
        } else {
            if (!userNames.containsKey(email)) {
                userNames.put(email, email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
                libraryDates.put(email, System.currentTimeMillis());
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, email);
            location = form.get("redirect_uri") + "?code=" + code;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * Trades a login code or a refresh token, each usable once, for a new pair of tokens.
     */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = null;
        if ("authorization_code".equals(form.get("grant_type"))) {
            email = codes.remove(String.valueOf(form.get("code")));
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            email = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
        }
        if (email == null) {
            reply(exchange, 400, error("invalid_grant", "The code or refresh token is unknown or already used."));
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, email);
        refreshTokens.put(refreshToken, email);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("refresh_token", refreshToken);
        reply(exchange, 200, body);
    }

    private static JsonObject error(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        body.addProperty("message", message);
        return body;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> decodeForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 18732);
        System.out.println("Cloud stand-in on http://127.0.0.1:" + server.getPort() + "/V2/");
        Thread.sleep(Long.MAX_VALUE);
    }
}
