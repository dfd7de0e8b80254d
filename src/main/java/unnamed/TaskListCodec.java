/*
 * Converts channel items to and from NODE XML. parseList parses each string with one shared
 * XmlNodeParser and feeds the result to a new item. toXml lets the item write into an
 * XmlNodeWriter. TRUE and FALSE are the integers Archive stores for booleans.
 */
package unnamed;

import java.util.LinkedList;

@ClassFlags(flags = 64)
public class TaskListCodec
{
	public final static Integer TRUE = 1;
	public final static Integer FALSE = 0;

	public final static String NULL_STRING = null;

	@SuppressWarnings("rawtypes")
	public static <T extends ControllableChannel> LinkedList<T> parseList(Class<T> itemClass,
		LinkedList<String> xmlArgs)
	{
		LinkedList<T> result = new LinkedList<T>();

		if (xmlArgs != null)
		{
			XmlNodeParser xmlParser = new XmlNodeParser();
			// mode is the item's position in the input, counting empty or unparsable strings, so
			// an item keeps its original index.
			int mode = 0;
			for (String xmlNode : xmlArgs)
			{
				// ignore empty nodes
				if (!xmlNode.equals(""))
				{
					try
					{
						// The wrapper root turns a run of sibling NODE elements into one
						// well-formed document.
						boolean parsed = xmlParser.parse("<r>" + xmlNode + "</r>");
						if (parsed)
						{
							T item = itemClass.newInstance();
							item.registerSource(xmlParser);
							item.setMode(mode);

							result.add(item);
						}
					}
					catch (Exception ex)
					{
						Logger.log(16, TaskListCodec.class, "${189}", ex);
					}

				}

				mode++;
			}
		}

		return result;
	}

	@SuppressWarnings("rawtypes")
	public static <T extends ControllableChannel> String toXml(Class<T> itemClass, T item)
	{
		XmlNodeWriter writer = new XmlNodeWriter();
		item.registerListener(writer);
		return writer.takeXml();
	}
}
