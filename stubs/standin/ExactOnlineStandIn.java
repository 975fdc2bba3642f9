/*
 * ExactOnlineStandIn: a STAND-IN for the Exact Online REST API, for the driver's tests and local tries. It is not
 * Exact Online and reaches nothing outside: a JDK-only HTTP server (com.sun.net.httpserver) on 127.0.0.1 serving
 * made-up data from exactonline-data.xml (beside this file), held in memory; changes are lost when it stops.
 * It speaks what the driver uses of the real API: OData v2 Atom XML with $filter/$select/$top/$orderby and next
 * links, POST/PUT/DELETE, $metadata, current/Me, system/Divisions, the procedures' action endpoints and read
 * functions, docs/XMLDownload.aspx, and OAuth 2.0 (/api/oauth2/auth, /api/oauth2/token) with expiring bearer tokens.
 *
 *   javac -d /tmp/standin stubs/standin/*.java
 *   java -cp /tmp/standin standin.ExactOnlineStandIn 8080 [tokenLifetime: 600 | 30s | 1500ms | 10m] [dataFile]
 */
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import standin.StandInData.*;

public final class ExactOnlineStandIn {
  private static final String DS = "http://schemas.microsoft.com/ado/2007/08/dataservices", MS = DS + "/metadata";
  private static final Pattern API = Pattern.compile("(?i)/api/[^/]+/(?:beta/)?(current/|(\\d{1,12})(?:/|$))(.*)");
  private static final Pattern TAIL = Pattern.compile("([A-Za-z_]\\w*)(?:\\((.*)\\))?/?");
  private final StandInData db = new StandInData();
  private final HttpServer server;
  private final ExecutorService pool;
  private final long lifetime;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Long> tokens = new HashMap<String, Long>(); // access token -> expiry
  private final Map<String, String> refreshTokens = new HashMap<String, String>(); // refresh token -> its access token
  private final Set<String> codes = new HashSet<String>();
  private final String verifier = "verifier-" + hex(8);
  private final List<String> log = new ArrayList<String>();
  private String access, refresh;
  private int failures, pageSize;
  private long failureWait;

  private ExactOnlineStandIn(int port, Path dataFile, long tokenLifetimeMillis) throws IOException {
    try { db.load(dataFile); } catch (Exception e) { throw new IOException("cannot load " + dataFile + ": " + e, e); }
    lifetime = tokenLifetimeMillis > 0 ? tokenLifetimeMillis : 600000;
    issue();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
    pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "exact-standin"); t.setDaemon(true); return t; });
    server.setExecutor(pool);
    server.createContext("/", this::handle);
    server.start();
  }

  // ---- API for tests

  /** Starts on 127.0.0.1:port (0 = any free port), data file null = the default one, token lifetime <= 0 = 600 s. */
  public static ExactOnlineStandIn start(int port, Path dataFile, long tokenLifetimeMillis) throws IOException {
    return new ExactOnlineStandIn(port, dataFile == null ? defaultDataFile() : dataFile, tokenLifetimeMillis);
  }

  /** -Dstandin.data, else stubs/standin/exactonline-data.xml (or exactonline-data.xml) from the working directory. */
  public static Path defaultDataFile() {
    for (String p : new String[] {System.getProperty("standin.data"), "stubs/standin/exactonline-data.xml", "exactonline-data.xml"})
      if (p != null && Files.isRegularFile(Paths.get(p))) return Paths.get(p);
    throw new IllegalStateException("exactonline-data.xml not found; set -Dstandin.data=<path>");
  }

  public int port() { return server.getAddress().getPort(); }
  /** The value for the driver's Url connection property. */
  public String baseUrl() { return "http://127.0.0.1:" + port(); }
  /** The access and refresh token issued last (the first pair is issued at start). */
  public synchronized String accessToken() { return access; }
  public synchronized String refreshToken() { return refresh; }
  /** An authorization code (the OAuth "verifier") that the token endpoint accepts any number of times. */
  public String verifier() { return verifier; }
  public synchronized int currentDivision() { return (int) db.currentDivision; }
  public synchronized List<Integer> divisions() {
    List<Integer> l = new ArrayList<Integer>();
    for (Long d : db.divisions) l.add(d.intValue());
    return l;
  }
  /** Copies of the rows of an entity set in the current division (for Divisions and Me: the shared rows). */
  public List<Map<String, Object>> rows(String entitySet) { return rows(currentDivision(), entitySet); }
  public synchronized List<Map<String, Object>> rows(int division, String entitySet) {
    if (db.set(entitySet) == null) throw new IllegalArgumentException("no entity set " + entitySet);
    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> r : db.table(division, entitySet)) out.add(new LinkedHashMap<String, Object>(r));
    return out;
  }
  /** The next n calls (all but /api/oauth2/) answer 503 with X-RateLimit-Minutely-Reset = now + 300 ms (Unix ms). */
  public void failNext(int n) { failNext(n, 300); }
  public synchronized void failNext(int n, long resetAfterMillis) { failures = n; failureWait = resetAfterMillis; }
  /** Rows per page of feeds and XML topics; 0 = the defaults (60, bulk/sync 1000, topics 60). */
  public synchronized void pageSize(int rows) { pageSize = rows; }
  /** Makes every access token issued so far expired. */
  public synchronized void expireTokens() { for (Map.Entry<String, Long> e : tokens.entrySet()) e.setValue(0L); }
  /** "METHOD /path?decoded-query" of every request, in order. */
  public synchronized List<String> requests() { return new ArrayList<String>(log); }
  public synchronized void clearRequests() { log.clear(); }
  public void stop() { server.stop(0); pool.shutdownNow(); }

  public static void main(String[] args) throws Exception {
    Matcher life = Pattern.compile("(\\d+)(ms|s|m)?").matcher(args.length > 1 ? args[1] : "0");
    if (args.length < 1 || !args[0].matches("\\d+") || !life.matches()) {
      System.err.println("usage: standin.ExactOnlineStandIn <port> [tokenLifetime: seconds, or 1500ms, 30s, 10m] [dataFile]");
      System.exit(2);
    }
    long ms = Long.parseLong(life.group(1)) * ("ms".equals(life.group(2)) ? 1 : "m".equals(life.group(2)) ? 60000 : 1000);
    ExactOnlineStandIn s = start(Integer.parseInt(args[0]), args.length > 2 ? Paths.get(args[2]) : null, ms);
    Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    System.out.println("Exact Online stand-in (not the real service) at " + s.baseUrl() + ", tokens live " + s.lifetime + " ms");
    System.out.println("Url=" + s.baseUrl() + "\nDivisions=" + s.divisions() + " current=" + s.currentDivision());
    System.out.println("OAuthAccessToken=" + s.accessToken() + "\nOAuthRefreshToken=" + s.refreshToken() + "\nVerifier=" + s.verifier());
    Thread.currentThread().join();
  }

  // ---- HTTP

  private static final class Reply {
    int status; String type; byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8); }
  }

  private void handle(HttpExchange x) throws IOException {
    Reply r;
    try {
      String raw = x.getRequestURI().getRawQuery(), method = x.getRequestMethod().toUpperCase(Locale.ROOT);
      Map<String, String> q = decodeForm(raw);
      byte[] body = readAll(x.getRequestBody());
      synchronized (this) {
        log.add(method + " " + x.getRequestURI().getPath() + (raw == null ? "" : "?" + URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8")));
        r = dispatch(x, method, q, body);
      }
    } catch (Fault f) {
      r = error(f.status, f.getMessage());
    } catch (Exception e) {
      r = error(500, "Stand-in failure: " + e);
    }
    if (r.type != null) x.getResponseHeaders().set("Content-Type", r.type);
    for (Map.Entry<String, String> h : r.headers.entrySet()) x.getResponseHeaders().set(h.getKey(), h.getValue());
    x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
    try (OutputStream o = x.getResponseBody()) { o.write(r.body); }
  }

  private Reply dispatch(HttpExchange x, String method, Map<String, String> q, byte[] body) throws Exception {
    String path = x.getRequestURI().getPath(), lp = path.toLowerCase(Locale.ROOT), host = x.getRequestHeaders().getFirst("Host");
    host = "http://" + (host == null ? "127.0.0.1:" + port() : host);
    if (lp.equals("/api/oauth2/auth")) return authorize(q);
    if (lp.equals("/api/oauth2/token")) {
      Map<String, String> p = decodeForm(new String(body, StandardCharsets.UTF_8));
      p.putAll(q);
      return token(p);
    }
    long now = System.currentTimeMillis();
    if (failures > 0) {
      failures--;
      Reply r = error(503, "Too many requests: the minutely rate limit has been reached.");
      r.headers.put("X-RateLimit-Minutely-Reset", String.valueOf(now + failureWait));
      r.headers.put("X-RateLimit-Minutely-Remaining", "0");
      return r;
    }
    String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
    Long expiry = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
    if (expiry == null) return error(401, "401 Unauthorized: no valid access token.");
    if (now >= expiry) {
      Reply r = error(401, "401 Unauthorized: the access token has expired.");
      r.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\", expired");
      return r;
    }
    if (lp.equals("/docs/xmldownload.aspx")) return download(q);
    Matcher m = API.matcher(path);
    if (!m.matches()) throw new Fault(404, "No resource at " + path + ".");
    long div = m.group(2) == null ? db.currentDivision : Long.parseLong(m.group(2));
    if (!db.divisions.contains(div)) throw new Fault(403, "Forbidden: no access to division " + div + ".");
    String rest = m.group(2) == null ? "system/" + m.group(3) : m.group(3), mode = rest.toLowerCase(Locale.ROOT).matches("(bulk|sync)/.*") ? rest.substring(0, 4) : "";
    rest = rest.substring(mode.length() == 0 ? 0 : 5);
    mode = mode.toLowerCase(Locale.ROOT);
    String svc = ""; // the longest module path starting the rest (a missing slash after it is tolerated)
    for (SetDef d : db.sets.values()) if (rest.toLowerCase(Locale.ROOT).startsWith(d.service(mode)) && d.service(mode).length() > svc.length()) svc = d.service(mode);
    if (svc.isEmpty()) throw new Fault(404, "Resource not found for the segment '" + rest + "'.");
    String tail = rest.substring(svc.length()).replaceFirst("^/", ""), base = host + path.substring(0, path.length() - tail.length()).replaceFirst("/?$", "/");
    if (tail.isEmpty() || tail.equalsIgnoreCase("$metadata")) return metadata(svc, mode);
    Matcher t = TAIL.matcher(tail);
    String name = t.matches() ? t.group(1) : tail;
    if (mode.isEmpty() && svc.equals(StandInData.ACTIONS.get(name))) {
      if (!method.equals("POST")) throw new Fault(405, "Method not allowed: " + name + " takes POST.");
      R out = db.action(div, name, parseBody(body));
      return atom(base, null, Collections.singletonList(entry(base + name, "Exact.Web.Api.Models." + name, out, null)), null, 201);
    }
    SetDef def = db.set(name);
    if (!t.matches() || def == null || !def.service(mode).equals(svc) || !mode.isEmpty() && (def.fn || def.global))
      throw new Fault(404, "Resource not found for the segment '" + tail + "'.");
    if (mode.equals("sync")) def = db.syncView(def);
    boolean readOnly = !mode.isEmpty() || def.global || def.fn;
    if (def.fn && !def.feed && method.equals("GET")) {
      Map<String, String> params = new TreeMap<String, String>(StandInData.CI);
      for (Map.Entry<String, String> e : q.entrySet()) params.put(e.getKey(), e.getValue().replaceFirst("^'(.*)'$", "$1"));
      R row = db.function(div, def.name, params);
      return atom(base, name, Collections.singletonList(entry(uri(base, def, row), def.fullType(), row, def.props)), null, 200);
    }
    List<Prop> props = select(def, q.get("$select"));
    if (t.group(2) != null) {
      R row = db.byKey(div, def, t.group(2).replaceFirst("^\\w+=", "").replaceFirst("^'(.*)'$", "$1"));
      if (row == null) throw new Fault(404, "Resource not found for the segment '" + tail + "'.");
      if (method.equals("GET")) return atom(base, null, Collections.singletonList(entry(uri(base, def, row), def.fullType(), row, props)), null, 200);
      if (readOnly || !method.matches("DELETE|PUT")) throw new Fault(405, "Method not allowed.");
      if (method.equals("DELETE")) db.delete(div, def, row);
      else db.update(def, row, parseBody(body));
      return new Reply(204, null, null);
    }
    if (method.equals("POST") && !readOnly) {
      R row = db.insert(div, def, parseBody(body));
      Reply r = atom(base, null, Collections.singletonList(entry(uri(base, def, row), def.fullType(), row, def.props)), null, 201);
      r.headers.put("Location", uri(base, def, row));
      return r;
    }
    if (!method.equals("GET")) throw new Fault(405, "Method not allowed.");
    if (!mode.isEmpty() && q.get("$select") == null) throw new Fault(400, "$select is mandatory for the " + mode + " API.");
    boolean sync = mode.equals("sync");
    String filter = q.get("$filter"); // a read function's feed: itemId=guid'..' narrows it
    if (def.fn && q.get("itemId") != null) filter = "ItemId eq guid'" + q.get("itemId").replaceFirst("(?i)^guid'(.*)'$", "$1") + "'" + (filter == null ? "" : " and (" + filter + ")");
    List<R> all = db.query(div, def, filter, sync && q.get("$orderby") == null ? "Timestamp" : q.get("$orderby"), sync ? Collections.singleton("Timestamp") : null);
    int size = intParam(q, "pagesize", pageSize > 0 ? pageSize : mode.isEmpty() ? 60 : 1000); // pagesize: a stand-in knob
    // $skiptoken is a row offset here, so with the default size the second page is requested with
    // 60. Exact Online's next links instead carry the last row's key as guid'...'.
    int top = intParam(q, "$top", Integer.MAX_VALUE), done = intParam(q, "$skiptoken", 0);
    int from = Math.min(all.size(), done), n = Math.max(0, Math.min(size, Math.min(top - done, all.size() - from)));
    List<String> page = new ArrayList<String>();
    for (R row : all.subList(from, from + n)) page.add(entry(uri(base, def, row), def.fullType(), row, props));
    String next = null;
    if (done + n < top && from + n < all.size()) {
      q.put("$skiptoken", String.valueOf(done + n));
      StringBuilder b = new StringBuilder();
      for (Map.Entry<String, String> e : q.entrySet()) b.append(b.length() == 0 ? "?" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
      next = host + path + b;
    }
    return atom(base, name, page, next, 200);
  }

  private static List<Prop> select(SetDef def, String sel) {
    if (sel == null || sel.trim().matches("\\*?")) return def.props;
    List<Prop> l = new ArrayList<Prop>();
    for (String n : sel.trim().split("\\s*,\\s*")) {
      if (def.prop(n) == null) throw new Fault(400, "No property '" + n + "' exists in type '" + def.fullType() + "'.");
      l.add(def.prop(n));
    }
    return l;
  }

  private static int intParam(Map<String, String> q, String name, int dflt) {
    try { return q.get(name) == null ? dflt : Integer.parseInt(q.get(name).trim()); }
    catch (NumberFormatException e) { throw new Fault(400, "Invalid value for " + name + ": " + q.get(name)); }
  }

  // ---- OAuth 2.0

  private void issue() {
    access = hex(24);
    refresh = hex(24);
    tokens.put(access, System.currentTimeMillis() + lifetime);
    refreshTokens.put(refresh, access);
  }

  /** The authorize step, approved at once: redirects to redirect_uri with a one-time code and the state. */
  private Reply authorize(Map<String, String> q) {
    // Only redirect_uri and state are read; client_id and response_type are ignored, unlike the
    // real authorize endpoint, which checks the client.
    String to = q.get("redirect_uri");
    if (to == null) return new Reply(400, "text/plain", "redirect_uri is missing");
    String code = hex(16);
    codes.add(code);
    Reply r = new Reply(302, "text/plain", null);
    r.headers.put("Location", to + (to.contains("?") ? "&" : "?") + "code=" + code + (q.containsKey("state") ? "&state=" + enc(q.get("state")) : ""));
    return r;
  }

  /**
   * Neither client credentials nor redirect_uri are checked here. An OAuth 2.0 token endpoint, by
   * contrast, authenticates the client and requires redirect_uri to match the one used when the
   * code was issued.
   */
  private Reply token(Map<String, String> p) {
    String grant = String.valueOf(p.get("grant_type")), r = p.get("refresh_token"), c = p.get("code");
    if (grant.equals("authorization_code")) {
      if (c == null || !c.equals(verifier) && !codes.remove(c)) return oauthError("invalid_grant", "The authorization code is invalid or has already been used.");
    } else if (grant.equals("refresh_token")) {
      String old = r == null ? null : refreshTokens.get(r);
      if (old == null) return oauthError("invalid_grant", "The refresh token is invalid or has already been used.");
      refreshTokens.remove(r);
    } else return oauthError("unsupported_grant_type", "grant_type must be authorization_code or refresh_token.");
    issue();
    return new Reply(200, "application/json", "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":\"" + Math.max(1, lifetime / 1000)
        + "\",\"refresh_token\":\"" + refresh + "\"}");
  }

  private static Reply oauthError(String error, String description) {
    return new Reply(400, "application/json", "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}");
  }

  // ---- GET /docs/XMLDownload.aspx?_Division_=D&Topic=T[&TSPaging=ts_d | &PageNumber=n]

  private Reply download(Map<String, String> q) {
    long div = q.get("_Division_") == null ? db.currentDivision : intParam(q, "_Division_", 0);
    if (!db.divisions.contains(div)) throw new Fault(403, "Forbidden: no access to division " + div + ".");
    SetDef def = null;
    for (SetDef s : db.sets.values()) if (s.topic != null && s.topic.equalsIgnoreCase(q.get("Topic"))) def = s;
    String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<eExact xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"eExact-XML.xsd\">";
    if (def == null) return new Reply(400, "application/xml;charset=utf-8", head + "<Messages><Message type=\"2\"><Description>Topic '"
        + esc(String.valueOf(q.get("Topic"))) + "' is not available.</Description></Message></Messages></eExact>");
    List<R> rows = db.table(div, def);
    int size = intParam(q, "pagesize", pageSize > 0 ? pageSize : 60), from = (intParam(q, "PageNumber", 1) - 1) * size;
    if (q.get("TSPaging") != null && !q.get("TSPaging").isEmpty()) from = Integer.parseInt(q.get("TSPaging").replaceFirst("^0[xX]", ""), 16);
    from = Math.max(0, Math.min(from, rows.size()));
    int n = Math.min(size, rows.size() - from);
    String item = def.topic.replaceFirst("s$", "");
    StringBuilder b = new StringBuilder(head).append("<Topics><Topic code=\"").append(def.topic).append("\" ts_d=\"")
        .append(from + n < rows.size() ? String.format("0x%016X", from + n) : "").append("\" count=\"").append(n).append("\" pagesize=\"").append(size)
        .append("\"/></Topics><").append(def.topic).append('>');
    for (R row : rows.subList(from, from + n)) {
      b.append('<').append(item).append(" ID=\"").append(row.get(def.key)).append("\">");
      for (Prop p : def.props) if (!p.name.equals(def.key) && row.get(p.name) != null)
        b.append('<').append(p.name).append('>').append(esc(StandInData.text(row.get(p.name)))).append("</").append(p.name).append('>');
      b.append("</").append(item).append('>');
    }
    return new Reply(200, "application/xml;charset=utf-8", b.append("</").append(def.topic).append("></eExact>").toString());
  }

  // ---- output: Atom feed/entry, EDMX, OData errors

  private static String uri(String base, SetDef def, R row) {
    Object k = row.get(def.key);
    String t = def.prop(def.key).type;
    return base + def.name + "(" + (t.equals("Edm.Guid") ? "guid'" + k + "'" : t.equals("Edm.String") ? "'" + k + "'" : k) + ")";
  }

  /** An Atom entry; without props (action results) every value is written, its Edm type guessed. */
  private static String entry(String uri, String type, R row, List<Prop> props) {
    StringBuilder b = new StringBuilder("<entry><id>").append(esc(uri)).append("</id><title type=\"text\"/><updated>").append(StandInData.text(new Date()))
        .append("Z</updated><author><name/></author><link rel=\"edit\" title=\"").append(type.substring(type.lastIndexOf('.') + 1)).append("\" href=\"")
        .append(esc(uri.substring(uri.lastIndexOf('/') + 1))).append("\"/><category term=\"").append(type).append("\" scheme=\"").append(DS)
        .append("/scheme\"/><content type=\"application/xml\"><m:properties>");
    List<String[]> cols = new ArrayList<String[]>();
    if (props == null) for (String n : row.keySet()) cols.add(new String[] {n, StandInData.edmOf(row.get(n))});
    else for (Prop p : props) cols.add(new String[] {p.name, p.type});
    for (String[] c : cols) {
      String n = c[0], t = row.get(n) instanceof List ? "Collection(Edm.String)" : c[1];
      Object v = row.get(n);
      b.append("<d:").append(n).append(t.equals("Edm.String") ? "" : " m:type=\"" + t + "\"").append(v == null ? " m:null=\"true\"/>" : ">");
      if (v instanceof List) for (Object i : (List<?>) v) b.append("<d:element>").append(esc(String.valueOf(i))).append("</d:element>");
      if (v != null) b.append(v instanceof List ? "" : esc(StandInData.text(v))).append("</d:").append(n).append('>');
    }
    return b.append("</m:properties></content></entry>").toString();
  }

  /** A feed of the entries when set is given (with a next link if any), else the one entry. */
  private static Reply atom(String base, String set, List<String> entries, String next, int status) {
    String ns = " xml:base=\"" + esc(base) + "\" xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"" + DS + "\" xmlns:m=\"" + MS + "\"", xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    if (set == null) return new Reply(status, "application/atom+xml;type=entry;charset=utf-8", xml + entries.get(0).replaceFirst("<entry", "<entry" + Matcher.quoteReplacement(ns)));
    StringBuilder b = new StringBuilder(xml).append("<feed").append(ns).append("><id>").append(esc(base + set)).append("</id><title type=\"text\">").append(set)
        .append("</title><updated>").append(StandInData.text(new Date())).append("Z</updated><link rel=\"self\" title=\"").append(set).append("\" href=\"").append(set).append("\"/>");
    for (String e : entries) b.append(e);
    if (next != null) b.append("<link rel=\"next\" href=\"").append(esc(next)).append("\"/>");
    return new Reply(status, "application/atom+xml;type=feed;charset=utf-8", b.append("</feed>").toString());
  }

  /** EDMX of the sets of one module path (for bulk/sync: its entity sets, with Timestamp under sync). */
  private Reply metadata(String svc, String mode) {
    StringBuilder types = new StringBuilder(), sets = new StringBuilder();
    for (SetDef d0 : db.sets.values()) {
      if (!d0.service(mode).equals(svc) || !mode.isEmpty() && (d0.fn || d0.global)) continue;
      SetDef d = mode.equals("sync") ? db.syncView(d0) : d0;
      types.append("<EntityType Name=\"").append(d.type).append("\"><Key><PropertyRef Name=\"").append(d.key).append("\"/></Key>");
      for (Prop p : d.props)
        types.append("<Property Name=\"").append(p.name).append("\" Type=\"").append(p.type).append(p.name.equals(d.key) ? "\" Nullable=\"false" : "").append("\"/>");
      types.append("</EntityType>");
      sets.append("<EntitySet Name=\"").append(d.name).append("\" EntityType=\"").append(d.fullType()).append("\"/>");
    }
    return new Reply(200, "application/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<edmx:Edmx Version=\"1.0\" "
        + "xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\"><edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"" + MS + "\">"
        + "<Schema Namespace=\"Exact.Web.Api.Models\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">" + types
        + "<EntityContainer Name=\"ExactOnlineContainer\" m:IsDefaultEntityContainer=\"true\">" + sets + "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>");
  }

  private static Reply error(int status, String message) {
    return new Reply(status, "application/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<error xmlns=\"" + MS
        + "\"><code></code><message xml:lang=\"\">" + esc(message) + "</message></error>");
  }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  // ---- request bodies: an Atom entry

  private static In parseBody(byte[] body) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    try { return atomEntry(f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement()); }
    catch (org.xml.sax.SAXException e) { throw new Fault(400, "Error processing request stream: " + e.getMessage()); }
  }

  private static In atomEntry(Element entry) {
    In out = new In();
    Element props = entry.getLocalName().equals("properties") ? entry : properties(entry);
    if (props != null) for (Element p : StandInData.children(props)) {
      List<Element> items = StandInData.children(p);
      List<Object> l = new ArrayList<Object>();
      for (Element i : items) l.add(i.getTextContent());
      out.put(p.getLocalName(), "true".equals(p.getAttributeNS(MS, "null")) ? null : items.isEmpty() ? p.getTextContent() : l);
    }
    return out;
  }

  private static Element properties(Element e) {
    for (Element c : StandInData.children(e)) {
      if (c.getLocalName().equals("properties")) return c;
      Element f = properties(c);
      if (f != null) return f;
    }
    return null;
  }

  // ---- helpers

  private static Map<String, String> decodeForm(String raw) {
    Map<String, String> m = new TreeMap<String, String>(StandInData.CI);
    if (raw != null) for (String kv : raw.split("&")) {
      int e = kv.indexOf('=');
      try { if (!kv.isEmpty()) m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8")); }
      catch (Exception x) { throw new Fault(400, "Bad query string: " + kv); }
    }
    return m;
  }

  private static String enc(String s) {
    try { return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%24", "$").replace("%27", "'").replace("%2C", ",").replace("%28", "(").replace("%29", ")"); }
    catch (IOException e) { throw new IllegalStateException(e); }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
    return o.toByteArray();
  }

  private String hex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(String.format("%02x", x));
    return s.toString();
  }
}
