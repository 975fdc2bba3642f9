/*
 * Builds a per-row subquery and runs it as a table function. init reads its arguments in this
 * order: a column count, that many column names, a parameter count, that many parameters, and a
 * trailing clause. From these it assembles "SELECT names FROM #dummy" followed by the clause. Each
 * executeQuery call reparses that SQL, replaces the FROM table's function arguments with the
 * current row's parameter values, binds the statement and prepares it through the local executor.
 * readRows runs the query in metadata mode to describe the columns, execute runs it in row mode,
 * and readColumn converts each cell by its column's data type. init must run before these three,
 * since it sets sql, both counts and connectionProps.
 */
package LanbeTra;

public class CrossApplyTable extends TableFunction {
  public static String TABLE_VALUE_NAME = "CA_TABLEVALUE";
  
  public static String ERROR_MESSAGE = "Cross apply function error";
  
  private String sql;
  
  private QueryExecutor executor;
  
  private ConnectionProperties connectionProps;
  
  private int paramCount;
  
  private int columnCount;
  
  private QueryContext context;
  
  private SqlSession session;
  
  /**
   * The executor is created once here on the session's context, and every executeQuery call reuses
   * it.
   */
  public CrossApplyTable(String functionName, SqlExpression parent, SqlSession session) throws Exception {
    super(functionName, parent);
    this.context = session.getContext();
    this.session = session;
    this.executor = new LocalQueryExecutor(this.context, new QueryProcessor(this.context, new DefaultHandler()));
  }
  
  /**
   * An index past the end and an argument that is not a plain value both throw the same generic
   * error, so callers cannot tell the two cases apart.
   */
  private SqlValue getArgument(int index) throws Exception {
    if (size() <= index)
      throw new Exception(ERROR_MESSAGE); 
    SqlExpression expr = get(index);
    if (!expr.isValue())
      throw new Exception(ERROR_MESSAGE); 
    return (SqlValue)expr;
  }
  
  private PreparedQuery executeQuery() throws Exception {
    SqlRow row = getRow(null);
    // The row's columns follow the argument layout. For example, with columnCount 2 and paramCount
    // 1, index 0 holds the count, 1 and 2 hold the names, 3 holds the parameter count, and the
    // single parameter is read at 2 + 2 + 0 = 4.
    SqlValue[] parameters = new SqlValue[this.paramCount];
    // Parameter values follow the column count, the column names and the parameter count
    for (int i = 0; i < this.paramCount; i++)
      parameters[i] = row.getColumnValue(this.columnCount + 2 + i); 
    // Parsing anew on each call gives a fresh tree, so the argument list replaced below never
    // keeps values from an earlier row.
    SqlStatement parsedSql = SqlStatement.parse(this.sql);
    if (parameters != null) {
      // This path requires the FROM table to be a function call. Its existing arguments are
      // dropped and replaced, in order, by typed parameter values taken from the row.
      ArgumentList parameterList = parsedSql.getQuery().getFrom().getTable().getFunction().getArguments();
      parameterList.clear();
      for (int i = 0; i < parameters.length; i++) {
        SqlValue parameter = parameters[i];
        Object value = parameter.getValue();
        ArgumentNode parameterValue = new ArgumentNode(new ContentTag(new ParameterValue(parameter.getType(), value, null)));
        parameterList.add(parameterValue);
      } 
    } 
    ParseOptions options = ParseOptions.create(ParseOptions.DEFAULT);
    SqlStatement.bind(parsedSql, this.context, options);
    return this.executor.prepare(new QueryRequest(parsedSql, 1));
  }
  
  @Override
  protected void init(SqlSession session) throws Exception {
    // Worked layout: with columnCount 2, the names sit at 1 and 2 and index moves to 3 for the
    // parameter count. With paramCount 1, index moves to 5 for the clause.
    this.connectionProps = session.getProperties();
    // Arguments: column count, column names, parameter count, parameters, trailing clause
    int index = 0;
    // Each count must be an Integer value; any other value type fails the cast with a
    // ClassCastException.
    this.columnCount = ((Integer)getArgument(index).getValue()).intValue();
    index += this.columnCount + 1;
    this.paramCount = ((Integer)getArgument(index).getValue()).intValue();
    index += this.paramCount + 1;
    String clause = (String)getArgument(index).getValue();
    StringBuilder builder = new StringBuilder();
    builder.append("SELECT ");
    for (int i = 0; i < this.columnCount; i++) {
      if (i > 0)
        builder.append(","); 
      String name = (String)getArgument(i + 1).getValue();
      builder.append(name);
    } 
    // The clause is appended straight after #dummy with no separator, so any space it needs must
    // come from the clause itself.
    builder.append(" FROM ").append("#dummy");
    builder.append(clause);
    this.sql = builder.toString();
  }
  
  @Override
  protected ColumnInfo[] readRows() throws Exception {
    PreparedQuery query = executeQuery();
    // The FROM table name of the prepared statement is passed as both of the two name arguments of
    // ColumnInfo.create for every column.
    String catalog = query.getRequest().getStatement().getQuery().getFrom().getTable().getName();
    ResultReader result = this.executor.execute(query, this.connectionProps, QueryExecutor.MODE_METADATA);
    // A null reader, or a reader with no column array, yields an empty column list rather than an
    // error.
    if (result == null)
      return new ColumnInfo[0]; 
    try {
      ColumnDescriptor[] columns = result.getColumns();
      if (columns == null)
        return new ColumnInfo[0]; 
      ColumnInfo[] resultColumns = new ColumnInfo[columns.length];
      for (int i = 0; i < columns.length; i++) {
        ColumnDescriptor column = columns[i];
        resultColumns[i] = ColumnInfo.create(column.getName(), catalog, catalog, column.getLength(), column.getScale(), column);
      } 
      return resultColumns;
    } finally {
      result.close();
    } 
  }
  
  @Override
  protected ResultReader execute(ScrollMode scrollMode) throws Exception {
    // The scrollMode argument is not used here; each call reparses, rebinds and reruns the query
    // for the current row.
    PreparedQuery query = executeQuery();
    return this.executor.execute(query, this.connectionProps, QueryExecutor.MODE_ROWS);
  }
  
  @Override
  protected SqlValue readColumn(ResultReader result, int columnIndex) throws Exception {
    // The data type is looked up from the column descriptors on every call, and the value is read
    // as that type and wrapped with the session's conversion settings.
    int type = (result.getColumns())[columnIndex].getDataType();
    Object value = result.getValue(columnIndex, type);
    return new TypedValue(value, type, this.session.getConversionSettings());
  }
}
