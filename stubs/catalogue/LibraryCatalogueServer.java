/*
 * Serves one connection at a time on a daemon thread, reading the request line, skipping the
 * headers and replying with Connection: close. A GET whose target contains the catalogue action
 * gets JSON rebuilt from the folder on each call. Any other GET target is URL-decoded and resolved
 * against the folder, and it is served only when its canonical path lies strictly below the
 * folder; otherwise the reply is 404. Non-GET or malformed request lines get 405, and download
 * paths point back at this server's loopback address and port.
 */
package catalogue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the maker's library catalogue server, which cannot be had: a plain HTTP server on
 * this machine (127.0.0.1) that answers the catalogue request of LibraryDownloadTask
 * ("?action=LibrarySSL_getLibraries") with the library files of a folder, one sub-folder per
 * brand, and serves those files at the catalogue's download paths. The app reads its address
 * from the string resource library_catalogue_url.
 * Run: java -cp target/classes:JACKSON_JARS catalogue.LibraryCatalogueServer FOLDER [PORT]
 */
public class LibraryCatalogueServer implements Closeable {
    private final File folder;
    private final ServerSocket socket;

    public LibraryCatalogueServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "library-catalogue");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not needed
        }
        OutputStream out = client.getOutputStream();
        if (request.length < 2 || !"GET".equals(request[0])) {
            reply(out, "405 Method Not Allowed", "text/plain", new byte[0]);
        } else if (request[1].contains("action=LibrarySSL_getLibraries")) {
            reply(out, "200 OK", "application/json", catalogue());
        } else {
            File file = new File(folder, URLDecoder.decode(request[1], "UTF-8")).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
                reply(out, "200 OK", "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                reply(out, "404 Not Found", "text/plain", new byte[0]);
            }
        }
    }

    private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /**
     * {"librariesSSL":[{name, brand, type, date, contact, downloadPath, size}]}, brands and files
     * in name order.
     */
    private byte[] catalogue() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ss", Locale.ROOT);
        ArrayNode list = mapper.createArrayNode();
        for (File brand : sorted(folder.listFiles(File::isDirectory))) {
            for (File file : sorted(brand.listFiles(File::isFile))) {
                ObjectNode entry = list.addObject();
                entry.put("name", file.getName());
                entry.put("brand", brand.getName());
                entry.put("type", "0");
                entry.put("date", dateFormat.format(new Date(file.lastModified())));
                entry.put("contact", "");
                try {
                    entry.put("downloadPath", new URI("http", null, socket.getInetAddress().getHostAddress(), getPort(),
                            "/" + brand.getName() + "/" + file.getName(), null, null).toASCIIString());
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                entry.put("size", file.length());
            }
        }
        ObjectNode root = mapper.createObjectNode();
        root.set("librariesSSL", list);
        return mapper.writeValueAsBytes(root);
    }

    private static File[] sorted(File[] files) {
        File[] result = files != null ? files : new File[0];
        Arrays.sort(result);
        return result;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        LibraryCatalogueServer server = new LibraryCatalogueServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18731);
        System.out.println("Library catalogue on http://127.0.0.1:" + server.getPort() + "/?action=LibrarySSL_getLibraries");
        Thread.sleep(Long.MAX_VALUE);
    }
}
