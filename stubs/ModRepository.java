/*
 * Stand-in for the mod repository server, for trying the Downloadable Mods tab and for its test.
 * It builds every answer from the mod zips in one folder: GET /list?max=N answers a JSON array of
 * the mod.json inside each zip plus repoId (its place in the sorted zips) and uploadDate (the
 * file's date); GET /download?id=N answers that zip.
 *
 * Run: java stubs/ModRepository.java <folder of mod zips> [port, 8080 by default]
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ModRepository {
    
    public static void main(String[] args) throws IOException {
        final File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/list", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                int max = Integer.parseInt(query(exchange, "max"));
                File[] zips = zips(folder);
                StringBuilder json = new StringBuilder("[");
                for (int id = 0, count = 0; id < zips.length && count < max; id++) {
                    try (ZipFile zip = new ZipFile(zips[id])) {
                        ZipEntry modJson = zip.getEntry("mod.json");
                        if (modJson == null) continue;
                        // The mod's own object, with the repository's two fields added at its end.
                        String mod = new String(zip.getInputStream(modJson).readAllBytes(), StandardCharsets.UTF_8).trim();
                        String uploadDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(zips[id].lastModified()));
                        json.append(count++ > 0 ? "," : "").append(mod, 0, mod.lastIndexOf('}'))
                            .append(",\"repoId\":").append(id).append(",\"uploadDate\":\"").append(uploadDate).append("\"}");
                    }
                }
                send(exchange, json.append("]").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/download", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                send(exchange, Files.readAllBytes(zips(folder)[Integer.parseInt(query(exchange, "id"))].toPath()));
            }
        });
        server.start();
        System.out.println("Serving the mod zips in " + folder + " at http://localhost:" + port);
    }
    
    private static File[] zips(File folder) {
        File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        Arrays.sort(zips);
        return zips;
    }
    
    private static String query(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        throw new IllegalArgumentException("missing " + name);
    }
    
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
