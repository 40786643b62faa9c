package com.elrania.dedicatedpress.utilities;

/**
 * SAX handler that turns each RESULT element into one row.
 */
public class handXMLResults extends handXML {

	@Override
	protected boolean isRow(String name, int depth) {
		// A row is matched by name alone, at any depth, and not by position under the root.
		return name.equals("RESULT");
	}
}
