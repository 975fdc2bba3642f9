/*
 * Holds an integer type code with a byte payload, defaulting to -1 and ByteConstants.EMPTY.
 */
package LanbeTra;

/*package*/ class TypedBytes {

    public int typeCode = -1;
    public byte[] payload = ByteConstants.EMPTY;

    public TypedBytes() {
    }

    public TypedBytes(int typeCode, byte[] payload) {
        this.typeCode = typeCode;
        this.payload = payload;
    }
}
