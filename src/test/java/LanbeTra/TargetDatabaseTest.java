/*
 * Checks three target-side pieces against live resources. The first is a CSV connection over a
 * temporary directory. The second is the type list built over an in-memory HSQLDB connection
 * before and after it closes, and the third is two SQL dialects' range checks, literal quoting and
 * name tests.
 */
package LanbeTra;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import org.junit.Test;

/** The target-database pieces: the CSV connection, the type list over a live database, the dialects. */
public class TargetDatabaseTest {

  @Test
  public void csvConnectionListsTablesColumnsAndRunsAQuery() throws Exception {
    File dir = Files.createTempDirectory("csv").toFile();
    Files.write(new File(dir, "people.csv").toPath(), "id,name\n1,Ann\n2,Bob\n".getBytes("UTF-8"));
    Hashtable props = new Hashtable();
    props.put("csv_filePath", dir.getPath());
    // Column types are given by position, so "Int,String" makes id an INTEGER column and name a
    // string column.
    props.put("csv_columnTypes", "Int,String");
    CsvConnection c = new CsvConnection(null, props);
    c.open();
    try {
      TableInfo[] tables = c.getTables(null, null, null, null);
      assertEquals(1, tables.length);
      assertEquals("people", tables[0].getTableName());
      ColumnInfo[] cols = c.getColumns(null, null, "people", null);
      assertEquals("name", cols[1].getColumnName());
      assertEquals(Types.INTEGER, cols[0].getDataType());
      // Passing a column name narrows the result to that single column.
      assertEquals(1, c.getColumns(null, null, "people", "name").length);
      // id > ? bound to 1 leaves only the row for Bob.
      QueryHandle h = c.prepare(new QueryRequest(
          new SqlStatement("SELECT name FROM people WHERE id > ?", SqlStatement.Kind.SELECT), 1));
      QueryParameters p = new QueryParameters();
      p.set(1, 1, Types.INTEGER);
      RowSet rows = c.readRows(c.execute(h, p, 0), null, null);
      assertEquals(1, rows.getRowCount());
      assertEquals("Bob", rows.getRows().get(0)[0]);
    } finally {
      c.disconnect();
    }
  }

  @Test
  public void typeInfoAddsUuidOnlyWhenTheLiveDatabaseListsIt() throws Exception {
    // One provider is asked twice: while the database is open its last entry carries 66647, and
    // after close() the same call returns 12 entries.
    Connection live = DriverManager.getConnection("jdbc:hsqldb:mem:types", "SA", "");
    TypeInfoProvider p = new TypeInfoProvider(new JdbcConnection(live));
    assertEquals(66647, ((TypeDescriptor) p.buildTypeInfo().lastElement()).dataType);
    live.close();
    assertEquals(12, p.buildTypeInfo().size());
  }

  @Test
  public void dialectsCheckRangesLiteralsAndNames() throws Exception {
    JdbcOdbcDialect d = new JdbcOdbcDialect();
    Timestamp old = Timestamp.valueOf("1700-06-01 00:00:00");
    Timestamp ok = Timestamp.valueOf("1800-06-01 00:00:00");
    // An in-range value comes back as the very same object. The 1700 value raises
    // ValueRangeException naming itself, unless null-on-overflow is set, which turns it into null.
    assertSame(ok, d.convertValue(ok, Types.TIMESTAMP));
    try {
      d.convertValue(old, Types.TIMESTAMP);
      fail();
    } catch (ValueRangeException e) {
      assertTrue(e.getMessage().contains(old.toString()));
    }
    d.setNullOnOverflow(true);
    assertNull(d.convertValue(old, Types.TIMESTAMP));
    assertEquals("'O''Hara'", d.formatLiteral(new Literal("O'Hara")));

    SybaseDialect s = new SybaseDialect(new ConnectionContext());
    assertTrue(s.isUnsignedIntegral("unsigned int"));
    assertFalse(s.isUnsignedIntegral("SMALLINT"));
    assertTrue(SybaseDialect.isSybaseUrl("jdbc:jtds:Sybase://host:5000/db"));
    assertFalse(SybaseDialect.isSybaseUrl("jdbc:hsqldb:mem:x"));
  }
}
