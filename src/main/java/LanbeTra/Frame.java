package LanbeTra;

/**
 * One entry of a service call's frame stack: the operation it runs.
 */
class Frame {
    /**
     * Fixed at construction: a frame never changes its operation.
     */
    private final OperationDef operation;

    public Frame(OperationDef operation) {
        this.operation = operation;
    }

    public OperationDef operation() {
        return operation;
    }
}
