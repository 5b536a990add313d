// Stand-in for the app's servers (see stubs/hosts): one small server on 127.0.0.1, HTTP on port
// 80 and HTTPS on port 443, that answers GET and POST alike with the file
// <data folder>/<host><path>, the query string (with its '?') part of the file name, and 404
// when there is no such file. Where that name is a folder (a path such as "/", or "/images" beside
// "/images/embed/..."), its file "index" answers. It holds no answers of its own.
//
//   java -cp target/classes dataserver.DataServer <data folder> [key store]
//
// The key store (target/stub-keystore.p12, made by build/unpack-aars.sh, password changeit)
// holds a self-signed certificate for every host in stubs/hosts; the app's JVM trusts it through
// -Djavax.net.ssl.trustStore and reaches this machine through -Djdk.net.hosts.file=stubs/hosts.
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DataServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static volatile File dataFolder;

    private DataServer() {
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "data");
        folder.mkdirs();
        start(folder, new File(args.length > 1 ? args[1] : "target/stub-keystore.p12"));
        System.out.println("Serving " + folder.getAbsolutePath() + " on 127.0.0.1:80 and :443");
    }

    /** Starts the server once for this process, or points a running one at another folder. */
    public static synchronized void start(File folder, File keyStore) throws Exception {
        dataFolder = folder;
        if (http != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", DataServer::answer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // the request body is read and dropped
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
        File file = new File(dataFolder, host + path);
        if (file.isDirectory()) file = new File(file, "index");
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String contentType(String name) {
        String lower = name.replaceFirst("\\?.*$", "").toLowerCase();
        if (lower.endsWith(".json") || lower.equals("") || !lower.contains(".")) return "application/json";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }
}
