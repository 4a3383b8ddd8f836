// Stand-in for the storage server the face-pack catalogue points at: serves each listed pack
// as a zip made on the fly and each listed icon as a small solid-colour PNG.
package packserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class PackServer {

    public static HttpServer start(int port, File apiJson) throws IOException {
        Set<String> paths = new HashSet<>();
        try (Reader r = Files.newBufferedReader(apiJson.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement category : new Gson().fromJson(r, JsonArray.class)) {
                for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject o = item.getAsJsonObject();
                    paths.add(URI.create(o.get("icon").getAsString()).getPath());
                    paths.add(URI.create(o.get("download_url").getAsString()).getPath());
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, paths));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, Set<String> paths) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        if (paths.contains(path) && path.startsWith("/packs/") && path.endsWith(".zip")) {
            // The zip holds a placeholder bundle and a version-1 JSON, not a real pack;
            // "/packs/cat.zip", for example, gives cat.bundle and cat.json.
            body = zip(path.substring(7, path.length() - 4));
            ex.getResponseHeaders().set("Content-Type", "application/zip");
        } else if (paths.contains(path) && path.startsWith("/icons/") && path.endsWith(".png")) {
            body = png(path.substring(7, path.length() - 4));
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + ".bundle"));
            zip.write(("placeholder bundle " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(name + ".json"));
            zip.write(("{\"name\":\"" + name + "\",\"version\":1}").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Each icon is one flat colour taken from the name's hash, so the same name always gives
        // the same colour.
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File api = new File(args.length > 1 ? args[1] : "src/main/assets/api.json");
        start(port, api);
        System.out.println("PackServer on http://127.0.0.1:" + port + "/ serving " + api);
        Thread.currentThread().join();
    }
}
