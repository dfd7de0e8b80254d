package unnamed;

import java.io.StringReader;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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
public class XmlNodeParser implements ResultSource
{
	private Archive params;
	private DocumentBuilder dbuilder;

	public XmlNodeParser()
	{
		// at first, create an instance of javax.xml.parsers.DocumentBuilderFactory
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try
		{
			// reject DOCTYPE declarations so that no external entities are resolved
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not know this feature, go on with its defaults
		}
		try
		{
			// On failure dbuilder stays null and every parse fails and returns false.
			dbuilder = dbFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			Logger.log(16, XmlNodeParser.class, "${184}");
		}
	}

	/**
	 * On success the result replaces the previous one; on any failure getResult returns null.
	 */
	public boolean parse(String data)
	{
		boolean success = false;

		try
		{
			// use DocumentBuilder to parse the XML data
			LinkedList<Archive.Entry> arguments = new LinkedList<Archive.Entry>();

			Document doc = dbuilder.parse(new InputSource(new StringReader(data)));
			NodeList nodeList = doc.getElementsByTagName("NODE");
			Element element;

			for (int index = 0; index < nodeList.getLength(); index++)
			{
				element = (Element) nodeList.item(index);

				// parse ID
				String sId = element.getAttribute("ID");
				// parse VALUE
				String sValue = element.getAttribute("VALUE");

				// getAttribute returns an empty string for a missing attribute, which fails
				// parsing and skips only that node.
				if (sId != null)
				{
					try
					{
						// Example: ID "1000005" gives type 1, id 5.
						long lId = Long.parseLong(sId, 16);
						// using bit-mask to get TYPE
						int type = (int) ((lId & 0xFF000000) >>> 24);

						// add collected params to LinkedList
						arguments.add(new Archive.Entry(lId, convertValue(type, sValue)));
					}
					catch (NumberFormatException e)
					{
						Logger.log(16, XmlNodeParser.class, "${185}", e);
					}
				}

			} // for

			params = new Archive(arguments);

			success = true;
		}
		catch (Exception e)
		{
			params = null;
			Logger.log(16, XmlNodeParser.class, "${186}", e);
		}

		return success;
	}

	/**
	 * Unparsable numbers become 0 or 0L so the entry keeps the type its getters expect; unknown
	 * types stay strings.
	 */
	private Object convertValue(int type, String sValue)
	{
		Object value;

		switch (type)
		{
			case 1:
				value = 0;
				try
				{
					value = Integer.parseInt(sValue);
				}
				catch (NumberFormatException e)
				{
					Logger.log(16, XmlNodeParser.class, "${187}", e);
				}
				break;

			case 2:
				value = 0L;
				try
				{
					value = Long.parseLong(sValue);
				}
				catch (NumberFormatException e)
				{
					Logger.log(16, XmlNodeParser.class, "${188}", e);
				}
				break;

			case 0:
				value = sValue;
				break;

			default:
				value = sValue;
		}
		return value;
	}

	@Override
	public Archive getResult()
	{
		return params;
	}
}
