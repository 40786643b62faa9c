/*
 * Exercises the app's network helpers against a running server. Utilities.qry turns query rows
 * into string dictionaries, and saxXML parses row XML. The remaining tests send coded,
 * pipe-separated requests, some of them encrypted under several keys, and check the JSON that
 * comes back.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrania.dedicatedpress.utilities.Cifrado;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.saxXML;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;

public class WireTest extends AppTestBase {

    @Test
    public void qryReturnsTheServersRowsWithNullAsText() {
        // Rows come back in query order, each as a dictionary from column label to text; a SQL
        // null is expected to arrive as the string "null" rather than a Java null.
        ArrayList<Dictionary<String, String>> rows = Utilities.qry(context,
                "select cliente_idr, cliente_nombre, ip_red from cliente where cliente_idr in (1,3) order by cliente_idr");
        assertEquals(2, rows.size());
        assertEquals("Hotel Aurora Cancún", rows.get(0).get("cliente_nombre"));
        assertEquals("3", rows.get(1).get("cliente_idr"));
        assertEquals("null", rows.get(1).get("ip_red"));
    }

    @Test
    public void aRowHoldsOnlyItsColumnsAndTheirOwnText() throws Exception {
        ArrayList<Dictionary<String, String>> rows = Utilities.qry(context, "select cliente_idr from cliente where cliente_idr in (1,3)");
        // Only the selected column is a key, so a row carries nothing from other columns or rows.
        assertEquals(Arrays.asList("cliente_idr"), Collections.list(rows.get(1).keys()));
        File indented = File.createTempFile("rows", ".xml");
        // The indentation puts whitespace text between elements; the assertions check that each
        // value holds only its own element's text.
        Files.write(indented.toPath(), "<ROWS>\n  <ROW>\n    <a>1</a>\n    <b>2</b>\n  </ROW>\n</ROWS>\n".getBytes());
        Dictionary<String, String> row = new saxXML(indented.toURI().toString()).parse(2).get(0);
        assertEquals("1", row.get("a"));
        assertEquals("2", row.get("b"));
    }

    @Test
    public void aFailingQueryGivesAnEmptyList() {
        // A query the server rejects yields an empty list instead of an exception, so callers can
        // check size() alone.
        assertEquals(0, Utilities.qry(context, "select nothing from nowhere").size());
    }

    @Test
    public void qryChkNamesTheHotelOfThisMachinesNetwork() {
        assertEquals("1", Utilities.qryChk(context, "123").get(0).get("cliente_idr"));
    }

    @Test
    public void aCodedRequestRoundTrips() throws Exception {
        // callService sends the coded request as given; the answer's respuesta array is expected
        // to hold five entries.
        JSONObject forecast = Utilities.callService(context, "050|1|2");
        assertEquals(5, forecast.getJSONArray("respuesta").length());
        Utilities u = new Utilities();
        u.addKey("YOUR_ENCRYPTION_KEY");
        // Sent unescaped, as MenuServices does, the request still reaches the server whole.
        assertTrue(Utilities.callPostService(context, null, u.encriptar("003B|1|2")).getJSONArray("respuesta").length() > 0);
    }

    @Test
    public void everyKeyTheAppUsesDecrypts() throws Exception {
        for (String key : new String[]{"YOUR_ENCRYPTION_KEY", "ENCRYPTION_KEY_PLACEHOLDER", "7MYcEXgbg28mtQs", "YOUR_SERVER_KEY"}) {
            Utilities u = new Utilities();
            u.addKey(key);
            String answer = Utilities.callPostServiceEncode(context,
                    u.encriptar("050|1|2").replaceAll("\\+", "%2B").replaceAll("\\/", "%2F"));
            assertEquals(key, 5, new JSONObject(answer).getJSONArray("respuesta").length());
        }
        // Cifrado's encryption is sent without that escaping, and this answer is a bare JSON array
        // rather than an object wrapping respuesta.
        String photos = Utilities.callPostServiceEncode(context, new Cifrado().encriptar("061|33|2"));
        assertTrue(new JSONArray(photos).getJSONObject(0).getString("image_url").length() > 0);
    }
}
