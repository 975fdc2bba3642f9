package LanbeTra;

/**
 * The runtime a template's nodes are built and rendered in.
 */
public class TemplateContext {
}
