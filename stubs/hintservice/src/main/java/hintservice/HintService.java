/*
 * Runs a loopback HTTP server that answers XML POSTs from an in-memory DOM parsed from the given
 * data text. handle parses the request body and takes the first element child of the first element
 * whose local name is Body as the operation. answer then builds a response named after that
 * operation's local name. answer is synchronized because it changes the shared DOM: voteCheat adds
 * to a cheat's votes and sum attributes, and getCheatsList writes rating, spielName and
 * plattformName back onto each listed cheat element, so later lists show earlier votes. Any
 * RuntimeException or IOException while handling a request becomes a status-500 fault inside the
 * same envelope. Callers create the server with start, post to url, and call stop when done.
 */
package hintservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A stand-in for com.belnolia's SOAP service (XMLStandardClient's postToUrl), which can't be
 * reached from here: a small HTTP server on 127.0.0.1 (any free port) that answers the six
 * operations the app POSTs to one path, dispatching on the body's element, from its own data file
 * (hintservice/data.xml). Every reply is computed from the request and the data; votes are kept
 * and change the cheat's rating in later lists.
 */
public final class HintService {
    public static final String PATH = "/services/HintAPI";
    /** How many cheats the latest-cheats list (cheatsListCID 0) holds. */
    static final int LATEST = 4;

    private final Document data;
    private final HttpServer server;

    private HintService(String dataXml) throws IOException {
        data = parse(dataXml.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts the service on loopback with the given data (the text of a data file). */
    public static HintService start(String dataXml) throws IOException {
        return new HintService(dataXml);
    }

    /** The text of the service's own data file. */
    public static String data() throws IOException {
        try (InputStream in = HintService.class.getResourceAsStream("data.xml")) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** The URL the app is to POST to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element operation = firstElement(parse(readAll(exchange.getRequestBody())), "Body");
            body = answer(operation);
        } catch (RuntimeException | IOException e) {
            status = 500;
            body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(Element operation) {
        String name = operation.getLocalName();
        StringBuilder out = new StringBuilder("<ns2:" + name + "Response xmlns:ns2=\"http://service.api.hintsite.example\">");
        if (name.equals("RequiredAndroidAppVersionRequest")) {
            int minVersion = Integer.parseInt(data.getDocumentElement().getAttribute("minVersion"));
            boolean supported = intParam(operation, "androidAppVersion") >= minVersion;
            out.append("<errorCode>").append(supported ? 0 : 1).append("</errorCode><verbText>")
                    .append(supported ? "" : escape(data.getDocumentElement().getAttribute("verbText")))
                    .append("</verbText><supportetVersion>").append(minVersion)
                    .append("</supportetVersion><closeApp>false</closeApp>");
        } else if (name.equals("voteCheat")) {
            int rating = intParam(operation, "cheatRating");
            if (rating < 0 || rating > 5) {
                throw new IllegalArgumentException("cheatRating must be 0..5: " + rating);
            }
            Element cheat = byId("cheat", intParam(operation, "cheatId"));
            cheat.setAttribute("votes", String.valueOf(Integer.parseInt(cheat.getAttribute("votes")) + 1));
            cheat.setAttribute("sum", String.valueOf(Integer.parseInt(cheat.getAttribute("sum")) + rating));
            out.append("<errorCode>0</errorCode>");
        } else {
            out.append("<errorCode>0</errorCode>");
            if (name.equals("getNewslist")) {
                items(out, "News", elements(data, "news"), "id", "name", "datum", "link", "description");
            } else if (name.equals("getPlattformList")) {
                items(out, "Plattform", elements(data, "plattform"), "id", "name", "description", "link");
            } else if (name.equals("getSpielList")) {
                int platform = intParam(operation, "spielListHCID");
                // 0 means all titles, else the games of that platform
                List<Element> games = elements(platform == 0 ? data : byId("plattform", platform), "spiel");
                items(out, "Spiel", games, "id", "name", "description", "link");
            } else if (name.equals("getCheatsList")) {
                int game = intParam(operation, "cheatsListCID");
                // 0 means the latest cheats, newest first
                List<Element> cheats = elements(game == 0 ? data : byId("spiel", game), "cheat");
                if (game == 0) {
                    cheats.sort((a, b) -> b.getAttribute("added").compareTo(a.getAttribute("added")));
                    cheats = cheats.subList(0, Math.min(LATEST, cheats.size()));
                }
                for (Element cheat : cheats) {
                    Element gameElement = (Element) cheat.getParentNode();
                    cheat.setAttribute("rating", String.valueOf(rating(cheat)));
                    cheat.setAttribute("spielName", gameElement.getAttribute("name"));
                    cheat.setAttribute("plattformName", ((Element) gameElement.getParentNode()).getAttribute("name"));
                }
                items(out, "Cheat", cheats, "id", "name", "description", "link", "cheat", "rating", "catId",
                        "plattformName", "spielName");
            } else {
                throw new IllegalArgumentException("unknown operation " + name);
            }
        }
        return out.append("</ns2:").append(name).append("Response>").toString();
    }

    /** The rounded mean of a cheat's votes, 0 without votes. */
    static int rating(Element cheat) {
        int votes = Integer.parseInt(cheat.getAttribute("votes"));
        return votes == 0 ? 0 : Math.round((float) Integer.parseInt(cheat.getAttribute("sum")) / votes);
    }

    private static void items(StringBuilder out, String type, List<Element> items, String... fields) {
        for (Element item : items) {
            out.append("<ns2:").append(type).append('>');
            for (String field : fields) {
                String value = item.getAttribute(field);
                if (field.equals("link") && value.isEmpty()) {
                    value = ((Element) item.getParentNode()).getAttribute("link");
                }
                out.append('<').append(field).append('>').append(escape(value)).append("</").append(field).append('>');
            }
            out.append("</ns2:").append(type).append('>');
        }
    }

    private Element byId(String tag, int id) {
        for (Element element : elements(data, tag)) {
            if (element.getAttribute("id").equals(String.valueOf(id))) {
                return element;
            }
        }
        throw new IllegalArgumentException("no " + tag + " with id " + id);
    }

    private static List<Element> elements(Node parent, String tag) {
        NodeList nodes = parent instanceof Document
                ? ((Document) parent).getElementsByTagName(tag) : ((Element) parent).getElementsByTagName(tag);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            out.add((Element) nodes.item(i));
        }
        return out;
    }

    private static int intParam(Element operation, String localName) {
        NodeList nodes = operation.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0) {
            throw new IllegalArgumentException("missing " + localName);
        }
        return Integer.parseInt(nodes.item(0).getTextContent().trim());
    }

    /** The first element child of the first element with that local name. */
    private static Element firstElement(Document request, String localName) {
        Node body = request.getElementsByTagNameNS("*", localName).item(0);
        for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no operation in the request body");
    }

    /** XML text; characters beyond ASCII go as character references, whatever charset reads them. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int c = text.codePointAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c > 127) {
                out.append("&#").append(c).append(';');
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    private static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
