/*
 * Reads flat XML into a map from normalized element name to text, with SAX calling startDocument,
 * startElement and characters in document order. startDocument creates the map, startElement
 * records the key, and characters stores the text under it. Parse errors and duplicate keys set
 * hasError, and lookups pass through the same normalization as storage.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class for parsing xml configuration files. Structure of those file has to be flat and all keys have to be unique.
 */
@LogLevel(level = 0x0040)
public class XmlConfig extends DefaultHandler {
	private String currentKey;
	private HashMap<String, String> values;
	/**
	 * Set by a failed parse or a duplicate key; values parsed up to that point stay readable.
	 */
	private boolean hasError = false;

	private XmlConfig() {
	}

	public boolean hasError() {
		return hasError;
	}

	public static XmlConfig parse3(String xmlData) {
		// Encodes the string with the platform default charset before parsing.
		return parseStream(new ByteArrayInputStream(xmlData.getBytes()));
	}

	public static XmlConfig parseStream(InputStream xmlDataStream) {
		XmlConfig result = new XmlConfig();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// startElement reads localName, which a parser fills only when namespace aware.
		spf.setNamespaceAware(true);
		// Do not resolve external entities; ignored where the parser does not support these features
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		try {
			SAXParser sp = spf.newSAXParser();
			sp.parse(xmlDataStream, result);
		} catch (Exception e) {
			result.hasError = true;
			Logger.log(16, XmlConfig.class, "${275}" + e);
		}
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A fresh map per document, so the handler holds only the latest parse.
		values = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// The root element also becomes a key, so whitespace right after its opening tag is stored
		// under its name.
		currentKey = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		putValue(currentKey, new String(ch, start, length));
		// Clearing the key keeps only the first text chunk after an opening tag and ignores text
		// between a closing tag and the next element.
		currentKey = null;
	}

	private void putValue(String key, String value) {
		// put returns the replaced value, so a second value for a key flags an error while the
		// newer value is kept.
		if (value != null && key != null && values.put(StringUtils.normalize(key), value) != null) {
			hasError = true;
			Logger.log(16, XmlTreeParser.class, "${276}" + key);
		}
	}

	public String getValue(String key) {
		return getValue(key, null);
	}

	public String getValue(String key, String defaultValue) {
		String value = values.get(StringUtils.normalize(key));
		// A missing key yields the default; an empty element receives no characters and is never
		// stored, so it also reads as missing.
		return value == null ? defaultValue : value;
	}

	public long getLong(String key, long defaultValue) {
		long result = defaultValue;
		String value = getValue(key);
		if (value != null) {
			try {
				// Unparsable text such as "abc" falls back to the default; "42" gives 42.
				result = Long.valueOf(value);
			} catch (NumberFormatException ex) {
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Iterates in HashMap order, so the entry order is unspecified.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			result.append(" ").append("Key: ").append(entry.getKey()).append(" Value: ").append(entry.getValue())
					.append("\n");
		}
		return result.toString();
	}
}
