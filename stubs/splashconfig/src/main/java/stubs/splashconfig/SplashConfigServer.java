package stubs.splashconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A stand-in for the remote server that holds huepower's splash configuration: an HTTP server on
 * 127.0.0.1 (any free port) that answers GET .../xmlstructure.xml with the bundled
 * xmlstructure.xml (texts, button labels, ad switches, forceExit) and 404 for anything else.
 */
public final class SplashConfigServer {
    private final HttpServer server;

    private SplashConfigServer(HttpServer server) {
        this.server = server;
    }

    public static SplashConfigServer start() throws IOException {
        final byte[] xml = read(SplashConfigServer.class.getResourceAsStream("xmlstructure.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().endsWith("/xmlstructure.xml");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? xml.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (found) {
                        out.write(xml);
                    }
                }
            }
        });
        server.start();
        return new SplashConfigServer(server);
    }

    /** The folder address that the app's configuration address setting takes; the file is below it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
