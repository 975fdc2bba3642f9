/*
 * Builds the list of tables a connector exposes for a REST service whose endpoints are grouped by
 * area, such as /crm/, /financial/ and /manufacturing/. defineTables first checks the connection
 * properties, then initialises the base metadata, reads the schema name and registers each table
 * in a fixed order. Each registration goes through one of three thin helpers that fix some flags
 * and forward to registerTable. registerTable writes a full set of keys into the one shared
 * TableProperties object and calls finish before the next table starts. The schema name field is
 * shared state that the registration methods read, so it is set before any table is added.
 */
package LanbeTra;

/**
 * The settings and featureFlags objects used below are not declared in this class, so they come
 * from BaseTableMetadata.
 */
public class ExactOnlineMetadataTables extends BaseTableMetadata implements TableMetaSource {

    /**
     * Written as TableType for every table by both registration methods. It is protected, so a
     * subclass can give it another value.
     */
    protected String tableType = "TABLE";
    /**
     * Read from settings in defineTables and used for BaseSchemaName and for building TableHref.
     * It is null until defineTables reaches that assignment, so a register method called earlier
     * would pass null.
     */
    protected String schemaName;

    @Override
    public void defineTables(TableProperties props) throws ConnectorException {
        // Unsupported connection properties end the method before initBase runs, so no tables are
        // registered and schemaName stays unset.
        if (!ConnectionStringParser.isSupported(props)) {
            return;
        }
        // Runs before settings is read on the next line and before any register method reads
        // settings or featureFlags.
        super.initBase(props);

        // Must come before every add call, because registerTable reads schemaName both for
        // BaseSchemaName and when building TableHref.
        schemaName = settings.getString("schemaname");

        // Bulk tables pass both a sync and a bulk endpoint. addBulkTable uses the table name as
        // the real name, marks the table non-beta and selectable, and allows filters in bulk
        // requests. The last argument is a comma-separated list stored as given under
        // other:requiredColumnForInsert; for Accounts an insert lists Name.
        addBulkTable("Accounts", "EntitySet", "/crm/", true, "/sync/CRM/", true, "/bulk/CRM", props, true, true, true,
            "Name");

        // Items
        addBulkTable("Items", "EntitySet", "/logistics/", true, "/sync/Logistics", true, "/bulk/Logistics", props, true,
            true, true, "Code,Description");

        // Addresses
        addBulkTable("Addresses", "EntitySet", "/crm/", true, "/sync/CRM/", true, "/bulk/CRM", props, true, true, true,
            "");

        // Contacts
        addBulkTable("Contacts", "EntitySet", "/crm/", true, "/sync/CRM/", true, "/bulk/CRM", props, true, true, true,
            "Account,FirstName,LastName");

        // Quotations
        addBulkTable("Quotations", "EntitySet", "/crm/", true, "/sync/CRM/", true, "/bulk/CRM", props, true, true, true,
            "OrderAccount,QuotationLines");

        // GL Accounts
        addBulkTable("GLAccounts", "EntitySet", "/financial/", true, "/sync/Financial", true, "/bulk/Financial", props,
            true, true, true, "Code,Description");

        // An empty required-columns string is stored as an empty value, so no column is listed as
        // required for inserts into SalesItemPrices.
        addBulkTable("SalesItemPrices", "EntitySet", "/logistics/", true, "/sync/Logistics", true, "/bulk/Logistics",
            props, true, true, true, "");

        // The eleventh argument is deletable. With false here, GoodsDeliveries is insertable and
        // updateable but not deletable, and the same holds for GoodsDeliveryLines below.
        addBulkTable("GoodsDeliveries", "EntitySet", "/salesorder/", true, "/sync/SalesOrder", true, "/bulk/SalesOrder",
            props, true, true, false, "DeliveryDate,GoodsDeliveryLines");

        // Shares the sync and bulk endpoints of GoodsDeliveries. Its required columns tie each
        // delivered quantity to a sales order line.
        addBulkTable("GoodsDeliveryLines", "EntitySet", "/salesorder/", true, "/sync/SalesOrder", true,
            "/bulk/SalesOrder", props,
            true, true, false, "QuantityDelivered,SalesOrderLineID");

        // supportsBulk is false and the bulk endpoint is empty, so ItemWarehouses is registered
        // for sync only: other:supportsBulk becomes "false" and other:bulkMetadataEndpoint is
        // empty.
        addBulkTable("ItemWarehouses", "EntitySet", "/inventory/", true, "/sync/Inventory", false, "", props, true, true,
            true, "Item,Warehouse");

        // Non-synced table
        addSimpleTable("AccountInvolvedAccounts", "EntitySet", "/accountancy/", false, "", props, true, true, true, "");
        // Every addSimpleTable call in this method passes false and an empty string as its fourth
        // and fifth arguments. registerTable therefore receives incremental sync off, bulk off,
        // and empty sync and bulk endpoints for each of these tables.
        addSimpleTable("AccountOwners", "EntitySet", "/accountancy/", false, "", props, true, true, true, "");
        addSimpleTable("InvolvedUserRoles", "EntitySet", "/accountancy/", false, "", props, true, true, true, "");
        addSimpleTable("InvolvedUsers", "EntitySet", "/accountancy/", false, "", props, true, true, true, "");
        addSimpleTable("SolutionLinks", "EntitySet", "/accountancy/", false, "", props, true, true, true,
            "Account,SolutionType");
        addSimpleTable("TaskTypes", "EntitySet", "/accountancy/", false, "", props, true, true, true, "");

        // The last three flags are insertable, updateable and deletable. The values true, false,
        // false make the activity tables insert-only as far as this metadata states.
        addSimpleTable("CommunicationNotes", "EntitySet", "/activities/", false, "", props, true, false, false, "");
        addSimpleTable("Complaints", "EntitySet", "/activities/", false, "", props, true, false, false, "");
        addSimpleTable("Events", "EntitySet", "/activities/", false, "", props, true, false, false, "");
        addSimpleTable("ServiceRequests", "EntitySet", "/activities/", false, "", props, true, false, false, "");
        addSimpleTable("Tasks", "EntitySet", "/activities/", false, "", props, true, false, false, "");
        // All three write flags are true, and an insert must supply Code and Description.
        addSimpleTable("DepreciationMethods", "EntitySet", "/assets/", false, "", props, true, true, true,
            "Code,Description");
        addSimpleTable("DirectDebitMandates", "EntitySet", "/cashflow/", false, "", props, true, true, true,
            "Account,BankAccount");
        // PaymentConditions is insert-only, yet it still lists the columns an insert needs.
        addSimpleTable("PaymentConditions", "EntitySet", "/cashflow/", false, "", props, true, false, false,
            "Code,Description");
        addSimpleTable("BankAccounts", "EntitySet", "/crm/", false, "", props, true, true, true, "Account,BankAccount");
        addSimpleTable("Opportunities", "EntitySet", "/crm/", false, "", props, true, true, true, "");
        // QuotationLines syncs through /sync/CRM/ but has no bulk endpoint, so its bulk flag is
        // stored as "false".
        addBulkTable("QuotationLines", "EntitySet", "/crm/", true, "/sync/CRM/", false, "", props, true, true, true,
            "Item,QuotationID");
        // The flags true, false, true make DocumentAttachments insertable and deletable but not
        // updateable.
        addBulkTable("DocumentAttachments", "EntitySet", "/documents/", true, "/sync/Documents/", true,
            "/bulk/Documents/", props, true, false, true, "Attachment,Document,FileName");
        addSimpleTable("DocumentFolders", "EntitySet", "/documents/", false, "", props, true, true, true,
            "Code,Description");
        addBulkTable("Documents", "EntitySet", "/documents/", true, "/sync/Documents/", true, "/bulk/Documents/", props,
            true, true, true, "Subject,Type");
        addSimpleTable("DocumentTypeFolders", "EntitySet", "/documents/", false, "", props, true, true, true, "");
        addSimpleTable("ExchangeRates", "EntitySet", "/financial/", false, "", props, true, true, true, "SourceCurrency");
        addSimpleTable("Journals", "EntitySet", "/financial/", false, "", props, true, true, true, "");
        // addSyncedTable takes a separate real name, which here matches the table name. Its
        // argument order differs from the other helpers: after the sync pair come isBeta and
        // props, then supportsSelect before the three write flags. This call therefore registers a
        // non-beta, selectable table that is insertable, updateable and deletable.
        addSyncedTable("GLAccountClassificationMappings", "GLAccountClassificationMappings", "EntitySet", "/financial/",
            false, "", false, props, true, true, true,
            true, "Classification,GLAccount,GLSchemeID");
        // BankEntries, CashEntries and GeneralJournalEntries are insertable and deletable but not
        // updateable. Their line tables are insert-only.
        addSimpleTable("BankEntries", "EntitySet", "/financialtransaction/", false, "", props, true, false, true,
            "JournalCode");
        addSimpleTable("BankEntryLines", "EntitySet", "/financialtransaction/", false, "", props, true, false, false,
            "AmountFC,EntryID,GLAccount");
        addSimpleTable("CashEntries", "EntitySet", "/financialtransaction/", false, "", props, true, false, true,
            "JournalCode");
        addSimpleTable("CashEntryLines", "EntitySet", "/financialtransaction/", false, "", props, true, false, false,
            "AmountFC,EntryID,GLAccount");
        addSimpleTable("GeneralJournalEntries", "EntitySet", "/generaljournalentry/", false, "", props, true, false,
            true, "JournalCode");
        addSimpleTable("GeneralJournalEntryLines", "EntitySet", "/generaljournalentry/", false, "", props, true, false,
            false, "EntryID,GLAccount");
        addSimpleTable("Costcenters", "EntitySet", "/hrm/", false, "", props, true, true, true, "Code,Description");
        addSimpleTable("Costunits", "EntitySet", "/hrm/", false, "", props, true, true, true, "Code,Description");
        addSimpleTable("StockCountLines", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "Item,StockCountID");
        addSimpleTable("StockCounts", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "StockCountDate,Warehouse");
        addSimpleTable("Warehouses", "EntitySet", "/inventory/", false, "", props, true, true, true, "");
        addSimpleTable("WarehouseTransfers", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "EntryDate,WarehouseFrom,WarehouseTo");
        addSimpleTable("WarehouseTransferLines", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "Item,Quantity,TransferID");
        addSimpleTable("SupplierItem", "EntitySet", "/logistics/", false, "", props, true, true, true,
            "Item,ItemUnit,PurchasePrice,PurchaseUnit,Supplier");
        addSimpleTable("Mailboxes", "EntitySet", "/mailbox/", false, "", props, true, true, true, "Mailbox");
        // MailMessageAttachments and MailMessagesSent are insert-only. MailMessages below passes
        // all three write flags as true.
        addSimpleTable("MailMessageAttachments", "EntitySet", "/mailbox/", false, "", props, true, false, false,
            "Attachment,AttachmentFileName,MailMessageID");
        addSimpleTable("MailMessagesSent", "EntitySet", "/mailbox/", false, "", props, true, false, false,
            "RecipientMailboxID,SenderMailboxID,Subject");
        // MailMessages passes deletable as true, but registerTable matches it by name and writes
        // null for IsDeletable instead.
        addSimpleTable("MailMessages", "EntitySet", "/mailbox/", false, "", props, true, true, true, "");
        addSimpleTable("BillOfMaterialMaterials", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "ItemVersion,PartItem");
        addSimpleTable("BillOfMaterialVersions", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Description,Item");
        addSimpleTable("ByProductReceipts", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity,ShopOrderMaterialPlan,TransactionDate");
        addSimpleTable("ByProductReversals", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "OriginalStockTransactionId,TransactionDate");
        addSimpleTable("MaterialIssues", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity,ShopOrderMaterialPlan,TransactionDate");
        addSimpleTable("MaterialReversals", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "OriginalStockTransactionId,TransactionDate");
        addSimpleTable("OperationResources", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Operation");
        addSimpleTable("Operations", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Code,Description");
        addSimpleTable("ProductionAreas", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Code,Description");
        addSimpleTable("ShopOrderMaterialPlans", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Item,ShopOrder");
        addSimpleTable("ShopOrderReceipts", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity,ShopOrder,TransactionDate");
        addSimpleTable("ShopOrderReversals", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "OriginalStockTransactionId,TransactionDate");
        addSimpleTable("ShopOrderRoutingStepPlans", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Operation,ShopOrder");
        addSimpleTable("ShopOrders", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Item,PlannedQuantity");
        addSimpleTable("StageForDeliveryReversals", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity,RelatedId,ShopOrder,TransactionDate");
        addSimpleTable("SubOrderReceipts", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity,SubShopOrder,TransactionDate");
        addSimpleTable("SubOrderReversals", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "OriginalMaterialIssueStockTransactionId,TransactionDate");
        addSimpleTable("TimeTransactions", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Employee,Hours");
        addSimpleTable("Workcenters", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "Code,Description,Status,Type");
        addSimpleTable("CostTransactions", "EntitySet", "/project/", false, "", props, true, true, true,
            "Item,Quantity");
        addSimpleTable("InvoiceTerms", "EntitySet", "/project/", false, "", props, true, true, true, "Amount,Project");
        addSimpleTable("ProjectHourBudgets", "EntitySet", "/project/", false, "", props, true, true, true,
            "Budget,Item,Project");
        addSimpleTable("ProjectAccountMutations", "EntitySet", "/project/", false, "", props, true, true, true,
            "Account,Project,StartDate");
        addSimpleTable("ProjectClassifications", "EntitySet", "/project/", false, "", props, true, true, true,
            "Code,Description");
        addSimpleTable("WBSActivities", "EntitySet", "/project/", false, "", props, true, true, true,
            "Description,Project");
        addSimpleTable("WBSDeliverables", "EntitySet", "/project/", false, "", props, true, true, true,
            "Description,Project");
        addSimpleTable("WBSExpenses", "EntitySet", "/project/", false, "", props, true, true, true,
            "Description,Project");
        addSimpleTable("ProjectPlanning", "EntitySet", "/project/", false, "", props, true, true, true,
            "Description,Employee,EndDate,HourType,StartDate,Status");
        addSimpleTable("ProjectPlanningRecurring", "EntitySet", "/project/", false, "", props, true, true, true,
            "Employee,Project");
        addSimpleTable("ProjectRestrictionEmployees", "EntitySet", "/project/", false, "", props, true, true, true, "");
        addSimpleTable("ProjectRestrictionItems", "EntitySet", "/project/", false, "", props, true, true, true,
            "Item,Project");
        addSimpleTable("ProjectRestrictionRebillings", "EntitySet", "/project/", false, "", props, true, true, true,
            "CostTypeRebill,Project");
        addSimpleTable("Projects", "EntitySet", "/project/", false, "", props, true, true, true,
            "Code,Description,Type");
        addSimpleTable("TimeCorrections", "EntitySet", "/project/", false, "", props, true, true, true, "");
        // The exposed TableName is ProjectTimeTransactions and other:TableRealName is
        // TimeTransactions. TableHrefBuilder receives the real name, so this row addresses
        // TimeTransactions under /project/. Its exposed name stays distinct from the
        // TimeTransactions table registered under /manufacturing/.
        addSyncedTable("ProjectTimeTransactions", "TimeTransactions", "EntitySet", "/project/", false, "", false, props,
            true, true, true, true, "");
        addSimpleTable("PurchaseInvoiceLines", "EntitySet", "/purchase/", false, "", props, true, false, false, "");
        addSimpleTable("PurchaseInvoices", "EntitySet", "/purchase/", false, "", props, true, true, true,
            "Journal,Supplier,Type");
        addSimpleTable("PurchaseEntries", "EntitySet", "/purchaseentry/", false, "", props, true, true, true,
            "Journal,Supplier");
        addSimpleTable("PurchaseEntryLines", "EntitySet", "/purchaseentry/", false, "", props, true, true, true,
            "AmountFC,EntryID,GLAccount");
        addSimpleTable("GoodsReceiptLines", "EntitySet", "/purchaseorder/", false, "", props, true, false, false,
            "PurchaseOrderLineID,QuantityReceived");
        addSimpleTable("GoodsReceipts", "EntitySet", "/purchaseorder/", false, "", props, true, true, false,
            "ReceiptDate");
        addSimpleTable("SalesEntries", "EntitySet", "/salesentry/", false, "", props, true, true, true,
            "Customer,Journal");
        addSimpleTable("SalesEntryLines", "EntitySet", "/salesentry/", false, "", props, true, true, true,
            "AmountFC,EntryID,GLAccount");
        // SalesInvoices has sync through /sync/SalesInvoice but no bulk endpoint.
        // SalesInvoiceLines below is the reverse: bulk through /bulk/SalesInvoice with sync off.
        addBulkTable("SalesInvoices", "EntitySet", "/salesinvoice/", true, "/sync/SalesInvoice", false, "", props, true,
            true, true, "Journal,OrderedBy");
        addBulkTable("SalesInvoiceLines", "EntitySet", "/salesinvoice/", false, "", true, "/bulk/SalesInvoice", props,
            true, true,
            true, "GLAccount,InvoiceId,Item");
        // SalesOrders has sync only. SalesOrderLines, registered next, has both a sync and a bulk
        // endpoint.
        addBulkTable("SalesOrders", "EntitySet", "/salesorder/", true, "/sync/SalesOrder/", false, "", props, true, true,
            true, "OrderedBy");
        addBulkTable("SalesOrderLines", "EntitySet", "/salesorder/", true, "/sync/SalesOrder/", true,
            "/bulk/SalesOrder", props,
            true, true, true, "Item,OrderId");
        addSimpleTable("PlannedSalesReturnLines", "EntitySet", "/salesorder/", false, "", props, true, true, true,
            "CreateCredit,GoodDeliveryLineID,Item,PlannedReturnQuantity,ReceivedQuantity");
        addSimpleTable("PlannedSalesReturns", "EntitySet", "/salesorder/", false, "", props, true, true, true,
            "DeliveredTo,Warehouse");
        addSimpleTable("DropShipments", "EntitySet", "/salesorder/", false, "", props, true, true, false,
            "DeliveryDate");
        addSimpleTable("DropShipmentLines", "EntitySet", "/salesorder/", false, "", props, true, true, false,
            "PurchaseOrderLineID,QuantityDelivered,SalesOrderLineID");
        addSimpleTable("SubscriptionLines", "EntitySet", "/subscription/", false, "", props, true, true, true,
            "EntryID,Item");
        addSimpleTable("SubscriptionRestrictionEmployees", "EntitySet", "/subscription/", false, "", props, true, false,
            true, "Employee,Subscription");
        addSimpleTable("SubscriptionRestrictionItems", "EntitySet", "/subscription/", false, "", props, true, false,
            true, "Subscription");
        addSimpleTable("Subscriptions", "EntitySet", "/subscription/", false, "", props, true, true, true,
            "Description,OrderedBy,SubscriptionType");
        addSimpleTable("VATCodes", "EntitySet", "/vat/", false, "", props, true, true, true, "Code,Description");
        addSimpleTable("PurchaseReturnLines", "EntitySet", "/purchaseorder/", false, "", props, true, true, false,
            "GoodsReceiptLineID,PurchaseOrderLineID,ReturnQuantity");

        // The ninth argument is supportsSelect, and false makes registerTable write
        // other:supportsselect as "false" for this table and the two order charge line tables
        // after it. All three remain insertable, updateable and deletable.
        addSyncedTable("SalesOrderOrderChargeLines", "SalesOrderOrderChargeLines", "EntitySet", "/salesorder/", false,
            "", false, props, false, true, true, true, "OrderId");
        addSyncedTable("QuotationOrderChargeLines", "QuotationOrderChargeLines", "EntitySet", "/crm/", false, "",
            false, props, false, true, true, true, "QuotationID");
        addSyncedTable("SalesInvoiceOrderChargeLines", "SalesInvoiceOrderChargeLines", "EntitySet", "/salesinvoice/",
            false, "", false, props, false, true, true,
            true, "InvoiceId");
        
        addSimpleTable("BillOfMaterialRoutings", "EntitySet", "/manufacturing/", false, "", props, true, true, true,
            "ItemVersion,Operation");
        addSimpleTable("AssemblyBillOfMaterialMaterials", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "AssembledItem,PartItem");
        addSimpleTable("AssemblyBillOfMaterialHeader", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "");
        addSimpleTable("StockBatchNumbers", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "BatchNumber, DraftStockTransactionID, Quantity, StockTransactionType, Warehouse");
        addSimpleTable("StockSerialNumbers", "EntitySet", "/inventory/", false, "", props, true, true, true,
            "DraftStockTransactionID, SerialNumber, StockTransactionType, Warehouse");
        addSimpleTable("CustomerItems", "EntitySet", "/logistics/", false, "", props, true, true, true,
            "ID, Account, Item");
        // ShopOrderPriorities is only updateable; inserts and deletes are both marked false.
        addSimpleTable("ShopOrderPriorities", "EntitySet", "/manufacturing/", false, "", props, false, true, false,
            "");
        addSimpleTable("StageForDeliveryReceipts", "EntitySet", "/manufacturing/", false, "", props, true, false, false,
            "Quantity, ShopOrder, TransactionDate");
        addSimpleTable("PurchaseOrderLines", "EntitySet", "/purchaseorder/", false, "", props, true, true, true,
            "Item, PurchaseOrderID, QuantityInPurchaseUnits");
        addSimpleTable("PurchaseOrders", "EntitySet", "/purchaseorder/", false, "", props, true, true, true, "Supplier");

        // All three write flags are false, so Divisions is exposed as read-only.
        addSimpleTable("Divisions", "EntitySet", "/system/", false, "", props, false, false, true, "");

        addSimpleTable("ExpenseReports", "EntitySet", "/expensemanagement/", false, "", props, true, true, true, "Division");
        addSimpleTable("Expenses", "EntitySet", "/expensemanagement/", false, "", props, true, true, true, "");
        addSimpleTable("OfficialReturns", "EntitySet", "/financial/", false, "", props, true, false, false, "Frequency,Period,Status,Type,Year");
        addSimpleTable("TimedTimeTransactions", "EntitySet", "/manufacturing/", false, "", props, true, true, true, "Employee,ShopOrderRoutingStepPlan");
        addSimpleTable("VariableMutations", "EntitySet", "/payroll/", false, "", props, true, true, false, "EmployeeHID,PayrollPeriod,PayrollYear,Type,Value");
        addSimpleTable("EmployeeRestrictionItems", "EntitySet", "/project/", false, "", props, true, true, true, "Employee,Item");
        addSimpleTable("PurchaseReturns", "EntitySet", "/purchaseorder/", false, "", props, true, true, false, "ReturnDate");
        addSimpleTable("SalesChannels", "EntitySet", "/sales/", false, "", props, true, true, true, "");
        addSimpleTable("WebhookSubscriptions", "EntitySet", "/webhooks/", false, "", props, true, true, true, "CallbackURL,Topic");


        // Held in a local so the single feature-gated table below passes true as its isBeta
        // argument.
        boolean isBeta = true;
        // AllocationRule is registered only when featureFlags reports includebeta as enabled; the
        // flag is queried with false as the second argument. Otherwise defineTables ends without
        // it.
        if (featureFlags.isEnabled("includebeta", false)) {
            // This is the only call in defineTables that passes isBeta as true, so only this table
            // gets other:isbeta set to "true".
            addSyncedTable("AllocationRule", "AllocationRule", "EntitySet", "/cashflow/", false, "", isBeta, props,
                true, true, true, true, "");
        }
    }

    /**
     * Passes supportsSync and syncEndpoint on as registerTable's supportsBulk and
     * bulkMetadataEndPoint. It fixes supportsIncremental to false with an empty sync endpoint and
     * passes supportsFiltersBulk as true. Unlike the other two helpers, it lets the caller choose
     * the real name, the beta flag and supportsSelect.
     */
    protected void addSyncedTable(String tableName, String tableRealName, String tableKind, String endpoint,
        boolean supportsSync,
        String syncEndpoint, boolean isBeta, TableProperties props, boolean supportsSelect, boolean insertable, boolean updateable, boolean deleteable, String requiredColumnsForInsert)
        throws ConnectorException {
        registerTable(tableName, tableRealName, tableKind, endpoint, false, "", supportsSync, syncEndpoint, isBeta, props,
            supportsSelect,
            true, insertable, updateable, deleteable, requiredColumnsForInsert);
    }

    /**
     * Each argument lands in the registerTable parameter of the same meaning. The real name equals
     * the table name, isBeta is false, and supportsSelect and supportsFiltersBulk are true. For
     * Items this gives other:supportssync "true", other:syncMetadataEndpoint "/sync/Logistics",
     * other:supportsBulk "true" and other:bulkMetadataEndpoint "/bulk/Logistics".
     */
    protected void addBulkTable(String tableName, String tableKind, String endpoint, boolean supportsSync,
        String syncEndpoint,
        boolean supportsBulk, String bulkEndpoint, TableProperties props, boolean insertable, boolean updateable, boolean deletable, String requiredColumnsForInsert) throws ConnectorException {
        registerTable(tableName, tableName, tableKind, endpoint, supportsSync, syncEndpoint, supportsBulk, bulkEndpoint,
            false, props, true, true, insertable, updateable, deletable, requiredColumnsForInsert);
    }

    /**
     * Uses the table name as the real name, fixes supportsIncremental to false with an empty sync
     * endpoint, and passes its supportsSync and syncEndpoint on as registerTable's bulk flag and
     * bulk endpoint. isBeta is false, while supportsSelect and supportsFiltersBulk are true.
     */
    protected void addSimpleTable(String tableName, String tableKind, String endpoint, boolean supportsSync,
        String syncEndpoint,
        TableProperties props, boolean insertable, boolean updateable, boolean deletable, String requiredColumnsForInsert)
        throws ConnectorException {
        registerTable(tableName, tableName, tableKind, endpoint,
            false, "", supportsSync, syncEndpoint, false, props, true, true, insertable, updateable, deletable, requiredColumnsForInsert);
    }

    /**
     * Writes a smaller key set than registerTable: it adds Description and repeatpath but no
     * TableKind, sync or bulk-filter keys. Its TableHref is a fixed pattern string rather than a
     * URL built for each table. Like registerTable, it writes the select key only for false and
     * ends with finish.
     */
    protected void registerDescribedTable(String tableName, String tableRealName, String tableDescription,
        String endpoint,
        boolean supportsBulk, boolean isBeta, TableProperties props, boolean supportsSelect,
        String repeatpath, boolean insertable, boolean updateable, boolean deletable, String requiredColumnsForInsert) throws ConnectorException {
        // The catalog name comes from featureFlags, and the schema comes from the field that
        // defineTables sets.
        props.setProperty("BaseCatalogName", featureFlags.getCatalogName());
        props.setProperty("BaseSchemaName", schemaName);
        props.setProperty("TableName", tableName);
        props.setProperty("TableType", tableType);
        props.setProperty("other:TableRealName", tableRealName);
        props.setProperty("other:TableHref", "https://start.exactonline.{0}{1}{2}/Logistics/ItemExtraField");
        props.setProperty("other:metadataEndpoint", endpoint);
        // Booleans are stored as the strings "true" or "false" by concatenating them with an empty
        // string.
        props.setProperty("other:supportsBulk", supportsBulk + "");
        props.setProperty("other:isbeta", isBeta + "");
        props.setProperty("repeatpath", repeatpath);
        props.setProperty("Description", tableDescription);
        props.setProperty("IsStandardTable", "true");
        props.setProperty("other:requiredColumnForInsert", requiredColumnsForInsert);

        if (!supportsSelect)
            props.setProperty("other:supportsselect", "false");
        props.setProperty("IsInsertable", insertable + "");
        props.setProperty("IsUpdateable", updateable + "");
        props.setProperty("IsDeletable", deletable + "");
        props.finish();
    }

    /**
     * Every table that defineTables registers ends up here. The method writes the naming keys, the
     * URL, the endpoint and capability keys and the write flags into props, then calls finish so
     * the next table can reuse the same object.
     */
    protected void registerTable(String tableName, String tableRealName, String tableKind, String endpoint,
        boolean supportsIncremental,
        String syncMetadataEndPoint,
        boolean supportsBulk, String bulkMetadataEndPoint, boolean isBeta, TableProperties props, boolean supportsSelect,
        boolean supportsFiltersBulk, boolean insertable, boolean updateable, boolean deletable, String requiredColumnsForInsert) throws ConnectorException {
        props.setProperty("BaseCatalogName", featureFlags.getCatalogName());
        props.setProperty("BaseSchemaName", schemaName);
        props.setProperty("TableName", tableName);
        props.setProperty("TableType", tableType);
        props.setProperty("other:TableRealName", tableRealName);
        // TableHrefBuilder receives the endpoint, props, real name, settings and schemaName.
        // Passing tableRealName rather than tableName is what lets an alias such as
        // ProjectTimeTransactions address another entity.
        props.setProperty("other:TableHref", TableHrefBuilder.buildSelectUrl(endpoint, props, tableRealName, settings, schemaName));
        props.setProperty("other:TableKind", tableKind);
        props.setProperty("other:metadataEndpoint", endpoint);
        // supportsIncremental is stored under other:supportssync. Only tables added through
        // addBulkTable can set it to true, because the other two helpers pass false.
        props.setProperty("other:supportssync", supportsIncremental + "");
        props.setProperty("other:syncMetadataEndpoint", syncMetadataEndPoint);
        props.setProperty("other:supportsBulk", supportsBulk + "");
        props.setProperty("other:bulkMetadataEndpoint", bulkMetadataEndPoint);
        // Stored as "true" for every table that defineTables registers, since all three helpers
        // pass true for supportsFiltersBulk.
        props.setProperty("other:supportsFiltersInBulkAPI", supportsFiltersBulk + "");
        props.setProperty("other:isbeta", isBeta + "");
        props.setProperty("IsInsertable", insertable + "");
        props.setProperty("IsUpdateable", updateable + "");
        props.setProperty("IsStandardTable", "true");
        props.setProperty("other:requiredColumnForInsert", requiredColumnsForInsert);

        // MailMessages gets no IsDeletable value
        if (StringUtil.isSameName(tableName, "MailMessages")) {
            // The deletable argument is ignored for this table, and null is written in place of
            // "true" or "false".
            props.setProperty("IsDeletable", null);
        } else {
            props.setProperty("IsDeletable", deletable + "");
        }

        // The key is written only when supportsSelect is false; for a selectable table this call
        // writes nothing under other:supportsselect.
        if (!supportsSelect)
            props.setProperty("other:supportsselect", "false");
        // finish ends this table's definition, so every property for the table must be set before
        // it is called.
        props.finish();
    }

    @Override
    public String getPrefix() {
        // The prefix is an empty string.
        return "";
    }
}
