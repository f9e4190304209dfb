/*
 * Stand-in for the company's Sincro.asmx server: the web methods the app calls. Every answer is
 * computed from the data directory (producers, master tables, assigned and past inspections,
 * version, message) and from the state kept in the work directory (accounts, activation codes,
 * inspections received, backups, messages, the mail outbox). Answer formats follow what
 * Func_WebService's callers parse; see /work/shared/notes/sincro-protocol-and-data.md section 1.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.Archivos.ahora;
import static standin.Archivos.sinNulo;
import static standin.Archivos.soloDigitos;

final class Servicio {
    static final String ERROR_LOGIN = "Error Login.", NO_ACTIVO = "Usuario NO activo",
            INESPERADO = "Error Inesperado.", SIN_PRODUCTOR = "No hay prod en cia";
    static final int ASIGNADA = 2032, REALIZADA = 2128, NO_REALIZADA = 512;

    /** Maestros.sqlite tables (Crear_dbmaestros) the server sends, with their exact columns. */
    static final Map<String, List<String>> MAESTROS = new LinkedHashMap<>();

    static {
        MAESTROS.put("ALARMAS", List.of("COD_ALARMA", "ALARMA"));
        MAESTROS.put("COLORES", List.of("COD_COLOR", "COLOR"));
        MAESTROS.put("COMBUSTIBLE", List.of("IDCOMBUSTIBLE", "COMBUSTIBLE"));
        MAESTROS.put("ESTADOGRAL", List.of("COD_ESTADO", "NOM_ESTADO"));
        MAESTROS.put("MARCANEUMATICOS", List.of("IDMARCANEUMA", "MARCANEUMA"));
        MAESTROS.put("Ruedas", List.of("ID_RUEDAS", "Nombre", "Codigo"));
        MAESTROS.put("TAPIZADOS", List.of("COD_TAPIZADO", "NOM_TAPIZADO"));
        MAESTROS.put("TIPOLLANTAS", List.of("IDTIPOLLANTA", "TIPOLLANTA"));
        MAESTROS.put("TIPOSESTADOS", List.of("IDTIPOESTADO", "ESTADO"));
        MAESTROS.put("TIPOVEHICULO", List.of("CODTIPO", "TIPOVEHICULO"));
        MAESTROS.put("USOS", List.of("COD_USO", "NOM_USO"));
        MAESTROS.put("MARCAS_vehi", List.of("COD_MARCA", "DES_MARCA"));
        MAESTROS.put("MODELOS_vehi", List.of("COD_MARCA", "COD_MODELO", "DES_MODELO", "UBICACION_VIN"));
        MAESTROS.put("Centros_insp", List.of("Region_nro", "PROVINCIA", "LOCALIDAD", "DIRECCION",
                "Horarios_resumido", "INSPECTOR", "Observaciones"));
        MAESTROS.put("CompaniasFotos", List.of("CompaniaSigla", "NombreFoto", "Orden", "Condicion", "Mensaje"));
    }

    /** Datos.sqlite Input and Enviadas columns (Crear_dbdatos). */
    static final List<String> INPUT = List.of("ID_INSPEC", "ASEGURADO", "TELEFONO1", "COD_POSTAL", "PATENTE",
            "MARCA", "MODELO", "ANIO", "CHASIS", "MOTOR", "LOCALIDAD", "COMENTARIO", "HORA_INI", "HORA_FIN", "FECHA",
            "ORDEN", "DOMICILIO", "COMPANIA", "ESTADO", "Fecha_INF", "NUEVA", "NEW_ID", "Tel_insp_1", "Tel_insp_2",
            "Entre_Calles", "NIC", "IP_RD", "gps_LAT", "gps_LONG", "gps_PAIS", "gps_PROV", "gps_LOCA", "gps_DOM",
            "Imei", "Nro_cel", "Version_name", "Marca_cel", "Borrar");
    static final List<String> ENVIADAS = List.of("ID_INSPEC", "ASEGURADO", "MARCA", "MODELO", "PATENTE",
            "Fecha_INF", "COMPANIA", "NUEVA", "NIC", "IP_RD");
    /** Detail tables that come with Sincro_Input_Android, by their Crear_dbdatos names. */
    static final List<String> DETALLE = List.of("Carga1", "Accesorios_1", "Accesorios_2", "CartaDanios", "Luces",
            "Neumaticos", "Antifraude", "Estado_General", "GNC", "Qr");

    private static final DateTimeFormatter MINUTOS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter ACTUALIZAR = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final Pattern FOTO = Pattern.compile("(\\d{1,18})_(\\d{2}|DOM)\\.jpg", Pattern.CASE_INSENSITIVE);

    private final File data, work;
    private final Map<String, JSONArray> maestros = new LinkedHashMap<>();
    private final Map<String, LocalDateTime> fechasMaestros = new LinkedHashMap<>();
    private final JSONObject enviadas;

    /** cuentas.json: {"codigos": {codcia|cuit|codprod: code sent}, "cuentas": {SIGLA: account}}. */
    private final JSONObject cuentas;
    /** estado.json: {"proximo_id": n, "productores": {SIGLA: {pendientes, completadas, emitidas, nuevas}}}. */
    private final JSONObject estado;
    private final SecureRandom azar = new SecureRandom();

    Servicio(File data, File work) throws IOException, JSONException {
        this.data = data;
        this.work = work;
        JSONArray productores = Archivos.leerArreglo(archivo(data, "productores.json"));
        Set<String> siglas = new LinkedHashSet<>();
        for (int i = 0; i < productores.length(); i++)
            if (!siglas.add(productores.getJSONObject(i).getString("sigla").toUpperCase(Locale.ROOT)))
                throw new IllegalStateException("productores.json: repeated sigla");

        Properties fechas = propiedades(new File(data, "maestros/fechas.properties"));
        for (Map.Entry<String, List<String>> t : MAESTROS.entrySet()) {
            JSONArray filas = Archivos.leerArreglo(archivo(data, "maestros/" + t.getKey() + ".json"));
            for (int i = 0; i < filas.length(); i++)
                revisar("maestros/" + t.getKey(), filas.getJSONObject(i), t.getValue(), true);
            maestros.put(t.getKey(), filas);
            String f = fechas.getProperty(t.getKey());
            if (f == null)
                throw new IllegalStateException("maestros/fechas.properties has no date for " + t.getKey());
            fechasMaestros.put(t.getKey(), LocalDateTime.parse(f.trim(), Archivos.FECHA_HORA));
        }

        JSONObject asignadas = Archivos.leerObjeto(archivo(data, "inspecciones_asignadas.json"));
        for (String sigla : Archivos.claves(asignadas))
            for (int i = 0; i < asignadas.getJSONArray(sigla).length(); i++) {
                JSONObject f = asignadas.getJSONArray(sigla).getJSONObject(i);
                revisar("inspecciones_asignadas", f, INPUT, false);
                List<String> k = Archivos.claves(f);
                if (f.getInt("ESTADO") != ASIGNADA || k.get(k.size() - 1).equals("ESTADO") || f.has("Borrar")
                        || !f.has("PATENTE"))
                    throw new IllegalStateException("inspecciones_asignadas: row " + f.opt("ID_INSPEC")
                            + " needs PATENTE, ESTADO 2032 not as last key, and no Borrar");
            }
        enviadas = Archivos.leerObjeto(archivo(data, "inspecciones_enviadas.json"));
        for (String sigla : Archivos.claves(enviadas))
            for (int i = 0; i < enviadas.getJSONArray(sigla).length(); i++)
                revisar("inspecciones_enviadas", enviadas.getJSONArray(sigla).getJSONObject(i), ENVIADAS, false);

        propiedades(archivo(data, "version.properties"));        // there from the start; read at each call

        cuentas = Archivos.leerObjeto(new File(work, "cuentas.json"));
        if (!cuentas.has("codigos"))
            cuentas.put("codigos", new JSONObject()).put("cuentas", new JSONObject());
        estado = Archivos.leerObjeto(new File(work, "estado.json"));
        if (!estado.has("productores"))
            estado.put("proximo_id", 900001).put("productores", new JSONObject());
        for (String sigla : Archivos.claves(asignadas))      // ids the counter gives never clash with assigned ones
            for (int i = 0; i < asignadas.getJSONArray(sigla).length(); i++)
                estado.put("proximo_id", Math.max(estado.getLong("proximo_id"),
                        asignadas.getJSONArray(sigla).getJSONObject(i).getLong("ID_INSPEC") + 1));
    }

    File outbox() {
        return new File(work, "outbox.txt");
    }

    /** The method's answer, or null when the method is unknown. */
    String llamar(String metodo, Map<String, String> p) throws IOException, JSONException {
        switch (metodo) {
            case "AppProd_valida1": return valida1(p);
            case "AppProd_valida2": return valida2(p);
            case "reenviar_pass_prod": return reenviarPass(p);
            case "receive_msje_error_memo_externa": return errorMemoria(p);
            case "ActualizacionMaestros": return actualizacionMaestros(p);
            case "SincroMaestrosAndroid": return sincroMaestros(p);
            case "getFoto": return getFoto(p);
            case "Appprod_inspecciones_realizadas": return realizadas(p);
            case "Sincro_Nuevas_Android": return nuevas(p);
            case "MSJ_Android_app_prod": return mensaje(p);
            case "CheckIsProfesional_appProd": return esProfesional(p);
            case "verificar_version_critica": return versionCritica(p);
            case "receive_mesaje": return recibirMensaje(p);
            case "Change_pass": return cambiarPass(p);
            case "VERIF_Android": return verificar(p);
            case "FOTO_Android_1_1": return foto(p);
            case "Sincro_Input_Android": return sincroInput(p);
            case "Sincro_Input2_Android": return sincroInput2(p);
            case "BKP_Android": return backup(p);
            case "solicitar_clave_bkp": return claveBackup(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- registration and accounts

    /** Step 1: the producer exists and is active; mail a fresh activation code. "OK&text" or "status&text". */
    private String valida1(Map<String, String> p) throws IOException, JSONException {
        JSONObject prod = productor(p.get("codcia"), p.get("cuit"), p.get("codprod"));
        if (prod == null)
            return SIN_PRODUCTOR + "&No encontramos un productor con ese código y CUIT en la compañía. "
                    + "Verifique los datos o comuníquese con su contacto comercial.";
        if (!prod.getBoolean("activo"))
            return NO_ACTIVO + "&Su usuario de productor no está activo en la compañía. "
                    + "Comuníquese con su contacto comercial para habilitarlo.";
        String email = sinNulo(p.get("email")).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return INESPERADO;
        String codigo = String.valueOf(100000 + azar.nextInt(900000));
        cuentas.getJSONObject("codigos").put(clave(prod), new JSONObject().put("codigo", codigo)
                .put("email", email).put("cel", sinNulo(p.get("cel"))).put("nombre", sinNulo(p.get("nombre")))
                .put("apellido", sinNulo(p.get("apellido"))).put("emitido", ahora()));
        guardarCuentas();
        Archivos.correo(outbox(), email, "Código de activación",
                "Hola " + sinNulo(p.get("nombre")) + " " + sinNulo(p.get("apellido")) + ":\n\n"
                        + "Código de activación: " + codigo + "\n\n"
                        + "Ingréselo en la aplicación para terminar de activarla.\n"
                        + "Si usted no lo pidió, ignore este mensaje.");
        return "OK&Le enviamos un código de activación a " + email
                + ". Ingréselo en la pantalla siguiente para activar la aplicación.";
    }

    /** Step 2: the code matches the last one mailed; register the account. "SIGLA&cod_inspec&true|false". */
    private String valida2(Map<String, String> p) throws IOException, JSONException {
        JSONObject prod = productor(p.get("codcia"), p.get("cuit"), p.get("codprod"));
        if (prod == null)
            return SIN_PRODUCTOR;
        if (!prod.getBoolean("activo"))
            return NO_ACTIVO;
        JSONObject emitido = cuentas.getJSONObject("codigos").optJSONObject(clave(prod));
        if (emitido == null || !emitido.getString("codigo").equals(sinNulo(p.get("cod_activacion")).trim()))
            return SIN_PRODUCTOR;
        String pass = sinNulo(p.get("pass")).trim();
        if (pass.isEmpty())
            return INESPERADO;
        String sigla = prod.getString("sigla").toUpperCase(Locale.ROOT);
        String email = sinNulo(p.get("email")).trim();
        cuentas.getJSONObject("cuentas").put(sigla, new JSONObject().put("sigla", sigla)
                .put("codcia", prod.getString("codcia")).put("cuit", prod.getString("cuit"))
                .put("codprod", prod.getString("codprod")).put("pass", pass)
                .put("email", email.isEmpty() ? emitido.getString("email") : email)
                .put("cel", sinNulo(p.get("cel_number"))).put("nombre", sinNulo(p.get("nombre")))
                .put("apellido", sinNulo(p.get("apellido"))).put("version_code", sinNulo(p.get("VERSION_CODE")))
                .put("activada", ahora()));
        emitido.put("usado", ahora());
        guardarCuentas();
        return sigla + "&" + prod.getString("cod_inspec") + "&" + prod.getBoolean("profesional");
    }

    /** Mails the stored password. Needs user and CUIT only; an unknown or inactive user is "Error Login.". */
    private String reenviarPass(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, false, ERROR_LOGIN);
        if (s.error != null)
            return s.error;
        Archivos.correo(outbox(), s.cuenta.getString("email"), "Su contraseña",
                "Hola " + s.cuenta.getString("nombre") + " " + s.cuenta.getString("apellido") + ":\n\n"
                        + "Contraseña: " + s.cuenta.getString("pass") + "\n\nUsuario: " + s.sigla);
        return "OK";
    }

    private String cambiarPass(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        String nueva = sinNulo(p.get("new_pass")).trim();
        if (nueva.isEmpty())
            return INESPERADO;
        s.cuenta.put("pass", nueva).put("pass_cambiada", ahora());
        guardarCuentas();
        return "OK";
    }

    /** "1" or "0", read by Func_gene.UpdateSetIsProfesional. */
    private String esProfesional(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        return s.error != null ? s.error : s.productor.getBoolean("profesional") ? "1" : "0";
    }

    /** {"version":n,"horas":h} from version.properties. */
    private String versionCritica(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        Properties version = propiedades(dato("version.properties"));
        return new JSONObject().put("version", Integer.parseInt(version.getProperty("version").trim()))
                .put("horas", Integer.parseInt(version.getProperty("horas").trim())).toString();
    }

    /** "[texto][titulo]" from mensaje.txt, or "OK" when there is no message. */
    private String mensaje(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        File m = dato("mensaje.txt");
        String[] lineas = m.isFile() ? Archivos.leer(m).strip().split("\\R", 2) : new String[0];
        String mensajeTitulo = lineas.length == 2 ? lineas[0].strip() : null;
        String mensajeTexto = lineas.length == 2 ? lineas[1].strip() : null;
        if (mensajeTexto == null || mensajeTexto.isEmpty())
            return "OK";
        return "[" + corto(sinCorchetes(mensajeTexto), 999) + "][" + corto(sinCorchetes(mensajeTitulo), 49) + "]";
    }

    private String recibirMensaje(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        Archivos.agregar(new File(work, "mensajes_recibidos.txt"), "Fecha: " + ahora() + "\nDe: " + s.sigla + " ("
                + s.cuenta.getString("nombre") + " " + s.cuenta.getString("apellido") + ", "
                + s.cuenta.getString("email") + ")\n\n" + sinNulo(p.get("mensaje")).strip() + "\n\n----\n");
        return "OK";
    }

    private String errorMemoria(Map<String, String> p) throws IOException, JSONException {
        Archivos.agregar(new File(work, "errores_memoria_externa.txt"),
                "Fecha: " + ahora() + "\n" + sinNulo(p.get("mensaje")).strip() + "\n\n----\n");
        return "OK";
    }

    // ---------------------------------------------------------------- master tables

    /** "OK" when FECHA_MOBILE is not older than any table, else "ACTUALIZAR<yyyy/MM/dd HH:mm:ss>&T1&T2...". */
    private String actualizacionMaestros(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        LocalDateTime movil;
        try {
            movil = LocalDateTime.parse(sinNulo(p.get("FECHA_MOBILE")).trim(), MINUTOS);
        } catch (DateTimeParseException e) {
            return INESPERADO;
        }
        List<String> tablas = new ArrayList<>();
        LocalDateTime ultima = movil;
        for (Map.Entry<String, LocalDateTime> t : fechasMaestros.entrySet()) {
            // The app sends its date without seconds, so the tables are compared by the minute.
            if (t.getValue().truncatedTo(ChronoUnit.MINUTES).isAfter(movil))
                tablas.add(t.getKey());
            if (t.getValue().isAfter(ultima))
                ultima = t.getValue();
        }
        return tablas.isEmpty() ? "OK" : "ACTUALIZAR" + ultima.format(ACTUALIZAR) + "&" + String.join("&", tablas);
    }

    /** The whole table as a JSON array whose keys are the table's columns. */
    private String sincroMaestros(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        String pedida = sinNulo(p.get("Nombre_Tabla")).trim();
        for (Map.Entry<String, JSONArray> t : maestros.entrySet())
            if (t.getKey().equalsIgnoreCase(pedida))
                return t.getValue().toString();
        return INESPERADO;
    }

    /** The photos CompaniasFotos names, zipped at the zip's root, in base64. */
    private String getFoto(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        Set<String> nombres = new LinkedHashSet<>();
        JSONArray fotos = maestros.get("CompaniasFotos");
        for (int i = 0; i < fotos.length(); i++) {
            String n = Archivos.nombreSeguro(fotos.getJSONObject(i).getString("NombreFoto"));
            if (n != null && new File(data, "fotos/" + n).isFile())
                nombres.add(n);
        }
        if (nombres.isEmpty())
            return "No hay datos para enviar.";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String n : nombres) {
                z.putNextEntry(new ZipEntry(n));
                z.write(Files.readAllBytes(new File(data, "fotos/" + n).toPath()));
                z.closeEntry();
            }
        }
        return Base64.getEncoder().encodeToString(zip.toByteArray());
    }

    // ---------------------------------------------------------------- inspections

    /** Assigned inspections not yet sent back, as Input rows; "No hay inspecciones" when none. */
    private String nuevas(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        JSONArray filas = new JSONArray(abiertas(s.sigla).values());
        return filas.length() == 0 ? "No hay inspecciones" : filas.toString();
    }

    /** Past inspections as Enviadas rows: the data file's plus the performed ones received. */
    private String realizadas(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        Map<Long, JSONObject> filas = new LinkedHashMap<>();
        JSONArray pasadas = enviadas.optJSONArray(s.sigla);
        for (int i = 0; pasadas != null && i < pasadas.length(); i++)
            filas.put(pasadas.getJSONObject(i).getLong("ID_INSPEC"), pasadas.getJSONObject(i));
        JSONArray hechas = estadoDe(s.sigla).getJSONArray("completadas");
        for (int i = 0; i < hechas.length(); i++) {
            JSONArray input = Archivos.leerArreglo(new File(carpeta(s.sigla, hechas.getLong(i)), "Input.json"));
            if (input.length() == 0 || input.getJSONObject(0).optLong("ESTADO") != REALIZADA)
                continue;
            JSONObject fila = new JSONObject();
            for (String c : ENVIADAS) {
                Object v = input.getJSONObject(0).opt(c);
                if (c.equals("ID_INSPEC"))
                    fila.put(c, hechas.getLong(i));
                else
                    fila.put(c, v == null || v == JSONObject.NULL ? "" : v.toString());
            }
            filas.put(hechas.getLong(i), fila);
        }
        return filas.isEmpty() ? "No hay inspecciones" : new JSONArray(filas.values()).toString();
    }

    /**
     * Decides, per inspection the app holds, whether it is sent (VERIF), deleted (BORRAR) or, for one
     * created on the device (NUEVA "S"), which definitive id it takes. The answer echoes the request
     * with VERIF, BORRAR, NUEVO_ID_VERIF and NUEVO_ID_AGREGADO filled in.
     */
    private String verificar(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        List<JSONObject> filas = Archivos.filas(p.get("Tabla_VERIFICAR_str"));
        if (filas == null || filas.isEmpty())
            return INESPERADO;
        JSONObject st = estadoDe(s.sigla);
        Map<Long, JSONObject> abiertas = abiertas(s.sigla);
        JSONArray respuesta = new JSONArray();
        for (JSONObject f : filas) {
            long id = f.optLong("ID_VERIF", -1), est = f.optLong("EST_VERIF", -1);
            boolean nueva = "S".equals(f.optString("NUEVA_VERIF")), enviar = est == REALIZADA || est == NO_REALIZADA;
            boolean verif = false, borrar = false;
            long nuevoId = 0, nuevoAgregado = nueva ? f.optLong("NUEVO_ID_AGREGADO", 0) : 0;
            if (tiene(st, "completadas", id)) {
                borrar = true;                            // already received: the device copy can go
            } else if (!nueva) {
                verif = abiertas.containsKey(id);         // assigned 2032 with VERIF false is deleted by the app
                if (verif && enviar)
                    poner(st, "pendientes", id);
            } else if (enviar) {
                long definitivo = idDefinitivo(st, abiertas, id, f.optString("PATENTE_VERIF"));
                boolean asignada = abiertas.containsKey(definitivo);
                verif = true;
                poner(st, "pendientes", definitivo);
                if (est == REALIZADA && !asignada) {
                    nuevoAgregado = definitivo;           // "agregada": re-keyed to NEW_ID, sent with Id_Agregada
                } else {
                    nuevoId = definitivo;                 // takes the id of the assignment it matches (or of the 512)
                    nuevoAgregado = 0;
                }
            }
            JSONObject r = new JSONObject();
            for (String k : Archivos.claves(f))
                r.put(k, f.get(k));
            respuesta.put(r.put("VERIF", verif).put("BORRAR", borrar).put("NUEVO_ID_VERIF", nuevoId)
                    .put("NUEVO_ID_AGREGADO", nuevoAgregado));
        }
        guardarEstado();
        return respuesta.toString();
    }

    /**
     * The server id of an inspection created on the device: the id itself when it already is one,
     * the id given to the same local id and plate before, an open assignment with the same plate,
     * or the next id of the counter.
     */
    private long idDefinitivo(JSONObject st, Map<Long, JSONObject> abiertas, long id, String patente)
            throws JSONException {
        if (tiene(st, "emitidas", id) || abiertas.containsKey(id))
            return id;
        String pat = patente.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
        JSONObject dadas = st.getJSONObject("nuevas");
        String clave = id + "|" + pat;
        if (dadas.has(clave))
            return dadas.getLong(clave);
        long definitivo = 0;
        for (Map.Entry<Long, JSONObject> a : abiertas.entrySet())
            if (!pat.isEmpty() && pat.equals(a.getValue().optString("PATENTE").replaceAll("[^A-Za-z0-9]", "")
                    .toUpperCase(Locale.ROOT)))
                definitivo = a.getKey();
        if (definitivo == 0) {
            definitivo = estado.getLong("proximo_id");
            estado.put("proximo_id", definitivo + 1);
            poner(st, "emitidas", definitivo);
        }
        dadas.put(clave, definitivo);
        return definitivo;
    }

    /** Stores a photo of an inspection VERIF accepted, under inspecciones/SIGLA/ID/fotos/. */
    private String foto(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        String nombre = Archivos.nombreSeguro(p.get("filename"));
        Matcher m = FOTO.matcher(sinNulo(nombre));
        byte[] jpg = Archivos.base64(p.get("buffer"));
        if (!m.matches() || jpg == null)
            return INESPERADO;
        long id = Long.parseLong(m.group(1));
        if (!tiene(estadoDe(s.sigla), "pendientes", id))
            return INESPERADO;
        Archivos.escribir(new File(carpeta(s.sigla, id), "fotos/" + nombre), jpg);
        anotar(s.sigla, id, "fecha_movimientos", sinNulo(p.get("Fecha_MOVIMIENTOS_y_FOTOS")));
        if ("SI".equals(p.get("Es_insp_agregada")))
            anotar(s.sigla, id, "agregada", true);
        return "OK";
    }

    /** dt_str = "TABLA&[rows]" or "TABLA&[rows]&[{"Id_Agregada":n},...]": rows stored per inspection. */
    private String sincroInput(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        String dt = sinNulo(p.get("dt_str"));
        int amp = dt.indexOf('&');
        String tabla = amp < 0 ? null : DETALLE.stream()
                .filter(t -> t.equalsIgnoreCase(dt.substring(0, amp).trim())).findFirst().orElse(null);
        if (tabla == null)
            return INESPERADO;
        String resto = dt.substring(amp + 1);
        int ag = resto.lastIndexOf("&[{\"Id_Agregada\"");
        List<JSONObject> filas = Archivos.filas(ag < 0 ? resto : resto.substring(0, ag));
        List<JSONObject> agregadas = ag < 0 ? List.of() : Archivos.filas(resto.substring(ag + 1));
        if (filas == null || filas.isEmpty() || agregadas == null)
            return INESPERADO;
        Map<Long, JSONArray> porId = porInspeccion(s.sigla, filas);
        if (porId == null)
            return INESPERADO;
        for (Map.Entry<Long, JSONArray> e : porId.entrySet())
            Archivos.escribir(new File(carpeta(s.sigla, e.getKey()), tabla + ".json"), e.getValue());
        for (JSONObject a : agregadas)
            if (porId.containsKey(a.optLong("Id_Agregada")))
                anotar(s.sigla, a.optLong("Id_Agregada"), "agregada", true);
        return "OK";
    }

    /** The inspections' Input rows (and NO_REALIZADAS rows): stored, and the inspections count as sent back. */
    private String sincroInput2(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, NO_ACTIVO);
        if (s.error != null)
            return s.error;
        List<JSONObject> input = Archivos.filas(p.get("dt_Input_str"));
        String no = sinNulo(p.get("dt_NO_str")).trim();
        List<JSONObject> noRealizadas = no.equals("No hay datos para enviar.") ? List.of() : Archivos.filas(no);
        if (input == null || input.isEmpty() || noRealizadas == null)
            return INESPERADO;
        Map<Long, JSONArray> porId = porInspeccion(s.sigla, input), noPorId = porInspeccion(s.sigla, noRealizadas);
        if (porId == null || noPorId == null)
            return INESPERADO;
        JSONObject st = estadoDe(s.sigla);
        for (Map.Entry<Long, JSONArray> e : porId.entrySet()) {
            long id = e.getKey();
            JSONObject fila = e.getValue().getJSONObject(0);
            Archivos.escribir(new File(carpeta(s.sigla, id), "Input.json"), e.getValue());
            if (noPorId.containsKey(id))
                Archivos.escribir(new File(carpeta(s.sigla, id), "NO_REALIZADAS.json"), noPorId.get(id));
            anotar(s.sigla, id, "estado", fila.opt("ESTADO"));
            anotar(s.sigla, id, "fecha_movimientos", sinNulo(p.get("Fecha_MOVIMIENTOS_y_FOTOS_str")));
            anotar(s.sigla, id, "recibida", ahora());
            anotar(s.sigla, id, "inspector", (sinNulo(p.get("Nombre")) + " " + sinNulo(p.get("Apellido"))).trim());
            for (String c : List.of("Imei", "Nro_cel", "Marca_cel", "Version_name"))
                if (!fila.optString(c).isBlank() && !fila.optString(c).equals("null"))
                    s.cuenta.put("dispositivo_" + c, fila.getString(c));   // the device's data, as the app stamps it
            quitar(st, "pendientes", id);
            poner(st, "completadas", id);
            JSONObject dadas = st.getJSONObject("nuevas");
            for (String k : Archivos.claves(dadas))
                if (dadas.getLong(k) == id)
                    dadas.remove(k);
        }
        guardarEstado();
        guardarCuentas();
        return "OK";
    }

    /** Rows grouped by ID_INSPEC; null when a row has no id or its inspection was not accepted by VERIF. */
    private Map<Long, JSONArray> porInspeccion(String sigla, List<JSONObject> filas) throws JSONException {
        Map<Long, JSONArray> porId = new LinkedHashMap<>();
        JSONObject st = estadoDe(sigla);
        for (JSONObject f : filas) {
            long id = f.optLong("ID_INSPEC", -1);
            if (!tiene(st, "pendientes", id))
                return null;
            porId.computeIfAbsent(id, k -> new JSONArray()).put(f);
        }
        return porId;
    }

    // ---------------------------------------------------------------- backup

    /** The day's backup key, computed as ui/Bkp.getClave does: last 6 digits of yyyyMMdd+cuit+code, in hex. */
    static String claveBackup(LocalDate dia, long cuit, long codInspec) {
        String suma = String.valueOf(Long.parseLong(dia.format(DateTimeFormatter.BASIC_ISO_DATE)) + cuit + codInspec);
        return Long.toHexString(Long.parseLong(suma.substring(suma.length() - 6)));
    }

    private String claveBackup(Map<String, String> p) throws IOException, JSONException {
        Sesion s = sesion(p, true, ERROR_LOGIN);
        if (s.error != null)
            return s.error;
        LocalDate hoy = LocalDate.now();
        String clave = claveBackup(hoy, Long.parseLong(s.cuenta.getString("cuit")),
                Long.parseLong(s.productor.getString("cod_inspec")));
        Archivos.correo(outbox(), s.cuenta.getString("email"), "Clave para el back up",
                "Hola " + s.cuenta.getString("nombre") + " " + s.cuenta.getString("apellido") + ":\n\n"
                        + "Clave de back up: " + clave + "\n\n"
                        + "Vale solo el día " + hoy.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ".");
        return "OK";
    }

    /** Stores the decoded file under backups/SIGLA/<date of the backup>/ (master backups under backups/master/). */
    private String backup(Map<String, String> p) throws IOException, JSONException {
        String duenio;
        if ("00000000000".equals(sinNulo(p.get("Cuit")).trim())) {
            // Master backup: the password is the day's master key (Bkp.getMasterClave).
            if (!sinNulo(p.get("pass")).trim().equalsIgnoreCase(claveBackup(LocalDate.now(), 0, 0)))
                return ERROR_LOGIN;
            String quien = Archivos.nombreSeguro(sinNulo(p.get("user")).isBlank() ? p.get("x") : p.get("user"));
            duenio = "master/" + (quien == null ? "sin_usuario" : quien.toUpperCase(Locale.ROOT));
        } else {
            Sesion s = sesion(p, true, NO_ACTIVO);
            if (s.error != null)
                return s.error;
            duenio = s.sigla;
        }
        String nombre = Archivos.nombreSeguro(p.get("filename"));
        byte[] contenido = Archivos.base64(p.get("buffer"));
        if (nombre == null || contenido == null)
            return INESPERADO;
        String fecha = soloDigitos(p.get("Fecha_MOVIMIENTOS_y_FOTOS"));
        Archivos.escribir(new File(work, "backups/" + duenio + "/" + (fecha.isEmpty() ? "sin_fecha" : fecha)
                + "/" + nombre), contenido);
        return "OK";
    }

    // ---------------------------------------------------------------- credentials and state

    private static final class Sesion {
        final String sigla, error;
        final JSONObject cuenta, productor;

        Sesion(String sigla, JSONObject cuenta, JSONObject productor, String error) {
            this.sigla = sigla;
            this.cuenta = cuenta;
            this.productor = productor;
            this.error = error;
        }
    }

    /**
     * Checks user (the SIGLA), x (the CUIT, maybe followed by "Version_nro...") and, when asked,
     * pass (case-insensitive, the app upper-cases it) against the registered account, and that the
     * producer is still active. A wrong SIGLA/Sigla parameter is "Error de Sigla.".
     */
    private Sesion sesion(Map<String, String> p, boolean conClave, String siInactivo)
            throws IOException, JSONException {
        String sigla = sinNulo(p.get("user")).trim().toUpperCase(Locale.ROOT);
        JSONObject cuenta = cuentas.getJSONObject("cuentas").optJSONObject(sigla);
        if (cuenta == null)
            return new Sesion(null, null, null, ERROR_LOGIN);
        String x = sinNulo(p.get("x"));
        int v = x.indexOf("Version_nro");
        String cuit = soloDigitos(v >= 0 ? x.substring(0, v) : x);
        if (cuit.length() != 11)
            return new Sesion(null, null, null, "Error Tipo X.");
        if (!cuit.equals(cuenta.getString("cuit"))
                || conClave && !sinNulo(p.get("pass")).trim().equalsIgnoreCase(cuenta.getString("pass")))
            return new Sesion(null, null, null, ERROR_LOGIN);
        JSONObject prod = productor(cuenta.getString("codcia"), cuit, cuenta.getString("codprod"));
        if (prod == null || !prod.getBoolean("activo"))
            return new Sesion(null, null, null, siInactivo);
        String s = p.containsKey("SIGLA") ? p.get("SIGLA") : p.get("Sigla");
        if (s != null && !s.trim().equalsIgnoreCase(sigla))
            return new Sesion(null, null, null, "Error de Sigla.");
        if (v >= 0 && !x.substring(v + 11).equals(cuenta.optString("version_name"))) {
            cuenta.put("version_name", x.substring(v + 11));
            guardarCuentas();
        }
        return new Sesion(sigla, cuenta, prod, null);
    }

    /** The producer by company code, CUIT (digits) and producer code (leading zeros ignored). */
    private JSONObject productor(String codcia, String cuit, String codprod) throws IOException, JSONException {
        JSONArray productores = Archivos.leerArreglo(dato("productores.json"));
        for (int i = 0; i < productores.length(); i++) {
            JSONObject p = productores.getJSONObject(i);
            if (mismoCodigo(p.getString("codcia"), codcia) && p.getString("cuit").equals(soloDigitos(cuit))
                    && mismoCodigo(p.getString("codprod"), codprod))
                return p;
        }
        return null;
    }

    private static boolean mismoCodigo(String a, String b) {
        String x = sinNulo(a).trim(), y = sinNulo(b).trim();
        return x.equalsIgnoreCase(y)
                || x.matches("\\d{1,18}") && y.matches("\\d{1,18}") && Long.parseLong(x) == Long.parseLong(y);
    }

    private static String clave(JSONObject prod) throws JSONException {
        return prod.getString("codcia") + "|" + prod.getString("cuit") + "|" + prod.getString("codprod");
    }

    /** The producer's assigned inspections not yet sent back, by id. */
    private Map<Long, JSONObject> abiertas(String sigla) throws IOException, JSONException {
        Map<Long, JSONObject> m = new LinkedHashMap<>();
        JSONArray filas = Archivos.leerObjeto(dato("inspecciones_asignadas.json")).optJSONArray(sigla);
        JSONObject st = estadoDe(sigla);
        for (int i = 0; filas != null && i < filas.length(); i++) {
            JSONObject f = filas.getJSONObject(i);
            if (!tiene(st, "completadas", f.getLong("ID_INSPEC")))
                m.put(f.getLong("ID_INSPEC"), f);
        }
        return m;
    }

    private JSONObject estadoDe(String sigla) throws JSONException {
        JSONObject todos = estado.getJSONObject("productores");
        if (!todos.has(sigla))
            todos.put(sigla, new JSONObject().put("pendientes", new JSONArray()).put("completadas", new JSONArray())
                    .put("emitidas", new JSONArray()).put("nuevas", new JSONObject()));
        return todos.getJSONObject(sigla);
    }

    private static boolean tiene(JSONObject st, String lista, long id) throws JSONException {
        JSONArray a = st.getJSONArray(lista);
        for (int i = 0; i < a.length(); i++)
            if (a.getLong(i) == id)
                return true;
        return false;
    }

    private static void poner(JSONObject st, String lista, long id) throws JSONException {
        if (!tiene(st, lista, id))
            st.getJSONArray(lista).put(id);
    }

    private static void quitar(JSONObject st, String lista, long id) throws JSONException {
        JSONArray a = st.getJSONArray(lista);
        for (int i = a.length() - 1; i >= 0; i--)
            if (a.getLong(i) == id)
                a.remove(i);
    }

    private File carpeta(String sigla, long id) {
        return new File(work, "inspecciones/" + sigla + "/" + id);
    }

    /** Sets one key of the inspection's info.json. */
    private void anotar(String sigla, long id, String clave, Object valor) throws IOException, JSONException {
        File f = new File(carpeta(sigla, id), "info.json");
        Archivos.escribir(f, Archivos.leerObjeto(f).put(clave, valor == null ? JSONObject.NULL : valor));
    }

    private void guardarCuentas() throws IOException, JSONException {
        Archivos.escribir(new File(work, "cuentas.json"), cuentas);
    }

    private void guardarEstado() throws IOException, JSONException {
        Archivos.escribir(new File(work, "estado.json"), estado);
    }

    // ---------------------------------------------------------------- data files

    /**
     * Producers, assignments, version and message are read at each call, so the company can change
     * them while the server runs: from the work folder's datos/ when the file is there, else from
     * the data folder.
     */
    private File dato(String nombre) {
        File f = new File(work, "datos/" + nombre);
        return f.isFile() ? f : new File(data, nombre);
    }

    private static File archivo(File dir, String nombre) {
        File f = new File(dir, nombre);
        if (!f.isFile())
            throw new IllegalStateException("missing data file " + f);
        return f;
    }

    private static Properties propiedades(File f) throws IOException, JSONException {
        Properties p = new Properties();
        p.load(new StringReader(Archivos.leer(f)));
        return p;
    }

    /** A data row must use the table's exact column names (all of them when completa) and no nulls. */
    private static void revisar(String donde, JSONObject fila, List<String> columnas, boolean completa)
            throws JSONException {
        for (String k : Archivos.claves(fila))
            if (!columnas.contains(k) || fila.isNull(k))
                throw new IllegalStateException(donde + ": bad or null column " + k + " in " + fila);
        if (completa && fila.length() != columnas.size())
            throw new IllegalStateException(donde + ": row needs columns " + columnas + ": " + fila);
    }

    private static String sinCorchetes(String s) {
        return sinNulo(s).replace('[', '(').replace(']', ')');
    }

    private static String corto(String s, int n) {
        return s.length() > n ? s.substring(0, n) : s;
    }
}
