/*
 * Serializes Archive entries into sibling NODE elements, one per entry, with the key in hex in ID
 * and the value's toString in VALUE. The output has no root and no XML declaration, the form
 * parseList wraps in a root before XmlNodeParser reads it back with base 16. Output from
 * successive onResult calls accumulates until takeXml returns it and clears it.
 */
package unnamed;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@ClassFlags(flags = 64)
/*
 * Example: 
 * 
 * <r>
      <NODE ID="10000" VALUE="23"/>
      <NODE ID="10000" VALUE="23"/>
      <NODE ID="10000" VALUE="23"/>
   </r>
   
 *
 **/
public class XmlNodeWriter implements ResultListener
{
	private StringBuilder buff;
	private Document doc;
	private Transformer transformer;

	/**
	 * The Document serves only to create elements, which are never attached to it; if setup fails,
	 * doc and transformer stay null.
	 */
	public XmlNodeWriter()
	{
		buff = new StringBuilder();

		// at first, create an instance of javax.xml.parsers.DocumentBuilderFactory
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder dbuilder = dbFactory.newDocumentBuilder();
			doc = dbuilder.newDocument();

			// Create a transformer to write out XML document
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			this.transformer = transformerFactory.newTransformer();
			this.transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		}
		catch (Exception e)
		{
			Logger.log(16, XmlNodeWriter.class, "${191}");
		}

	}

	/**
	 * Clearing lets the same writer collect the next item's nodes.
	 */
	public String takeXml()
	{
		String result = buff.toString();

		// clear the buffer for the next nodes
		buff.replace(0, buff.length(), "");

		return result;
	}

	/**
	 * Each element is transformed on its own and appended; for example key 0x01010005 with value
	 * 42 gives ID "1010005" and VALUE "42". On a transform failure, whatever the writer holds is
	 * still appended.
	 */
	private void appendNode(long id, String value)
	{
		Element e = doc.createElement("NODE");
		e.setAttribute("ID", Long.toHexString(id));
		e.setAttribute("VALUE", value);

		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		try
		{
			transformer.transform(new DOMSource(e), result);
		}
		catch (TransformerException ex)
		{
			Logger.log(16, XmlNodeWriter.class, "${192}", ex);
		}

		buff.append(writer.toString());
	}

	/**
	 * Entries are written in list order.
	 */
	@Override
	public void onResult(Archive result)
	{
		for (Archive.Entry e : result.getEntries())
		{
			appendNode(e.getKey(), e.getValue().toString());
		}
	}
}
