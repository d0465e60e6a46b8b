// Stand-in for the ERP's REST server that the app's network classes call (the partner endpoints
// under /v2/parceiros/auth/, the ERP endpoints SyncService walks through) and for the CNPJ and CEP
// lookups (/consulta/cnpj/{digits}, /consulta/cep/{digits}). Written from the app's callers: the
// {"status","data","paging"} envelope, single-line JSON replies, tokens issued at login and checked
// on every other request. Its data starts from data.json and lives in memory while it runs.
package erpserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.regex.Pattern;

public class ErpServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** data.json may hold "now-3d" (timestamp) or "today-3d" (date), resolved at start; "-" before the number means ahead. */
    private static final Pattern RELATIVE = Pattern.compile("(now|today)-(-?\\d+)d");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] DASHBOARD_FIELDS = {"comissao_atual", "comissao_parceiro", "status_parceiro",
            "modalidade_parceiro", "classificacao_parceiro", "prox_classificacao_parceiro", "prox_comissao_parceiro",
            "prox_imagem_parceiro", "imagem_parceiro", "lixeira"};
    private static final Set<String> RESERVED = Set.of("limit", "offset", "data_modificacao", "lixeira");

    /** Metadata of one entity: its id, the number the server gives it, its modification stamp and child lists. */
    private static final class Entity {
        final String name, id;
        final boolean served;
        String num, mod = "_mod", created, wrap, getBy, idsWith;
        boolean lock;
        /** child list key -> {child id, field linking to the parent, then constant key/value pairs} */
        final Map<String, String[]> children = new LinkedHashMap<>();
        /** POST/PUT body key -> the key the GET answers with */
        final Map<String, String> renames = new HashMap<>();

        Entity(String name, String id, boolean served) {
            this.name = name;
            this.id = id;
            this.served = served;
            this.getBy = id;
        }

        Entity num(String f) { num = f; return this; }
        Entity mod(String f) { mod = f; return this; }
        Entity created(String f) { created = f; return this; }
        Entity wrap(String f) { wrap = f; return this; }
        Entity getBy(String f) { getBy = f; return this; }
        Entity lock() { lock = true; return this; }
        Entity idsWith(String other) { idsWith = other; return this; }
        Entity child(String key, String... spec) { children.put(key, spec); return this; }
        Entity rename(String from, String to) { renames.put(from, to); return this; }
    }

    private static final Map<String, Entity> ENTITIES = new LinkedHashMap<>();

    private static void add(Entity e) {
        ENTITIES.put(e.name, e);
    }

    static {
        add(new Entity("categorias-financeiras", "id_categoria", true));
        add(new Entity("faturas", "id_fatura", true));
        add(new Entity("usuarios", "id_usuario", true));
        add(new Entity("agenda_calendar", "id", true).getBy("id_usuario"));
        add(new Entity("condicoes-pagamento", "id_condicao", true));
        add(new Entity("empresas", "id_empresa", true));
        add(new Entity("lista-preco", "id_lista", true).mod("data_mod_lista"));
        add(new Entity("lista-preco-produtos", "id_produto", true));
        add(new Entity("centros-custo", "id_centro_custos", true).mod("data_mod_centro"));
        add(new Entity("transportadoras", "id_transportadora", true).mod("data_mod_transportadora"));
        add(new Entity("clientes", "id_cliente", true).mod("data_mod_cliente").created("data_cad_cliente"));
        add(new Entity("contas-bancarias", "id_banco_cad", true));
        add(new Entity("produtos", "id_produto", true));
        // OrderParser sends the server id as id_pedido and the lists as produtos/parcelas.
        add(new Entity("pedidos", "id_ped", true).num("id_pedido").wrap("pedidos").lock()
                .child("lista_produtos", "id_ped_produto", "id_pedido").child("lista_parcelas", "id_parcela", "id_pedido")
                .rename("produtos", "lista_produtos").rename("parcelas", "lista_parcelas"));
        add(new Entity("ordens-servico", "id_ordem", true).num("id_pedido").lock()
                .child("produtos", "id_ped_produto", "id_ordem").child("servicos", "id_ped_servico", "id_ordem")
                .child("parcelas", "id_parcela", "id_ordem"));
        // EstimateParser sends the server id as id_pedido too; the GET answers it as id_orcamento.
        add(new Entity("orcamentos", "id_orcamento", true).num("id_pedido").wrap("lote")
                .child("produtos", "id_ped_produto", "id_orcamento").child("parcelas", "id_parcela", "id_pedido"));
        // Receivables and payables are one table on the server: their ids never repeat across both.
        add(new Entity("contas-receber", "id_conta_rec", true).idsWith("contas-pagar")
                .child("parciais", "id_recebimento", "id_contas_rec", "tipo", "contarec"));
        add(new Entity("contas-pagar", "id_conta_pag", true).idsWith("contas-receber")
                .child("parciais", "id_recebimento", "id_conta_pag", "tipo", "contapag"));
        add(new Entity("extratos", "id_fluxo", true).mod("data_mod_fluxo"));
        add(new Entity("parceiros", "id_parceiro", false));
        add(new Entity("indicacoes", "id_lead", false).mod("data_modificacao"));
        add(new Entity("resgates", "id_resgate", false));
        add(new Entity("rastreamento", "id_rastreamento", false));
        add(new Entity("recuperacoes", "id_recuperacao", false));
    }

    private record Reply(int code, byte[] body, String type) {
    }

    private final Map<String, List<Map<String, Object>>> store = new HashMap<>();
    /** entity (or entity/child list) -> the keys its rows have in data.json, in their order */
    private final Map<String, Set<String>> schema = new HashMap<>();
    private final Map<String, Object> partnerTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> erpTokens = new ConcurrentHashMap<>();
    private Map<String, Object> segmentacao, cnpj, cep;
    private long childSeq = 1000;
    private HttpServer server;
    private ExecutorService pool;

    /**
     * Unlike the ERP's own server, this one listens on the loopback address only and keeps every
     * row in memory, loaded from data.json or from the file named by the erpserver.data system
     * property, so whatever requests write lasts only until reset or stop.
     */
    public static ErpServer start(int port) throws IOException {
        ErpServer s = new ErpServer();
        s.load(dataFile());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ErpServer s = start(Integer.parseInt(args[0]));
        System.out.println("ERP stand-in at " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("erpserver.data", "stubs/server/data.json"));
    }

    /** Back to the data file's rows with no token issued, so that each test starts from the same data. */
    public synchronized void reset() throws IOException {
        load(dataFile());
        revokeTokens();
    }

    /** Forgets every token issued, as when a login expires. */
    public void revokeTokens() {
        partnerTokens.clear();
        erpTokens.clear();
    }

    /** A copy of the rows stored for an entity (e.g. "clientes", "indicacoes", "rastreamento"). */
    public synchronized List<Map<String, Object>> rows(String entity) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : store.getOrDefault(entity, List.of())) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    /** Adds a row to an entity as a POST does: the server gives its ids and stamps. */
    public synchronized Map<String, Object> add(String entity, Map<String, Object> row) {
        return create(ENTITIES.get(entity), row);
    }

    /** Changes fields of a row as a PUT does, stamping its modification time. */
    public synchronized void change(String entity, Object id, Map<String, Object> fields) {
        update(ENTITIES.get(entity), str(id), fields);
    }

    /** Drops a row, as when it is purged from the trash. */
    public synchronized void remove(String entity, Object id) {
        store.get(entity).remove(find(entity, ENTITIES.get(entity).id, id));
    }

    // ---- data ----

    @SuppressWarnings("unchecked")
    private void load(Path file) throws IOException {
        Map<String, Object> all = (Map<String, Object>) resolveDates(JSON.readValue(Files.readAllBytes(file), LinkedHashMap.class));
        segmentacao = (Map<String, Object>) all.get("segmentacao");
        cnpj = (Map<String, Object>) all.get("cnpj");
        cep = (Map<String, Object>) all.get("cep");
        for (Entity e : ENTITIES.values()) {
            List<Map<String, Object>> rows = new ArrayList<>(list(all.get(e.name)));
            Set<String> keys = new LinkedHashSet<>();
            for (Map<String, Object> r : rows) {
                keys.addAll(r.keySet());
                for (String c : e.children.keySet()) {
                    for (Map<String, Object> ch : list(r.get(c))) {
                        schema.computeIfAbsent(e.name + "/" + c, k -> new LinkedHashSet<>()).addAll(ch.keySet());
                    }
                }
            }
            schema.put(e.name, keys);
            for (Map<String, Object> r : rows) {
                children(e, r);
                // A minute back, so that a sync right after a reset asks for no seed row again.
                r.putIfAbsent(e.mod, LocalDateTime.now().minusMinutes(1).format(TIMESTAMP));
            }
            store.put(e.name, rows);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object resolveDates(Object v) {
        if (v instanceof Map) {
            ((Map<String, Object>) v).replaceAll((k, x) -> resolveDates(x));
        } else if (v instanceof List) {
            ((List<Object>) v).replaceAll(ErpServer::resolveDates);
        } else if (v instanceof String) {
            Matcher m = RELATIVE.matcher((String) v);
            if (m.matches()) {
                long days = Long.parseLong(m.group(2));
                return m.group(1).equals("now") ? LocalDateTime.now().minusDays(days).format(TIMESTAMP)
                        : LocalDate.now().minusDays(days).toString();
            }
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean deleted(Map<String, Object> row) {
        Object l = row.get("lixeira");
        return l != null && !"Nao".equals(l);
    }

    private long nextId(String entity, String field) {
        long max = 0;
        for (Map<String, Object> r : store.get(entity)) {
            try {
                max = Math.max(max, Long.parseLong(str(r.get(field))));
            } catch (NumberFormatException ignored) {
                // rows without a number in this field don't count
            }
        }
        return max + 1;
    }

    private Map<String, Object> find(String entity, String field, Object value) {
        for (Map<String, Object> r : store.get(entity)) {
            if (str(r.get(field)).equals(str(value))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Copies the body onto base, in the order of the keys data.json gives the entity, keeping only
     * those keys (all of them when data.json has no row) and leaving the server's own fields alone.
     */
    private Map<String, Object> merge(String schemaKey, Map<String, Object> base, Map<String, Object> body, Entity e) {
        Set<String> keys = schema.getOrDefault(schemaKey, Set.of());
        Map<String, Object> row = new LinkedHashMap<>(base);
        for (String k : keys.isEmpty() ? body.keySet() : keys) {
            if (!body.containsKey(k) || k.startsWith("_")
                    || (e != null && (k.equals(e.id) || k.equals(e.num) || k.equals(e.created) || k.equals(e.mod)))) {
                continue;
            }
            Object v = body.get(k);
            if (k.equals("lixeira")) {
                if (v == null) {
                    continue;
                }
                // The app sends "0"/"1" (or 0/1, false/true) where the server keeps "Nao"/"Sim".
                String flag = str(v);
                if (flag.equals("0") || flag.equals("false")) {
                    v = "Nao";
                } else if (flag.equals("1") || flag.equals("true")) {
                    v = "Sim";
                }
            }
            row.put(k, v);
        }
        return row;
    }

    /** Gives each child row its id, its parent's id and its constants; a missing list becomes empty. */
    private void children(Entity e, Map<String, Object> row) {
        for (Map.Entry<String, String[]> c : e.children.entrySet()) {
            String[] spec = c.getValue();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ch : list(row.get(c.getKey()))) {
                Map<String, Object> m = merge(e.name + "/" + c.getKey(), Map.of(), ch, null);
                if (m.get(spec[0]) == null) {
                    m.put(spec[0], ++childSeq);
                }
                m.put(spec[1], row.get(e.id));
                for (int i = 2; i + 1 < spec.length; i += 2) {
                    m.put(spec[i], spec[i + 1]);
                }
                out.add(m);
            }
            row.put(c.getKey(), out);
        }
    }

    private Map<String, Object> renamed(Entity e, Map<String, Object> body) {
        Map<String, Object> out = new LinkedHashMap<>();
        body.forEach((k, v) -> out.put(e.renames.getOrDefault(k, k), v));
        return out;
    }

    /** What a POST or PUT answers in data: the ids the server gave, plus the child lists. */
    private static Map<String, Object> ids(Entity e, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(e.id, row.get(e.id));
        if (e.num != null) {
            out.put(e.num, row.get(e.num));
        }
        if (e.created != null) {
            out.put(e.created, row.get(e.created));
        }
        for (String c : e.children.keySet()) {
            out.put(c, row.get(c));
        }
        return out;
    }

    private Map<String, Object> create(Entity e, Map<String, Object> body) {
        Map<String, Object> base = new LinkedHashMap<>();
        base.put(e.id, e.idsWith == null ? nextId(e.name, e.id)
                : Math.max(nextId(e.name, e.id), nextId(e.idsWith, ENTITIES.get(e.idsWith).id)));
        if (e.num != null) {
            base.put(e.num, nextId(e.name, e.num));
        }
        Map<String, Object> row = merge(e.name, base, renamed(e, body), e);
        if (e.created != null) {
            row.put(e.created, now());
        }
        if (schema.get(e.name).contains("lixeira")) {
            row.putIfAbsent("lixeira", "Nao");
        }
        children(e, row);
        paid(e, body, row);
        row.put(e.mod, now());
        store.get(e.name).add(row);
        return row;
    }

    /**
     * A bill sent with partial payments leaves valor_pago out (BillParser): it is their sum, as the
     * app's bill form adds them up, and a settled bill with no payment date takes the last one's.
     */
    private static void paid(Entity e, Map<String, Object> body, Map<String, Object> row) {
        List<Map<String, Object>> partials = list(row.get("parciais"));
        if (!e.children.containsKey("parciais") || body.containsKey("valor_pago") || partials.isEmpty()) {
            return;
        }
        double sum = 0;
        String last = "";
        for (Map<String, Object> p : partials) {
            sum += amount(p.get("valor_pago"));
            last = str(p.get("data_pagamento")).compareTo(last) > 0 ? str(p.get("data_pagamento")) : last;
        }
        row.put("valor_pago", Math.round(sum * 100) / 100.0);
        boolean settled = "Sim".equals(row.get("liquidado_rec")) || "Sim".equals(row.get("liquidado_pag"));
        if (settled && (blank(row.get("data_pagamento")) || str(row.get("data_pagamento")).startsWith("0000"))) {
            row.put("data_pagamento", last);
        }
    }

    /** Null when there is no such row; the row unchanged when it is locked (stock or bills posted). */
    private Map<String, Object> update(Entity e, String id, Map<String, Object> body) {
        List<Map<String, Object>> rows = store.get(e.name);
        Map<String, Object> old = find(e.name, e.id, id);
        if (old == null || (e.lock && (str(old.get("estoque_pedido")).equals("1") || str(old.get("contas_pedido")).equals("1")))) {
            return old;
        }
        Map<String, Object> row = merge(e.name, old, renamed(e, body), e);
        children(e, row);
        paid(e, body, row);
        row.put(e.mod, now());
        rows.set(rows.indexOf(old), row);
        return row;
    }

    /** A row as the GET answers it: no hidden fields, child lists only when asked for. */
    private static Map<String, Object> out(Entity e, Map<String, Object> row, Map<String, String> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        row.forEach((k, v) -> {
            boolean child = e != null && e.children.containsKey(k);
            if (!k.startsWith("_") && (!child || q.containsKey(k) || q.containsKey("lista_" + k))) {
                m.put(k, v);
            }
        });
        return m;
    }

    private Map<String, Object> page(Entity e, Map<String, String> q) {
        String since = q.get("data_modificacao"), trash = q.get("lixeira");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> r : store.get(e.name)) {
            boolean keep = (since == null || str(r.get(e.mod)).compareTo(since) >= 0)
                    && (trash == null || deleted(r) == trash.equalsIgnoreCase("sim"));
            for (Map.Entry<String, String> f : q.entrySet()) {
                String k = f.getKey();
                if (!RESERVED.contains(k) && !e.children.containsKey(k) && (schema.get(e.name).contains(k) || k.equals(e.getBy))) {
                    keep &= str(r.get(k)).equals(f.getValue());
                }
            }
            if (keep) {
                hits.add(r);
            }
        }
        int limit = Math.max(1, number(q.get("limit"), 250)), offset = Math.max(0, number(q.get("offset"), 0));
        List<Object> data = new ArrayList<>();
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) {
            data.add(out(e, hits.get(i), q));
        }
        Map<String, Object> paging = new LinkedHashMap<>();
        paging.put("total", hits.size());
        paging.put("limit_max", limit);
        paging.put("offset", offset);
        paging.put("limit", limit);
        Map<String, Object> env = envelope("success", data);
        env.put("paging", paging);
        return env;
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException ex) {
            return otherwise;
        }
    }

    // ---- http ----

    private void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = route(x.getRequestMethod(), x.getRequestURI().getPath(), params(x.getRequestURI().getRawQuery()), body, x.getRequestHeaders());
        } catch (IllegalArgumentException ex) {
            r = error(400, "Requisição inválida: " + ex.getMessage());
        } catch (Exception ex) {
            r = error(500, "Erro interno: " + ex);
        }
        byte[] bytes = r.body();
        x.getResponseHeaders().set("Content-Type", r.type());
        x.sendResponseHeaders(r.code(), bytes.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** URL-encoded pairs (query strings, login forms). */
    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return out;
    }

    /** A JSON object body, or URL-encoded pairs when the body isn't JSON. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(String body) {
        String b = body.trim();
        if (!b.startsWith("{")) {
            return new LinkedHashMap<>(params(b));
        }
        try {
            return JSON.readValue(b, LinkedHashMap.class);
        } catch (IOException ex) {
            throw new IllegalArgumentException("JSON inválido");
        }
    }

    private static Map<String, Object> envelope(Object status, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("data", data);
        return m;
    }

    private static Reply json(int code, Object value) {
        try {
            return new Reply(code, JSON.writeValueAsBytes(value), "application/json; charset=utf-8");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Reply ok(Object data) {
        return json(200, envelope("success", data));
    }

    private static Reply error(int code, Object message) {
        return json(code, envelope("error", message));
    }

    /** Replies read through a "code" field (password recovery, tracking). */
    private static Reply coded(int http, Object... pairs) {
        Map<Object, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return json(http, m);
    }

    private synchronized Reply route(String method, String path, Map<String, String> q, String text, Headers h) {
        String p = path.replaceAll("/+$", "");
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        if (p.startsWith("/consulta/cnpj/") || p.startsWith("/consulta/cep/")) {
            return lookup(p);
        }
        if (p.startsWith("/public/preview/") || p.equals("/includes/outros/baixar-boleto.php")) {
            return document(p, q);
        }
        if (p.equals("/v2/parceiros/auth/login") && post) {
            return partnerLogin(body(text));
        }
        if (p.equals("/v2/token") && post) {
            return erpLogin(body(text));
        }
        if (p.equals("/v2/parceiros/auth/usuarios/recuperar") && post) {
            return recover(body(text));
        }
        Map<String, Object> partner = partner(h);
        if (p.startsWith("/v2/parceiros/auth/")) {
            if (partner == null) {
                return error(401, "Token inválido ou expirado");
            }
            String r = p.substring("/v2/parceiros/auth/".length());
            if (r.equals("dashboard") && get) {
                return ok(dashboard(partner));
            }
            if (r.equals("cadastro-lead") && get) {
                return ok(indications(partner, q.get("data_modificacao")));
            }
            if (r.equals("cadastro-lead") && post) {
                return newLead(partner, body(text));
            }
            if (r.equals("resgates") && get) {
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> row : store.get("resgates")) {
                    if (str(row.get("id_parceiro")).equals(str(partner.get("id_parceiro")))) {
                        data.add(out(null, row, q));
                    }
                }
                return ok(data);
            }
            return error(404, "Recurso não encontrado");
        }
        Map<String, Object> user = erpUser(h);
        if (p.equals("/v2/cadastro-trial") && post && (partner != null || user != null)) {
            return newTrial(partner, body(text));
        }
        if (user == null) {
            return error(401, "Token inválido ou expirado");
        }
        if (p.equals("/v2/rastreamento") && post) {
            return track(user, q);
        }
        if (p.equals("/v2/segmentacao") && get) {
            return json(200, segmentation(q));
        }
        String[] parts = p.replaceFirst("^/v2/(mobile/)?", "").split("/", 2);
        Entity e = ENTITIES.get(parts[0]);
        if (!p.startsWith("/v2/") || e == null || !e.served) {
            return error(404, "Recurso não encontrado");
        }
        String id = parts.length > 1 ? parts[1] : null;
        if (get) {
            if (id != null) {
                q.put(e.getBy, id);
            }
            return json(200, page(e, q));
        }
        if (post && id == null) {
            Map<String, Object> b = body(text);
            if (e.wrap == null) {
                return ok(ids(e, create(e, b)));
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> item : list(b.get(e.wrap))) {
                data.add(ids(e, create(e, item)));
            }
            return ok(data);
        }
        if (put && id != null) {
            Map<String, Object> b = body(text);
            Map<String, Object> old = find(e.name, e.id, id);
            Map<String, Object> row = update(e, id, b);
            if (row == null) {
                return error(404, "Registro não encontrado");
            }
            return row == old ? json(203, envelope("error", "Registro com estoque ou contas lançados não pode ser alterado"))
                    : ok(ids(e, row));
        }
        return error(405, "Método não permitido");
    }

    // ---- logins and tokens ----

    private static String token() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private Map<String, Object> login(String entity, Object login, Object password) {
        for (Map<String, Object> r : store.get(entity)) {
            if (login != null && str(r.get("_login")).equals(login) && str(r.get("_senha")).equals(password) && !deleted(r)) {
                return r;
            }
        }
        return null;
    }

    private Reply partnerLogin(Map<String, Object> form) {
        Map<String, Object> p = login("parceiros", form.get("login_parceiro"), form.get("senha_parceiro"));
        if (p == null) {
            // TokenRequestParceirosV2 reads a refusal as HTTP 200 with status "error".
            return json(200, envelope("error", "Login ou senha inválidos"));
        }
        String t = token();
        partnerTokens.put(t, p.get("id_parceiro"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : new String[]{"id_usuario", "tipo_usuario", "nome_usuario", "id_parceiro", "cod_parceiro", "cnpj_parceiro", "razao_parceiro"}) {
            data.put(k, p.get(k));
        }
        data.put("token", t);
        return json(200, envelope(200, data));
    }

    private Reply erpLogin(Map<String, Object> form) {
        Map<String, Object> u = login("usuarios", form.get("login_usuario"), form.get("senha_usuario"));
        if (u == null) {
            return error(401, "Login ou senha inválidos");
        }
        String access = token(), secret = token();
        erpTokens.put(access, new String[]{secret, str(u.get("id_usuario"))});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id_usuario", u.get("id_usuario"));
        data.put("tipo_usuario", u.get("tipo_usuario"));
        data.put("nome_usuario", u.get("nome_usuario"));
        data.put("access_token", access);
        data.put("access_secret_token", secret);
        data.put("prospecto", number(str(segmentacao.get("prospecto")), 0));
        data.put("permissoes", u.get("_permissoes") != null ? u.get("_permissoes") : "false");
        return ok(data);
    }

    private Map<String, Object> partner(Headers h) {
        String auth = h.getFirst("Authorization");
        Object id = auth != null && auth.startsWith("Bearer ") ? partnerTokens.get(auth.substring(7).trim()) : null;
        return id == null ? null : find("parceiros", "id_parceiro", id);
    }

    private Map<String, Object> erpUser(Headers h) {
        String access = h.getFirst("access-token");
        String[] t = access == null ? null : erpTokens.get(access);
        return t == null || !t[0].equals(h.getFirst("secret-access-token")) ? null : find("usuarios", "id_usuario", t[1]);
    }

    private Reply recover(Map<String, Object> b) {
        Object login = b.get("login_usuario");
        if (login == null || (find("parceiros", "_login", login) == null && find("usuarios", "_login", login) == null)) {
            return coded(404, "code", "404", "error", "Usuário não encontrado");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("login_usuario", login);
        row.put("data", now());
        create(ENTITIES.get("recuperacoes"), row);
        return coded(200, "code", "200", "message", "Enviamos as instruções de recuperação para o e-mail cadastrado");
    }

    // ---- partner ----

    private List<Map<String, Object>> indicationsOf(Map<String, Object> partner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.get("indicacoes")) {
            if (str(r.get("_parceiro")).equals(str(partner.get("id_parceiro")))) {
                out.add(r);
            }
        }
        return out;
    }

    private List<Object> indications(Map<String, Object> partner, String since) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : indicationsOf(partner)) {
            if (since == null || str(r.get("data_modificacao")).compareTo(since) >= 0) {
                data.add(out(null, r, Map.of()));
            }
        }
        return data;
    }

    /** Totals by current status and monthly counts of each conversion, from the partner's indications. */
    private Map<String, Object> dashboard(Map<String, Object> partner) {
        String[] kinds = {"clientes", "trials", "leads", "contatados"};
        List<String> statuses = List.of("cliente", "trial", "lead", "contatado");
        int[] totals = new int[4];
        List<TreeMap<String, Integer>> months = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            months.add(new TreeMap<>());
        }
        for (Map<String, Object> ind : indicationsOf(partner)) {
            int s = statuses.indexOf(str(ind.get("status")));
            if (s >= 0) {
                totals[s]++;
            }
            for (Map<String, Object> c : list(ind.get("conversoes"))) {
                String label = str(c.get("conversao")), date = str(c.get("data_conversao"));
                int k = label.equals("Cliente") ? 0 : label.equals("Trial") ? 1 : label.equals("Lead") ? 2 : label.endsWith(" contatado") ? 3 : -1;
                if (k >= 0 && date.length() >= 7) {
                    months.get(k).merge(date.substring(0, 7), 1, Integer::sum);
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) {
            d.put("total_" + kinds[i], totals[i]);
        }
        for (String f : DASHBOARD_FIELDS) {
            d.put(f, partner.get(f));
        }
        for (int i = 0; i < 4; i++) {
            List<Object> series = new ArrayList<>();
            for (Map.Entry<String, Integer> m : months.get(i).entrySet()) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("ano", Integer.parseInt(m.getKey().substring(0, 4)));
                point.put("mes", Integer.parseInt(m.getKey().substring(5, 7)));
                point.put("total_" + kinds[i], m.getValue());
                series.add(point);
            }
            d.put(kinds[i] + "_data", series);
        }
        d.put("dados_responsavel", partner.get("dados_responsavel"));
        return d;
    }

    private static boolean blank(Object v) {
        return v == null || str(v).trim().isEmpty();
    }

    private Map<String, Object> indicationByEmail(Map<String, Object> partner, Object email) {
        for (Map<String, Object> r : indicationsOf(partner)) {
            if (!blank(email) && str(r.get("email")).equalsIgnoreCase(str(email).trim())) {
                return r;
            }
        }
        return null;
    }

    private static List<Object> conversion(Object existing, String label) {
        List<Object> out = new ArrayList<>(list(existing));
        out.add(new LinkedHashMap<>(Map.of("conversao", label, "data_conversao", now())));
        return out;
    }

    private Reply newLead(Map<String, Object> partner, Map<String, Object> b) {
        if (blank(b.get("responsavel_lead"))) {
            return error(400, "Informe o nome do responsável");
        }
        if (blank(b.get("email_lead")) && blank(b.get("telefone_lead"))) {
            return error(400, "Informe o e-mail ou o telefone do contato");
        }
        if (indicationByEmail(partner, b.get("email_lead")) != null) {
            return error(400, "Este e-mail já foi indicado");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id_lead", nextId("indicacoes", "id_lead"));
        row.put("id_empresa", 0);
        row.put("responsavel", b.get("responsavel_lead"));
        row.put("telefone", str(b.get("telefone_lead")));
        row.put("email", str(b.get("email_lead")));
        row.put("data_modificacao", now());
        row.put("data_cad_lead", now());
        row.put("data_cad_empresa", "0000-00-00 00:00:00");
        row.put("status", "lead");
        row.put("usuario", "");
        row.put("conversoes", conversion(null, "Lead"));
        row.put("_parceiro", partner.get("id_parceiro"));
        row.put("_observacoes", b.get("observacoes_lead"));
        store.get("indicacoes").add(row);
        return ok(Map.of("id_lead", row.get("id_lead")));
    }

    /** A company starting a trial: a new indication, or the lead with the same e-mail moving on. */
    private Reply newTrial(Map<String, Object> byToken, Map<String, Object> b) {
        List<String> missing = new ArrayList<>();
        for (String k : new String[]{"razao_empresa", "responsavel_empresa", "email_empresa", "fone_empresa", "login_usuario", "senha_usuario"}) {
            if (blank(b.get(k))) {
                missing.add("O campo " + k + " é obrigatório");
            }
        }
        if (!missing.isEmpty()) {
            return error(400, missing);
        }
        Object ref = b.containsKey("id_parceiro") ? b.get("id_parceiro") : b.get("id_contabilidade");
        Map<String, Object> partner = ref == null ? byToken : find("parceiros", "cod_parceiro", ref);
        if (partner == null && ref != null) {
            partner = find("parceiros", "id_parceiro", ref);
        }
        if (partner == null) {
            return error(400, "Parceiro não encontrado");
        }
        Object login = b.get("login_usuario");
        if (find("indicacoes", "usuario", login) != null || find("usuarios", "_login", login) != null) {
            return error(400, "Este login já está em uso");
        }
        Map<String, Object> row = indicationByEmail(partner, b.get("email_empresa"));
        if (row != null && !blank(row.get("usuario"))) {
            return error(400, "Esta empresa já possui cadastro");
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id_lead", 0);
            row.put("data_cad_lead", "0000-00-00 00:00:00");
            row.put("_parceiro", partner.get("id_parceiro"));
            store.get("indicacoes").add(row);
        }
        long company = Math.max(500, nextId("indicacoes", "id_empresa"));
        row.put("id_empresa", company);
        row.put("responsavel", b.get("responsavel_empresa"));
        row.put("telefone", b.get("fone_empresa"));
        row.put("email", b.get("email_empresa"));
        row.put("data_modificacao", now());
        row.put("data_cad_empresa", now());
        row.put("status", "trial");
        row.put("usuario", login);
        row.put("conversoes", conversion(row.get("conversoes"), "Trial"));
        for (String k : new String[]{"razao_empresa", "cnpj_empresa", "celular_empresa", "observacoes_empresa", "termometro_indicacao", "prospecto_cupom"}) {
            row.put("_" + k, b.get(k));
        }
        row.put("_senha", b.get("senha_usuario"));
        return ok(Map.of("id_empresa", company));
    }

    // ---- other ERP paths ----

    private Reply track(Map<String, Object> user, Map<String, String> q) {
        try {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("id_usuario", user.get("id_usuario"));
            point.put("latitude", Double.parseDouble(q.get("latitude")));
            point.put("longitude", Double.parseDouble(q.get("longitude")));
            point.put("data_rastreamento", blank(q.get("data_rastreamento")) ? now() : q.get("data_rastreamento"));
            Map<String, Object> row = create(ENTITIES.get("rastreamento"), point);
            return coded(200, "code", "200", "status", "success", "data", Map.of("id_rastreamento", row.get("id_rastreamento")));
        } catch (NullPointerException | NumberFormatException ex) {
            return coded(400, "code", "400", "status", "error", "error", "Latitude e longitude são obrigatórias");
        }
    }

    /** Answered without the envelope, as SegmentacaoEmpresaRequestV2 reads it. */
    private Map<String, Object> segmentation(Map<String, String> q) {
        Map<String, Object> s = new LinkedHashMap<>(segmentacao);
        List<Object> services = new ArrayList<>();
        for (Map<String, Object> sv : list(segmentacao.get("servicos"))) {
            if (!"nao".equalsIgnoreCase(q.get("lixeira")) || !deleted(sv)) {
                services.add(sv);
            }
        }
        s.put("servicos", services);
        return s;
    }

    // ---- the web app's documents ----

    private static final Map<String, String> DOCUMENTS = Map.of("pedido", "pedidos", "orcamento", "orcamentos",
            "ordem-servico", "ordens-servico");
    private static final Map<String, String> TITLES = Map.of("pedidos", "Pedido", "orcamentos", "Orçamento",
            "ordens-servico", "Ordem de serviço");

    /**
     * The query a shared link carries, as each adapter's generateLinkBase builds it: deflated (no
     * zlib header), Base64, reversed, with "+" written "@-@" and "/" written "$-$".
     */
    private static Map<String, String> linkQuery(String base) {
        String b64 = new StringBuilder(base.replace("@-@", "+").replace("$-$", "/")).reverse().toString();
        byte[] zipped = Base64.getDecoder().decode(b64);
        Inflater inflater = new Inflater(true);
        inflater.setInput(Arrays.copyOf(zipped, zipped.length + 1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
                out.write(buf, 0, inflater.inflate(buf));
            }
        } catch (DataFormatException ex) {
            throw new IllegalArgumentException("link inválido");
        } finally {
            inflater.end();
        }
        return params(out.toString(StandardCharsets.UTF_8).replaceFirst("^\\?", ""));
    }

    /** A money field, sent as a number or a "0.00" string; blank is 0. */
    private static double amount(Object v) {
        return blank(v) ? 0 : Double.parseDouble(str(v));
    }

    private static String money(Object v) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", amount(v));
    }

    /**
     * The PDF a shared link names: /public/preview/{pedido|orcamento|ordem-servico}/{link}/pdf, or an
     * invoice's boleto at /includes/outros/baixar-boleto.php?key=={link}. 404 for an unknown one.
     */
    private Reply document(String p, Map<String, String> q) {
        boolean boleto = p.startsWith("/includes/");
        String[] parts = p.split("/");
        Entity e = ENTITIES.get(boleto ? "faturas" : DOCUMENTS.get(parts.length > 4 ? parts[3] : ""));
        Map<String, Object> row = null;
        try {
            if (e != null) {
                Map<String, String> link = linkQuery(boleto ? str(q.get("key")).replaceFirst("^=", "") : parts[4]);
                row = find(e.name, e.id, link.get(boleto ? "FaturaNFE" : "codigo"));
            }
        } catch (IllegalArgumentException ex) {
            // not a link the app builds
        }
        if (row == null) {
            return error(404, "Documento não encontrado");
        }
        List<String> lines = new ArrayList<>();
        if (boleto) {
            issueLine(e, row);
            Map<String, Object> company = store.get("empresas").isEmpty() ? Map.of() : store.get("empresas").get(0);
            lines.add("Fatura " + row.get(e.id));
            lines.add("Cliente: " + str(company.get("razao_empresa")));
            lines.add("Vencimento: " + str(row.get("vencimento_fatura")));
            lines.add(str(row.get("obs_descritivo")));
            lines.add("Total: " + money(row.get("valor_fatura")));
        } else {
            lines.add(TITLES.get(e.name) + " " + row.get(e.num));
            lines.add("Cliente: " + str(row.get("nome_cliente")));
            lines.add("Data: " + str(row.get("data_pedido")));
            for (String c : e.children.keySet()) {
                for (Map<String, Object> item : list(row.get(c))) {
                    boolean service = item.containsKey("desc_servico");
                    if (service || item.containsKey("desc_produto")) {
                        lines.add(str(item.get(service ? "desc_servico" : "desc_produto")) + ": "
                                + str(item.get(service ? "horas_servico" : "qtde_produto")) + " x "
                                + money(item.get(service ? "valor_unit_servico" : "valor_unit_produto")) + " = "
                                + money(item.get(service ? "valor_total_servico" : "valor_total_produto")));
                    }
                }
            }
            lines.add("Total: " + money(row.get(e.name.equals("ordens-servico") ? "valor_total_os" : "valor_total_nota")));
        }
        return pdf(lines);
    }

    /**
     * A boleto asked for an open invoice with no line issues one, as a billing server does: bank 237,
     * the invoice's id_fatura_integral, its due date and its value in cents, with the line's check
     * digits. The row is stamped so that the next GET by data_modificacao returns it.
     */
    private static void issueLine(Entity e, Map<String, Object> row) {
        if (!blank(row.get("linha_digitavel")) || "Sim".equals(row.get("liquidado")) || "Sim".equals(row.get("cancelado"))) {
            return;
        }
        long days = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), LocalDate.parse(str(row.get("vencimento_fatura")).substring(0, 10)));
        // The due-date factor runs from 1000 to 9999 and starts again at 1000 (on 2025-02-22).
        String due = (days - 1000) % 9000 + 1000 + String.format("%010d", Math.round(amount(row.get("valor_fatura")) * 100));
        String free = String.format("%025d", Long.parseLong(str(row.get("id_fatura_integral"))));
        String code = "2379" + due + free;
        int sum = 0;
        for (int i = code.length() - 1, w = 2; i >= 0; i--, w = w == 9 ? 2 : w + 1) {
            sum += (code.charAt(i) - '0') * w;
        }
        int check = 11 - sum % 11;
        StringBuilder line = new StringBuilder();
        for (String field : new String[] {"2379" + free.substring(0, 5), free.substring(5, 15), free.substring(15)}) {
            line.append(field, 0, 5).append('.').append(field.substring(5)).append(mod10(field)).append(' ');
        }
        row.put("linha_digitavel", line.append(check > 9 ? 1 : check).append(' ').append(due).toString());
        row.put("url_boleto", "https://boletos.example/" + row.get("id_fatura_integral"));
        row.put(e.mod, now());
    }

    /** A field's check digit: weights 2 and 1 from the right, a product's digits added. */
    private static int mod10(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, w = 2; i >= 0; i--, w = 3 - w) {
            int p = (digits.charAt(i) - '0') * w;
            sum += p / 10 + p % 10;
        }
        return (10 - sum % 10) % 10;
    }

    /** One page of plain text lines (Latin-1, as the standard font encodes). */
    private static Reply pdf(List<String> lines) {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                text.setLeading(16);
                text.newLineAtOffset(50, 740);
                for (String line : lines) {
                    text.showText(line.replaceAll("[^\\x20-\\xff]", "?"));
                    text.newLine();
                }
                text.endText();
            }
            doc.save(out);
            return new Reply(200, out.toByteArray(), "application/pdf");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The XML ClientFormFragment and AddressFormFragment parse. */
    @SuppressWarnings("unchecked")
    private Reply lookup(String p) {
        boolean isCnpj = p.startsWith("/consulta/cnpj/");
        String digits = p.substring(p.lastIndexOf('/') + 1);
        Map<String, Object> row = (Map<String, Object>) (isCnpj ? cnpj : cep).get(digits);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Resultado>");
        String what = isCnpj ? "CNPJ" : "CEP";
        if (row == null) {
            boolean valid = digits.matches(isCnpj ? "\\d{14}" : "\\d{8}");
            tag(x, "CodigoStatus", valid ? "2" : "3");
            tag(x, "CodigoStatusDescricao", what + (valid ? " não encontrado" : " inválido"));
        } else {
            tag(x, "CodigoStatus", "1");
            tag(x, "CodigoStatusDescricao", "Consulta de " + what + " realizada com sucesso");
            row.forEach((k, v) -> {
                if (!blank(v)) {
                    tag(x, k, str(v));
                }
            });
        }
        return new Reply(200, x.append("</Resultado>").toString().getBytes(StandardCharsets.UTF_8), "application/xml; charset=utf-8");
    }

    private static void tag(StringBuilder x, String name, String text) {
        x.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }
}
