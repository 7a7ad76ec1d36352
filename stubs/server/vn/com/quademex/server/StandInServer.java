// Stand-in for the company's server. Plain com.sun.net.httpserver on 127.0.0.1, routed by path only
// (the app's URLs are on many hosts; with the system property umer.server the app sends each of them
// here, path and query kept). Unknown path: 404.
//
// From a test:  server = StandInServer.start(0);
//               System.setProperty("umer.server", server.baseUrl());   ...   server.stop();
// Alone:        java -cp <test class path> vn.com.quademex.server.StandInServer 8765
//
// State: users (UserStore) and master data (MasterData) read from stubs/data (or the folder named
// by the system property umer.server.data), tokens issued by login, uploads (Uploads).
// A new endpoint is a small Endpoint class plus one line in routes().
package vn.com.quademex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, UserStore.User> tokens = new ConcurrentHashMap<>();
    private final UserStore users;
    private final MasterData data;
    private final Uploads uploads = new Uploads();
    private HttpServer http;
    private ExecutorService executor;

    private StandInServer() throws IOException {
        Path folder = Path.of(System.getProperty("umer.server.data", "stubs/data"));
        users = new UserStore(folder);
        data = new MasterData(folder);
        routes();
    }

    /** Paths are matched without case; a path ending in "/" matches everything under it. */
    private void routes() {
        route("/Login.ashx", new LoginEndpoint(this));
        route("/DownloadData2018.ashx", new DownloadEndpoint(this));
        route("/DownloadData", new DownloadEndpoint(this));
        route("/images/", new ImageEndpoint());
        route("/TimeOnline.ashx", new TimeOnlineEndpoint(this));
        route("/EmployeeDepartment.ashx", new EmployeeDepartmentEndpoint(this));
        route("/EmployeePerformance.ashx", new EmployeePerformanceEndpoint(this));
        route("/ShopEmployeeMap.ashx", new ShopEmployeeMapEndpoint(this));
        route("/EmployeeLocation.ashx", new EmployeeLocationEndpoint(this));
        route("/PosmQRInfo.ashx", new PosmQREndpoint(this));
        route("/UploadData2021.ashx", new UploadDataEndpoint(this));
        route("/UploadData", new UploadDataEndpoint(this));
        route("/UploadImage2021.ashx", new UploadFileEndpoint(this));
        route("/UploadAudio2021.ashx", new UploadFileEndpoint(this));
        route("/upload/", new CloudStorageEndpoint(this));
        route("/CheckSurveyAnswer.ashx", new SurveyEndpoint(this));
        route("/", new RootEndpoint()); // last: "/" is a prefix of every path
    }

    private void route(String path, Endpoint endpoint) {
        routes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public UserStore users() { return users; }
    public MasterData data() { return data; }
    public Uploads uploads() { return uploads; }

    /** A fresh token for the user; later calls carry it. */
    public String issueToken(UserStore.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user whose token the request carries, or null. */
    public UserStore.User userFor(Request request) {
        String token = request.token();
        return token == null ? null : tokens.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = find(path.toLowerCase(Locale.ROOT));
            reply = endpoint == null ? Reply.notFound(path) : endpoint.answer(new Request(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Endpoint find(String path) {
        Endpoint exact = routes.get(path);
        if (exact != null) return exact;
        for (Map.Entry<String, Endpoint> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server at " + server.baseUrl());
    }
}
