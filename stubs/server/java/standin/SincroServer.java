/*
 * Stand-in for the company's Sincro.asmx SOAP web service, which the app cannot reach. A small
 * HTTP server on the JDK's com.sun.net.httpserver: it reads the SOAP 1.1 envelope the app's
 * ksoap2 client posts, dispatches on the local name of the Body's first element, lets Servicio do
 * the work on its own data and state, and answers
 * <MethodResponse xmlns="http://tempuri.org/"><MethodResult>text</MethodResult></MethodResponse>,
 * or a SOAP Fault for an unknown method or a broken request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SincroServer {
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String TEMPURI = "http://tempuri.org/";

    private final HttpServer http;
    private final Servicio servicio;
    private final File workDir;

    private SincroServer(HttpServer http, Servicio servicio, File workDir) {
        this.http = http;
        this.servicio = servicio;
        this.workDir = workDir;
    }

    /** Loads dataDir, keeps its state under workDir and listens on 127.0.0.1:port (0 = any free port). */
    public static SincroServer start(int port, File dataDir, File workDir) throws IOException {
        workDir.mkdirs();
        Servicio servicio;
        try {
            servicio = new Servicio(dataDir, workDir);
        } catch (org.json.JSONException e) {
            throw new IOException("Broken JSON in " + dataDir + " or " + workDir + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SincroServer server = new SincroServer(http, servicio, workDir);
        http.createContext("/Sincro.asmx", server::atender);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Sincro.asmx";
    }

    /** The plain-text file where the mails the real server would send are appended. */
    public File outbox() {
        return servicio.outbox();
    }

    public File workDir() {
        return workDir;
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port] [dataDir] [workDir]; defaults 1502, stubs/server/data, target/standin. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1502;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File work = new File(args.length > 2 ? args[2] : "target/standin");
        SincroServer server = start(port, data, work);
        System.out.println("Sincro stand-in listening on " + server.url());
        System.out.println("Outbox: " + server.outbox().getAbsolutePath());
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            // Only POST is answered here, and any other method gets a 405 SOAP Fault. That
            // includes a GET for ?WSDL, whereas an ASP.NET .asmx service serves its WSDL and help
            // pages over GET.
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                responder(ex, 405, falla("soap:Client", "Only POST is supported"));
                return;
            }
            Element llamada;
            try (InputStream in = ex.getRequestBody()) {
                llamada = llamada(in);
            } catch (Exception e) {
                responder(ex, 500, falla("soap:Client", "Unreadable SOAP request: " + e.getMessage()));
                return;
            }
            // The method is chosen by the local name of the Body's first element alone, ignoring
            // its namespace and the SOAPAction header. An ASP.NET .asmx service routes on
            // SOAPAction by default.
            String metodo = llamada.getLocalName();
            String resultado;
            try {
                synchronized (servicio) {
                    resultado = servicio.llamar(metodo, parametros(llamada));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responder(ex, 500, falla("soap:Server", metodo + ": " + e));
                return;
            }
            if (resultado == null)
                responder(ex, 500, falla("soap:Client", "Unknown method: " + metodo));
            else
                responder(ex, 200, sobre("<" + metodo + "Response xmlns=\"" + TEMPURI + "\"><" + metodo + "Result>"
                        + escapar(resultado) + "</" + metodo + "Result></" + metodo + "Response>"));
        } finally {
            ex.close();
        }
    }

    /** The first element inside the envelope's Body. */
    private static Element llamada(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(in);
        NodeList bodies = doc.getElementsByTagNameNS(SOAP_ENV, "Body");
        Element first = bodies.getLength() == 0 ? null : primerElemento(bodies.item(0));
        if (first == null)
            throw new IOException("no SOAP Body or empty Body");
        return first;
    }

    /** Parameters by local name; xsi:nil="true" (or ksoap2's i:null="true") gives null. */
    private static Map<String, String> parametros(Element llamada) {
        Map<String, String> p = new LinkedHashMap<>();
        for (Node n = llamada.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) n;
            boolean nulo = "true".equals(e.getAttributeNS(XSI, "nil")) || "true".equals(e.getAttributeNS(XSI, "null"));
            p.put(e.getLocalName(), nulo ? null : e.getTextContent());
        }
        return p;
    }

    private static Element primerElemento(Node padre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    private static String sobre(String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body>" + cuerpo + "</soap:Body></soap:Envelope>";
    }

    private static String falla(String codigo, String texto) {
        return sobre("<soap:Fault><faultcode>" + codigo + "</faultcode><faultstring>" + escapar(texto)
                + "</faultstring></soap:Fault>");
    }

    /** XML-escapes the text and drops the control characters XML 1.0 cannot carry. */
    static String escapar(String s) {
        return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "")
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void responder(HttpExchange ex, int estado, String xml) throws IOException {
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
