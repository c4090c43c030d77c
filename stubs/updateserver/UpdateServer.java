package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the content server the app updates from; it is not that server. GET serves files
 * from a folder: the update list (Forms/UpdateDescr.xml names its URL) and the files it lists.
 * POST records the form fields it receives, the metrics report, as one URL-encoded line appended
 * to a file, and answers 200.
 *
 * Start: java stubs/updateserver/UpdateServer.java PORT FOLDER REPORT_FILE
 */
public class UpdateServer {

    private final HttpServer server;
    private final File folder;
    private final File reportFile;

    public UpdateServer(int port, File folder, File reportFile) throws IOException {
        this.folder = folder;
        this.reportFile = reportFile;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if ("POST".equals(exchange.getRequestMethod())) {
                String fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    Files.writeString(reportFile.toPath(), fields + "\n", StandardOpenOption.CREATE,
                            StandardOpenOption.APPEND);
                }
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        server.start();
        System.out.println("Serving " + args[1] + " on http://localhost:" + server.getPort() + "/, reports to " + args[2]);
    }
}
