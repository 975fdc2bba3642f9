/*
 * Builds column metadata for one remote table. loadMetadata reads the table definition and feature
 * switches, picks a bulk, sync or standard metadata endpoint, then either fetches metadata
 * remotely or replays a copy cached under that endpoint URL. The overridden hooks addTableColumns,
 * createColumn, addColumn and readEntityType shape each column: synthetic Modified, FocusDate and
 * Division columns, filter and order-by flags, key rules, date retyping and insert/update rights.
 * A static map filled once under a lock holds per table-and-column limits, and the URL cache lives
 * in a metadata store. loadMetadata must run first, because the hooks read the definition, names,
 * modes and rules it sets.
 */
package LanbeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ExactOnlineMetaTable extends RemoteTableBase implements TableMetaSource {
    /**
     * Read from the UseBulkAPI feature in loadMetadata. Bulk mode also needs the table's
     * supportsBulk property, and bulk takes precedence over sync wherever both are tested.
     */
    private boolean useBulkApi = false;
    /**
     * Sync mode counts only while useBulkApi is false. loadMetadata, createColumn and addColumn
     * all test sync as useSyncApi && !useBulkApi, so turning bulk on silently disables every sync
     * rule.
     */
    private boolean useSyncApi = false;
    /**
     * Set in loadMetadata before any branch. createColumn, addColumn, readEntityType and
     * applyColumnInfo read its name, type, endpoints and insert/update properties, so they depend
     * on loadMetadata having run.
     */
    private TableDefinition tableDefinition = null;
    /**
     * Guards the one-time fill of columnFlags. Being static, this one lock covers every instance
     * of the class.
     */
    private static Object lock = new Object();
    /**
     * Keyed by "Table.Column" with exact case, because Hashtable lookups are case-sensitive. It is
     * shared by every instance and written only inside initColumnFlags.
     */
    private static Hashtable<String, ColumnFlags> columnFlags = new Hashtable<String, ColumnFlags>();
    /**
     * Set true only at the end of the locked fill. Being volatile, a thread that reads true also
     * sees every entry put before that write.
     */
    private static volatile boolean columnFlagsBuilt = false;
    /**
     * Holds lowercased table names that already have a Division column, each mapped to "true" by
     * addColumn. addTableColumns skips its synthetic Division column for these tables. The map is
     * per instance, so it starts empty for each table load.
     */
    private Hashtable<String, String> divisionTables = new Hashtable<String, String>();
    /**
     * Holds lowercased rules of the form "table.column" or "all.column". addColumn retypes a
     * TIMESTAMP column to DATE when either form names it.
     */
    private List<String> dateRecognitionRules = new ArrayList<String>();
    /**
     * Falls back to a fixed default name when the schemaname setting is empty. When it differs
     * from that default, loadMetadata also uses it as the division.
     */
    private String schemaName;
    /**
     * Maps an endpoint URL to its parsed table metadata. When the metadata store holds a map under
     * "metaUrls", loadMetadata swaps it in, so instances given the same store reuse each other's
     * entries.
     */
    private Hashtable<String, TableMetadata> metaCache = new Hashtable<String, TableMetadata>();
    private MetadataStore metadataStore;
    /**
     * Empty until loadMetadata picks an endpoint. It is the cache key that readEntityType writes
     * under, so it must be set before the remote load runs.
     */
    private String metadataUrl = "";
    /**
     * Read from the requiredColumnForInsert table property. addColumn marks a column required for
     * insert only when its name appears in this list; a null or empty value marks no column.
     */
    private String requiredInsertColumn;

    /**
     * Prepares everything the column hooks read, then produces the columns by one of three routes:
     * the ItemsExtraFields file path, a replay of cached metadata, or a remote load. Steps above
     * the ItemsExtraFields check run for every table; steps below it are skipped for that table.
     */
    @Override
    public void loadMetadata(RequestContext context) throws ApiException{
        metadataStore = ProviderHelper.getMetadataStore(context);
        // The value under "metaUrls" is cast to the URL map, which is the form readEntityType
        // writes. When the key is absent, this instance keeps its own empty map, and
        // readEntityType later writes that map to the store.
        if (ProviderHelper.getValue(metadataStore, "metaUrls") != null){
            metaCache = (Hashtable<String, TableMetadata>) ProviderHelper.getValue(metadataStore, "metaUrls");
        }
        
        // Runs after the cache map is taken from the store and before any feature or setting is
        // read below.
        super.initialize(context);
        
        // Fills the static column limits on first use. Every later call returns at the volatile
        // flag check without locking.
        initColumnFlags();
        
        // The current field value, false, is the default when the feature is absent. Sync below
        // uses a literal false instead.
        useBulkApi = this.features.getBoolean("UseBulkAPI", useBulkApi);
        useSyncApi = this.features.getBoolean("UseSyncAPI", false);
        
        // Assigned after super.initialize, so whatever initialize put in these two fields is
        // replaced on every load.
        this.cacheEnabled = false;
        this.skipMetaLoad = false;

        String tableName = context.getString("tablename");
        
        ExactOnlineHelper.configure(this.settings, this);
        tableDefinition = ProviderHelper.loadTableDefinition(this.features, this.features.getSource(), this.settings.get("schemaname"), tableName, true, true);

        // schemaName and tableDefinition are both set before the ItemsExtraFields branch because
        // applyColumnInfo reads both of them.
        schemaName = ConfigUtil.ifEmpty(this.settings.get("schemaname"), "ExactOnline");
        // Case-insensitive match. For this table, ColumnInfoReader reads
        // "ItemsExtraFieldsInternal.rsd", and each column is written through applyColumnInfo with
        // the metadata builder as its context. The method then returns without choosing an
        // endpoint or touching the URL cache.
        if (ConfigUtil.equalsIgnoreCase(tableName, "ItemsExtraFields")){

            Iterator iterator = ColumnInfoReader.readColumns(tableName, tableName + "Internal.rsd", this.features).iterator();
            while (iterator.hasNext()){
                this.applyColumnInfo((ColumnInfo) iterator.next(), this.metaBuilder);
            }
            
            // Returning here leaves metadataUrl empty and leaves requiredInsertColumn,
            // baseTableName and realTableName as they were.
            return;
        }
        
        // Under the default schema name the division comes from the helper; any other schema name
        // is used as the division itself. For example, schemaname "Sales" gives division "Sales"
        // with no helper call.
        String division = ConfigUtil.equalsIgnoreCase(this.schemaName, "ExactOnline") ? ExactOnlineHelper.getDivision(context, this.settings) 
                : this.schemaName;

        // Read before any column is added, because addColumn consults it for every column.
        this.requiredInsertColumn = tableDefinition.getProperty("other:requiredColumnForInsert");  
        
        // baseTableName is the definition's own name, and realTableName and displayTableName both
        // take its TableRealName property. createColumn moves columns whose tableRef is the real
        // name onto the base name when the two differ.
        this.baseTableName = tableDefinition.getTableName();
        this.displayTableName = tableDefinition.getProperty("other:TableRealName");
        this.realTableName = tableDefinition.getProperty("other:TableRealName");
        
        // Copies the resolved schema name into the settings under its own key, alongside the
        // original schemaname setting.
        this.settings.set("schemanameexact", this.schemaName);
        // The whole property is lowercased before splitting on commas, and an entry without a dot
        // gets the "all." prefix. For example, "Invoices.DueDate,Modified" yields the rules
        // "invoices.duedate" and "all.modified".
        if (!ConfigUtil.isNullOrEmpty(this.features.getProperty("RecognizeDateFields"))){
            for (String rule : ConfigUtil.split(this.features.getProperty("RecognizeDateFields").toLowerCase(), ",")){
                if (rule.indexOf('.') > -1){
                    this.dateRecognitionRules.add(rule);
                }else{
                    this.dateRecognitionRules.add("all." + rule);
                }
            }
        }
        
        // Endpoint precedence is bulk, then sync, then standard, as in the column handling below.
        // Each choice needs both the feature and the table's support flag; sync applies only when
        // bulk is off.
        if (this.useSyncApi && !this.useBulkApi && ConfigUtil.toBoolean(tableDefinition.getProperty("other:supportssync"), false)){
            // Example: with UseSyncAPI and UseBulkAPI both on and supportsBulk false, the sync
            // branch is skipped because bulk is on, and the bulk branch is skipped because the
            // table lacks support. The standard endpoint is then used even if the table supports
            // sync.
            this.metadataUrl = ExactOnlineHelper.buildApiUrl(tableDefinition.getProperty("other:syncMetadataEndpoint"), ConfigUtil.toBoolean(tableDefinition.getProperty("other:isbeta"), false), context, this.settings, division);    
        }else if (this.useBulkApi && ConfigUtil.toBoolean(tableDefinition.getProperty("other:supportsBulk"), false)){
            // Needs both UseBulkAPI and a true supportsBulk. The sync feature has no effect here.
            this.metadataUrl = ExactOnlineHelper.buildApiUrl(tableDefinition.getProperty("other:bulkMetadataEndpoint"), ConfigUtil.toBoolean(tableDefinition.getProperty("other:isbeta"), false), context, this.settings, division);
        }else{
            // This is the fallback whenever neither mode applies, including when a feature is on
            // but the table lacks that support. Every branch passes the isbeta flag and the
            // division to buildApiUrl.
            this.metadataUrl = ExactOnlineHelper.buildApiUrl(tableDefinition.getProperty("other:metadataEndpoint"), ConfigUtil.toBoolean(tableDefinition.getProperty("other:isbeta"), false), context, this.settings, division);
        }
        
        // The chosen URL is placed in settings under "url" on both the cache-hit and the
        // cache-miss paths.
        this.settings.set("url", this.metadataUrl);
        // A URL already in the map, put there by this instance or taken from the store, skips the
        // request. Otherwise the remote load runs, and readEntityType caches the main table's
        // metadata when it is called with that table as parent.
        if (!this.metaCache.containsKey(this.metadataUrl)){
            try{
                super.loadRemoteMetadata(context);            
            }catch (HttpRequestException ex){
                // The HTTP failure is marked unreported before the unauthorized handler sees it;
                // the handler resets the authorization on a 401 and raises the failure either way.
                ex.setReported(false);
                ExactOnlineHelper.handleUnauthorized(this.features, ex);
            }    
        }else{
            // The cache-hit path replays the cached columns without a request. Pending columns are
            // cleared and the column set is reset before beginColumns, and the table info is
            // marked cached and given the key column before the cached metadata is processed.
            this.pendingColumns.clear();
            
            this.resetColumns();
            this.metaBuilder.getTableInfo().setCached(true);
            this.metaBuilder.getTableInfo().setKeyColumn(this.keyColumn);
            this.beginColumns();
            
            // The cached TableMetadata is processed first and then written to the context, taking
            // the place of a remote response.
            TableMetadata meta = this.metaCache.get(this.metadataUrl);
            this.processTableMetadata(meta);
            this.writeTableMetadata(meta, context);
        }
    }

    // Columns the API cannot order by or filter on.
    private static void initColumnFlags(){
        // Unsynchronized fast path: the map is taken as fully built once the flag set at the end
        // of the locked fill below is seen.
        if (ExactOnlineMetaTable.columnFlagsBuilt){
            return;
        }
        
        // Second check, made under the lock. The map is filled only while this lock is held, so a
        // non-empty map means another thread finished the fill between the flag check and here.
        synchronized (ExactOnlineMetaTable.lock){
            if (ExactOnlineMetaTable.columnFlags.size() != 0){
                return;
            }
     
            // Each entry is a two-flag ColumnFlags. addColumn turns a false canOrderBy into
            // supportsorderby "false" and a false canFilter into supportsfilter "false" for that
            // exact table and column.
            ExactOnlineMetaTable.columnFlags.put("Deleted.ID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Deleted.EntityKey", new ColumnFlags(false, false));
            // This entry and Invoices.TypeDescription are the only ones with a true first
            // argument. Every other entry passes false first, and most pass false for both
            // arguments.
            ExactOnlineMetaTable.columnFlags.put("Deleted.Division", new ColumnFlags(true, false));
            ExactOnlineMetaTable.columnFlags.put("PlannedSalesReturnLines.GoodDeliveryLineID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("AbsenceRegistrations.CauseCode", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("AbsenceRegistrations.CauseDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("AbsenceRegistrations.KindCode", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("AbsenceRegistrations.KindDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("BillOfMaterialMaterials.AverageCost", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("BillOfMaterialVersions.CalculatedCostPrice", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ByProductReversals.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CommunicationNotes.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Complaints.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CostTransactions.Amount", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CostTransactions.Price", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CostTransactions.SkipValidation", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CRMDocuments.DocumentViewUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CRMDocuments.HasEmptyBody", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("CRMDocuments.TypeDescription", new ColumnFlags(false, false));
            // The Divisions entries cover Class_01 through Class_05, each block with the same
            // fourteen column names. In every block the ClassNameID, ClassNameCustomer, Creator,
            // ID and Modifier columns take a true second argument, and the rest take false.
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_ClassNameID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Creator", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_ClassNameCustomer", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_ClassNameDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_ID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_SequenceNr", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Description", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_DescriptionTermID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_Modifier", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_01_ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_ClassNameCustomer", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_ClassNameDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_ClassNameID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Creator", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_SequenceNr", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Description", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_DescriptionTermID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_ID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_Modifier", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_02_ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_ClassNameCustomer", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_ClassNameDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_ClassNameID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Creator", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Description", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_DescriptionTermID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_ID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_Modifier", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_03_SequenceNr", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_ClassNameID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_ClassNameCustomer", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_ClassNameDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Creator", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Description", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_DescriptionTermID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_ID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_Modifier", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_04_SequenceNr", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_ClassNameDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_ClassNameCustomer", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_ClassNameID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Creator", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Description", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_DescriptionTermID", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_ID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_Modifier", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Divisions.Class_05_SequenceNr", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("DocumentTypes.Created", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("DocumentTypes.Modified", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Employees.CASONumber", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Employees.PictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Employments.ReasonEndDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Employments.ReasonEndFlexDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Events.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("GeneralJournalEntryLines.AmountDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("GeneralJournalEntryLines.AmountFC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("GeneralJournalEntryLines.AmountVATDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Invoices.TypeDescription", new ColumnFlags(true, false));
            ExactOnlineMetaTable.columnFlags.put("InvolvedUsers.AccountLogoThumbnailUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("InvolvedUsers.PersonPictureThumbnailUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ItemVersions.CalculatedCostPrice", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ItemWarehouses.PlanningDetailsUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ItemWarehouses.StorageLocationUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ItemWarehousePlanningDetails.PlanningSourceUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("LeaveRegistrations.LeaveTypeCode", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("LeaveRegistrations.LeaveTypeDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("MailMessageAttachments.Url", new ColumnFlags(false, false));
            // The DraftStockTransactionID columns here and on ShopOrderReceipts and
            // SubOrderReceipts take a true second argument.
            ExactOnlineMetaTable.columnFlags.put("MaterialIssues.DraftStockTransactionID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("MaterialIssues.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("MaterialReversals.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.AccountIsCustomer", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.AccountIsSupplier", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.AllowMailing", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.Code", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.CreatorFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.IsAnonymised", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.ModifierFullName", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.Picture", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.PictureThumbnailUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("OpportunityContacts.PictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Projects.CostsAmountFC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseEntries.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseEntries.TypeDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseEntryLines.VATAmountDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseInvoiceLines.Expense", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("PurchaseInvoiceLines.ExpenseDescription", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("PurchaseInvoiceLines.Rebill", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.InStock", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.InvoicedQuantity", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.ProjectedStock", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.QuantityInPurchaseUnits", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.ReceivedQuantity", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.SupplierItemCode", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.SupplierItemCopyRemarks", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("PurchaseOrderLines.UnitPrice", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesEntries.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesEntries.TypeDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesEntryLines.VATAmountDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoiceLines.ExtraDutyAmountFC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoiceLines.VATAmountDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrderLines.Margin", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrderLines.QuantityDelivered", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrderLines.QuantityInvoiced", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrders.DeliveryStatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrders.InvoiceStatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesOrders.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.ExtraDutyAmountFC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.StarterSalesInvoiceStatus", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.StarterSalesInvoiceStatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.TypeDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SalesInvoices.VATAmountDC", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ServiceRequests.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlans.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.ItemPictureUrl", new ColumnFlags(false, false));
            // ShopOrderMaterialPlanDetails calculator columns are keyed by underscore-joined names
            // of the form Calculator_<calculator>_<field>, and every one of them passes (false,
            // false).
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_FixedCalculator_FixedQuantity", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_FixedCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_MaterialsPerPieceCalculator_MaterialsPerPiece", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_MaterialsPerPieceCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_PiecesPerMaterialCalculator_PiecesPerMaterial", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_PiecesPerMaterialCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_BarLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_BarLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_BarEnd", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_WeightPerLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_WeightPerLengthUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_LengthToWeightUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PieceLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PieceFacing", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PieceCutOff", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PlannedWeight", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PlannedWeightUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PlannedLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PlannedLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_WholeBars", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_WholePiecesPerBar", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PlannedBars", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PiecesPerBar", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_IsCalculated", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_ItemStockUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_ShapeUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_ConversionUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_ConversionUnitFactorType", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_ConversionUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_BarCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_SheetLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_SheetLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_SheetWidth", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_Margin", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_WeightPerAreaUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_WeightPerAreaUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_AreaToWeightUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PieceLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PieceWidth", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_Allowance", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PlannedWeight", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PlannedWeightUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PlannedArea", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PlannedAreaUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_WholeSheets", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_WholePiecesPerSheet", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PlannedSheets", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PiecesPerSheet", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_IsCalculated", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_ItemStockUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_ShapeUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_ConversionUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_ConversionUnitFactorType", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_ConversionUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_SheetCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_LengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_CoilWireLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_CoilWireWidth", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_WeightPerLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_WeightPerLengthUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_LengthToWeightUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PieceLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PiecesAcross", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_Allowance", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PlannedWeight", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PlannedWeightUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PlannedLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PlannedLengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_IsCalculated", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_ItemStockUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_ShapeUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_ConversionUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_ConversionUnitFactorType", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_ConversionUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireLengthCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_WeightUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_PieceWeight", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_PlannedWeight", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_PlannedWeightUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_IsCalculated", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_ItemStockUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_ShapeUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_ConversionUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_ConversionUnitFactorType", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_ConversionUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_CoilWireWeightCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_LengthUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_Length", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_Width", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_Depth", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_PieceLength", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_PieceFacing", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_PieceCutOff", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_IsCalculated", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_ItemStockUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_ShapeUnit", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_ConversionUnitFactor", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_ConversionUnitFactorType", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_ConversionUnitDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.Calculator_VolumeCalculator_PiecesPerMakeItem", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.PlannedIn", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderMaterialPlanDetails.PlannedOut", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderReceipts.DraftStockTransactionID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderReceipts.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrderReversals.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("ShopOrders.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("StageForDeliveryReceipts.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("StageForDeliveryReversals.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SubOrderReceipts.DraftStockTransactionID", new ColumnFlags(false, true));
            ExactOnlineMetaTable.columnFlags.put("SubOrderReceipts.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("SubOrderReversals.ItemPictureUrl", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Tasks.StatusDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Tasks.TaskTypeDescription", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Transactions.PaymentReference", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Users.ProfileCode", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Users.StartDivision", new ColumnFlags(false, false));
            ExactOnlineMetaTable.columnFlags.put("Users.UserTypesList", new ColumnFlags(false, false));
            // Set last, after every put, so the fast path never returns while entries are still
            // missing.
            ExactOnlineMetaTable.columnFlagsBuilt = true;
        }
    }
    
    /**
     * Adds three literal fields. TimeStamp is registered with the CREATED field type, the same as
     * Created, and not with MODIFIED.
     */
    @Override
    protected void addExtraFields(ArrayList<FieldDescriptor> additionalFields){
        additionalFields.add(new FieldDescriptor("Modified", FieldKind.Type.Literal, FieldType.MODIFIED));
        additionalFields.add(new FieldDescriptor("Created", FieldKind.Type.Literal, FieldType.CREATED));
        additionalFields.add(new FieldDescriptor("TimeStamp", FieldKind.Type.Literal, FieldType.CREATED));
    }

    /**
     * Runs the base reading first, then caches parentTable under the current endpoint URL. This
     * happens only when that URL is not cached yet and the parent matches the definition's table
     * name, ignoring case. Entity types read for any other parent never take the slot.
     */
    @Override
    protected void readEntityType(TableMetadata parentTable, String parent, ColumnSpec field, ColumnCriteria keyCriteria, SelectOptions selectOptions, String selectedFields) throws ApiException{
        super.readEntityType(parentTable, parent, field, keyCriteria, selectOptions, selectedFields);
        if (!this.metaCache.containsKey(this.metadataUrl) && ConfigUtil.equalsIgnoreCase(parent, this.tableDefinition.getTableName())){
            this.metaCache.put(this.metadataUrl, parentTable);
            // The whole map is written back to the store under "metaUrls", which is where
            // loadMetadata looks on the next load.
            ProviderHelper.setValue(this.metadataStore, "metaUrls", this.metaCache);
        }
    }
    
    /**
     * Takes the column built by the base class and adds the other:supportsfilter option, which
     * addColumn copies into the builder in bulk and sync modes. The mode test mirrors
     * loadMetadata's endpoint choice, so filter support matches the endpoint actually in use.
     */
    @Override
    protected ColumnMetadata createColumn(TableMetadata parentTable, String parent, ColumnSpec field, ColumnOptions selectedField, String keyField, String columnNamePrefix, String tableRef, String metaPrefix) throws ApiException{
        ColumnMetadata response = super.createColumn(parentTable, parent, field, selectedField, keyField, columnNamePrefix, tableRef, metaPrefix);

        // Standard mode leaves this false for every column.
        boolean supportsFilter = false;

        // Creates the option map when the base class left it null, so the put below always has a
        // map.
        if (response.extraOptions == null){
            response.extraOptions = new Hashtable<String, String>();
        }
        
        // In sync mode, only a column named Timestamp, in any letter case, is filterable. In bulk
        // mode, a column is filterable when its selected name is in the helper's select-field list
        // for tableRef.
        if (this.useSyncApi && !this.useBulkApi && ConfigUtil.toBoolean(this.tableDefinition.getProperty("other:supportssync"), false)){
            supportsFilter = ConfigUtil.equalsIgnoreCase(response.columnName, "Timestamp");
        }else if (this.useBulkApi && ConfigUtil.toBoolean(this.tableDefinition.getProperty("other:supportsBulk"), false)){
            supportsFilter = ConfigUtil.containsItem(ExactOnlineHelper.getSelectFields(tableRef), selectedField.name, true);
        }
        
        // Stored as the string form of the boolean. addColumn reads it back with toBoolean, which
        // defaults to false.
        response.extraOptions.put("other:supportsfilter", ConfigUtil.booleanToString(supportsFilter));
        
        // Example: a base table "A" with TableRealName "B" gives a column whose tableRef is "B"
        // the tableName "A". When both names are equal, nothing is renamed.
        if (!this.realTableName.equals(this.baseTableName) && this.realTableName.equals(tableRef)){
            response.tableName = this.baseTableName;
        }
        
        return response;
    }
    
    /**
     * Adds synthetic columns through this.addColumn before calling the base method. Each synthetic
     * column therefore passes the same key, flag, date and permission rules as any other column.
     */
    @Override
    protected void addTableColumns(String schema, String parent, String tableName) throws ApiException{
        // The three line tables get a filterable TIMESTAMP Modified column. It takes the table
        // name as passed in, because alias resolution happens further down.
        if (tableName.equals("SalesOrderLines") || tableName.equals("SalesInvoiceLines") || tableName.equals("QuotationLines")){
            ColumnMetadata modifiedColumn = new ColumnMetadata();
            modifiedColumn.dataType = "Edm.DateTime";
            modifiedColumn.typeCode = Types.TIMESTAMP;
            modifiedColumn.sourceName = "Modified";
            modifiedColumn.tableName = tableName;
            modifiedColumn.columnName = "Modified";
            modifiedColumn.tableRef = tableName;
            modifiedColumn.filterable = true;
            modifiedColumn.parentTable = parent;
            
            this.addColumn(modifiedColumn);
        }
        
        // FocusDate is typed DATE although its data type is Edm.DateTime, and it is marked
        // required for insert. addColumn then recomputes requiredForInsert from the table's
        // requiredColumnForInsert list, so that list has the final say.
        if (tableName.equals("EmploymentContractFlexPhases")){
            ColumnMetadata focusDateColumn = new ColumnMetadata();
            focusDateColumn.dataType = "Edm.DateTime";
            focusDateColumn.typeCode = Types.DATE;
            focusDateColumn.sourceName = "focusDate";
            focusDateColumn.tableName = tableName;
            focusDateColumn.columnName = "FocusDate";
            focusDateColumn.tableRef = tableName;
            focusDateColumn.requiredForInsert = true;
            focusDateColumn.nullable = true;
            focusDateColumn.filterable = true;
            focusDateColumn.parentTable = parent;
            
            this.addColumn(focusDateColumn);
        }
        
        // Aliases are resolved only at this point, so the Division check, the Division column and
        // the base call all use the aliased name.
        if (this.tableAliases.containsKey(tableName)){
            tableName = this.tableAliases.get(tableName);
        }
  
        // Division is added at most once per lowercased table name. addColumn records any column
        // named Division, this synthetic one included, so a repeat call for the same table, or a
        // table whose Division column already went through addColumn, adds none.
        if (!this.divisionTables.containsKey(tableName.toLowerCase())){
            ColumnMetadata divisionColumn = new ColumnMetadata();
            divisionColumn.dataType = "Edm.String";
            divisionColumn.typeCode = Types.VARCHAR;
            divisionColumn.sourceName = "division";
            divisionColumn.tableName = tableName;
            divisionColumn.columnName = "Division";
            divisionColumn.tableRef = tableName;
            divisionColumn.parentTable = parent;
            divisionColumn.sourceName = "CData.Division";
            divisionColumn.isDivision = true;

            this.addColumn(divisionColumn);
        }
        
        super.addTableColumns(schema, parent, tableName);
    }

    /**
     * Applies each per-column rule in order and then passes the column to the base addColumn. Key
     * flags are settled before the updatable check, and tableName is relabeled before the flag and
     * division lookups that depend on it.
     */
    @Override
    protected void addColumn(ColumnMetadata columnMetadata) throws ApiException{
        // In sync mode (bulk off) ID becomes the key and TimeStamp never is; GoodsDeliveries uses
        // EntityID as its key instead.
        if (this.useSyncApi && !this.useBulkApi){
            if (ConfigUtil.equalsIgnoreCase(columnMetadata.columnName, "TimeStamp")){
                columnMetadata.isKey = false;
            }else if (ConfigUtil.equalsIgnoreCase(columnMetadata.columnName, "ID")){
                columnMetadata.isKey = true;
            }else if (ConfigUtil.equalsIgnoreCase(columnMetadata.tableName, "GoodsDeliveries") && ConfigUtil.equalsIgnoreCase(columnMetadata.columnName, "EntityID")){
                columnMetadata.isKey = true;
            }
        }
        
        // Copies createColumn's filter option into the builder only under the same bulk or sync
        // conditions that createColumn tests. In standard mode the builder is not touched here.
        if (columnMetadata.extraOptions != null && ((ConfigUtil.toBoolean(this.tableDefinition.getProperty("other:supportsBulk"), false) && this.useBulkApi) || (ConfigUtil.toBoolean(this.tableDefinition.getProperty("other:supportssync"), false) && this.useSyncApi && !this.useBulkApi))){
            boolean supportsFilter = ConfigUtil.toBoolean(columnMetadata.extraOptions.get("other:supportsfilter"), false);
            
            this.metaBuilder.setValue("other:supportsfilter", supportsFilter + "");
        }    
        
        // Item in ItemWarehousePlanningDetails is never a key. The builder's IsKey value is set to
        // "false" as well, so the column and the builder agree.
        if (columnMetadata.tableRef.equals("ItemWarehousePlanningDetails") && columnMetadata.sourceName.equals("Item")){
            columnMetadata.isKey = false;
            this.metaBuilder.setValue("IsKey", "false");
        }
        
        if (columnMetadata.isKey){
            columnMetadata.dbGenerated = false;
            this.metaBuilder.setValue("IsDBGenerated", "true");
        }
        
        // When the definition table is TimeTransactions, columns from ProjectTimeTransactions are
        // relabeled to it. All table aliases are also dropped, so later addTableColumns calls use
        // table names exactly as passed.
        if (this.tableDefinition != null && ConfigUtil.equalsIgnoreCase(this.tableDefinition.getTableName(), "TimeTransactions") && ConfigUtil.equalsIgnoreCase(columnMetadata.tableName, "ProjectTimeTransactions")){
            columnMetadata.tableName = this.tableDefinition.getTableName();
            this.tableAliases.clear();
        }
        
        // Built after the relabel, so the flag lookup uses the final table name, and case must
        // match the map keys exactly.
        String compoundName = columnMetadata.tableName + "." + columnMetadata.columnName;
        
        ColumnFlags flags;
        // A listed column gets supportsorderby and supportsfilter set to false as its flags say.
        // For a time-check column, the matching extra option is also set to "false".
        if (ExactOnlineMetaTable.columnFlags.containsKey(compoundName)){
            flags = ExactOnlineMetaTable.columnFlags.get(columnMetadata.tableName + "." + columnMetadata.columnName);
            if (!flags.canOrderBy){
                this.metaBuilder.setValue("other:supportsorderby", "false");
                if (columnMetadata.isTimeCheckColumn()){
                    columnMetadata.extraOptions.put("other:CanOrderTimeCheckColumn", "false");
                }
            }
            
            if (!flags.canFilter){
                this.metaBuilder.setValue("other:supportsfilter", "false");
                if (columnMetadata.isTimeCheckColumn()){
                    columnMetadata.extraOptions.put("other:IsTimeCheckColumn", "false");
                }
            }
        }else if (this.useBulkApi && (compoundName.equals("DocumentAttachments.Attachment")
                        || compoundName.equals("Documents.HasEmptyBody") 
                        || compoundName.equals("Documents.DocumentViewUrl")
                        || compoundName.equals("DocumentAttachments.Url")) 
                || (this.useSyncApi && !this.useBulkApi)){
            // This branch is reached for unlisted columns in two cases: in bulk mode for the four
            // document columns named above, or in sync mode for every column. In standard mode, an
            // unlisted column leaves order-by unchanged here.
            this.metaBuilder.setValue("other:supportsorderby", "false");
        }
        
        // Any column named Division, whether synthetic or from the source, records its lowercased
        // table so that addTableColumns adds no second one.
        if (ConfigUtil.equalsIgnoreCase(columnMetadata.columnName, "Division")){
            this.divisionTables.put(columnMetadata.tableName.toLowerCase(), "true");
        }
        
        // Timestamp columns listed in RecognizeDateFields are reported as plain dates.
        if (columnMetadata.typeCode == Types.TIMESTAMP && (this.dateRecognitionRules.contains(columnMetadata.tableName.toLowerCase() + "." + columnMetadata.columnName.toLowerCase()) || this.dateRecognitionRules.contains("all." + columnMetadata.columnName.toLowerCase()))){
            // Example: with the rule "all.modified", SalesOrderLines.Modified typed TIMESTAMP
            // becomes DATE. A column of any other type is left alone, because only TIMESTAMP is
            // tested.
            columnMetadata.typeCode = Types.DATE;
        }
        
        // Binary columns get a fixed max length of 8000.
        if (columnMetadata.typeCode == Types.BINARY){
            columnMetadata.maxLength = "8000";
        }
             
        // Recomputed for every column, replacing any earlier value. It is false for all columns
        // when the list is empty, and otherwise true only for names found in the list.
        columnMetadata.requiredForInsert = !ConfigUtil.isNullOrEmpty(this.requiredInsertColumn) && ConfigUtil.containsListItem(this.requiredInsertColumn, columnMetadata.columnName, true);
        
        // Insertable follows the table's IsInsertable property for every column. Updatable also
        // requires that the column is not a key, so it depends on the isKey value settled above.
        columnMetadata.setInsertable(ConfigUtil.toBoolean(this.tableDefinition.getProperty("IsInsertable"), false));
        columnMetadata.setUpdatable(ConfigUtil.toBoolean(this.tableDefinition.getProperty("IsUpdateable"), false) && !columnMetadata.isKey);
        
        // Views mark every column as generated, and this is set after the key handling above.
        if (ConfigUtil.equalsIgnoreCase(this.tableDefinition.getTableType(), "VIEW")){
            columnMetadata.dbGenerated = true;
        }
        
        // The base addColumn receives the column only after every rule above has changed it.
        super.addColumn(columnMetadata);
    }

    /**
     * No table remarks are reported.
     */
    @Override
    public String getRemarks(){
        return "";
    }

    /**
     * Writes one column's description from the ColumnInfo into the context as named values and
     * commits it as a row. loadMetadata calls it once per column read from the ItemsExtraFields
     * file. The context must hold an ExactConnectionSettings under "connection", because it is
     * cast to that type.
     */
    public void applyColumnInfo(ColumnInfo metadata, RequestContext context) throws ApiException{
        ExactConnectionSettings settings = (ExactConnectionSettings)context.getObject("connection");
        
        context.setValue("TableName", metadata.getTableName());
        // An empty catalog on the column falls back to the connection's catalog.
        context.setValue("BaseCatalogName", ConfigUtil.ifEmpty(metadata.getCatalogName(), settings.getCatalog()));
        context.setValue("BaseSchemaName", this.schemaName);
        context.setValue("IsKey", metadata.isKey() + "");
        // Views report every column as read-only, whatever the ColumnInfo says.
        context.setValue("IsReadOnly", ConfigUtil.equalsIgnoreCase(this.tableDefinition.getTableType(), "VIEW") ? "true" : metadata.isReadOnly() + "");
        context.setValue("IsRequired", metadata.isRequired() + "");
        context.setValue("IsHidden", metadata.isHidden() + "");
        context.setValue("ColumnName", metadata.getColumnName());
        context.setValue("DataTypeName", metadata.getDataTypeName());
        context.setValue("IsPseudoColumn", metadata.isPseudoColumn() + "");
        context.setValue("other:internalname", metadata.getInternalName());
        context.setValue("other:filterable", metadata.isFilterable() + "");
        context.setValue("other:filtername", metadata.getFilterName());
        context.setValue("other:aggregate", metadata.getAggregate());
        context.setValue("Description", metadata.getDescription());
        context.setValue("Values", metadata.getValues());
        context.setValue("default", metadata.getDefaultValue());
        context.setValue("References", metadata.getReferences());
        context.setValue("NumericPrecision", metadata.getNumericPrecision());
        context.setValue("NumericScale", metadata.getNumericScale());
        // ColumnSize is written only for sizes above -1; otherwise the key is not set for this
        // row.
        if (metadata.getColumnSize() > -1){
            context.setValue("ColumnSize", metadata.getColumnSize() + "");
        }
        
        // Extra properties are written after the fixed keys, so a property sharing one of those
        // names is set a second time with its own value.
        Enumeration<String> keys = metadata.getProperties().keys();
        while (keys.hasMoreElements()){
            String key = keys.nextElement();
            context.setValue(key, metadata.getProperties().get(key));
        }
    
        // Called last, so the committed row holds every value set above.
        context.commitRow();
    }
    
}
