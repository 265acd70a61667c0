// Stand-in for the app's web API server, which can't be had here: a small, real, in-memory
// replacement answering the same calls with the same JSON shapes. HTTP and routing live here,
// state and static data (/api-data.json on the class path) in Store.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final int MAX_BODY = 32 * 1024 * 1024;

    /** An answer other than 200, with its HTTP status. */
    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(16);
    private final Store store;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/api-data.json");
        if (in == null) throw new IOException("api-data.json not on the class path");
        try (Reader r = new InputStreamReader(in, UTF_8)) {
            store = new Store(GSON.fromJson(r, JsonObject.class));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts a server on the given port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API server listening at " + start(Integer.getInteger("api.port", 8080)).url());
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        String type = JSON;
        byte[] out;
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath());
            String path = ex.getRequestURI().getRawPath().substring(1);
            int slash = path.indexOf('/');
            String api = slash < 0 ? path : path.substring(0, slash);
            String param = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) api = "POST " + api;
            Object answer = route(api, param, readBody(ex.getRequestBody()), ex);
            if (answer instanceof byte[]) type = "audio/mp4";
            out = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(UTF_8);
        } catch (RuntimeException | IOException e) {
            status = e instanceof ApiError ? ((ApiError) e).status : 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", e instanceof ApiError ? e.getMessage() : e.toString());
            out = GSON.toJson(error).getBytes(UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** api is prefixed with "POST " for posts, so a call with the wrong method is unknown (404). */
    private Object route(String api, String param, byte[] body, HttpExchange ex) {
        String session = ex.getRequestHeaders().getFirst("Session-Code");
        String text = new String(body, UTF_8);
        String[] p;
        switch (api) {
            case "login": p = split(param, 2); return store.login(p[1]);
            case "chksmscode": p = split(param, 2); return store.checkSms(p[0], p[1]);
            case "gallery": return store.gallery(param);
            case "pagelistbygroup": return store.pagesOfGroup(param);
            case "page": return store.page(param);
            case "contentgroup": p = split(param, 3); return store.contents(p[0], num(p[1]), num(p[2]));
            case "contentdetail": return store.content(num(param));
            case "productlist": p = split(param, 2); return store.products(p[0], num(p[1]));
            case "productdetail": return store.product(num(param));
            case "postlist": p = split(param, 2); return store.posts(num(p[0]), num(p[1]));
            case "POST post": return store.addPost(num(param), text);
            case "versetype": return store.verseTypes();
            case "versegroup": return store.verseGroups(num(param));
            case "verse": p = split(param, 4); return store.verses(num(p[0]), num(p[1]), num(p[2]), num(p[3]));
            case "voicelist": return store.voices(num(param));
            case "POST file": return store.addVoice(session, param, body);
            case "voicedetail": {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "localhost:" + server.getAddress().getPort();
                return store.voice(num(param), "http://" + host + "/files/");
            }
            case "files": return store.voiceBytes(num(param));
            case "POST voicecomment": return store.addComment(num(param), text);
            case "POST profile": return store.updateProfile(session, text);
            case "POST loginsaveexdata": return store.saveExtraData(param, text);
            case "POST savelastlogin": return store.saveLastLogin(param);
            case "sessiondelete": return store.deleteSession(session);
            default: throw new ApiError(404, "unknown api: " + api);
        }
    }

    private static String[] split(String param, int n) {
        String[] p = param.split("\\|", -1);
        if (p.length != n) throw new ApiError(400, "expected " + n + " parts separated by |");
        return p;
    }

    private static int num(String s) { return Integer.parseInt(s.trim()); } // bad: NumberFormatException, 400

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) >= 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new ApiError(413, "body too large");
        }
        return out.toByteArray();
    }
}
