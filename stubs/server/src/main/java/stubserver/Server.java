// Stand-in server replacing the app's back-end: HTTP entry point with /qry, /chk, /ws, /img and /pdf.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.Properties;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {

    record Reply(int status, String type, byte[] body, String note) {
        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(UTF_8), null);
        }
    }

    interface Handler {
        Reply handle(HttpExchange x) throws Exception;
    }

    static final String XML = "text/xml; charset=utf-8";
    static Properties cfg = new Properties();
    static Path files;

    public static void main(String[] args) throws Exception {
        Path props = Path.of(args.length > 0 ? args[0] : "server.properties").toAbsolutePath();
        try (Reader r = Files.newBufferedReader(props)) {
            cfg.load(r);
        }
        files = props.getParent().resolve(cfg.getProperty("files")).normalize();
        Codes codes = new Codes(new Crypto(cfg.getProperty("keys").split(",")));
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(cfg.getProperty("port"))), 0);
        route(http, "/qry", Server::qry);
        route(http, "/chk", Server::chk);
        route(http, "/ws/", codes::handle);
        route(http, "/img/", x -> file(Path.of("img"), rest(x, "/img/")));
        route(http, "/pdf/", Server::pdf);
        http.setExecutor(Executors.newFixedThreadPool(16));
        http.start();
        System.out.println("stub server on port " + cfg.getProperty("port") + ", files in " + files);
    }

    static Connection db() throws SQLException {
        return DriverManager.getConnection(cfg.getProperty("db.url"), cfg.getProperty("db.user"), cfg.getProperty("db.password"));
    }

    static void route(HttpServer http, String path, Handler h) {
        http.createContext(path, x -> {
            Reply r;
            try {
                r = h.handle(x);
            } catch (Exception e) {
                r = new Reply(500, "text/plain; charset=utf-8", new byte[0], e.toString());
            }
            x.getResponseHeaders().set("Content-Type", r.type());
            x.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(r.body());
            }
            System.out.println(LocalDateTime.now().withNano(0) + " " + x.getRemoteAddress().getAddress().getHostAddress()
                    + " " + x.getRequestMethod() + " " + x.getRequestURI().getRawPath() + " " + r.status()
                    + (r.note() == null ? "" : " " + r.note()));
        });
    }

    static String rest(HttpExchange x, String prefix) {
        return x.getRequestURI().getPath().substring(prefix.length());
    }

    static Reply qry(HttpExchange x) throws IOException {
        String sql = null;
        String query = x.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("sql=")) {
                sql = URLDecoder.decode(p.substring(4), UTF_8);
            }
        }
        StringBuilder b = new StringBuilder("<ROWS>");
        try (Connection c = db(); Statement st = c.createStatement()) {
            if (st.execute(sql)) {
                ResultSet rs = st.getResultSet();
                ResultSetMetaData m = rs.getMetaData();
                while (rs.next()) {
                    b.append("<ROW>");
                    for (int i = 1; i <= m.getColumnCount(); i++) {
                        String v = rs.getString(i);
                        b.append('<').append(m.getColumnLabel(i)).append('>').append(esc(v == null ? "null" : v))
                                .append("</").append(m.getColumnLabel(i)).append('>');
                    }
                    b.append("</ROW>");
                }
            }
        } catch (SQLException e) {
            return new Reply(500, XML, new byte[0], e.getMessage());
        }
        return Reply.text(200, XML, b.append("</ROWS>").toString());
    }

    static Reply chk(HttpExchange x) throws SQLException {
        InetAddress a = x.getRemoteAddress().getAddress();
        String ip = a instanceof Inet6Address && a.isLoopbackAddress() ? "127.0.0.1" : a.getHostAddress();
        StringBuilder b = new StringBuilder("<RESULTS>");
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT cliente_idr FROM cliente WHERE ip_red = ?")) {
            ps.setString(1, ip);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                b.append("<RESULT><cliente_idr>").append(rs.getString(1)).append("</cliente_idr></RESULT>");
            }
        }
        return Reply.text(200, XML, b.append("</RESULTS>").toString());
    }

    static Reply pdf(HttpExchange x) throws Exception {
        String name = rest(x, "/pdf/");
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT pdf_archivo FROM pdfs WHERE pdf_url = ?")) {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            if (rs.next() && rs.getString(1) != null) {
                name = rs.getString(1);
            }
        }
        return file(Path.of("pdf"), name);
    }

    static Reply file(Path folder, String name) throws IOException {
        Path base = files.resolve(folder);
        Path f = base.resolve(name).normalize();
        if (name.contains("..") || !f.startsWith(base) || !Files.isRegularFile(f)) {
            return Reply.text(404, "text/plain; charset=utf-8", "not found");
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png" : "image/jpeg";
        return new Reply(200, type, Files.readAllBytes(f), null);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
