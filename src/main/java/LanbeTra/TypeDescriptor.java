package LanbeTra;

/**
 * One type a target database offers for CREATE statements: its name, JDBC code(s), precision, how
 * to write it (createParams is a pattern such as "VARCHAR({0})", createParamNames its parameter
 * names) and its flags.
 */
public class TypeDescriptor {
    public String typeName;
    /** The type code reported for the type; may be driver-specific. */
    public int dataType;
    /** The standard java.sql.Types code when dataType is driver-specific, else 0. */
    public int sqlType;
    public int precision;
    /**
     * A pattern whose placeholders take the parameters named in createParamNames.
     */
    public String createParams;
    public String createParamNames;
    public String localTypeName;
    public boolean nullable;
    public boolean caseSensitive;
    public String minScale;
    public String maxScale;

    public TypeDescriptor() {
    }

    /**
     * Shows typeName, so a descriptor in a list or log reads as its type name; null when no name
     * is set.
     */
    @Override
    public String toString() {
        return typeName;
    }
}
