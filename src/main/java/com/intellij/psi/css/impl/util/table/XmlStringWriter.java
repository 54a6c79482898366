/*
 * Writes XML text to a wrapped Writer and turns each IOException into a RuntimeException.
 * Attributes are gathered in a buffer by the addAttribute calls, and the next tag printed writes
 * them out and clears the buffer. So attributes must be added before the tag they belong to.
 * Opening tags push their name onto a stack, so printClosingTag closes the most recent one without
 * being given a name. Full and short tags write both ends at once and leave the stack alone.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public class XmlStringWriter {
	private final Writer myWriter;
	/**
	 * Pending attribute text for the next tag: addAttribute("a", "1") then addAttribute("b", "2")
	 * holds a="1" b="2".
	 */
	private final StringBuffer myAttributes = new StringBuffer();
	/**
	 * Count of opening tags not yet closed, raised by printOpeningTag and lowered by
	 * printClosingTag.
	 */
	private int myDepth = 0;
	/**
	 * Names of open tags, newest first, so closing tags come out in reverse order of opening.
	 */
	private final LinkedList<String> myOpenTags = new LinkedList<>();

	public XmlStringWriter(Writer writer) {
		myWriter = writer;
	}

	public void write(String str) {
		try {
			myWriter.write(str);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void flush() {
		try {
			myWriter.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void println() {
		write("\n");
	}

	public void println(String str) {
		print(str);
		println();
	}

	public XmlStringWriter print(String str) {
		write(str);
		return this;
	}

	/**
	 * Repeats the name as the value, so "checked" becomes checked="checked".
	 */
	public void addAttribute(@NonNls String attr) {
		addAttribute(attr, attr);
	}

	public void addAttribute(@NonNls String attr, int value) {
		addAttribute(attr, String.valueOf(value));
	}

	public void addAttribute(@NonNls String attr, String value) {
		// A null value drops the attribute entirely, which also makes addAttributes skip map
		// entries with null values.
		if (value == null) {
			return;
		}
		if (!myAttributes.isEmpty()) {
			myAttributes.append(' ');
		}
		myAttributes.append(attr);
		myAttributes.append("=\"");
		myAttributes.append(value);
		myAttributes.append('"');
	}

	/**
	 * Adds a bare name with no value; a null or empty name adds nothing.
	 */
	public void addSingleAttribute(@NonNls String attr) {
		if (StringUtil.isEmpty(attr)) {
			return;
		}
		if (!myAttributes.isEmpty()) {
			myAttributes.append(' ');
		}
		myAttributes.append(attr);
	}


	public void printlnOpeningTag(@NonNls String name) {
		printOpeningTag(name);
		println();
	}

	public void printOpeningTag(@NonNls String name) {
		write("<");
		write(name);
		// With attributes, the tag is written as <td a="1" >, with a space on both sides of the
		// attribute text.
		if (!myAttributes.isEmpty()) {
			write(" ");
			write(myAttributes.toString());
			write(" ");
		}
		write(">");
		clearAttributes();
		myDepth++;
		myOpenTags.addFirst(name);
	}

	public void printlnClosingTag() {
		printClosingTag();
		println();
	}

	public void printClosingTag() {
		myDepth--;
		write("</");
		// Takes the name pushed by the latest printOpeningTag.
		String openTag = myOpenTags.poll();
		write(openTag);
		write(">");
		// Runs after the tag is written, to catch attributes added since the opening tag that
		// would otherwise land on the next tag.
		assert myAttributes.isEmpty() : "Attributes should not be added for the closing tag. Tag: " + openTag + " ; attributes: " + myAttributes;
	}

	public void printlnFullTag(@NonNls String name) {
		printlnFullTag(name, null);
	}

	public void printlnFullTag(@NonNls String name, String value) {
		printFullTag(name, value);
		println();
	}

	public void printFullTag(@NonNls String name) {
		printFullTag(name, null);
	}

	public void printFullTag(@NonNls String name, String value) {
		write("<");
		write(name);
		if (!myAttributes.isEmpty()) {
			write(" ");
			write(myAttributes.toString());
			write(" ");
		}
		write(">");
		// A null value gives an empty element such as <name></name>.
		if (value != null) {
			write(value);
		}
		write("</");
		write(name);
		write(">");
		clearAttributes();
	}

	public void printlnShortTag(@NonNls String name) {
		printlnShortTag(name, null);
	}

	public void printlnShortTag(@NonNls String name, String value) {
		printShortTag(name, value);
		println();
	}

	public void printShortTag(@NonNls String name) {
		printShortTag(name, null);
	}

	public void printShortTag(@NonNls String name, String value) {
		write("<");
		write(name);
		if (!myAttributes.isEmpty()) {
			write(" ");
			write(myAttributes.toString());
			write(" ");
		}
		// A null value gives a self-closed tag such as <br/>; otherwise the output matches
		// printFullTag.
		if (value != null) {
			write(">");
			write(value);
			write("</");
			write(name);
			write(">");
		} else {
			write("/>");
		}

		clearAttributes();
	}

	public void clearAttributes() {
		myAttributes.delete(0, myAttributes.length());
	}

	public void addAttributes(Map<String, String> attributes) {
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			addAttribute(entry.getKey(), entry.getValue());
		}
	}
}
