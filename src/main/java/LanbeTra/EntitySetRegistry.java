/*
 * Registers a fixed catalogue of Exact Online entity sets as tables of type VIEW for one
 * connection. registerEntitySets first checks the connection properties and, if the required
 * settings are absent, returns without registering anything. Otherwise it sets tableType, calls
 * the inherited initialize, reads schemaName from the inherited settings, then makes a long run of
 * inherited add and register calls, each naming one table and its service path. A last group of
 * tables is added only when the includebeta feature flag is true. The state it touches (tableType,
 * schemaName, settings and featureFlags) is not declared here, so it comes from
 * ExactOnlineMetadataTables, and each step relies on the ones before it having run.
 */
package LanbeTra;

/**
 * Registration of metadata objects for the Exact Online entity sets.
 */
public class EntitySetRegistry extends ExactOnlineMetadataTables implements TableMetaSource {
    /**
     * Implements TableMetaSource in a single pass with no return value, so its only effects are
     * the inherited fields it assigns and whatever the helper calls record. The same properties
     * object goes to initialize and to every registration call, so one set of settings applies to
     * every table. No exception is caught here: a ConnectorException from initialize or from any
     * helper ends the method at that call, and no table after it is registered.
     */
    @Override
    public void registerEntitySets(final TableProperties properties) throws ConnectorException {
        // Return if the right connector settings are not present.
        if (!ConnectionStringParser.hasRequiredSettings(properties)) {
            // ConnectionStringParser decides which settings count as required. When it says no,
            // the method returns quietly instead of throwing, so the caller gets no error, none of
            // the tables below is registered, and tableType and schemaName keep whatever values
            // they held before.
            return;
        }
        
        // tableType is assigned before initialize runs, so initialize and every later add call see
        // VIEW rather than any earlier value. Moving this line below initialize would change what
        // initialize sees.
        tableType = "VIEW";

        // Runs before schemaName is read and before any table is added, so the settings lookup on
        // the next step and all the registrations see whatever state initialize leaves behind.
        super.initialize(properties);

        // The schema name is taken from the inherited settings under the lower-case key
        // schemaname, not read straight from properties. It is assigned before the first table is
        // added, so every registration below runs with this value already in place.
        schemaName = settings.get("schemaname");

        // Three helper shapes recur below. addSimpleTable takes a name, the literal EntitySet, a
        // base path, one boolean with a path string, properties, then false, false, false and an
        // empty string in every call. addBulkTable adds a second boolean-and-string pair; here
        // both pairs are true, with /sync/Financial and /bulk/Financial. addSyncedTable takes two
        // names before EntitySet, a single pair, one more boolean before properties, and then
        // true, false, false, false and an empty string in every call.
        addBulkTable("GLClassifications", "EntitySet", "/financial/",  true, "/sync/Financial", true, "/bulk/Financial", properties, false, false, false, "");
        // Receivables and Payments pass the same base path and the same /bulk/Cashflow string and
        // differ only in the boolean before it: false here, true for Payments on the next line.
        addSimpleTable("Receivables", "EntitySet", "/cashflow/", false, "/bulk/Cashflow",  properties, false, false, false, "");
        addSimpleTable("Payments", "EntitySet", "/cashflow/",  true, "/bulk/Cashflow", properties, false, false, false, "");
        addSimpleTable("ProjectWBS", "EntitySet", "/read/project/", true, "/bulk/Project", properties, false, false, false, "");
        // Deleted uses /sync/ both as its base path and as its first path string. Its second pair
        // is false with an empty string, the pattern most addBulkTable calls in this method
        // follow.
        addBulkTable("Deleted", "EntitySet", "/sync/",  true, "/sync/", false, "", properties, false, false, false, "");
        addBulkTable("PaymentTerms", "EntitySet", "/cashflow/",  true, "/sync/Cashflow",  false, "", properties, false, false, false, "");
        addBulkTable("StockPositions", "EntitySet", "/inventory/", true, "/sync/Inventory", false, "", properties, false, false, false, "");
        addBulkTable("TimeCostTransactions", "EntitySet", "/project/", true, "/sync/Project", false, "", properties, false, false, false, "");
        addBulkTable("StorageLocationStockPositions", "EntitySet", "/inventory/", true, "/sync/Inventory", false, "", properties, false, false, false, "");
        // From here on, every addSimpleTable call passes false with an empty path string, unlike
        // the three earlier plain entries, which pass a /bulk/ string.
        addSimpleTable("ItemChargeRelation", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("AssetGroups", "EntitySet", "/assets/", false, "", properties, false, false, false, "");
        addSimpleTable("Assets", "EntitySet", "/assets/", false, "", properties, false, false, false, "");
        addSimpleTable("AssemblyOrders", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("Budgets", "EntitySet", "/budget/", false, "", properties, false, false, false, "");
        addSimpleTable("Banks", "EntitySet", "/cashflow/", false, "", properties, false, false, false, "");
        addSimpleTable("AccountClasses", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("AccountClassificationNames", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("AccountClassifications", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("AddressStates", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        // addSyncedTable carries two names, and they can differ, as CRMDocuments and Documents do
        // here. Entries such as ShopOrderRoutingStepPlansAvailable pass the same string twice.
        addSyncedTable("CRMDocuments", "Documents", "EntitySet", "/read/crm/", false, "", false, properties, true, false, false, false, "");
        addSimpleTable("DocumentsAttachments", "EntitySet", "/read/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("OpportunityContacts", "EntitySet", "/read/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("ReasonCodes", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("DocumentCategories", "EntitySet", "/documents/", false, "", properties, false, false, false, "");
        addSimpleTable("DocumentTypeCategories", "EntitySet", "/documents/", false, "", properties, false, false, false, "");
        addSimpleTable("DocumentTypes", "EntitySet", "/documents/", false, "", properties, false, false, false, "");
        addSimpleTable("AgingOverview", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("AgingPayablesList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("AgingReceivablesList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("FinancialPeriods", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("GLSchemes", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("GLTransactionTypes", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("JournalStatusList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("OutstandingInvoicesOverview", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("PayablesList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("ProfitLossOverview", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("ReceivablesList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("ReportingBalance", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("Returns", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("RevenueList", "EntitySet", "/read/financial/", false, "", properties, false, false, false, "");
        // TransactionLines and GLClassifications are the only addBulkTable calls that pass true in
        // the second pair. The second path string here ends with a slash and GLClassifications'
        // does not; this method passes every path string on exactly as written.
        addBulkTable("TransactionLines", "EntitySet", "/financialtransaction/",  true, "/sync/Financial",  true, "/bulk/Financial/", properties, false, false, false, "");
        addSimpleTable("Transactions", "EntitySet", "/financialtransaction/", false, "", properties, false, false, false, "");
        addSimpleTable("Currencies", "EntitySet", "/general/", false, "", properties, false, false, false, "");
        addSimpleTable("AbsenceRegistrations", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("AbsenceRegistrationTransactions", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("Departments", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("JobGroups", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("JobTitles", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("LeaveBuildUpRegistrations", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("LeaveRegistrations", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("Schedules", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("BatchNumbers", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("ItemWarehousePlanningDetails", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("ItemWarehouseStorageLocations", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("SerialNumbers", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("StorageLocations", "EntitySet", "/inventory/", false, "", properties, false, false, false, "");
        addSimpleTable("ItemGroups", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("ItemVersions", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("Units", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("DefaultMailbox", "EntitySet", "/read/mailbox/", false, "", properties, false, false, false, "");
        addSimpleTable("MailMessagesReceived", "EntitySet", "/mailbox/", false, "", properties, false, false, false, "");
        addSimpleTable("PreferredMailbox", "EntitySet", "/read/mailbox/", false, "", properties, false, false, false, "");
        // The four opening-balance tables share just two second names, AfterEntry and Processed.
        // Each pair with the same second name is told apart only by its first name and by the
        // CurrentYear or PreviousYear segment of its path.
        addSyncedTable("CurrentYear_AfterEntry", "AfterEntry", "EntitySet", "/openingbalance/CurrentYear/", false, "", false, properties, true, false, false, false, "");
        addSyncedTable("CurrentYear_Processed", "Processed", "EntitySet", "/openingbalance/CurrentYear/", false, "", false, properties, true, false, false, false, "");
        addSyncedTable("PreviousYear_AfterEntry", "AfterEntry", "EntitySet", "/openingbalance/PreviousYear/", false, "", false, properties, true, false, false, false, "");
        addSyncedTable("PreviousYear_Processed", "Processed", "EntitySet", "/openingbalance/PreviousYear/", false, "", false, properties, true, false, false, false, "");
        addSimpleTable("ManufacturingSettings", "EntitySet", "/manufacturing/", false, "", properties, false, false, false, "");
        addSimpleTable("RecentTimeTransactions", "EntitySet", "/read/manufacturing/", false, "", properties, false, false, false, "");
        addSimpleTable("ShopOrderMaterialPlanDetails", "EntitySet", "/manufacturing/", false, "", properties, false, false, false, "");
        addSyncedTable("ShopOrderRoutingStepPlansAvailable", "ShopOrderRoutingStepPlansAvailable", "EntitySet", "/read/manufacturing/", false, "", false, properties, true, false, false, false, "");
        addSimpleTable("ActiveEmployments", "EntitySet", "/payroll/", false, "", properties, false, false, false, "");
        // The payroll addBulkTable calls from here on all pass true with /sync/Payroll in the
        // first pair and false with an empty string in the second. The addSimpleTable calls in
        // between carry only the plain false and empty pattern.
        addBulkTable("Employees", "EntitySet", "/payroll/",  true,  "/sync/Payroll", false, "", properties, false, false, false, "");
        addSimpleTable("EmploymentContractFlexPhases", "EntitySet", "/payroll/", false, "", properties, false, false, false, "");
        addBulkTable("EmploymentContracts", "EntitySet", "/payroll/",  true,  "/sync/Payroll",  false, "", properties, false, false, false, "");
        addSimpleTable("EmploymentEndReasons", "EntitySet", "/payroll/", false, "", properties, false, false, false, "");
        addBulkTable("EmploymentOrganizations", "EntitySet", "/payroll/",  true,  "/sync/Payroll",  false, "", properties, false, false, false, "");
        addBulkTable("Employments", "EntitySet", "/payroll/",  true,  "/sync/Payroll", false, "", properties, false, false, false, "");
        addBulkTable("EmploymentSalaries", "EntitySet", "/payroll/", true,  "/sync/Payroll", false, "", properties, false, false, false, "");
        addSimpleTable("EmploymentInternalRates", "EntitySet", "/project/", false, "", properties, false, false, false, "");
        addSimpleTable("EmploymentCLAs", "EntitySet", "/sync/Payroll/", false, "", properties, false, false, false, "");
        addBulkTable("EmploymentTaxAuthoritiesGeneral", "EntitySet", "/payroll/", true, "/sync/Payroll", false, "", properties, false, false, false, "");
        addSimpleTable("TaxEmploymentEndFlexCodes", "EntitySet", "/payroll/", false, "", properties, false, false, false, "");
        addSimpleTable("HourCostTypes", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("ProjectBudgetTypes", "EntitySet", "/project/", false, "", properties, false, false, false, "");
        addSimpleTable("RecentCosts", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("RecentHours", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingAccountDetails", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingActivitiesAndExpenses", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryAccounts", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryProjects", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryRecentAccounts", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryRecentActivitiesAndExpenses", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryRecentHourCostTypes", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingEntryRecentProjects", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingItemDetails", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        addSimpleTable("TimeAndBillingProjectDetails", "EntitySet", "/read/project/", false, "", properties, false, false, false, "");
        // These three entries pass the SalesPriceLists-style names as their second argument.
        // SalesPriceLists, SalesPriceListLinkedAccounts and SalesPriceListPeriods are also
        // registered further down as first names through addSimpleTable, so a change to one
        // spelling leaves the other registration as it stands.
        addSyncedTable("PriceLists", "SalesPriceLists", "EntitySet", "/sales/", false, "", false, properties, true, false, false, false, "");
        addSyncedTable("PriceListLinkedAccounts", "SalesPriceListLinkedAccounts", "EntitySet", "/sales/", false, "", false, properties, true, false, false, false, "");
        addSyncedTable("PriceListPeriods", "SalesPriceListPeriods", "EntitySet", "/sales/", false, "", false, properties, true, false, false, false, "");
        // registerTable is called directly for this one entry, with sixteen arguments against
        // addSyncedTable's thirteen. It has the same leading names and path, then an inserted true
        // with /sync/Sales/ pair, and one extra false among the trailing flags.
        registerTable("PriceListVolumeDiscounts", "SalesPriceListVolumeDiscounts", "EntitySet", "/sales/", true, "/sync/Sales/", 
            false, "", false, properties, true, false, false, false, false, "");
        addSimpleTable("ShippingMethods", "EntitySet", "/sales/", false, "", properties, false, false, false, "");
        addSimpleTable("Layouts", "EntitySet", "/salesinvoice/", false, "", properties, false, false, false, "");
        addSimpleTable("SubscriptionLineTypes", "EntitySet", "/subscription/", false, "", properties, false, false, false, "");
        addSimpleTable("SubscriptionReasonCodes", "EntitySet", "/subscription/", false, "", properties, false, false, false, "");
        addSimpleTable("SubscriptionTypes", "EntitySet", "/subscription/", false, "", properties, false, false, false, "");
        addSimpleTable("AccountantInfo", "EntitySet", "/system/", false, "", properties, false, false, false, "");
        addSimpleTable("AvailableFeatures", "EntitySet", "/system/", false, "", properties, false, false, false, "");
        addSimpleTable("Me", "EntitySet", "/system/", false, "", properties, false, false, false, "");
        addSimpleTable("UserRoles", "EntitySet", "/users/", false, "", properties, false, false, false, "");
        addSimpleTable("UserRolesPerDivision", "EntitySet", "/users/", false, "", properties, false, false, false, "");
        addSimpleTable("Users", "EntitySet", "/users/", false, "", properties, false, false, false, "");
        addSimpleTable("TaxComponentRates", "EntitySet", "/vat/", false, "", properties, false, false, false, "");
        addSimpleTable("TaxScheduleComponents", "EntitySet", "/vat/", false, "", properties, false, false, false, "");
        addSimpleTable("TaxSchedules", "EntitySet", "/vat/", false, "", properties, false, false, false, "");
        addSimpleTable("VatPercentages", "EntitySet", "/vat/", false, "", properties, false, false, false, "");
        addSimpleTable("ItemAssortment", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSyncedTable("ItemAssortmentProperties", "ItemAssortmentProperty", "EntitySet", "/logistics/", false, "", false, properties, true, false, false, false, "");
        // registerDescribedTable has its own shape. A description text takes third place where the
        // other calls pass EntitySet, two booleans follow the path with no path string between
        // them, and a /ItemExtraField/element string comes right after the true that follows
        // properties.
        registerDescribedTable("ItemsExtraFields", "ItemExtraField", "Get the values of extra fields (custom fields) for Items.", "/read/Logistics/", false, false, properties, true, "/ItemExtraField/element", false, false, false, "");
        addSimpleTable("QuotationHeaders", "EntitySet", "/sync/CRM/", false, "", properties, false, false, false, "");
        // LeadSources, and PurchaseItemPrices two lines down, go through addBulkTable with both
        // booleans false and both path strings empty. Apart from that extra empty pair, these are
        // the same values a plain addSimpleTable call carries.
        addBulkTable("LeadSources", "EntitySet", "/CRM/", false, "", false, "", properties, false, false, false, "");
        // ScheduleEntries passes /sync/HRM/ both as its base path and as its first path string, in
        // the same way SalesOrderHeaders below reuses its /sync/SalesOrder base in the pair.
        addBulkTable("ScheduleEntries", "EntitySet", "/sync/HRM/", true, "/sync/HRM/", false, "", properties,false, false, false, "");
        addBulkTable("PurchaseItemPrices", "EntitySet", "/sync/Logistics/", false, "", false, "", properties,false, false, false, "");
        addSimpleTable("LeaveAbsenceHoursByDay", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSyncedTable("PayrollBankAccounts", "BankAccounts", "EntitySet", "/sync/Payroll/", false, "", false, properties, true, false, false, false, "");
        addBulkTable("SalesOrderHeaders", "EntitySet", "/sync/SalesOrder",  true, "/sync/SalesOrder/", false, "", properties,false, false, false, "");


        // The entries from here to the beta block are plain addSimpleTable calls, apart from
        // SalesPriceListVolumeDiscounts and the last addSyncedTable call. Because they use first
        // names not used above, they add new tables and do not reregister earlier ones.
        addSimpleTable("CommercialBuildingValues", "EntitySet", "/assets/", false, "", properties, false, false, false, "");
        addSimpleTable("LeadPurposes", "EntitySet", "/crm/", false, "", properties, false, false, false, "");
        addSimpleTable("DeductibilityPercentages", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("GLTransactionSources", "EntitySet", "/financial/", false, "", properties, false, false, false, "");
        addSimpleTable("DivisionClasses", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("DivisionClassNames", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("DivisionClassValues", "EntitySet", "/hrm/", false, "", properties, false, false, false, "");
        addSimpleTable("Incoterms", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("ReasonCodesLinkTypes", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("SelectionCodes", "EntitySet", "/logistics/", false, "", properties, false, false, false, "");
        addSimpleTable("StartedTimedTimeTransactions", "EntitySet", "/read/manufacturing/", false, "", properties, false, false, false, "");
        addSimpleTable("ProjectRestrictionEmployeeItems", "EntitySet", "/project/", false, "", properties, false, false, false, "");
        addSimpleTable("OrderCharges", "EntitySet", "/sales/", false, "", properties, false, false, false, "");
        addSimpleTable("SalesPriceListLinkedAccounts", "EntitySet", "/sales/", false, "", properties, false, false, false, "");
        addSimpleTable("SalesPriceListPeriods", "EntitySet", "/sales/", false, "", properties, false, false, false, "");
        addSimpleTable("SalesPriceLists", "EntitySet", "/sales/", false, "", properties, false, false, false, "");
        // SalesPriceListVolumeDiscounts is registered here as a first name through addBulkTable
        // with true and /sync/Sales/. The same string was also passed as the second name of the
        // registerTable call above, which uses the same /sync/Sales/ path.
        addBulkTable("SalesPriceListVolumeDiscounts", "EntitySet", "/sales/", true, "/sync/Sales/", false, "", properties, false, false, false, "");
        // This entry and ShopOrderRoutingStepPlansAvailable above pass the same second name, the
        // same path and the same flags, and differ only in the first name. Both table names
        // therefore end up registered against that one second name.
        addSyncedTable("ShopOrderRoutingStepPlansAvailableToWork","ShopOrderRoutingStepPlansAvailable", "EntitySet", 
            "/read/manufacturing/", false, "", false, properties, true, false, false, false, "");

        // Beta tables, only registered when the "includebeta" setting is enabled.
        if (featureFlags.getBoolean("includebeta", false)) {
            // featureFlags.getBoolean is given false as its default, so these tables are added
            // only when includebeta is present and true. Every call in this block passes true as
            // the boolean just before properties, where every addSyncedTable call above passes
            // false. The this. prefix on this first call makes no difference in Java.
            this.addSyncedTable("BudgetScenarios", "BudgetScenarios", "EntitySet", "/budget/", false, "", true, properties, true, false, false, false, "");
            addSyncedTable("EmploymentConditionGroups", "EmploymentConditionGroups", "EntitySet", "/payroll/", false, "", true, properties, true, false, false, false, "");
            addSyncedTable("PayrollComponents", "PayrollComponents", "EntitySet", "/payroll/", false, "", true,  properties, true, false, false, false, "");
            addSyncedTable("PayrollTransactions", "PayrollTransactions", "EntitySet", "/payroll/", false, "", true,  properties, true, false, false, false, "");
            addSyncedTable("RequestAttachments", "RequestAttachments", "EntitySet", "/workflow/", false, "", true,  properties, true, false, false, false, "");
        }

    }

    /**
     * Returns the empty string on every call, whatever the connection and whether or not
     * registerEntitySets has run, so callers get no description text from this source.
     */
    @Override
    public String getDescription() {
        return "";
    }
}
