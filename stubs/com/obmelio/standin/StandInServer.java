package com.obmelio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the distribution server and the sign-in service, for local runs and tests. Plain
 * JDK, one file:
 *   java stubs/com/obmelio/standin/StandInServer.java PORT ACCOUNTS_FILE FOLIO_DIR...
 * GET /folios lists the folios found in the given directories, read again on every request (a
 * directory holding Folio.xml is a folio, any other is searched one level down):
 * {@code <folios><folio id version bindingDirection/></folios>}; version is Folio.xml's change time
 * in seconds, Last-Modified the newest change time of all. GET /folios/ID/preview_ORIENTATION.jpg
 * (portrait or landscape) answers the cover of folio ID as its file is, with its own content type:
 * the image of the first contentStack's first asset of that orientation when its content is a
 * raster, else that contentStack's toc image; 404 when there is none. POST /signin (form username,
 * password) answers a new token for an account of ACCOUNTS_FILE (name=password lines), else 401.
 */
public class StandInServer
{
    private static final Pattern PREVIEW = Pattern.compile("/folios/([^/]+)/preview_(portrait|landscape)\\.jpg");

    private final File _accounts;
    private final List<File> _roots = new ArrayList<File>();

    public StandInServer(File accounts, List<File> roots)
    {
        _accounts = accounts;
        _roots.addAll(roots);
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 2)
        {
            System.err.println("usage: StandInServer PORT ACCOUNTS_FILE [FOLIO_DIR...]");
            System.exit(2);
        }
        List<File> roots = new ArrayList<File>();
        for (String dir : Arrays.asList(args).subList(2, args.length))
        {
            roots.add(new File(dir));
        }
        new StandInServer(new File(args[1]), roots).start(Integer.parseInt(args[0]));
    }

    public HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/folios", exchange -> answer(exchange,
            exchange.getRequestURI().getPath().matches("/folios/?") ? folioList(exchange) : preview(exchange)));
        server.createContext("/signin", exchange -> answer(exchange, signIn(exchange)));
        server.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static final class Reply
    {
        final int status;
        final byte[] body;
        final String type;
        final long lastModified;

        Reply(int status, String body, long lastModified)
        {
            this(status, body.getBytes(StandardCharsets.UTF_8),
                body.startsWith("<?xml") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8", lastModified);
        }

        Reply(int status, byte[] body, String type, long lastModified)
        {
            this.status = status;
            this.body = body;
            this.type = type;
            this.lastModified = lastModified;
        }
    }

    private Reply folioList(HttpExchange exchange)
    {
        if (!"GET".equals(exchange.getRequestMethod()))
        {
            return new Reply(405, "GET only\n", 0);
        }
        long newest = 0;
        List<File> folios = new ArrayList<File>();
        for (File dir : searchedDirs())
        {
            newest = Math.max(newest, dir.lastModified());
            if (new File(dir, "Folio.xml").isFile())
            {
                folios.add(dir);
            }
        }
        Set<String> seen = new HashSet<String>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folios>\n");
        for (File dir : folios)
        {
            File folioXml = new File(dir, "Folio.xml");
            try
            {
                Element root = parse(folioXml);
                String id = root.getAttribute("id");
                if (!"folio".equals(root.getTagName()) || id.isEmpty() || !seen.add(id))
                {
                    System.err.println("Skipped " + folioXml + ": not a folio with an id of its own");
                    continue;
                }
                newest = Math.max(newest, folioXml.lastModified());
                String binding = root.getAttribute("bindingDirection");
                xml.append("  <folio id=\"").append(escape(id)).append("\" version=\"").append(folioXml.lastModified() / 1000)
                    .append("\" bindingDirection=\"").append(escape(binding.isEmpty() ? "left" : binding)).append("\"/>\n");
            }
            catch (Exception e)
            {
                System.err.println("Skipped " + folioXml + ": " + e);
            }
        }
        return new Reply(200, xml.append("</folios>\n").toString(), newest);
    }

    private Reply preview(HttpExchange exchange)
    {
        Matcher match = PREVIEW.matcher(exchange.getRequestURI().getPath());
        if (!match.matches())
        {
            return new Reply(404, "not found\n", 0);
        }
        if (!"GET".equals(exchange.getRequestMethod()))
        {
            return new Reply(405, "GET only\n", 0);
        }
        for (File dir : searchedDirs())
        {
            File folioXml = new File(dir, "Folio.xml");
            try
            {
                Element folio = folioXml.isFile() ? parse(folioXml) : null;
                if (folio == null || !match.group(1).equals(folio.getAttribute("id")))
                {
                    continue;
                }
                Element stack = first(folio, "contentStack");
                if (stack == null)
                {
                    break;
                }
                File image = new File(dir, stack.getAttribute("toc"));
                File manifest = new File(dir, stack.getAttribute("subFolio"));
                Element assets = manifest.isFile() ? first(parse(manifest), match.group(2) + "Assets") : null;
                Element content = assets == null ? null : first(assets, "content");
                if (content != null && "raster".equals(content.getAttribute("type")))
                {
                    image = new File(manifest.getParentFile(), content.getAttribute("source"));
                }
                if (!image.isFile())
                {
                    break;
                }
                String type = URLConnection.guessContentTypeFromName(image.getName());
                return new Reply(200, Files.readAllBytes(image.toPath()), type == null ? "application/octet-stream" : type, image.lastModified());
            }
            catch (Exception e)
            {
                System.err.println("Skipped " + folioXml + ": " + e);
            }
        }
        return new Reply(404, "no preview\n", 0);
    }

    /** The given directories, and the directories one level down in each given one that is no folio. */
    private List<File> searchedDirs()
    {
        List<File> dirs = new ArrayList<File>();
        for (File root : _roots)
        {
            dirs.add(root);
            File[] children = new File(root, "Folio.xml").isFile() ? null : root.listFiles(File::isDirectory);
            dirs.addAll(Arrays.asList(children == null ? new File[0] : children));
        }
        return dirs;
    }

    private static Element parse(File file) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static Element first(Element parent, String tagName)
    {
        return (Element) parent.getElementsByTagName(tagName).item(0);
    }

    private Reply signIn(HttpExchange exchange) throws IOException
    {
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            return new Reply(405, "POST only\n", 0);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Properties accounts = new Properties();
        try (InputStream in = new FileInputStream(_accounts))
        {
            accounts.load(in);
        }
        String password = form.get("password");
        String expected = form.get("username") == null ? null : accounts.getProperty(form.get("username"));
        if (expected == null || !expected.equals(password))
        {
            return new Reply(401, "refused\n", 0);
        }
        return new Reply(200, UUID.randomUUID().toString(), 0);
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException
    {
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.lastModified > 0)
        {
            exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(reply.lastModified).atZone(ZoneOffset.UTC)));
        }
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static String escape(String value)
    {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
