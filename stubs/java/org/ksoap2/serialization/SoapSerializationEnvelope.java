/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request as a SOAP 1.1
 * envelope and reads the result element of the response body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * This stub stores dotNet but never reads it, whereas ksoap2 uses the flag to change how the
     * request is encoded.
     */
    public boolean dotNet;
    boolean base64;
    private SoapObject out;
    Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        out = request;
    }

    /**
     * Here a SOAP Fault becomes a plain IOException carrying the fault text, whereas ksoap2 throws
     * a SoapFault, itself an IOException.
     */
    public Object getResponse() throws IOException {
        if (response instanceof IOException)
            throw (IOException) response;
        return response;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"").append(XSI).append("\" xmlns:xsd=\"").append(XSD)
                .append("\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(out.name).append(" xmlns=\"").append(out.namespace).append("\">");
        for (Map.Entry<String, Object> p : out.properties.entrySet()) {
            Object v = p.getValue();
            if (v == null) {
                xml.append('<').append(p.getKey()).append(" xsi:nil=\"true\"/>");
                continue;
            }
            String text = v instanceof byte[] && base64 ? android.util.Base64.encodeToString((byte[]) v, android.util.Base64.NO_WRAP) : String.valueOf(v);
            xml.append('<').append(p.getKey()).append('>').append(escape(text)).append("</").append(p.getKey()).append('>');
        }
        return xml.append("</").append(out.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Takes the first element of the body: a Fault becomes the exception, else its first child is the result. */
    public void parseBody(Element body) {
        Element first = firstElement(body);
        if (first == null) {
            response = new IOException("Empty SOAP body");
        } else if ("Fault".equals(first.getLocalName())) {
            response = new IOException("SOAP Fault: " + first.getTextContent().trim());
        } else {
            Element result = firstElement(first);
            response = result == null ? null : new SoapPrimitive(result.getTextContent());
        }
    }

    private static Element firstElement(Node parent) {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
