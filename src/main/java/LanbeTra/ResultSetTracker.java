/*
 * Listens to streamed element events and gathers the raw markup of elements whose paths match the
 * configured filters, writing each gathered group through writer as one element value.
 * collectArrayPaths sets up the matches and zero-index aliases. onElementStart pushes matching
 * paths onto pathFilter and appends each opening tag to every open entry, and onElementEnd moves
 * finished entries into pendingValues. flushGroups writes and clears pendingValues when the
 * writer's element closes, at document end or on flush. With recording on, recordElement and
 * finishArrayItem also follow repeated array elements through an ArrayPathTracker; an exception in
 * an event handler is stored in error, and later element events are skipped.
 */
package LanbeTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResultSetTracker extends ArrayAwareWriter {
	/**
	 * Set only through setRecording; gates the array-tracking steps in onElementStart and keeps
	 * resetIndexes from dropping indexKeys while true.
	 */
	private boolean recording = false;
	private boolean useDefaults = true;
	private boolean hasMatches = false;
	private Hashtable matchedPaths = null;
	
	/**
	 * Derived from the matchedPaths keys in collectArrayPaths: a bracket after the first
	 * character, a key (attribute part removed) ending in ], and a key that produced a zero-index
	 * alias.
	 */
	protected boolean hasArrayPath = false;
	protected boolean hasFirstElement = false;
	protected boolean hasTrailingIndex = false;
	
	/**
	 * Stack of matched paths still open; each entry collects the markup written since it was
	 * pushed.
	 */
	private ValueStack pathFilter = new ValueStack();
	/**
	 * Finished text per path in arrival order, held until flushGroups or finishArrayItem writes
	 * it.
	 */
	private Hashtable<String, Vector<String>> pendingValues = new Hashtable<String, Vector<String>>();
	
	private String wrapperTag = null;
	private boolean useMappedNames = false;
	/**
	 * Paths still waiting for a value; removePathKeys deletes them as text arrives and turns
	 * tracking off when none remain.
	 */
	private Hashtable indexKeys = null;
	private boolean trackingIndexes = false;
	/**
	 * Text paths found to repeat with an index above zero, mapped to the writer's name at that
	 * time; their text goes through writeText directly.
	 */
	private Hashtable<String, String> arrayElementNames = new Hashtable<String, String>();
	
	/**
	 * Tracker for the array item being built; finishArrayItem writes and closes it once an element
	 * outside its path starts.
	 */
	private ArrayPathTracker currentArray = null;

    /**
     * Attributes of the last element that matched, reapplied by recordElement to entries it pushes
     * later.
     */
    private Vector<String> attributeNames = new Vector<String>();
    private Vector<String> attributeValues = new Vector<String>();

	public ResultSetTracker(RequestContext context) throws ApiException {
		super(context);
	}
	
	@Override
	public void resetIndexes(ArrayList<String> staticKeys) throws ApiException {
		super.resetIndexes(staticKeys);
		
		// Outside recording, the index keys are discarded together with the parent's indexes;
		// while recording they are kept.
		if (!recording) {
			trackingIndexes = false;
			if (indexKeys != null) indexKeys.clear();
			indexKeys = null;
		}
	}
	
	@Override
	public void flush() throws ApiException {
		if (hasMatches) {
			flushGroups();
		}
		super.flush();
	}
	
	@Override
	public void setRecording(boolean enable) {
		recording = enable;
	}
	
	@Override
	public void initPathTracking(Hashtable filterPaths) throws ApiException {
		super.initPathTracking(filterPaths);
		if (trackingEnabled) {
			
			// Every configured path starts as a key with an empty value; removePathKeys deletes
			// keys as values are found.
			indexKeys = new Hashtable(pathNames.size());
			Enumeration names = pathNames.keys();
			while(names.hasMoreElements()) {
				indexKeys.put((String)names.nextElement(), "");
			}
			trackingIndexes = true;
		}
		else {
			trackingIndexes = false;
		}
	}
	
	@Override
	public void collectArrayPaths(Hashtable matches) throws ApiException {
		matchedPaths = matchPaths(matches, filterPaths, false);
		hasMatches = (matchedPaths != null && matchedPaths.size() > 0);
		
		if (hasMatches) {
			String key, attributeText;
			Enumeration e = matchedPaths.keys();
			while (e.hasMoreElements()) {
				key = (String)e.nextElement();
				attributeText = "";
				
				// A key such as a/b[0]/c@id is split into a/b[0]/c and @id; an @ at position 0 is
				// not split.
				int atIndex = key.indexOf('@');
				if (atIndex > 0) {
					attributeText = key.substring(atIndex);
					key = key.substring(0, atIndex);
				}
				
				if (!hasTrailingIndex && key.endsWith("]")) {
					hasTrailingIndex = true;
				}
				
				int bracket = key.indexOf('[');
				if (bracket > 0) {
					hasArrayPath = true;
					
					// For a[0]/b[0], indexOf gives 1 < 6, so check becomes a/b, the trailing [0]
					// is cut and a/b maps to a[0]/b. A lone trailing [0], as in a/b[0] (3 < 3),
					// adds no alias, and a key without [0] gives -1 and maps to itself.
					if (key.indexOf("[0]") < key.length() - 3) {
						hasFirstElement = true;
						String check = ConfigUtil.replace(key, "[0]", "");
						
						if (key.endsWith("[0]")) {
							key = key.substring(0, key.length() - 3);
						}
						zeroIndexAliases.put(check + attributeText, key + attributeText);
					}
				}
			}
		}
	}
	
	@Override
	public void onElementStart(String localName, String qName, String path, boolean hasAttributes) {
		if (error != null)
			return;
		
		// Captured before the parent pushes the new element, so recordElement gets the parent's
		// path.
		String parentPath = pathBuilder.toString();
		
		try {
			// Runs before the parent updates its paths, so the new element's path can be compared
			// with the open array's path.
			if (recording) {
				finishArrayItem(localName, qName, path, hasAttributes);
			}
		}
		catch(Exception e) {
			error = e;
			return;
		}
		
		super.onElementStart(localName, qName, path, hasAttributes);
		
		if (!writer.isWriting()) {
			return;
		}
	
		try {
			if (hasMatches) {
				String check = elementPath.toString();
				if (matchedPaths.containsKey(check)) {
					// The containsValue test keeps a path from being pushed twice while it is
					// still open.
					if (pathFilter.isEmpty() || !pathFilter.containsValue(check)) {
						pathFilter.push(check);
					}
				}
				
				if (hasArrayPath) {
					check = pathBuilder.toString();
					if (hasFirstElement && zeroIndexAliases.containsKey(check)) {
						check = zeroIndexAliases.get(check);
					}
					
					if (matchedPaths.containsKey(check)) {
						if (pathFilter.isEmpty() || !pathFilter.containsValue(check)) {
							pathFilter.push(check);
						}
					}
					
					// Tries the path with the parent's index (second from the top of indexStack)
					// pushed, then pops it so pathBuilder is left unchanged.
					if (hasTrailingIndex) {
						pathBuilder.push(indexStack.getIndexAt(indexStack.size() - 2));
						check = pathText.toString();
						pathBuilder.pop();
						
						if (matchedPaths.containsKey(check)) {
							if (pathFilter.isEmpty() || !pathFilter.containsValue(check)) {
								pathFilter.push(check);
							}
						}
					}
				}
				
				if (!pathFilter.isEmpty()) {
					// Every open entry receives the opening tag, with attribute values substituted
					// into it.
					pathFilter.appendToAll(qName);
					
					if (this.attributesEnabled) {
						int count = attributeList.count();
						for (int i = 0; i < count; i++) {
							pathFilter.replaceAll(attributeList.getName(i), attributeList.getValue(i));
						}
					}
				}
			}
			
			if (recording) {
				recordElement(parentPath, localName, qName, path, hasAttributes);
			}
		}
		catch(Exception e) {
			error = e;
		}
	}
	
	@Override
	public void onElementEnd(String localName, String qName, String path, boolean hadAttributes) {
		if (error != null)
			return;
		
		try {
			if (!pathFilter.isEmpty()) {
				// Closing text goes to all open entries; completed ones are then taken off the top
				// of the stack.
				pathFilter.markAll(textBuffer.toString());
				pathFilter.finishAll();
				
				// collect every completed value into its group and remove it from the stack
				while(pathFilter.isCurrentComplete()) {
					if (pendingValues.containsKey(pathFilter.peek())) {
						pendingValues.get(pathFilter.peek()).add(pathFilter.currentText());
					}
					else {
						Vector group = new Vector();
						group.add(pathFilter.currentText());
						
						pendingValues.put(pathFilter.peek(), group);
					}
					pathFilter.pop();
				}
			}
				
			if (currentArray != null) {
				currentArray.append(textBuffer.toString());
				currentArray.finish();
				
				// The item joins an existing group, or starts one if its path is a known array
				// element; otherwise its text is not kept.
				if (pendingValues.containsKey(currentArray.getPath())) {
					pendingValues.get(currentArray.getPath()).add(currentArray.toString());
				}
				else if (arrayElementNames.containsKey(currentArray.getPath())){
					Vector group = new Vector();
					group.add(currentArray.toString());
					pendingValues.put(currentArray.getPath(), group);				
				}
			}
			
			// When the writer's own element closes, pending groups are written before the parent
			// handles the end.
			if (writer.isWriting() && pendingValues.size() > 0 && elementPath.endsWith(writer.getName()))
			{
				flushGroups();
			}

			super.onElementEnd(localName, qName, path, hadAttributes);
		}
		catch(Exception e) {
			error = e;
		}
	}
	
	@Override
	protected void onDocumentEnd() throws ApiException {
		if (writer.isWriting() && pendingValues.size() > 0) {
			flushGroups();
		}
		super.onDocumentEnd();
	}
	
	@Override
	protected void onTextValue(String chunk) throws ApiException {
		removePathKeys();
		
		if (trackingIndexes) {
			String textPath = pathBuilder.toString();
			
			if (zeroIndexAliases.containsKey(textPath)) {
				textPath = zeroIndexAliases.get(textPath);
			}
			
			// Text under a known array element is written straight out with writeText, bypassing
			// the parent's text handling.
			if (arrayElementNames.containsKey(textPath)) {
				super.writeText(chunk, true);
				return;
			}
		}
		
		super.onTextValue(chunk);
	}
	
	private void flushGroups() throws ApiException
	{		
		// Hashtable enumeration order is unspecified, so groups for different paths may be written
		// in any order; values within one group keep their arrival order.
		Enumeration paths = pendingValues.keys();
		String path, name;
		Vector group;
		StringBuilder buffer;
		boolean wrapped;
		while(paths.hasMoreElements()) {
			path = (String)paths.nextElement();
			group = pendingValues.get(path);
			
			buffer = new StringBuilder();
			// With a non-empty wrapperTag, the group's values are concatenated inside one opening
			// and closing tag of that name.
			wrapped = !ConfigUtil.isEmpty(wrapperTag);
			
			if (wrapped) buffer.append("<").append(wrapperTag).append(">");
			
			for(String value : (Vector<String>)group) {
				buffer.append(value);
			}
			
			if (wrapped) buffer.append("</").append(wrapperTag).append(">");
			
			name = null;
			// Mapped names apply only when useMappedNames is on and the path is in matchedPaths;
			// otherwise pathNames gives the name.
			if (useMappedNames && matchedPaths.containsKey(path))
				name = (String) matchedPaths.get(path);
			else
				name = pathNames.get(path);
			
			writer.writeElement(path, name, buffer.toString());
		}
		
		pendingValues.clear();
	}
	
	private void removePathKeys() throws ApiException {
		if (trackingIndexes && indexKeys != null)
		{	
			String check = elementPath.toString();

			// check if we found a value for this path, so delete the key
			if (indexKeys.containsKey(check)) {
				indexKeys.remove(check);
			}
			
			check = pathBuilder.toString();
			if (hasIndexedName && zeroIndexAliases.containsKey(check)) { // check alias only if we have aliased elements
				check = zeroIndexAliases.get(check);
			}
			
			// delete the key that carries the current index
			if (hasIndexedKeys) {
				// For path a/b at index 2, the key removed is a/b[2].
				String indexedPath = check + "[" + indexStack.getIndex() + "]";
				if (indexKeys.containsKey(indexedPath)) {
					indexKeys.remove(indexedPath);
				}
			}
			
			// delete the plain key
			if (hasArrayIndex && indexKeys.containsKey(check)) {
				indexKeys.remove(check);
			}

			// Once no key is left, tracking stops and later text skips these checks.
			if (indexKeys.size() == 0) {
				indexKeys = null;
				trackingIndexes = false;
			}
		}
	}
	
	private void finishArrayItem(String localName, String qName, String path, boolean hasAttributes) throws ApiException
	{
		// Acts only while an open array item has a pending group.
		if (trackingIndexes && arrayElementNames.size() > 0 && currentArray != null && pendingValues.containsKey(currentArray.getPath())) {
			
			String check;
			// Builds the path the new element will have, including the current index when it is
			// above zero, then pops so pathBuilder is left as it was; with an empty pathBuilder,
			// the element path is used instead.
			if (pathBuilder.size() > 0) {
				if (indexStack.getIndex() > 0)
					pathBuilder.push(indexStack.getIndex());
				
				pathBuilder.push(qName);
				check = pathBuilder.toString();
				pathBuilder.pop();
				
				if (indexStack.getIndex() > 0)
					pathBuilder.pop();
			}
			else {
				elementPath.push(qName);
				check = elementPath.toString();
				elementPath.pop();
			}
			
			// A new element outside the array path ends the array: its group is joined, written
			// under its pathNames name and removed, and the tracker is closed.
			if (!PathUtil.matches(currentArray.getPath(), check) && pendingValues.containsKey(currentArray.getPath())) {
				Vector group = pendingValues.get(currentArray.getPath());
				StringBuilder buffer = new StringBuilder();
				
				for(String value : (Vector<String>)group) {
					buffer.append(value);
				}

				writer.writeElement(currentArray.getPath(), pathNames.get(currentArray.getPath()), buffer.toString());
				pendingValues.remove(currentArray.getPath());
				currentArray.close();
				currentArray = null;
			}
		}
	}
	
	private void recordElement(String parentPath, String localName, String qName, String path, boolean hasAttributes) throws ApiException
	{
		if (trackingIndexes) {
			
			boolean handled = false;
			// Only elements whose path is longer than the writer's name are checked against the
			// ignored paths.
			if (currentPath.length() > writer.getName().length()) {
				if (ignoredPaths.containsKey(currentPath)) {
					
					if (pathNames.containsKey(currentPath)) {
						if (pathFilter.isEmpty() || !pathFilter.containsValue(currentPath)) {
							pathFilter.push(currentPath);
							// The entry starts with the last segment of currentPath (name for
							// root/item/name) and gets the saved attributes of the previous match.
							pathFilter.appendAt(currentPath.substring(currentPath.lastIndexOf('/') + 1), pathFilter.size() - 1);

							if (attributeNames.size() > 0) {
								for(int j=0; j<attributeNames.size(); j++){
									pathFilter.replaceAt(attributeNames.get(j), attributeValues.get(j), pathFilter.size() - 1);
								}
							}

							indexKeys = null;
							handled = true;
						}
					}
					
					// Also tries the parent path, aliased when needed, and its form with the
					// parent's index, such as a/b[3].
					if (hasArrayIndex) {
						String arrayPath = parentPath;
						
						if (hasIndexedName && zeroIndexAliases.containsKey(arrayPath)) {
							arrayPath = zeroIndexAliases.get(arrayPath);
						}
						
						if (pathNames.containsKey(arrayPath)) {
							if (pathFilter.isEmpty() || !pathFilter.containsValue(arrayPath)) {
								pathFilter.push(arrayPath);
								pathFilter.appendAt(currentPath.substring(currentPath.lastIndexOf('/') + 1), pathFilter.size() - 1);

								if (attributeNames.size() > 0) {
									for(int j=0; j<attributeNames.size(); j++){
										pathFilter.replaceAt(attributeNames.get(j), attributeValues.get(j), pathFilter.size() - 1);
									}
								}

								indexKeys = null;
								handled = true;
							}
						}
						
						if (hasIndexedKeys) {
							arrayPath = arrayPath + "[" + indexStack.getIndexAt(indexStack.size() - 2) + "]";
							if (pathNames.containsKey(arrayPath)) {
								if (pathFilter.isEmpty() || !pathFilter.containsValue(arrayPath)) {
									pathFilter.push(arrayPath);
									pathFilter.appendAt(currentPath.substring(currentPath.lastIndexOf('/') + 1), pathFilter.size() - 1);

									if (attributeNames.size() > 0) {
										for(int j=0; j<attributeNames.size(); j++){
											pathFilter.replaceAt(attributeNames.get(j), attributeValues.get(j), pathFilter.size() - 1);
										}
									}

									indexKeys = null;
									handled = true;
								}
							}
						}
					}
				}

				if (attributesEnabled) {
	                attributeNames.clear();
	                attributeValues.clear();
					int count = attributeList.count();
					for (int i = 0; i < count; i++) {
	                    attributeNames.add(attributeList.getName(i));
	                    attributeValues.add(attributeList.getValue(i));
					}
				}
				
				// A path handled through pathFilter ends any open array item without writing it.
				if (handled && currentArray != null) {
					currentArray.reset();
					currentArray = null;
				}
			}
			
			if (!handled) {
				String textPath = pathBuilder.toString();
							
				if (zeroIndexAliases.containsKey(textPath)) {
					textPath = zeroIndexAliases.get(textPath);
				}
				
				if (pathNames.containsKey(textPath) && !ignoredPaths.containsKey(elementPath.toString())) {
					// The first time a named path repeats with an index above zero, it becomes an
					// array element: it is registered with the writer, and the open item's text is
					// moved into a new pending group.
					if (indexStack.getIndex() > 0 && !arrayElementNames.containsKey(textPath)) {
						
						arrayElementNames.put(textPath, writer.getName());
						
						writer.addKey(textPath);
						
						if (currentArray != null) {
							Vector group = new Vector();
							group.add(currentArray.toString());
							pendingValues.put(currentArray.getPath(), group);
							currentArray.reset();
						}

						indexKeys = null;
					}

					// A new tracker starts for every matching element, holding its opening tag and
					// attributes.
					currentArray = new ArrayPathTracker(textPath, useDefaults);
					currentArray.start(qName);
					
					if (this.attributesEnabled) {
		                attributeNames.clear();
		                attributeValues.clear();
						int count = attributeList.count();
						for (int i = 0; i < count; i++) {
							currentArray.addAttribute(attributeList.getName(i), attributeList.getValue(i));

		                    attributeNames.add(attributeList.getName(i));
		                    attributeValues.add(attributeList.getValue(i));
						}
					}
				}
				else if (pathNames.containsKey(elementPath.toString()) && this.attributesEnabled) {

	                attributeNames.clear();
	                attributeValues.clear();

					for (int i = 0, count = attributeList.count(); i < count; i++) {
	                    attributeNames.add(attributeList.getName(i));
	                    attributeValues.add(attributeList.getValue(i));
					}
				}
			}
			
			if (!pathFilter.isEmpty()) {
				pathFilter.appendToAll(qName);
				
				if (this.attributesEnabled) {
					int count = attributeList.count();
					for (int i = 0; i < count; i++) {
						pathFilter.replaceAll(attributeList.getName(i), attributeList.getValue(i));
					}
				}
			}
		}
	}
}
