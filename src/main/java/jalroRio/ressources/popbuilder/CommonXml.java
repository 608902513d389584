package jalroRio.ressources.popbuilder;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers of the popup builder
 */
public class CommonXml {

	/**
	 * Parses an XML string
	 * @return the document, or null when the string is not valid XML
	 */
	public static Document loadXML(String xml)
	{
		// Every failure, a parse error or a refused DOCTYPE alike, is printed and turned into
		// null, so callers must check for null.
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			// No DOCTYPE is ever sent by the designer, so refuse one
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder db = factory.newDocumentBuilder();
			return db.parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the child element of that name, or null
	 */
	public static Node getXmlChildByName(Node node, String name)
	{
		// A null node gives null instead of throwing; only direct element children are matched,
		// and text or comment nodes are skipped.
		for (Node child = (node == null ? null : node.getFirstChild()); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
				return child;
		}
		return null;
	}

	/**
	 * @return the text of the child element of that name, "" when absent
	 */
	public static String getXmlValue(Node node, String name)
	{
		Node child = getXmlChildByName(node, name);
		// An absent child and an empty element both give "", so callers cannot tell them apart.
		return child == null ? "" : child.getTextContent();
	}
}
