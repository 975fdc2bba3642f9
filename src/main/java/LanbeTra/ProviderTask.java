package LanbeTra;

import java.util.Enumeration;

/**
 * An op of the script engine over a RequestContext: builds the context from the TaskContext (the connection, the
 * input item as parameters, "stream:FileStream" and "metadatastore"), runs the op and turns its rows into items.
 * registerAll registers every op name the scripts use.
 */
public class ProviderTask implements ScriptTask {
    /** The body of an op. */
    public interface Op {
        void run(RequestContext context) throws Exception;
    }

    private final String name;
    private final Op op;

    public ProviderTask(String name, Op op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void execute(TaskContext task) throws Exception {
        RequestContext context = createContext(task);
        // Rows become results only after the op returns. An exception from the op adds no results.
        op.run(context);
        for (RequestParams row : context.getRows()) {
            DataItem item = new DataItem();
            for (Enumeration<String> e = row.keys(); e.hasMoreElements(); ) {
                String key = e.nextElement();
                // Each key of a row becomes an attribute of the same name.
                item.setAttribute(key, row.get(key));
            }
            task.addResult(item);
        }
    }

    /** The op's context: the connection of the script, the input item's values as parameters. */
    public static RequestContext createContext(TaskContext task) {
        // Without a script context the op runs with a null connection and no store or stream
        // object.
        ExactConnectionSettings connection = task.getScriptContext() == null ? null
            : task.getScriptContext().getConnection();
        RequestParams input = new RequestParams();
        DataItem item = task.getInput();
        for (String attr : item.getAttributeNames()) {
            input.set(attr, item.getAttribute(attr));
        }
        RequestContext context = new RequestContext(connection, input);
        if (connection != null) {
            // Lets ProviderHelper.getMetadataStore find the connection's store rather than the
            // shared one.
            context.setObject("metadatastore", connection.getMetadataStore());
            context.setObject("stream:FileStream", connection.getObject("stream:FileStream"));
        }
        return context;
    }

    public static void register(String name, Op op) {
        TaskContext.registerOp(name, new ProviderTask(name, op));
    }

    /** Registers an EntityProvider class: a new instance runs execute for each call. */
    public static void register(String name, final Class<? extends EntityProvider> provider) {
        // A fresh instance for every call, so no provider state lasts between calls.
        // Class.newInstance needs an accessible no-argument constructor.
        register(name, c -> provider.newInstance().execute(c));
    }

    public static void registerAll() {
        register("exactonlineadoOAuth", OAuthAuthenticator.class);
        register("exactonlineadoDownloadXML", PagedTopicFetcher.class);
        register("exactonlineadoListSchemas", DivisionLoader.class);
        // The tables are defined on the op's own context, so their rows become the op's results.
        register("exactonlineadoListTables", c -> new ExactOnlineMetadataTables().defineTables(new TableProperties(c)));
        register("exactonlineadoListViews", c -> new EntitySetRegistry().registerEntitySets(new TableProperties(c)));
        register("exactonlineadoListColumns", c -> new ExactOnlineMetaTable().loadMetadata(c));
        register("exactonlineadoTestConnection", c -> {
            RequestParams p = c.newParams();
            ExactOnlineHelper.configure(p, new ConfigBase());
            c.setValue("Division", ExactOnlineHelper.getDivision(c, p));
            // One entry of the division's Divisions list, so the service judges the token and the division.
            p.set("url", ExactOnlineHelper.buildSelectUrl("/system/", c, "Divisions", p, "ExactOnline"));
            p.set("top", "1");
            c.execute(new ResponseReader(), p);
            // Success is set only when execute returned. A failed request throws and commits no
            // row.
            c.setValue("Success", "true");
            c.commitRow();
        });
        // Each lambda captures its own n, so "exactonlineadoSelect" runs
        // ExactOnlineDataOps("Select").
        for (final String n : "Select Search Add Update Delete ExecuteActionProcedure ExecuteOperation".split(" ")) {
            register("exactonlineado" + n, c -> new ExactOnlineDataOps(n).execute(c));
        }
        // Core ops are registered under their bare names, without the exactonlineado prefix.
        for (final String n : "coreListIndexes coreCreateSchema coreClearMetadataCache coreInstallLicense".split(" ")) {
            register(n, c -> new CoreOps(n).execute(c));
        }
    }
}
