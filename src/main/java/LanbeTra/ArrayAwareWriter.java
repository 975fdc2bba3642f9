/*
 * Maps elements and attributes to target paths that may carry array indexes such as "[0]" or
 * "[2]". loadPaths scans the path map once to set three flags and build zeroIndexAliases. As
 * elements open and close, startElement and endElement keep pathBuilder in step with the element
 * nesting. writeAttributes, handleValue and handleAttribute then resolve each path through the
 * alias table and an indexed-key probe before choosing target.map, target.put or the base writer.
 * attach must run first, because it creates pathBuilder, which every later call uses.
 */
package LanbeTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ArrayAwareWriter extends BaseWriter {
	protected boolean hasArrayIndex = false;
	protected boolean hasIndexedName = false;
	protected boolean hasIndexedKeys = false;
	protected PathBuilder pathBuilder;
	protected StringBuilder pathText;
	/**
	 * Keys are paths with every "[0]" removed plus any "@" suffix; values keep the inner indexes
	 * but drop a trailing "[0]". Example: "a[0]/b[0]" stores "a/b" -> "a[0]/b".
	 */
	protected Hashtable<String, String> zeroIndexAliases = new Hashtable<>();
	/**
	 * Holds the parent's path, captured before the base class pushes the new element name.
	 */
	protected String lastPath = "";
	/**
	 * Set only after pathBuilder has been updated for the current element; until then,
	 * writeAttributes in mapping mode does nothing.
	 */
	private boolean elementStarted = false;
	private ArrayList<String> collectedPaths = new ArrayList<>();
	private ArrayList<String> collectedNames = new ArrayList<>();

	public ArrayAwareWriter(RequestContext context) throws ApiException {
		super(context);
	}

	@Override
	public void attach(WriterContext cxt) {
		super.attach(cxt);
		// pathBuilder exists only after attach, so the element and value handlers need attach to
		// run first.
		pathBuilder = new PathBuilder(pathOptions);
		pathText = pathBuilder.buffer();
	}

	@Override
	public void loadPaths(Hashtable pathlist) throws ApiException {
		super.loadPaths(pathlist, false);

		if (hasPathMap) {
			Enumeration enu = pathMap.keys();

			while (enu.hasMoreElements()) {
				String entry = (String) enu.nextElement();
				String type = "";
				// A "@" at position 0 is not treated as a type suffix, so the whole entry is kept
				// as the name.
				int typeIndex = entry.indexOf('@');

				if (typeIndex > 0) {
					type = entry.substring(typeIndex);
					entry = entry.substring(0, typeIndex);
				}

				if ((!hasIndexedKeys) && entry.endsWith("]")) {
					hasIndexedKeys = true;
				}

				if (entry.indexOf('[') > 0) {
					hasArrayIndex = true;

					// An alias is made only when "[0]" starts before the last three characters.
					// For "a[0]", 1 < 1 is false, so no alias is made; for "a[0]/b", an alias is
					// made.
					if (entry.indexOf("[0]") < entry.length() - 3) {
						hasIndexedName = true;

						String nameWithoutIndex = ConfigUtil.replace(entry, "[0]", "");

						if (entry.endsWith("[0]")) {
							entry = entry.substring(0, entry.length() - 3);
						}

						zeroIndexAliases.put(nameWithoutIndex + type, entry + type);
					}
				}
			}
		}
	}

	@Override
	public void startElement(String name, String xmlns, String prefix, boolean isNil) {
		if (error != null)
			return;
		elementStarted = false;
		// Captured before super.startElement, so it is the parent path used in the array test
		// below.
		lastPath = elementPath.toString();
		super.startElement(name, xmlns, prefix, isNil);

		if (!target.isMapping())
			return;

		try {
			if (pathBuilder.length() > target.rootPath().length()) {
				// Uses the second-from-top indexStack entry, the parent's index. When it is above
				// zero and the parent is an array, "[n]/name" is appended instead of a plain push.
				// Example: index 2 and "item" give "[2]/item".
				if ((indexStack.get(indexStack.size() - 2) > 0) && (lastPath.length() > target.rootPath().length()) && ((arrayNode != null) || arrayPaths.containsKey(lastPath))) {
					pathBuilder.append("[" + indexStack.get(indexStack.size() - 2) + "]/" + elementName);
				} else {
					pathBuilder.push(elementName);
				}
			} else {
				// At or above the root, pathBuilder is rebuilt from elementPath instead of being
				// extended.
				pathBuilder.clear();
				pathBuilder.append(elementPath.toString());
			}

			elementStarted = true;
			writeAttributes();
		} catch (Exception ex) {
			// The exception is kept in error, and every later start or end call returns at once.
			error = ex;
		}
	}

	@Override
	public void endElement(String name, String xmlns, String prefix, boolean isNil) {
		if (error != null)
			return;

		try {
			super.endElement(name, xmlns, prefix, isNil);
			// Popping after the base end keeps pathBuilder one level per open element.
			pathBuilder.pop();
		} catch (Exception ex) {
			error = ex;
		}
	}

	@Override
	protected void writeAttributes() throws ApiException {
		if (!target.isMapping()) {
			super.writeAttributes();
			return;
		}

		if (!elementStarted) {
			return;
		}

		int attributeCount = attributes.count();
		for (int i = 0; i < attributeCount; i++) {
			String attributePath;

			if ((indexStack.current() > 0) && (elementPath.length() > target.rootPath().length())
					&& arrayPaths.containsKey(elementPath.toString())) {
				// For an array item with index above zero, the index goes in before the attribute
				// name; the two pops below undo both pushes.
				pathBuilder.pushIndex(indexStack.current());
				pathBuilder.pushAttribute(attributes.name(i));

				attributePath = pathBuilder.toString();
				pathBuilder.pop();
				pathBuilder.pop();
			} else {
				pathBuilder.pushAttribute(attributes.name(i));
				attributePath = pathBuilder.toString();

				pathBuilder.pop();
			}

			super.addAttributePath(attributePath, i);

			handleAttribute(attributePath, attributes.name(i), attributes.value(i));
		}
	}

	@Override
	protected void handleText(String name) throws ApiException {
		handleValue(name, false);
	}

	@Override
	protected void handleValue(String name, boolean isIdHint) throws ApiException {
		String path = pathBuilder.toString();

		if (hasIndexedName && zeroIndexAliases.containsKey(path)) {
			path = zeroIndexAliases.get(path);
		}

		if (hasIndexedKeys) {
			// Example: path "a/b" with current index 3 probes "a/b[3]".
			String indexedPath = path + "[" + indexStack.current() + "]";

			if (pathMap.containsKey(indexedPath)) {
				target.map(indexedPath, pathMap.get(indexedPath), omitText ? null : text.toString());
			}
		}

		// An id hint stops here, after only the indexed-key probe.
		if (isIdHint)
			return;

		if (hasArrayIndex && pathMap.containsKey(path)) {
			target.map(path, pathMap.get(path),
					omitText ? null : text.toString());

			if (path.indexOf('[') > 0) {
				super.handleValue(name, true);
			}
			return;
		} else if (mappingEnabled && target.isMapping()) {
			if (skipArrayItems && elementPath.isArrayItem()) {
				super.handleValue(name, false);
				return;
			} else if (hasPathMap && pathMap.containsKey(path)) {
				super.handleValue(name, false);
				return;
			}

			target.put(path, omitText ? null : text.toString());
		}

		super.handleValue(name, true);
	}

	@Override
	protected void handleAttribute(String attributePath, String name, String value) throws ApiException {
		String path = attributePath;

		if (hasIndexedName && zeroIndexAliases.containsKey(path)) {
			path = zeroIndexAliases.get(path);
		}

		if (hasIndexedKeys) {
			// Splices the index before the last "@". Example: "a/b@x" at index 2 gives "a/b[2]@x".
			String indexedPath = path.substring(0, path.lastIndexOf('@')) + "[" + indexStack.current() + "]@" + name;

			if (pathMap.containsKey(indexedPath)) {
				target.map(indexedPath, pathMap.get(indexedPath), value);
			}
		}

		if (hasArrayIndex && pathMap.containsKey(path)) {
			target.map(path, pathMap.get(path), value);

			if (path.indexOf("[") > 0) {
				elementPath.pushAttribute(name);
				String pathWithAttribute = elementPath.toString();

				elementPath.pop();

				super.writeAttribute(pathWithAttribute, name, value, true);
			}
		} else if (mappingEnabled && target.isMapping()) {
			target.put(path, value);
		} else if (hasPathMap) {
			elementPath.pushAttribute(name);
			String pathWithAttribute = elementPath.toString();

			elementPath.pop();
			super.writeAttribute(pathWithAttribute, name, value, true);
		}
	}
}
