// Stand-in for the app's backend server, which cannot be had. A plain-JDK HTTPS server on
// 127.0.0.1:443 that keeps its data in memory, seeded from a JSON file, and computes every answer
// from what it stores. The hosts the app names reach it through the JVM hosts file (stubs/hosts,
// -Djdk.net.hosts.file); its self-signed certificate is made by keytool at start and imported into
// the trust store named by javax.net.ssl.trustStore.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static final String[] DEFAULTER_KEYS =
            {"date", "name", "email", "telephone", "amount", "lendername", "lenderemail"};
    private static final String[] MESSAGE_KEYS = {"date", "message", "tox", "fromx", "toname", "fromname"};
    private static final String[] ROW_KEYS = {"date", "message", "tox", "fromx", "toname", "fromname", "image"};
    private static final String[] SCHEDULE_KEYS = {"date", "credits", "earlydate"};
    private static final String KEY_PASS = "changeit";
    private static final Gson GSON = new Gson();

    private static BackendServer running;

    private final JsonArray defaulters;
    private final JsonArray lenders;
    private final JsonArray messages;
    private final JsonArray applications = new JsonArray();
    private final JsonArray offers = new JsonArray();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, JsonArray> statuses = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private record Reply(int status, String type, byte[] body) {
    }

    private BackendServer(JsonObject seed) {
        defaulters = seedArray(seed, "defaulters");
        lenders = seedArray(seed, "lenders");
        messages = seedArray(seed, "messages");
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
                tables.put(t.getKey(), t.getValue().getAsJsonArray().deepCopy());
            }
        }
    }

    /**
     * Starts the server once per class loader and returns it. When 127.0.0.1:443 is already bound
     * (another instance in this JVM, e.g. from another class loader), prints a line and returns an
     * idle instance that serves nothing; the certificate and trust store are then left as they are.
     */
    public static synchronized BackendServer start(Path seedJson) {
        if (running != null) {
            return running;
        }
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(seedJson)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend: cannot read seed " + seedJson, e);
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("backend: 127.0.0.1:443 is already bound (another instance?); not starting a second one");
            return new BackendServer(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
        } catch (Exception e) {
            server.stop(0);
            throw new IllegalStateException("backend: TLS setup failed", e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        BackendServer backend = new BackendServer(seed);
        server.createContext("/", backend::handle);
        server.setExecutor(executor);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a JVM whose
        // own work is done is not held open by the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = backend;
        System.out.println("backend: stand-in listening on https://127.0.0.1:443, seed " + seedJson
                + ", trust store " + System.getProperty("javax.net.ssl.trustStore"));
        return backend;
    }

    /**
     * Runs the server in a JVM of its own, once per JVM, and returns when it listens. The app's JVM
     * under Robolectric puts Conscrypt first among the security providers, which the JDK's TLS
     * server cannot use; the server's own JVM keeps the JDK's. It is stopped when this JVM exits.
     */
    public static synchronized void startProcess(Path seedJson) throws IOException {
        if (System.getProperty("backend.process") != null) {
            return;
        }
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        for (String property : new String[] {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "jdk.net.hosts.file"}) {
            if (System.getProperty(property) != null) {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.add(BackendServer.class.getName());
        command.add(seedJson.toString());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader output = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = output.readLine();
        System.out.println(line);
        if (line == null || !line.contains("listening")) {
            throw new IllegalStateException("backend: the stand-in did not start");
        }
        Thread echo = new Thread(() -> output.lines().forEach(System.out::println), "backend-output");
        echo.setDaemon(true);
        echo.start();
        System.setProperty("backend.process", String.valueOf(process.pid()));
    }

    /** Runs the server alone: {@code java backend.BackendServer stubs/backend/seed.json}. */
    public static void main(String[] args) throws InterruptedException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/backend/seed.json"));
        Thread.currentThread().join(); // serve until the process is killed
    }

    // ------------------------------------------------------------------ TLS

    private static SSLContext makeTls() throws Exception {
        String trustProperty = System.getProperty("javax.net.ssl.trustStore");
        Path trust;
        if (trustProperty == null || trustProperty.isEmpty()) {
            trust = Paths.get("target", "backend-trust.jks").toAbsolutePath();
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        } else {
            trust = Paths.get(trustProperty).toAbsolutePath();
        }
        String trustPass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        Path dir = trust.getParent();
        Files.createDirectories(dir);
        Path key = dir.resolve("backend-key.jks");
        Path cert = dir.resolve("backend-cert.pem");
        Files.deleteIfExists(key);
        Files.deleteIfExists(cert);
        Files.deleteIfExists(trust);

        StringBuilder san = new StringBuilder("ip:127.0.0.1");
        for (String host : hostNames()) {
            san.append(",dns:").append(host);
        }
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=backend.example, O=Backend stand-in", "-ext", "SAN=" + san,
                "-keystore", key.toString(), "-storepass", KEY_PASS, "-keypass", KEY_PASS);
        keytool("-exportcert", "-rfc", "-alias", "backend", "-keystore", key.toString(),
                "-storepass", KEY_PASS, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(),
                "-keystore", trust.toString(), "-storepass", trustPass);

        KeyStore keyStore = KeyStore.getInstance(key.toFile(), KEY_PASS.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The names in the JVM hosts file (jdk.net.hosts.file, else stubs/hosts). */
    private static List<String> hostNames() throws IOException {
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        List<String> names = new ArrayList<>();
        if (!Files.exists(hosts)) {
            System.out.println("backend: no hosts file at " + hosts.toAbsolutePath() + "; certificate names localhost only");
            names.add("localhost");
            return names;
        }
        for (String line : Files.readAllLines(hosts)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                if (!names.contains(words[i])) {
                    names.add(words[i]);
                }
            }
        }
        return names;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = answer(method, path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (RuntimeException e) {
            reply = json(400, error("bad request: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        exchange.getResponseBody().write(reply.body());
        exchange.close();
        System.out.println("backend: " + method + " " + path + " -> " + reply.status() + " (" + reply.body().length + " bytes)");
    }

    private synchronized Reply answer(String method, String path, String contentType, byte[] body) {
        String route = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(method) && path.contains("/imagesclients/")) {
            byte[] file = files.get(route);
            return file == null ? json(404, error("no such file: " + route)) : new Reply(200, imageType(route), file);
        }
        if (!List.of("postmessagex.php", "postmessage.php", "checklendersx.php", "checklendersb.php",
                "getdefaulters.php", "updatesyncsts.php", "msgupdatesyncsts.php", "sendmessage.php",
                "getmessages.php", "sendchatprofile.php", "sendchatb.php", "getmypayments.php",
                "getloanschedule.php", "getvolley.php").contains(route)) {
            return json(404, error("no such path: " + path));
        }
        if (!"POST".equals(method)) {
            return json(405, error(route + " takes POST"));
        }
        if (route.equals("getvolley.php")) {
            return json(200, upload(contentType, body));
        }
        Map<String, String> form = form(body);
        JsonObject in = fields(form);
        JsonElement out = switch (route) {
            case "postmessagex.php" -> postApplication(in);
            case "postmessage.php" -> postOffer(in);
            case "checklendersx.php", "checklendersb.php" -> lendersWithEmail(str(in, "email"));
            case "getdefaulters.php" -> defaultersNamed(str(in, "defaulter"));
            case "updatesyncsts.php", "msgupdatesyncsts.php" -> storeStatuses(route, form.get("syncsts"));
            case "sendmessage.php" -> sendMessage(in);
            case "getmessages.php" -> messagesOf(str(in, "useremail"));
            case "sendchatprofile.php", "sendchatb.php" -> addRow(in);
            case "getmypayments.php" -> rowsOf(in, ROW_KEYS);
            default -> rowsOf(in, SCHEDULE_KEYS); // getloanschedule.php
        };
        return json(200, out);
    }

    /** Stores a loan application; answers every stored application with that email. */
    private JsonArray postApplication(JsonObject in) {
        JsonObject application = pick(in, "date", "name", "amount", "interest", "security", "telephone", "email");
        application.addProperty("date", now());
        applications.add(application);
        return withValue(applications, "email", str(in, "email"));
    }

    /** Stores a lender offer and registers its email as a lender; answers the stored offer. */
    private JsonObject postOffer(JsonObject in) {
        JsonObject offer = pick(in, "date", "content", "telephone", "email");
        offer.addProperty("date", now());
        offers.add(offer);
        String email = str(in, "email");
        if (!email.isBlank() && lendersWithEmail(email).isEmpty()) {
            JsonObject lender = new JsonObject();
            lender.addProperty("email", email);
            lender.addProperty("name", str(in, "name"));
            lenders.add(lender);
        }
        return offer;
    }

    private JsonArray lendersWithEmail(String email) {
        return email.isBlank() ? new JsonArray() : withValue(lenders, "email", email);
    }

    private JsonArray defaultersNamed(String text) {
        String wanted = text.toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement d : defaulters) {
            if (str(d.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(wanted)) {
                out.add(pick(d.getAsJsonObject(), DEFAULTER_KEYS));
            }
        }
        return out;
    }

    private JsonObject storeStatuses(String route, String syncsts) {
        if (syncsts == null) {
            throw new IllegalArgumentException("form field syncsts is missing");
        }
        JsonArray received = JsonParser.parseString(syncsts).getAsJsonArray();
        JsonArray stored = statuses.computeIfAbsent(route, r -> new JsonArray());
        stored.addAll(received);
        JsonObject out = new JsonObject();
        out.addProperty("stored", received.size());
        out.addProperty("total", stored.size());
        return out;
    }

    private JsonObject sendMessage(JsonObject in) {
        JsonObject message = pick(in, MESSAGE_KEYS);
        message.addProperty("date", now());
        messages.add(message);
        return message;
    }

    /** The messages sent or received by the user. */
    private JsonArray messagesOf(String user) {
        JsonArray out = new JsonArray();
        for (JsonElement m : messages) {
            JsonObject o = m.getAsJsonObject();
            if (!user.isBlank() && (str(o, "fromx").equalsIgnoreCase(user) || str(o, "tox").equalsIgnoreCase(user))) {
                out.add(pick(o, MESSAGE_KEYS));
            }
        }
        return out;
    }

    /** Appends a row to table mytable for user fromx; answers the stored row. */
    private JsonObject addRow(JsonObject in) {
        String table = str(in, "mytable");
        if (table.isBlank()) {
            throw new IllegalArgumentException("mytable is missing");
        }
        JsonObject row = pick(in, ROW_KEYS);
        row.addProperty("date", now());
        row.addProperty("user", str(in, "fromx"));
        tables.computeIfAbsent(table, t -> new JsonArray()).add(row);
        return row;
    }

    /** The rows of table mytable belonging to useremail, each with the given keys. */
    private JsonArray rowsOf(JsonObject in, String[] keys) {
        String user = str(in, "useremail");
        JsonArray out = new JsonArray();
        for (JsonElement r : tables.getOrDefault(str(in, "mytable"), new JsonArray())) {
            if (!user.isBlank() && str(r.getAsJsonObject(), "user").equalsIgnoreCase(user)) {
                out.add(pick(r.getAsJsonObject(), keys));
            }
        }
        return out;
    }

    /** getvolley.php: a multipart part "image", or a Base64 form field doc1. */
    private JsonObject upload(String contentType, byte[] body) {
        JsonObject out = new JsonObject();
        String boundary = Multipart.boundary(contentType);
        if (boundary != null) {
            for (Multipart.Part part : Multipart.parse(body, boundary)) {
                if ("image".equals(part.name()) && part.fileName() != null) {
                    String name = storeFile(part.fileName(), part.data());
                    out.addProperty("message", "Image uploaded: " + name + " (" + part.data().length + " bytes)");
                    out.addProperty("file_name", name);
                    return out;
                }
            }
            throw new IllegalArgumentException("no file part named image");
        }
        String doc = form(body).get("doc1");
        byte[] bytes = null;
        if (doc != null && !doc.isBlank()) {
            try {
                bytes = Base64.getDecoder().decode(doc.replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        if (bytes == null || bytes.length == 0) {
            out.addProperty("error", "true");
            out.addProperty("msg", doc == null || doc.isBlank() ? "No document received (doc1 is empty)"
                    : "The document is not valid Base64");
        } else {
            String name = storeFile("doc1-" + (files.size() + 1) + imageExtension(bytes), bytes);
            out.addProperty("error", "false");
            out.addProperty("msg", "Document received: " + bytes.length + " bytes stored as " + name);
        }
        return out;
    }

    private String storeFile(String fileName, byte[] data) {
        String base = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (base.isEmpty()) {
            base = "upload";
        }
        String name = base;
        for (int i = 2; files.containsKey(name); i++) {
            name = i + "-" + base;
        }
        files.put(name, data);
        return name;
    }

    // ------------------------------------------------------------------ helpers

    /** The request's fields: the first object of renJSON when present, else the form fields. */
    private static JsonObject fields(Map<String, String> form) {
        String renJson = form.get("renJSON");
        if (renJson == null) {
            JsonObject o = new JsonObject();
            form.forEach(o::addProperty);
            return o;
        }
        JsonElement e = JsonParser.parseString(renJson);
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            return a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : new JsonObject();
        }
        return e.getAsJsonObject();
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A new object with exactly these keys, in this order; "" for a missing one. */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, str(from, key));
        }
        return o;
    }

    private static JsonArray withValue(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement r : rows) {
            if (str(r.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                out.add(r.deepCopy());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray seedArray(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String imageExtension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        return b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : ".bin";
    }

    private static String imageType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }
}
