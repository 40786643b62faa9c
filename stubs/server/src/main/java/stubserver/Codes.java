// Stand-in server replacing the app's back-end: answers the coded /ws/ requests with JSON.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;

import static java.nio.charset.StandardCharsets.UTF_8;

class Codes {

    static final String JSON = "application/json; charset=utf-8";
    final Crypto crypto;

    Codes(Crypto crypto) {
        this.crypto = crypto;
    }

    Server.Reply handle(HttpExchange x) throws SQLException {
        String plain = crypto.decode(x.getRequestURI().getRawPath().substring("/ws/".length()));
        if (plain == null) {
            return reply(400, new JSONObject().put("error", "undecodable request"), null);
        }
        Object answer;
        try {
            answer = answer(plain.split("\\|", -1));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return reply(400, new JSONObject().put("error", "bad request"), plain);
        }
        return answer == null ? reply(404, new JSONObject().put("error", "unknown code"), plain) : reply(200, answer, plain);
    }

    Object answer(String[] f) throws SQLException {
        switch (f[0]) {
            case "024":
                return wrap(rows("SELECT id_notifiacion, img_notificacion, titulo_notificacion, valor, type_notificacion, texto_notificacion,"
                        + " btn_texto_notificacion, btn_texto_ok, status_notificacion FROM notificaciones"
                        + " WHERE cliente_idr = ? AND id_huesped = ? AND (? = 0 OR id_notifiacion = ?) ORDER BY fecha DESC, id_notifiacion DESC",
                        n(f[1]), n(f[2]), n(f[3]), n(f[3])));
            case "025":
                return wrap(update("UPDATE notificaciones SET status_notificacion = 2"
                        + " WHERE id_huesped = ? AND id_notifiacion = ? AND status_notificacion <> 2", n(f[1]), n(f[2])) > 0 ? "1" : "0");
            case "026":
                return new JSONObject().put("total", rows("SELECT COUNT(*) AS total FROM notificaciones"
                        + " WHERE cliente_idr = ? AND id_huesped = ? AND status_notificacion = 1", n(f[1]), n(f[2])).getJSONObject(0).getInt("total"));
            case "027":
                return wrap(rows("SELECT cs.id_servicio, COALESCE((SELECT csi.nombre_servicio FROM cliente_servicio_idioma csi"
                        + " WHERE csi.id_servicio = cs.id_servicio ORDER BY csi.idioma_idr = 2 DESC, csi.idioma_idr LIMIT 1), '') AS nombre_servicio,"
                        + " cs.idpblox_servicio, COALESCE((SELECT GROUP_CONCAT(ce.idqblox_empleado) FROM cliente_grupo_chat cgh, cliente_empleado ce"
                        + " WHERE cgh.id_servicio = cs.id_servicio AND cgh.grupo_tipo = 1 AND cgh.grupo_status = 1"
                        + " AND cgh.grupo_ocupante_id = ce.id_empleado), '') AS idqblox_empleado"
                        + " FROM notificaciones n JOIN cliente_servicio cs ON cs.id_servicio = n.valor"
                        + " WHERE n.id_huesped = ? AND n.id_notifiacion = ?", n(f[1]), n(f[2])));
            case "030":
                return wrap(rows("SELECT cs.id_servicio, csi.nombre_servicio, csi.descripcion_servicio, cs.imagen_servicio, cs.reserva_servicio,"
                        + " cs.correo_reserva_servicio, csi.texto_reservacion, csi.texto_color_reservacion, csi.hora_reservacion,"
                        + " csi.horaini_reservacion, csi.horafin_reservacion"
                        + " FROM cliente_servicio cs JOIN cliente_servicio_idioma csi ON csi.id_servicio = cs.id_servicio"
                        + " WHERE cs.cliente_idr = ? AND IF(? = '2', cs.id_servicio, csi.cliente_tipo_servicio_id) = ?"
                        + " ORDER BY csi.idioma_idr = ? DESC, cs.orden LIMIT 1", n(f[1]), f[4], n(f[3]), n(f[2])));
            case "040":
                return wrap(reserve(f));
            case "050":
                return wrap(rows("SELECT fecha, descripcion, temp_min, temp_max FROM cliente_clima"
                        + " WHERE cliente_idr = ? AND fecha >= CURDATE() ORDER BY fecha", n(f[1])));
            case "060":
            case "061":
                return rows("SELECT cliente_galeria_id, image_url FROM cliente_galeria WHERE tipo = ? AND id_origen = ?"
                        + " ORDER BY orden, cliente_galeria_id", f[0].equals("060") ? 1 : 2, n(f[1]));
            case "070":
                return wrap(rows("SELECT cs.id_servicio, csi.nombre_servicio, csi.descripcion_servicio, cs.imagen_servicio, csi.ubicacion_servicio"
                        + " FROM cliente_servicio cs JOIN cliente_servicio_idioma csi ON csi.id_servicio = cs.id_servicio"
                        + " LEFT JOIN cliente_tipo_servicio cts ON cts.cliente_tipo_servicio_id = csi.cliente_tipo_servicio_id"
                        + " LEFT JOIN cliente_subtipo_servicio css ON css.cliente_subtipo_servicio_id = csi.cliente_subtipo_servicio_id"
                        + " WHERE cs.cliente_idr = ? AND csi.idioma_idr = ? AND (csi.cliente_tipo_servicio_id = ? AND cts.apply_to = 2"
                        + " OR css.cliente_tipo_servicio_id = ? AND css.apply_to = 2 AND css.idstatus = 1)"
                        + " ORDER BY cs.orden", n(f[1]), n(f[2]), n(f[3]), n(f[3])));
            case "017":
                return wrap(update("INSERT INTO solicitud_periodico (cliente_idr, id_huesped, idioma_idr, cuarto, nombre, fecha)"
                        + " SELECT c.cliente_idr, ?, ?, COALESCE(?, h.cuarto_huesped), COALESCE(?, h.nombre_huesped), NOW() FROM cliente c"
                        + " LEFT JOIN cliente_huesped h ON h.id_huesped = ? AND h.cliente_idr = c.cliente_idr"
                        + " WHERE c.cliente_idr = ? AND c.show_newspaper = 1", n(f[2]), n(f[3]), f.length > 4 ? f[4] : null,
                        f.length > 5 ? f[5] : null, n(f[2]), n(f[1])) > 0 ? "1" : "0");
            case "003B":
                return wrap(rows("SELECT cs.id_servicio, csi.nombre_servicio, cs.menu_servicio"
                        + " FROM cliente_servicio cs JOIN cliente_servicio_idioma csi ON csi.id_servicio = cs.id_servicio"
                        + " WHERE cs.cliente_idr = ? AND csi.idioma_idr = ? AND cs.menu_servicio IN (1, 2, 3) ORDER BY cs.orden", n(f[1]), n(f[2])));
            default:
                return null;
        }
    }

    String reserve(String[] f) throws SQLException {
        int cliente, huesped, servicio;
        LocalDate fecha;
        LocalTime hora;
        String tipo;
        boolean local;
        try {
            cliente = n(f[1]);
            huesped = n(f[2]);
            servicio = n(f[3]);
            fecha = LocalDate.parse(f[4]);
            hora = LocalTime.parse(f[5]);
            tipo = f[6];
            local = "1".equals(f[7]);
        } catch (RuntimeException e) {
            return "0";
        }
        int done = local
                ? update("INSERT INTO cliente_huesped_reservaciones (id_huesped, id_servicio, fecha_reserva, hora_reserva, id_status)"
                        + " SELECT ?, id_servicio, ?, ?, 1 FROM cliente_servicio WHERE id_servicio = ? AND cliente_idr = ?",
                        huesped, fecha, hora, servicio, cliente)
                : update("INSERT INTO reservacion_correo (cliente_idr, id_huesped, id_servicio, correo, fecha_reserva, hora_reserva, tipo, fecha)"
                        + " SELECT cliente_idr, ?, id_servicio, correo_reserva_servicio, ?, ?, ?, NOW() FROM cliente_servicio"
                        + " WHERE id_servicio = ? AND cliente_idr = ?", huesped, fecha, hora, tipo, servicio, cliente);
        return done > 0 ? "1" : "0";
    }

    static int n(String s) {
        return Integer.parseInt(s.trim());
    }

    static JSONObject wrap(Object o) {
        return new JSONObject().put("respuesta", o);
    }

    static Server.Reply reply(int status, Object json, String note) {
        return new Server.Reply(status, JSON, json.toString().getBytes(UTF_8), note);
    }

    static JSONArray rows(String sql, Object... args) throws SQLException {
        try (Connection c = Server.db(); PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData m = rs.getMetaData();
            JSONArray a = new JSONArray();
            while (rs.next()) {
                JSONObject o = new JSONObject();
                for (int i = 1; i <= m.getColumnCount(); i++) {
                    o.put(m.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
                }
                a.put(o);
            }
            return a;
        }
    }

    static int update(String sql, Object... args) throws SQLException {
        try (Connection c = Server.db(); PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }
}
