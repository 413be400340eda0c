// Stand-in for the app's remote servers (the config server and the plugin server): a small static
// file HTTP server over com.sun.net.httpserver that answers GET and HEAD with the files under a
// root folder (default stubs/standin/www), a "Range: bytes=first-last" request (as the downloader
// sends) with that part (206). In .txt and .html files the token ${base} becomes this server's own
// base URL, so the sample data points at this machine whatever the port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on the loopback address only, so just this machine can reach it, and handles each
 * request on a daemon thread from a cached pool; every exchange is closed after handling, whether
 * or not writing the body failed.
 */
public class StaticFileServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

    private final File root;
    private final HttpServer server;

    private StaticFileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "static-file-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException e) {
                // the client went away; nothing more to send
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts serving root on port (0 = any free port). */
    public static StaticFileServer start(File root, int port) throws IOException {
        StaticFileServer fileServer = new StaticFileServer(root, port);
        fileServer.server.start();
        return fileServer;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            exchange.getResponseHeaders().set("Content-Length", "0");
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = contentType(file.getName());
        byte[] text = null;
        long length = file.length();
        if (type.startsWith("text/")) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            text = content.replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            length = text.length;
            type += "; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);

        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the closed form bytes=first-last is read; an open-ended or multi-part Range header
        // gets the whole body with status 200, where a full HTTP server would send the requested
        // part.
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            end = Math.min(end, Long.parseLong(matcher.group(2)));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Length", Long.toString(count));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count);
        try (OutputStream out = exchange.getResponseBody()) {
            if (text != null) {
                out.write(text, (int) start, (int) count);
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                byte[] buffer = new byte[16384];
                while (count > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                    if (read < 0) break;
                    out.write(buffer, 0, read);
                    count -= read;
                }
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".html")) return "text/html";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (lower.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    /** Arguments: [root folder] [port]; prints the base URL and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/standin/www");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StaticFileServer fileServer = start(root, port);
        System.out.println(fileServer.baseUrl());
    }
}
