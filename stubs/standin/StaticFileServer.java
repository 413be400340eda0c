// Stand-in for the app's remote servers (the config server and the plugin server): a small static
// file HTTP server over com.sun.net.httpserver that serves the files under a root folder (default
// stubs/standin/www) with GET, HEAD and single byte ranges (206, or 416 when unsatisfiable). In
// .txt, .json and .html files the token ${base} becomes this server's own base URL, so the sample
// data points at this machine whatever the port.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaticFileServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final File root;
    private final HttpServer server;
    private final ExecutorService workers;

    private StaticFileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "static-file-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(workers);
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

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        boolean head = method.equals("HEAD");
        if (!head && !method.equals("GET")) {
            exchange.getResponseHeaders().set("Allow", "GET, HEAD");
            sendEmpty(exchange, 405);
            return;
        }
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            sendEmpty(exchange, 404);
            return;
        }
        String type = contentType(file.getName());
        byte[] text = null;
        long length = file.length();
        if (type.startsWith("text/") || type.equals("application/json")) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            text = content.replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            length = text.length;
            type += "; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");

        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            if (matcher.group(1).isEmpty()) {
                long suffix = Long.parseLong(matcher.group(2));
                start = Math.max(0, length - suffix);
                if (suffix == 0) start = length;
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                sendEmpty(exchange, 416);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Length", Long.toString(count));
        if (head) {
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

    private static void sendEmpty(HttpExchange exchange, int status) throws IOException {
        exchange.getResponseHeaders().set("Content-Length", "0");
        exchange.sendResponseHeaders(status, -1);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html";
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
