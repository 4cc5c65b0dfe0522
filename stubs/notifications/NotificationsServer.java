// Stand-in for the notifications API server (it can't be reached from here): records what it is sent.
package notifications;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts the two POSTs of TesteEneagramaApi on this machine, answers 200 and records and prints
 * each JSON body as "<path> <body>". Start it with
 * {@code java stubs/notifications/NotificationsServer.java [port]} (8080 by default).
 */
public class NotificationsServer {

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public NotificationsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/send-notification-device", this::handle);
        server.createContext("/send-notification-all-devices", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String record = exchange.getRequestURI().getPath() + " " + body;
            received.add(record);
            System.out.println(record);
            exchange.sendResponseHeaders(200, -1);
        }
        exchange.close();
    }

    /** The base URL to give the app's notifications.url setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NotificationsServer server = new NotificationsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Notifications stand-in listening at " + server.url());
    }
}
