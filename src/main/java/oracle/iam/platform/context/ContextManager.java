/*
 * Keeps one map of named string values per thread and turns it into an XML string and back, so
 * work handed to another thread can carry the caller's context. The sending thread calls
 * wrapContext and the receiving thread calls loadWrappedContext. The XML has a context root with
 * one value element per entry: for example, {locale=en} takes the form <context><value
 * name="locale">en</value></context>.
 */
package oracle.iam.platform.context;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The execution context of the current thread: named values, carried between threads as XML.
 */
public final class ContextManager {
	private static final String CONTEXT = "context";
	private static final String VALUE = "value";
	private static final String NAME = "name";
	/**
	 * Null on a thread until loadWrappedContext runs there. No entry is ever removed here, so a
	 * pooled thread keeps its last context until the next load.
	 */
	private static final ThreadLocal<Map<String, String>> CURRENT = new ThreadLocal<Map<String, String>>();

	private ContextManager() {
	}

	/** The context of this thread, or null when it has none. */
	public static Map<String, String> getContext() {
		return CURRENT.get();
	}

	/** This thread's context as an XML string, read back by {@link #loadWrappedContext(String)}. */
	public static String wrapContext() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(CONTEXT);
		document.appendChild(root);
		// Needs a context on this thread: with none, getContext() gives null and this line throws
		// NullPointerException.
		for (Map.Entry<String, String> entry : getContext().entrySet()) {
			Element value = document.createElement(VALUE);
			value.setAttribute(NAME, entry.getKey());
			value.setTextContent(entry.getValue());
			root.appendChild(value);
		}
		StringWriter xml = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
		return xml.toString();
	}

	/** Makes the context wrapped in the given XML string this thread's context. */
	public static void loadWrappedContext(String wrappedContext) {
		// LinkedHashMap keeps document order; a name given twice keeps the later value.
		Map<String, String> context = new LinkedHashMap<String, String>();
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(wrappedContext)));
			NodeList values = document.getDocumentElement().getElementsByTagName(VALUE);
			for (int i = 0; i < values.getLength(); i++) {
				Element value = (Element) values.item(i);
				context.put(value.getAttribute(NAME), value.getTextContent());
			}
		} catch (Exception e) {
			// Any failure ends here, from malformed XML to a null string. The thread's current
			// context is left unchanged, because it is set only after parsing succeeds.
			throw new IllegalArgumentException("Not a wrapped context: " + wrappedContext, e);
		}
		CURRENT.set(context);
	}
}
