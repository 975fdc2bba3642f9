package standin;

import java.nio.file.Path;
import java.text.*;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Data side of the Exact Online stand-in (see ExactOnlineStandIn): entity sets and their rows per division, read from
 * exactonline-data.xml; $filter and $orderby; writes; the actions the procedures post; the read functions. The server
 * calls it under one lock.
 */
final class StandInData {
  static final Comparator<String> CI = String.CASE_INSENSITIVE_ORDER;
  static final Pattern GUID = Pattern.compile("(?i)[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}");
  static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  /** Answered as an HTTP error with this status and an OData error message. */
  @SuppressWarnings("serial")
  static final class Fault extends RuntimeException {
    final int status;
    Fault(int status, String message) { super(message); this.status = status; }
  }

  /** A row: property name -> String (also guids, in lower case), Long, Double, Boolean or Date (UTC). */
  @SuppressWarnings("serial")
  static final class R extends LinkedHashMap<String, Object> {}

  /** Input values under case-insensitive names (request bodies, action inputs). */
  @SuppressWarnings("serial")
  static final class In extends TreeMap<String, Object> { In() { super(CI); } }

  static In in(Object... kv) {
    In m = new In();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static final class Prop {
    final String name, type; final boolean required;
    Prop(String n, String t, boolean r) { name = n; type = t; required = r; }
  }

  static final class SetDef {
    String name, type, key, service, bulk, topic, lineSet, lineKey, autonum;
    boolean global, fn, feed, linesRequired;
    final List<Prop> props = new ArrayList<Prop>();
    final Map<String, Prop> byName = new TreeMap<String, Prop>(CI);
    final Map<String, String> defaults = new HashMap<String, String>();
    Prop prop(String n) { return byName.get(n); }
    void add(Prop p) { props.add(p); byName.put(p.name, p); }
    String service(String mode) { return mode.isEmpty() ? service : bulk; }
    String fullType() { return "Exact.Web.Api.Models." + type; }
  }

  final Map<String, SetDef> sets = new LinkedHashMap<String, SetDef>(), syncViews = new HashMap<String, SetDef>();
  final Map<String, List<R>> rows = new HashMap<String, List<R>>(); // "division/Set" (0 = shared rows of global sets)
  final List<Long> divisions = new ArrayList<Long>();
  long currentDivision, clock;

  SetDef set(String name) { return name == null ? null : sets.get(name.toLowerCase(Locale.ROOT)); }

  List<R> table(long div, SetDef def) {
    String k = (def.global ? 0 : div) + "/" + def.name;
    if (!rows.containsKey(k)) rows.put(k, new ArrayList<R>());
    return rows.get(k);
  }

  List<R> table(long div, String set) { return table(div, set(set)); }

  /** The set as the sync API shows it: its properties and Timestamp (Edm.Int64, raised on every change). */
  SetDef syncView(SetDef d) {
    SetDef v = syncViews.get(d.name);
    if (v == null) {
      syncViews.put(d.name, v = new SetDef());
      v.name = d.name; v.type = d.type; v.key = d.key; v.service = d.service;
      for (Prop p : d.props) v.add(p);
      v.add(new Prop("Timestamp", "Edm.Int64", false));
    }
    return v;
  }

  void load(Path file) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
    for (Element e : children(root)) {
      SetDef s = new SetDef();
      s.name = e.getAttribute("name");
      s.fn = e.hasAttribute("fn");
      s.global = e.hasAttribute("global");
      s.feed = e.hasAttribute("feed");
      s.type = e.hasAttribute("type") ? e.getAttribute("type") : s.fn ? s.name : s.name.replaceFirst("s$", "");
      s.key = e.hasAttribute("key") ? e.getAttribute("key") : "ID";
      s.service = e.getAttribute("service").toLowerCase(Locale.ROOT);
      s.bulk = e.hasAttribute("bulk") ? e.getAttribute("bulk").toLowerCase(Locale.ROOT) : s.service;
      s.topic = e.hasAttribute("topic") ? e.getAttribute("topic") : null;
      s.autonum = e.hasAttribute("autonum") ? e.getAttribute("autonum") : null;
      String[] lines = e.getAttribute("lines").split(":");
      s.lineSet = lines.length > 1 ? lines[0] : null;
      s.lineKey = lines.length > 1 ? lines[1].replace("!", "") : null;
      s.linesRequired = lines[lines.length - 1].endsWith("!");
      String props = e.getAttribute("props") + (s.fn || s.global ? "" : " Created:DateTime Modified:DateTime Division:Int32");
      for (String p : props.trim().split("\\s+")) {
        String[] nt = p.replace("!", "").split(":");
        s.add(new Prop(nt[0], "Edm." + (nt.length > 1 ? nt[1] : "String"), p.endsWith("!")));
      }
      for (String kv : e.getAttribute("defaults").split(";")) if (!kv.isEmpty()) s.defaults.put(kv.split("=")[0], kv.split("=")[1]);
      sets.put(s.name.toLowerCase(Locale.ROOT), s);
      for (String line : e.getTextContent().trim().split("\\s*\n\\s*")) {
        if (line.isEmpty()) continue;
        String[] f = line.split("\\|", -1);
        int o = s.global ? 0 : 1;
        long div = s.global ? 0 : Long.parseLong(f[0]);
        R row = new R();
        for (int i = 0; i < s.props.size(); i++) {
          Prop p = s.props.get(i);
          String v = i + o < f.length && !f[i + o].isEmpty() ? f[i + o] : null;
          row.put(p.name, value(p.type, v != null && p.type.equals("Edm.Guid") && v.length() == 8 ? v + root.getAttribute("guidSuffix") : v));
        }
        if (row.containsKey("Division")) {
          row.put("Division", div);
          // Every row read from the data file gets the same fixed Created time, with Modified set
          // equal to it, whereas records in the real service each carry their own creation and
          // change times.
          row.put("Created", date("2024-01-02T09:00:00"));
          row.put("Modified", row.get("Created"));
        }
        row.put("Timestamp", ++clock);
        table(div, s).add(row);
      }
    }
    for (R d : table(0, "Divisions")) divisions.add((Long) d.get("Code"));
    currentDivision = (Long) table(0, "Me").get(0).get("CurrentDivision");
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  // ---- values

  static Object value(String type, Object raw) {
    if (raw == null) return null;
    String s = raw.toString().trim();
    try {
      if (type.equals("Edm.String")) return raw.toString();
      if (type.equals("Edm.Guid")) return guid(s);
      if (type.equals("Edm.DateTime")) return raw instanceof Date ? raw : date(s);
      if (type.equals("Edm.Boolean") && s.matches("(?i)true|false|1|0")) return s.matches("(?i)true|1");
      if (type.equals("Edm.Double")) return raw instanceof Number ? ((Number) raw).doubleValue() : Double.valueOf(s.replaceFirst("[mMdD]$", ""));
      if (!type.equals("Edm.Boolean")) return raw instanceof Number ? ((Number) raw).longValue() : Long.valueOf(s.replaceFirst("[lL]$", ""));
    } catch (RuntimeException e) { /* below */ }
    throw new Fault(400, "Error processing request stream: cannot convert '" + raw + "' to " + type + ".");
  }

  static String guid(String s) {
    String g = s.replaceFirst("^(?i:guid)?'(.*)'$", "$1").replaceAll("[{}]", "");
    if (!GUID.matcher(g).matches()) throw new Fault(400, "'" + s + "' is not a valid Guid.");
    return g.toLowerCase(Locale.ROOT);
  }

  /** yyyy-MM-dd[THH:mm[:ss[.fff]]][Z], bare or as datetime'...'. */
  static Date date(String s) {
    Matcher m = Pattern.compile("(?i:datetime')?(\\d{4}-\\d\\d-\\d\\d)(?:T(\\d\\d:\\d\\d)(:\\d\\d)?(\\.\\d+)?)?Z?'?").matcher(s);
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    f.setTimeZone(UTC);
    Date d = !m.matches() ? null : f.parse(m.group(1) + "T" + (m.group(2) == null ? "00:00" : m.group(2)) + (m.group(3) == null ? ":00" : m.group(3))
        + (m.group(4) + "0000").substring(0, 4).replace("null", ".000"), new ParsePosition(0));
    if (d == null) throw new Fault(400, "'" + s + "' is not a valid DateTime.");
    return d;
  }

  static String text(Object v) {
    if (v instanceof Date) {
      SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" + (((Date) v).getTime() % 1000 == 0 ? "" : ".SSS"));
      f.setTimeZone(UTC);
      return f.format((Date) v);
    }
    boolean whole = v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15;
    return whole ? Long.toString(((Double) v).longValue()) : String.valueOf(v);
  }

  /** The Edm type of a value without a declared property (action results). */
  static String edmOf(Object v) {
    return v instanceof Long ? "Edm.Int32" : v instanceof Double ? "Edm.Double" : v instanceof Boolean ? "Edm.Boolean" : v instanceof Date ? "Edm.DateTime"
        : v instanceof String && GUID.matcher((String) v).matches() ? "Edm.Guid" : "Edm.String";
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static int compare(Object a, Object b) {
    if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
    if (a instanceof Number && b instanceof Number) return Double.compare(num(a), num(b));
    return a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
  }

  static double num(Object o) { return o == null ? 0 : ((Number) o).doubleValue(); }

  // ---- $filter: eq ne gt ge lt le, and or not, parentheses; 'string', numbers, guid'..', datetime'..', true, false, null

  interface Expr { Object eval(Map<String, Object> row); }

  private static final Pattern TOKEN = Pattern.compile("\\s*((?i:guid|datetime)'[^']*'|'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?[mMdDfFlL]?|\\w+|[()])");

  /** One $filter; {@code used} collects the properties it names. */
  static final class Filter {
    final SetDef def; final String src; final Set<String> used = new TreeSet<String>(CI);
    final List<String> toks = new ArrayList<String>();
    final List<Integer> at = new ArrayList<Integer>();
    int i; String type; // Edm type of the operand parsed last ("" = boolean expression, null = the null literal)

    Filter(SetDef def, String src) {
      this.def = def; this.src = src;
      Matcher m = TOKEN.matcher(src);
      for (int pos = 0; !src.substring(pos).trim().isEmpty(); pos = m.end()) {
        if (!m.find(pos) || m.start() != pos) throw syntax(pos);
        toks.add(m.group(1));
        at.add(m.start(1));
      }
      toks.add("");
      at.add(src.length());
    }

    Fault syntax(int pos) { return new Fault(400, "Syntax error at position " + pos + " in '" + src + "'."); }
    boolean is(String word) { return toks.get(i).equalsIgnoreCase(word); }

    Expr parse() {
      Expr e = or();
      if (i < toks.size() - 1) throw syntax(at.get(i));
      return e;
    }

    Expr or() {
      Expr l = and();
      while (is("or")) { i++; final Expr a = l, b = and(); l = r -> truth(a.eval(r)) || truth(b.eval(r)); }
      return l;
    }

    Expr and() {
      Expr l = unary();
      while (is("and")) { i++; final Expr a = l, b = unary(); l = r -> truth(a.eval(r)) && truth(b.eval(r)); }
      return l;
    }

    Expr unary() {
      if (is("not")) { i++; final Expr e = unary(); return r -> !truth(e.eval(r)); }
      final Expr l = primary();
      final String lt = type, op = toks.get(i).toLowerCase(Locale.ROOT);
      if (!op.matches("eq|ne|gt|ge|lt|le")) return l;
      int pos = at.get(++i);
      final Expr rt = primary();
      if (lt != null && type != null && !kind(lt).equals(kind(type)))
        throw new Fault(400, "Operator '" + op + "' incompatible with operand types '" + sys(lt) + "' and '" + sys(type) + "' at position " + pos + ".");
      return r -> {
        Object a = l.eval(r), b = rt.eval(r);
        if (a == null || b == null) return op.equals("eq") ? a == b : op.equals("ne") && a != b;
        int c = compare(a, b);
        return op.equals("eq") ? c == 0 : op.equals("ne") ? c != 0 : op.equals("gt") ? c > 0 : op.equals("ge") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0;
      };
    }

    static String kind(String edm) { return edm.matches("Edm\\.(Int.*|Double|Byte)") ? "N" : edm; }
    static String sys(String edm) { return edm.isEmpty() ? "System.Boolean" : edm.replace("Edm.", "System."); }

    Expr primary() {
      final String t = toks.get(i);
      int pos = at.get(i++);
      final Object v;
      if (t.equals("(")) {
        Expr e = or();
        if (!is(")")) throw syntax(at.get(i));
        i++;
        type = "";
        return e;
      } else if (t.matches("(?i)guid'.*")) { v = guid(t); type = "Edm.Guid"; }
      else if (t.matches("(?i)datetime'.*")) { v = date(t); type = "Edm.DateTime"; }
      else if (t.startsWith("'")) { v = t.substring(1, t.length() - 1).replace("''", "'"); type = "Edm.String"; }
      else if (t.matches("-?\\d.*")) { v = Double.valueOf(t.replaceFirst("[a-zA-Z]$", "")); type = t.contains(".") ? "Edm.Double" : "Edm.Int32"; }
      else if (t.matches("true|false")) { v = Boolean.valueOf(t); type = "Edm.Boolean"; }
      else if (t.equals("null")) { v = null; type = null; }
      else if (t.matches("\\w+") && !t.matches("(?i)and|or|not|eq|ne|gt|ge|lt|le")) {
        final Prop p = def.prop(t);
        if (p == null) throw new Fault(400, "No property '" + t + "' exists in type '" + def.fullType() + "' at position " + pos + ".");
        used.add(p.name);
        type = p.type;
        return r -> r.get(p.name);
      } else throw syntax(pos);
      return r -> v;
    }
  }

  static boolean truth(Object o) { return Boolean.TRUE.equals(o); }

  /** Rows of a set that match $filter, sorted by $orderby; {@code allowed}, when set, limits what may be filtered on. */
  List<R> query(long div, SetDef def, String filter, String orderby, Set<String> allowed) {
    List<R> out = new ArrayList<R>(table(div, def));
    if (filter != null && !filter.trim().isEmpty()) {
      Filter f = new Filter(def, filter);
      Expr e = f.parse();
      if (allowed != null && !allowed.containsAll(f.used)) throw new Fault(400, "Only " + allowed + " can be filtered on here.");
      for (Iterator<R> it = out.iterator(); it.hasNext();) if (!truth(e.eval(it.next()))) it.remove();
    }
    Comparator<R> c = (a, b) -> 0;
    if (orderby != null && !orderby.trim().isEmpty()) for (String part : orderby.trim().split("\\s*,\\s*")) {
      String[] w = part.split("\\s+");
      final Prop p = def.prop(w[0]);
      if (p == null) throw new Fault(400, "No property '" + w[0] + "' exists in type '" + def.fullType() + "'.");
      final int sign = w.length > 1 && w[1].equalsIgnoreCase("desc") ? -1 : 1;
      c = c.thenComparing((a, b) -> sign * compare(a.get(p.name), b.get(p.name)));
    }
    Collections.sort(out, c);
    return out;
  }

  R byKey(long div, SetDef def, Object key) { return find(div, def, def.key, value(def.prop(def.key).type, key)); }

  R find(long div, SetDef def, String prop, Object v) {
    for (R r : table(div, def)) if (v != null && v.equals(r.get(prop))) return r;
    return null;
  }

  R find(long div, String set, String prop, Object v) { return find(div, set(set), prop, v); }

  // ---- writes

  private static void assign(SetDef def, R row, Map<String, Object> in) {
    for (Map.Entry<String, Object> e : in.entrySet()) {
      Prop p = def.prop(e.getKey());
      if (p == null && !e.getKey().equalsIgnoreCase(def.lineSet)) throw new Fault(400, "The property '" + e.getKey() + "' does not exist on type '" + def.fullType() + "'.");
      if (p != null && !p.name.equals(def.key)) row.put(p.name, value(p.type, e.getValue()));
    }
    for (Prop p : def.props) if (p.required && row.get(p.name) == null) throw new Fault(400, "Mandatory field is missing: " + p.name + ".");
  }

  void touch(R row) {
    if (row.containsKey("Modified")) row.put("Modified", new Date());
    row.put("Timestamp", ++clock);
  }

  private long max(long div, SetDef def, String prop) {
    long m = 0;
    for (R r : table(div, def)) m = Math.max(m, (long) num(r.get(prop)));
    return m;
  }

  /** POST: a new row with a new guid key, defaults, Created/Modified/Division, and its lines (AmountDC summed). */
  R insert(long div, SetDef def, Map<String, Object> in) {
    R row = new R();
    for (Prop p : def.props) row.put(p.name, value(p.type, def.defaults.get(p.name)));
    if (row.containsKey("Division")) row.put("Division", div);
    row.put(def.key, def.prop(def.key).type.equals("Edm.Guid") ? UUID.randomUUID().toString() : (Object) (max(div, def, def.key) + 1));
    if (def.autonum != null) row.put(def.autonum, max(div, def, def.autonum) + 1);
    assign(def, row, in);
    Object lines = def.lineSet == null ? null : in.get(def.lineSet);
    if (lines != null && !(lines instanceof List) || def.linesRequired && (lines == null || ((List<?>) lines).isEmpty()))
      throw new Fault(400, "Mandatory field is missing: " + def.lineSet + " (one or more lines).");
    if (row.containsKey("AmountDC") && row.get("AmountDC") == null && row.get("UnitPrice") != null)
      row.put("AmountDC", Math.round(num(row.get("Quantity")) * num(row.get("UnitPrice")) * 100) / 100.0);
    touch(row);
    if (row.containsKey("Created")) row.put("Created", row.get("Modified"));
    table(div, def).add(row);
    double sum = 0;
    long n = 0;
    if (lines != null) for (Object o : (List<?>) lines) {
      In l = in(def.lineKey, row.get(def.key), "LineNumber", ++n);
      if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) l.put((String) e.getKey(), e.getValue());
      try { sum += num(insert(div, set(def.lineSet), l).get("AmountDC")); } catch (Fault f) { delete(div, def, row); throw f; }
    }
    if (lines != null && row.containsKey("AmountDC") && row.get("AmountDC") == null) row.put("AmountDC", Math.round(sum * 100) / 100.0);
    return row;
  }

  void update(SetDef def, R row, Map<String, Object> in) {
    R copy = new R();
    copy.putAll(row);
    assign(def, copy, in);
    row.putAll(copy);
    touch(row);
  }

  void delete(long div, SetDef def, R row) {
    table(div, def).remove(row);
    if (def.lineSet != null) for (Iterator<R> it = table(div, def.lineSet).iterator(); it.hasNext();) if (row.get(def.key).equals(it.next().get(def.lineKey))) it.remove();
  }

  // ---- actions: POST /api/v1/{division}/{service}/{Action}; the reply holds the inputs, Division, SuccessMessage or ErrorMessage, outputs

  static final Map<String, String> ACTIONS = new TreeMap<String, String>(CI);
  static {
    for (String a : "AcceptQuotation RejectQuotation ReopenQuotation ReviewQuotation PrintQuotation".split(" ")) ACTIONS.put(a, "crm");
    for (String a : "InvoiceSalesOrders PrintedSalesInvoices".split(" ")) ACTIONS.put(a, "salesinvoice");
    ACTIONS.put("PrintedSalesOrders", "salesorder");
    ACTIONS.put("ProcessPayments", "cashflow");
    ACTIONS.put("ProcessStockCount", "inventory");
  }

  private static void status(R r, long status, String text) {
    r.put("Status", status);
    if (text != null) r.put("StatusDescription", text);
  }

  private R need(long div, Map<String, Object> in, String param, String set) {
    if (in.get(param) == null || in.get(param).toString().isEmpty()) throw new Fault(400, "Mandatory field is missing: " + param + ".");
    R r = byKey(div, set(set), in.get(param));
    if (r == null) throw new Fault(404, set.replaceAll("([a-z])([A-Z])", "$1 $2").replaceFirst("s$", "") + " " + in.get(param) + " does not exist.");
    return r;
  }

  private List<In> copyLines(long div, String set, String key, Object id) {
    List<In> out = new ArrayList<In>();
    for (R l : table(div, set)) if (id.equals(l.get(key))) out.add(in("Item", l.get("Item"), "Quantity", l.get("Quantity"), "UnitPrice", l.get("UnitPrice"), "VATCode", l.get("VATCode")));
    return out;
  }

  private Object document(long div, R out, String subject, Object account) {
    out.put("Document", insert(div, set("Documents"), in("Subject", subject, "Account", account, "DocumentDate", new Date())).get("ID"));
    out.put("DocumentCreationSuccess", subject + " has been printed.");
    return out.get("Document");
  }

  private R invoice(long div, Object account, Object journal, Object description, Object orderNumber, List<In> lines) {
    return insert(div, set("SalesInvoices"), in("OrderedBy", account, "Journal", journal == null ? "70" : journal, "Description", description,
        "InvoiceDate", new Date(), "OrderNumber", orderNumber, "SalesInvoiceLines", lines));
  }

  R action(long div, String name, In in) {
    R out = new R();
    out.putAll(in);
    out.put("Division", div);
    String a = name.toLowerCase(Locale.ROOT), ok = null, err = null;
    List<String> errors = new ArrayList<String>();
    if (a.endsWith("quotation")) {
      R q = need(div, in, "QuotationID", "Quotations");
      String label = "Quotation " + q.get("QuotationNumber") + " version " + q.get("VersionNumber"), st = String.valueOf(q.get("Status"));
      if (a.equals("reopenquotation") ? !st.equals("5") : !a.equals("printquotation") && !st.matches("20|30"))
        err = label + " cannot be " + a.replace("quotation", "ed") + ": its status is " + q.get("StatusDescription") + ".";
      else if (a.equals("printquotation")) q.put("Document", document(div, out, label, q.get("OrderAccount")));
      else if (a.equals("reopenquotation")) status(q, 20, "Open");
      else if (a.equals("rejectquotation")) {
        status(q, 5, "Rejected");
        if (in.get("ReasonCode") != null) q.put("ReasonCode", in.get("ReasonCode").toString());
      } else if (a.equals("reviewquotation")) {
        status(q, 6, "Reviewed and closed");
        In n = in("QuotationLines", copyLines(div, "QuotationLines", "QuotationID", q.get("QuotationID")), "QuotationNumber", q.get("QuotationNumber"),
            "VersionNumber", (Long) q.get("VersionNumber") + 1);
        for (String p : "Description OrderAccount QuotationDate Currency YourRef".split(" ")) n.put(p, in.containsKey(p) ? in.get(p) : q.get(p));
        out.put("NewQuotationID", insert(div, set("Quotations"), n).get("QuotationID"));
      } else {
        status(q, 40, "Accepted");
        Object act = value("Edm.Int32", in.get("Action")), acct = q.get("OrderAccount");
        List<In> lines = copyLines(div, "QuotationLines", "QuotationID", q.get("QuotationID"));
        if (Long.valueOf(1).equals(act)) out.put("SalesOrderSuccess", "Sales order " + insert(div, set("SalesOrders"), in("OrderedBy", acct, "Description",
            q.get("Description"), "OrderDate", new Date(), "YourRef", in.containsKey("YourRef") ? in.get("YourRef") : q.get("YourRef"), "SalesOrderLines", lines)).get("OrderNumber") + " has been created.");
        if (Long.valueOf(2).equals(act))
          out.put("SalesInvoiceSuccess", "Sales invoice " + invoice(div, acct, in.get("InvoiceJournal"), q.get("Description"), null, lines).get("InvoiceNumber") + " has been created.");
      }
      if (err == null) touch(q);
      ok = err != null ? null : label + " has been " + a.replace("quotation", "ed") + ".";
    } else if (a.equals("processstockcount")) {
      R c = need(div, in, "StockCountID", "StockCounts");
      if (!Long.valueOf(12).equals(c.get("Status"))) err = "Stock count " + c.get("StockCountNumber") + " has already been processed.";
      else {
        for (R l : table(div, "StockCountLines")) {
          if (!c.get("StockCountID").equals(l.get("StockCountID"))) continue;
          R w = null;
          for (R x : table(div, "ItemWarehouses")) if (l.get("Item").equals(x.get("Item")) && c.get("Warehouse").equals(x.get("Warehouse"))) w = x;
          if (w == null) w = insert(div, set("ItemWarehouses"), in("Item", l.get("Item"), "Warehouse", c.get("Warehouse")));
          w.put("CurrentStock", l.get("QuantityNew"));
          touch(w);
        }
        status(c, 21, null);
        touch(c);
        ok = "Stock count " + c.get("StockCountNumber") + " has been processed.";
      }
    } else if (a.startsWith("printed")) {
      boolean inv = a.equals("printedsalesinvoices");
      R r = need(div, in, inv ? "InvoiceID" : "OrderID", inv ? "SalesInvoices" : "SalesOrders");
      Object d = document(div, out, inv ? "Sales invoice " + r.get("InvoiceNumber") : "Sales order " + r.get("OrderNumber"), r.get("OrderedBy"));
      if (inv) r.put("Document", d);
      if (inv && Long.valueOf(20).equals(r.get("Status"))) status(r, 50, "Processed");
      touch(r);
    } else { // InvoiceSalesOrders, ProcessPayments: a list of ids each
      boolean pay = a.equals("processpayments");
      Object ids = in.get(pay ? "PaymentIDs" : "SalesOrderIDs");
      if (ids == null) throw new Fault(400, "Mandatory field is missing: " + (pay ? "PaymentIDs." : "SalesOrderIDs."));
      int done = 0;
      for (Object id : ids instanceof List ? (List<?>) ids : Arrays.asList(String.valueOf(ids).split("\\s*[,;]\\s*"))) {
        R r = byKey(div, set(pay ? "Payments" : "SalesOrders"), id);
        String label = pay ? "Payment " + id : "Sales order " + (r == null ? id : r.get("OrderNumber"));
        if (r == null) errors.add(label + " does not exist.");
        else if (pay ? !String.valueOf(r.get("Status")).matches("20|30") : Long.valueOf(21).equals(r.get("InvoiceStatus")))
          errors.add(label + (pay ? " is not open." : " is already invoiced."));
        else {
          if (pay) status(r, 40, null);
          else {
            invoice(div, r.get("OrderedBy"), in.get("JournalCode"), r.get("Description"), r.get("OrderNumber"), copyLines(div, "SalesOrderLines", "OrderID", r.get("OrderID")));
            r.put("InvoiceStatus", 21L);
            if (Long.valueOf(21).equals(r.get("DeliveryStatus"))) status(r, 21, "Complete");
          }
          touch(r);
          done++;
        }
      }
      out.put("ID", UUID.randomUUID().toString());
      if (!pay) {
        out.put("NumberOfCreatedInvoices", (long) done);
        out.put("NumberOfFailedInvoices", (long) errors.size());
        out.put("Errors", errors.isEmpty() ? null : String.join(" ", errors));
      } else {
        ok = done > 0 ? done + " payment(s) processed." : null;
        err = errors.isEmpty() ? null : String.join(" ", errors);
      }
    }
    if (ok != null) out.put("SuccessMessage", ok);
    if (err != null) out.put("ErrorMessage", err);
    return out;
  }

  // ---- read functions: GET read/logistics/{SalesItemPrice|StockPosition}?itemId=guid'..'[&accountId=..&currencyCode=..&unitCode=..&quantity=..&date=..]

  R function(long div, String name, Map<String, String> q) {
    if (q.get("ItemId") == null) throw new Fault(400, "Mandatory parameter is missing: itemId.");
    R item = byKey(div, set("Items"), q.get("ItemId")), out = new R();
    if (item == null) throw new Fault(404, "Item " + q.get("ItemId") + " does not exist.");
    Object id = item.get("ID");
    out.put("ItemId", id);
    out.put("ItemCode", item.get("Code"));
    out.put("ItemDescription", item.get("Description"));
    if (name.equalsIgnoreCase("StockPosition")) {
      double[] s = new double[3];
      for (R w : table(div, "ItemWarehouses")) if (id.equals(w.get("Item"))) {
        s[0] += num(w.get("CurrentStock"));
        s[1] += num(w.get("PlannedStockIn"));
        s[2] += num(w.get("PlannedStockOut"));
      }
      for (R l : table(div, "SalesOrderLines")) { // what open sales orders still have to deliver is planned out
        R o = find(div, "SalesOrders", "OrderID", l.get("OrderID"));
        if (id.equals(l.get("Item")) && o != null && String.valueOf(o.get("Status")).matches("12|20")) s[2] += Math.max(0, num(l.get("Quantity")) - num(l.get("QuantityDelivered")));
      }
      out.put("InStock", s[0]);
      out.put("PlanningIn", s[1]);
      out.put("PlanningOut", s[2]);
      return out;
    }
    String cur = q.containsKey("CurrencyCode") ? q.get("CurrencyCode") : (String) find(0, "Divisions", "Code", div).get("Currency");
    String unit = q.containsKey("UnitCode") ? q.get("UnitCode") : (String) item.get("Unit");
    String account = q.containsKey("AccountId") ? guid(q.get("AccountId")) : null;
    double qty = q.containsKey("Quantity") ? (Double) value("Edm.Double", q.get("Quantity")) : 1;
    Date when = q.containsKey("Date") ? date(q.get("Date")) : new Date();
    R best = null; // the account's own price before a general one, then the largest quantity break up to qty
    for (R p : table(div, "SalesItemPrices")) {
      if (!id.equals(p.get("Item")) || !cur.equals(p.get("Currency")) || p.get("Unit") != null && !p.get("Unit").equals(unit)
          || p.get("Account") != null && !p.get("Account").equals(account) || num(p.get("Quantity")) > qty
          || p.get("StartDate") != null && when.before((Date) p.get("StartDate")) || p.get("EndDate") != null && !when.before((Date) p.get("EndDate"))) continue;
      int c = best == null ? 1 : compare(p.get("Account") != null, best.get("Account") != null);
      if (c > 0 || c == 0 && num(p.get("Quantity")) > num(best.get("Quantity"))) best = p;
    }
    double price = best == null ? 0 : num(best.get("Price"));
    R vat = find(div, "VATCodes", "Code", item.get("SalesVatCode"));
    out.put("CurrencyCode", cur);
    out.put("UnitCode", unit);
    out.put("UnitDescription", unit != null && unit.equals(item.get("Unit")) ? item.get("UnitDescription") : unit);
    out.put("VATCode", item.get("SalesVatCode"));
    out.put("PriceExcludingVAT", price);
    out.put("PriceIncludingVAT", Math.round(price * (1 + (vat == null ? 0 : num(vat.get("Percentage")))) * 100) / 100.0);
    return out;
  }
}
