/*
 * Tunes the shared query builder for one data source. For each query it decides whether the WHERE
 * clause, function filters and row limits are handed to the source or left to the client, going by
 * the table name and a bulk-API setting. prepare reads that setting, and initialize passes it to a
 * dedicated request builder. supportsWhere first walks the condition tree to tag equality or IN
 * filters on Division (or on ProjectId for ProjectWBS) as ultimate restrictions. supportsColumn
 * records failed column checks in pendingError instead of throwing them.
 */
package LanbeTra;

/**
 * Decides which filters and limits of a query are passed on and which are evaluated client side.
 * 
 */
public class SyncCouchbaseQueryBuilder extends BaseQueryBuilder {
    /**
     * Read by supportsWhere, supportsLimit and initialize; it stays false until prepare reads the
     * setting.
     */
    private boolean useBulkApi = false;

    @Override
    protected PreparedQuery prepare(QueryDriver driver) {
	try {
		// A missing value defaults to false; if reading or converting the setting throws, the flag
		// keeps its previous value and preparation goes on.
		useBulkApi = ConfigUtil.toBoolean(settings.get("UseBulkAPI"), false);
	}
        catch (Exception exp) {
	}
	
	// The flag is set before delegating, so any of this class's overrides reached from the base
	// preparation already see the current value.
	return super.prepare(driver);
    }
    
    @Override
    protected boolean supportsWhere(QueryNode select, QueryParameters ps) {
        boolean whereSupported = false;
	
        // Runs before any table check, so Division and ProjectWBS restrictions are recorded even
        // for tables whose filters stay client side.
        applyUltimateRestriction(select);

	// clientside filtering for this table
	if (ConfigUtil.isEqual(table.getName(), "ProjectWBS") || 
	    ConfigUtil.isEqual(table.getName(), "ItemsExtraFields"))
	{
	   // For these two tables the whole WHERE clause is evaluated client side, whatever the base
	   // class would decide.
	   whereSupported = false;
	} 
	else {
	   // no filtering with the bulk API on these tables
	   if (useBulkApi && (ConfigUtil.isEqual(table.getName(), "PayrollComponents") ||
	       ConfigUtil.isEqual(table.getName(), "PayrollTransactions")))
	   {
	      // With the bulk API on, the two payroll tables also get client-side filtering; with it
	      // off they fall through to the base rule.
	      whereSupported = false;
	   } 
	   else {
	      whereSupported = super.supportsWhere(select, ps);
	   }
	}
    
        return whereSupported;
    } 
    
    @Override
    protected boolean supportsFunctionFilter(FunctionCondition f, QueryParameters ps) {
	// client side evaluation for function filters for this table
	if (ConfigUtil.isEqual(table.getName(), "ProjectWBS") || 
	    ConfigUtil.isEqual(table.getName(), "ItemsExtraFields")) 
	{
	   // Function filters on the same two tables as in supportsWhere are kept client side; every
	   // other table follows the base class.
	   return false;
	} 
	else {
	   return super.supportsFunctionFilter(f, ps);
	}
    }
   
    @Override
    protected boolean supportsLimit(QueryNode c) {
        boolean limitSupported = false;
        LimitClause limit = c.getLimit();
	
        try {
            // A limit value of zero or less is reported as supported at once, before any table
            // check. An exception while reading the limit, such as the NullPointerException raised
            // when there is no limit clause, reports no support.
            if (limit.getValue(-1) <= 0) {
        	return true;
            }
        } catch (Exception e) {
            return false;
        }

	// tables listed here report no limit support
	if (ConfigUtil.isEqual(table.getName(), "AbsenceRegistrations") ||
	    ConfigUtil.isEqual(table.getName(), "AbsenceRegistrationTransactions") ||
	    ConfigUtil.isEqual(table.getName(), "AccountClasses") ||
	    ConfigUtil.isEqual(table.getName(), "AccountClassificationNames") ||
	    ConfigUtil.isEqual(table.getName(), "AccountInvolvedAccounts") ||
	    ConfigUtil.isEqual(table.getName(), "AccountOwners") ||
	    ConfigUtil.isEqual(table.getName(), "AddressStates") ||
	    ConfigUtil.isEqual(table.getName(), "AgingOverview") ||
	    ConfigUtil.isEqual(table.getName(), "BatchNumbers") ||
	    ConfigUtil.isEqual(table.getName(), "ByProductReceipts") ||
	    ConfigUtil.isEqual(table.getName(), "ByProductReversals") ||
	    ConfigUtil.isEqual(table.getName(), "Complaints") ||
	    ConfigUtil.isEqual(table.getName(), "CRMDocuments") ||
	    ConfigUtil.isEqual(table.getName(), "Departments") ||
	    ConfigUtil.isEqual(table.getName(), "DepreciationMethods") ||
	    ConfigUtil.isEqual(table.getName(), "DocumentFolders") ||
	    ConfigUtil.isEqual(table.getName(), "DocumentTypeCategories") ||
	    ConfigUtil.isEqual(table.getName(), "DocumentTypeFolders") ||
	    ConfigUtil.isEqual(table.getName(), "EmploymentContractFlexPhases") ||
	    ConfigUtil.isEqual(table.getName(), "EmploymentContracts") ||
	    ConfigUtil.isEqual(table.getName(), "EmploymentEndReasons") ||
	    ConfigUtil.isEqual(table.getName(), "EmploymentOrganizations") ||
	    ConfigUtil.isEqual(table.getName(), "Events") ||
	    ConfigUtil.isEqual(table.getName(), "GeneralJournalEntryLines") ||
	    ConfigUtil.isEqual(table.getName(), "GLAccountClassificationMappings") ||
	    ConfigUtil.isEqual(table.getName(), "GLTransactionTypes") ||
	    ConfigUtil.isEqual(table.getName(), "GoodsReceiptLines") ||
	    ConfigUtil.isEqual(table.getName(), "InvoiceTerms") ||
	    ConfigUtil.isEqual(table.getName(), "InvolvedUserRoles") ||
	    ConfigUtil.isEqual(table.getName(), "InvolvedUsers") ||
	    ConfigUtil.isEqual(table.getName(), "ItemWarehousePlanningDetails") ||
	    ConfigUtil.isEqual(table.getName(), "JobGroups") ||
	    ConfigUtil.isEqual(table.getName(), "JobTitles") ||
	    ConfigUtil.isEqual(table.getName(), "Layouts") ||
	    ConfigUtil.isEqual(table.getName(), "LeaveBuildUpRegistrations") ||
	    ConfigUtil.isEqual(table.getName(), "LeaveRegistrations") ||
	    ConfigUtil.isEqual(table.getName(), "MailMessageAttachments") ||
	    ConfigUtil.isEqual(table.getName(), "MailMessages") ||
	    ConfigUtil.isEqual(table.getName(), "MailMessagesReceived") ||
	    ConfigUtil.isEqual(table.getName(), "MailMessagesSent") ||
	    ConfigUtil.isEqual(table.getName(), "MaterialIssues") ||
	    ConfigUtil.isEqual(table.getName(), "MaterialReversals") ||
	    ConfigUtil.isEqual(table.getName(), "OperationResources") ||
	    ConfigUtil.isEqual(table.getName(), "OpportunityContacts") ||
	    ConfigUtil.isEqual(table.getName(), "Payments") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectBudgetTypes") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectPlanning") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectPlanningRecurring") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectRestrictionEmployees") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectRestrictionItems") ||
	    ConfigUtil.isEqual(table.getName(), "ProjectRestrictionRebillings") ||
	    ConfigUtil.isEqual(table.getName(), "PurchaseInvoiceLines") ||
	    ConfigUtil.isEqual(table.getName(), "PurchaseInvoices") ||
	    ConfigUtil.isEqual(table.getName(), "QuotationLines") ||
	    ConfigUtil.isEqual(table.getName(), "Quotations") ||
	    ConfigUtil.isEqual(table.getName(), "ReasonCodes") ||
	    ConfigUtil.isEqual(table.getName(), "Returns") ||
	    ConfigUtil.isEqual(table.getName(), "SerialNumbers") ||
	    ConfigUtil.isEqual(table.getName(), "ShippingMethods") ||
	    ConfigUtil.isEqual(table.getName(), "ShopOrderReceipts") ||
	    ConfigUtil.isEqual(table.getName(), "ShopOrderReversals") ||
	    ConfigUtil.isEqual(table.getName(), "SolutionLinks") ||
	    ConfigUtil.isEqual(table.getName(), "StockSerialNumbers") ||
	    ConfigUtil.isEqual(table.getName(), "SubOrderReceipts") ||
	    ConfigUtil.isEqual(table.getName(), "SubOrderReversals") ||
	    ConfigUtil.isEqual(table.getName(), "SubscriptionLineTypes") ||
	    ConfigUtil.isEqual(table.getName(), "SubscriptionReasonCodes") ||
	    ConfigUtil.isEqual(table.getName(), "SubscriptionRestrictionEmployees") ||
	    ConfigUtil.isEqual(table.getName(), "SubscriptionRestrictionItems") ||
	    ConfigUtil.isEqual(table.getName(), "SubscriptionTypes") ||
	    ConfigUtil.isEqual(table.getName(), "SupplierItem") ||
	    ConfigUtil.isEqual(table.getName(), "TaskTypes") ||
	    ConfigUtil.isEqual(table.getName(), "TaxComponentRates") ||
	    ConfigUtil.isEqual(table.getName(), "TaxEmploymentEndFlexCodes") ||
	    ConfigUtil.isEqual(table.getName(), "TaxScheduleComponents") ||
	    ConfigUtil.isEqual(table.getName(), "TaxSchedules") ||
	    ConfigUtil.isEqual(table.getName(), "TimeAndBillingEntryAccounts") ||
	    ConfigUtil.isEqual(table.getName(), "TimeAndBillingEntryProjects") ||
	    ConfigUtil.isEqual(table.getName(), "TimeCorrections") ||
	    ConfigUtil.isEqual(table.getName(), "Transactions") ||
	    ConfigUtil.isEqual(table.getName(), "UserRoles") ||
	    ConfigUtil.isEqual(table.getName(), "UserRolesPerDivision") ||
	    ConfigUtil.isEqual(table.getName(), "Users") ||
	    ConfigUtil.isEqual(table.getName(), "VatPercentages") ||
	    ConfigUtil.isEqual(table.getName(), "AssemblyOrders") ||
	    ConfigUtil.isEqual(table.getName(), "BillOfMaterialMaterials") ||
	    ConfigUtil.isEqual(table.getName(), "EmploymentConditionGroups") ||
	    ConfigUtil.isEqual(table.getName(), "RecentTimeTransactions") ||
	    ConfigUtil.isEqual(table.getName(), "ShopOrderMaterialPlanDetails") ||
	    ConfigUtil.isEqual(table.getName(), "ShopOrderPriorities") ||
	    ConfigUtil.isEqual(table.getName(), "StageForDeliveryReceipts") ||
	    ConfigUtil.isEqual(table.getName(), "StageForDeliveryReversals") ||
	    ConfigUtil.isEqual(table.getName(), "WarehouseTransferLines") ||
	    ConfigUtil.isEqual(table.getName(), "WarehouseTransfers") ||
	    ConfigUtil.isEqual(table.getName(), "ItemsExtraFields")) {

	  // Tables in this list get a positive limit applied client side whatever the bulk setting.
	  limitSupported = false;
	}
	
	// with the bulk API the following tables report no limit support either
	else {
	   // Only tables outside the first list reach this test, so this bulk-API list matters only
	   // for names not already covered above.
	   if (useBulkApi && (ConfigUtil.isEqual(table.getName(), "Documents") ||
	      ConfigUtil.isEqual(table.getName(), "DocumentAttachments") ||
	      ConfigUtil.isEqual(table.getName(), "SalesOrderLines") ||
	      ConfigUtil.isEqual(table.getName(), "TransactionLines") ||
	      ConfigUtil.isEqual(table.getName(), "Payments") ||
	      ConfigUtil.isEqual(table.getName(), "Receivables") ||
	      ConfigUtil.isEqual(table.getName(), "Accounts") ||
	      ConfigUtil.isEqual(table.getName(), "Addresses") ||
	      ConfigUtil.isEqual(table.getName(), "Contacts") ||
	      ConfigUtil.isEqual(table.getName(), "QuotationLines") ||
	      ConfigUtil.isEqual(table.getName(), "Quotations") ||
	      ConfigUtil.isEqual(table.getName(), "GLAccounts") ||
	      ConfigUtil.isEqual(table.getName(), "GLClassifications") ||
	      ConfigUtil.isEqual(table.getName(), "Items") ||
	      ConfigUtil.isEqual(table.getName(), "SalesItem") ||
	      ConfigUtil.isEqual(table.getName(), "ProjectWBS") ||
	      ConfigUtil.isEqual(table.getName(), "SalesInvoiceLines") ||
	      ConfigUtil.isEqual(table.getName(), "SalesInvoices") ||
	      ConfigUtil.isEqual(table.getName(), "GoodsDeliveries") ||
	      ConfigUtil.isEqual(table.getName(), "GoodsDeliveryLines") ||
	      ConfigUtil.isEqual(table.getName(), "SalesOrders") ||
	      ConfigUtil.isEqual(table.getName(), "SalesItemPrices")))
	   {
	      limitSupported = false;
	   }
	   else {
	      // Default for any table named in neither list, or named only in the bulk list while the
	      // bulk API is off.
	      limitSupported = true;
	   }    
	}
                
        return limitSupported;
    }   
    
    /**
     * This method searches for the ultimate restriction and sets it
     */
    private void applyUltimateRestriction(QueryNode statement) {
	// Recursion follows logical and NOT nodes down to their comparison leaves; any other node type
	// is ignored.
	if (statement instanceof LogicalCondition) {
	    // parse complex where clause
	    LogicalCondition lf = (LogicalCondition) statement;
	    applyUltimateRestriction(lf.getLeft());
	    applyUltimateRestriction(lf.getRight());
	} else if (statement instanceof NotCondition) {
	    NotCondition np = (NotCondition) statement;
	    applyUltimateRestriction(np.getOperand());
	} else if (statement instanceof ComparisonCondition) {
	    // parse predicate
	    ComparisonCondition bf = (ComparisonCondition) statement;
	    // A leaf qualifies if it is an equality, or an IN against a literal value list; other
	    // operators are skipped.
	    boolean isRestriction = ((bf.getOperator() == ComparisonOperator.IN && bf.getRight() instanceof ValueList) || (statement instanceof EqualityCondition));
		
	    if (isRestriction && bf.getLeft() instanceof ColumnReference) {
		// get divisionId or divisionProjectId from where clause
		ColumnReference c = (ColumnReference) bf.getLeft();
		// The column's own table qualifier is used when present; otherwise the current table's
		// name is used.
		String divisionColumn = ConfigUtil.defaultIfEmpty(c.getTableName(), table.getName());
		    
		// Example: in WHERE Division = 5 AND Status = 'A' the left leaf matches. In a query on
		// ProjectWBS, an unqualified ProjectId IN (1, 2) matches too, while ProjectId = 1 on
		// another table does not.
		if (ConfigUtil.isEqual(c.getColumnName(), "Division") || (ConfigUtil.isEqual(c.getColumnName(), "ProjectId") && ConfigUtil.isEqual(divisionColumn, "ProjectWBS"))) {
		    Restriction ure = new Restriction(Restriction.Kind.Ultimate, -1);
		    // The restriction is attached to the matching leaf node itself, not to the whole WHERE
		    // clause.
		    addRestriction(statement, ure);
		}
	    }
	}
    }    
    
    @Override
    protected void initialize() throws ProcessingException {
        // A new request builder is created on each call and gets the bulk flag as it stands at
        // that moment, so it reflects the setting only if prepare ran earlier.
        requestBuilder = new ExactOnlineRequestBuilder();
	requestBuilder.setUseBulkApi(useBulkApi);
	
        super.initialize();
    }    
    
   	/**
	 * Checks plain column references before handing them to the base class.
	 */
    @Override
    protected boolean supportsColumn(SqlExpression c, QueryParameters ps) {
	// The column check is skipped when no checker is set, checking is turned off, there is no
	// table, the table is a system table, or the expression is a derived column.
	if (columnChecker != null && !columnCheckDisabled && table != null && !(TableNames.isSystemTable(table.getName())) && !(c instanceof DerivedColumn)) {
	    // check action column (if exists)
	    if (c instanceof ColumnReference) {
		try {
		    columnChecker.check(c.getName());
		} catch (ProcessingException e) {
		    // A failed check is stored rather than thrown, so processing of the query goes on; if
		    // several columns fail, the last error overwrites earlier ones.
		    pendingError = e;
		}
	    }
	}

	// The base decision is returned whatever the check found.
	return super.supportsColumn(c, ps);
    }

}
