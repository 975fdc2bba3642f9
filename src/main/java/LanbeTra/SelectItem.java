package LanbeTra;

/**
 * One item of an operation's select list; "*" selects every column.
 */
class SelectItem {
    /**
     * A column name, or "*" for every column.
     */
    public String name;
}
