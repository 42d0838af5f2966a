// Stand-in for the web package update server that FileZipUtils talks to (app_base/checkVersion.do
// and app_base/downFile.do). A small program of its own, not part of the app:
//   java stubs/update-server/UpdateServer.java PORT PACKAGES_FOLDER
// PACKAGES_FOLDER holds one folder per web package, each with app_Eapp/.eapp.json
// {"path": page, "versionCode": n} and its pages. Port 0 picks a free port; the first line printed
// is "listening on PORT", then one line per request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*\"?(\\d+)");
    private static File packages;

    public static void main(String[] args) throws IOException {
        packages = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", UpdateServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestURI());
        System.out.flush();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("app_base/checkVersion.do")) {
            File newest = newest();
            String current = query.getOrDefault("curVersionCode", "null");
            boolean hasUpdate = newest != null
                    && (!current.matches("\\d+") || versionCode(newest) > Long.parseLong(current));
            String body = "{\"hasUpdate\":" + hasUpdate + ",\"packagedownname\":\""
                    + (newest == null ? "" : newest.getName()) + "\",\"type\":\"" + query.getOrDefault("type", "") + "\"}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("app_base/downFile.do") && new File(packages, query.getOrDefault("path", "")).isDirectory()) {
            send(exchange, 200, "application/zip", zip(new File(packages, query.get("path")).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File newest() throws IOException {
        File newest = null;
        File[] folders = packages.listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            if (new File(folder, "app_Eapp/.eapp.json").isFile() && (newest == null || versionCode(folder) > versionCode(newest))) {
                newest = folder;
            }
        }
        return newest;
    }

    private static long versionCode(File folder) throws IOException {
        Matcher m = VERSION_CODE.matcher(new String(Files.readAllBytes(new File(folder, "app_Eapp/.eapp.json").toPath()), StandardCharsets.UTF_8));
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private static byte[] zip(Path root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(root)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
