package com.elrania.dedicatedpress.utilities;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * SAX handler that turns each child of the root into one row mapping its children's names to
 * their text.
 */
public class handXML extends DefaultHandler {
	private final ArrayList<Dictionary<String, String>> rows = new ArrayList<Dictionary<String, String>>();
	private final StringBuilder text = new StringBuilder();
	private Dictionary<String, String> row;
	/**
	 * This is the nesting level: the root is 1 and its children are 2.
	 */
	private int depth;

	/** Whether an element opens a row. */
	protected boolean isRow(String name, int depth) {
		return depth == 2;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		depth++;
		if (isRow(localName, depth)) {
			row = new Hashtable<String, String>();
		}
		// Text is reset at every start and end tag, so a field keeps only its own text, not the
		// whitespace between tags.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// Elements outside a row are skipped. Every element that ends inside a row becomes a
		// field, at any depth.
		if (row != null) {
			if (isRow(localName, depth)) {
				rows.add(row);
				row = null;
			} else {
				// A repeated child name overwrites the earlier value.
				row.put(localName, text.toString());
			}
		}
		text.setLength(0);
		depth--;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		text.append(ch, start, length);
	}

	public ArrayList<Dictionary<String, String>> getXML() {
		return rows;
	}
}
