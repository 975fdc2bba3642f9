package LanbeTra;

import java.util.Vector;

/**
 * ValueStack is a stack of keyed values.  Text can be appended to a single entry
 * or to all entries in the stack.
 *
 */
public class ValueStack {
	private Vector<StackValue> items;
	/**
	 * top is always items.size() - 1; -1 means the stack is empty.
	 */
	private int top = -1;
	private boolean defaultFlag = true;
	
	/** 
	 * Creates an empty stack 
	 */
	public ValueStack() {
		items = new Vector<StackValue>();
		top = -1;
	}
	
	/**
	 *  Returns true is stack is empty 
	 */
	public boolean isEmpty() {
		return top < 0;
	}
	
	/** 
	 * Returns the length of the stack
	 */
	public int size() {
		return top + 1;
	}
	
	/**
	 * Pushes an element onto the stack
	 */
	public void push(String str) {
		items.add(new StackValue(str, defaultFlag));
		top++;
	}
			
	/** 
	 * Pops an element of stack
	 * @throws ProcessingException if the top value cannot be closed
	 */
	public void pop() throws ProcessingException {
		// The entry is closed before removal, so an exception from close leaves it on the stack.
		// Popping an empty stack throws an index exception.
		StackValue entry = items.get(top);
		entry.close();
		items.remove(top);
		top--;
		return;
	}
	
	/** 
	 * Returns whether the top node is complete; false if the stack is empty
	 */
	public boolean isCurrentComplete() {
		if (top < 0) {
			return false;
		}
		// Returns false for an empty stack, while peek and currentText throw instead.
		return items.get(top).isComplete();
	}
	
	/** 
	 * Checks if a key exists in the stack 
	 */
	public boolean containsValue(String skey) {
		for (int i = 0; i <= top; i++) {
			StackValue entry = items.get(i);
			// Searches from the bottom of the stack, so the first matching key wins; a null key in
			// an entry throws.
			if (entry.getKey().equals(skey)) return true;
		}
		return false;
	}
	
	/** 
	 * Returns the top key
	 */	
	public String peek() {
		return items.get(top).getKey();
	}
	
	/** 
	 * Returns the text of the node at the top of the stack
	 */	
	public String currentText() {
		StackValue entry = items.get(top);
		return entry.toString();
		
	}
	
	public void appendAt(String jsonStr, int idx) throws ProcessingException {
		// The index counts from the bottom of the stack, not from the top.
		StackValue entry  = items.get(idx);
		entry.append(jsonStr);
	}
				
	public void appendToAll(String jsonStr) throws ProcessingException {
		// Operations on all entries run from bottom to top; if one entry throws, the entries above
		// it are left unchanged.
		for (int i = 0; i <= top; i++) {
			StackValue entry = items.get(i);
			entry.append(jsonStr);
		}
	}
	
	public void finishAll() throws ProcessingException {
		for (int i = 0; i <= top; i++) {
			StackValue entry = items.get(i);
			entry.finish();
		}
	}
		
	public void replaceAll(String from, String to) throws ProcessingException {
		for (int i = 0; i <= top; i++) {
			StackValue entry = items.get(i);
			entry.replace(from, to);
		}
	}
	
	public void replaceAt(String from, String to, int at) throws ProcessingException {
		StackValue entry = items.get(at);
		entry.replace(from, to);
	}
	
	public void markAll(String mark) throws ProcessingException {
		for (int i = 0; i <= top; i++) {
			StackValue entry = items.get(i);
			entry.mark(mark);
		}
	}
}
