/*
 * Stand-in for the company's Sincro.asmx server: file and JSON helpers. It reads and writes the
 * stand-in's JSON files, parses the loose JSON the app sends, and keeps the outbox where the real
 * server would send e-mail.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class Archivos {
    static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Archivos() {
    }

    static String ahora() {
        return LocalDateTime.now().format(FECHA_HORA);
    }

    static String leer(File f) throws IOException {
        return Files.readString(f.toPath(), StandardCharsets.UTF_8);
    }

    static JSONObject leerObjeto(File f) throws IOException, JSONException {
        return f.isFile() ? new JSONObject(leer(f)) : new JSONObject();
    }

    static JSONArray leerArreglo(File f) throws IOException, JSONException {
        return f.isFile() ? new JSONArray(leer(f)) : new JSONArray();
    }

    static void escribir(File f, byte[] contenido) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), contenido);
    }

    static void escribir(File f, JSONObject json) throws IOException, JSONException {
        escribir(f, (json.toString(2) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void escribir(File f, JSONArray json) throws IOException, JSONException {
        escribir(f, (json.toString(2) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void agregar(File f, String texto) throws IOException {
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), texto, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Appends one plain-text mail to the outbox: To/Subject/Date headers, a blank line, the body, "----". */
    static void correo(File outbox, String para, String asunto, String cuerpo) throws IOException {
        agregar(outbox, "From: no-responder@sincro.example\nTo: " + para + "\nSubject: " + asunto
                + "\nDate: " + ahora() + "\n\n" + cuerpo.strip() + "\n\n----\n");
    }

    /** Base64 as the app sends it (possibly with line breaks); null when it is empty or not base64. */
    static byte[] base64(String texto) {
        if (texto == null || texto.isBlank())
            return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(texto);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A plain file name (no directories), or null. */
    static String nombreSeguro(String nombre) {
        if (nombre == null)
            return null;
        String n = new File(nombre.trim()).getName();
        return n.matches("[A-Za-z0-9][A-Za-z0-9._-]*") ? n : null;
    }

    static String sinNulo(String s) {
        return s == null ? "" : s;
    }

    static String soloDigitos(String s) {
        return sinNulo(s).replaceAll("[^0-9]", "");
    }

    static List<String> claves(JSONObject o) {
        List<String> l = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); )
            l.add(it.next());
        return l;
    }

    // ---------------------------------------------------------------------------------------
    // The app builds its JSON by string concatenation: text is not escaped and an empty number is
    // null. Strict JSON is tried first, then this lenient reader.

    /** The rows of a flat JSON array of flat objects, or null when the text is not one. */
    static List<JSONObject> filas(String texto) {
        if (texto == null || texto.isBlank())
            return null;
        try {
            JSONArray a = new JSONArray(texto);
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++)
                l.add(a.getJSONObject(i));
            return l;
        } catch (JSONException estricto) {
            try {
                return new Lector(texto).filas();
            } catch (RuntimeException | JSONException e) {
                return null;
            }
        }
    }

    private static final Pattern FIN_TEXTO = Pattern.compile("\\s*(\\}|,\\s*\"[^\"]*\"\\s*:)");
    private static final Pattern NUMERO = Pattern.compile("-?\\d+");

    private static final class Lector {
        private final String s;
        private int i;

        Lector(String s) {
            this.s = s;
        }

        List<JSONObject> filas() throws JSONException {
            List<JSONObject> l = new ArrayList<>();
            exigir('[');
            if (!tomar(']')) {
                do l.add(objeto()); while (tomar(','));
                exigir(']');
            }
            blancos();
            if (i != s.length())
                throw new IllegalArgumentException("texto sobrante en " + i);
            return l;
        }

        private JSONObject objeto() throws JSONException {
            JSONObject o = new JSONObject();
            exigir('{');
            if (tomar('}'))
                return o;
            do {
                exigir('"');
                int f = s.indexOf('"', i);
                if (f < 0)
                    throw new IllegalArgumentException("clave sin cerrar en " + i);
                String clave = s.substring(i, f);
                i = f + 1;
                exigir(':');
                o.put(clave, valor());
            } while (tomar(','));
            exigir('}');
            return o;
        }

        /** A quoted text ends at the quote followed by '}' or by ',' and the next key. */
        private Object valor() {
            blancos();
            char c = i < s.length() ? s.charAt(i) : 0;
            if (c == '"') {
                for (int f = s.indexOf(c, i + 1); f >= 0; f = s.indexOf(c, f + 1))
                    if (FIN_TEXTO.matcher(s).region(f + 1, s.length()).lookingAt()) {
                        String v = s.substring(i + 1, f);
                        i = f + 1;
                        return v;
                    }
                throw new IllegalArgumentException("texto sin cerrar en " + i);
            }
            int f = i;
            while (f < s.length() && s.charAt(f) != ',' && s.charAt(f) != '}')
                f++;
            String t = s.substring(i, f).trim();
            i = f;
            if (t.isEmpty() || t.equals("null"))
                return JSONObject.NULL;
            if (t.equals("true") || t.equals("false"))
                return Boolean.valueOf(t);
            return NUMERO.matcher(t).matches() && t.length() < 19 ? (Object) Long.valueOf(t) : t;
        }

        private void blancos() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        private boolean tomar(char c) {
            blancos();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void exigir(char c) {
            if (!tomar(c))
                throw new IllegalArgumentException("se esperaba '" + c + "' en " + i);
        }
    }
}
