// Stand-in for the Trumpet messages server that PromoUrls names: serves the files under stubs/messages on this machine.
package promos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GET /{env}/{lang}/{file} answers stubs/messages/{env}/{lang}/{file}, or 404. start() points
 * PromoUrls at this server through the "trumpet.messages.url" system property.
 */
public final class LocalMessagesServer {
    public static final String URL_PROPERTY = "trumpet.messages.url";

    private final HttpServer server;
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalMessagesServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port. */
    public static LocalMessagesServer start() throws IOException {
        return start(0);
    }

    public static LocalMessagesServer start(int port) throws IOException {
        File root = new File("stubs/messages");
        if (!root.isDirectory()) {
            root = new File("../stubs/messages");
        }
        LocalMessagesServer messages = new LocalMessagesServer(port, root);
        System.setProperty(URL_PROPERTY, "http://localhost:" + messages.server.getAddress().getPort());
        return messages;
    }

    /** The paths asked for so far. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        File file = new File(root, path);
        boolean found = !path.contains("..") && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** For runs: java promos.LocalMessagesServer [port] (8089 by default), from the project's root. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Trumpet messages at " + System.getProperty(URL_PROPERTY));
    }
}
