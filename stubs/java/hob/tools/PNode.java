package hob.tools;

// Stand-in for HOB's hob.tools.PNode (see README): a named node with ordered
// string attributes and ordered child nodes, in the XML form of the WSP.

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class PNode
{
	public boolean									bXML	= false;
	private String									sName	= "";
	private final LinkedHashMap<String, String>	hmAttrs	= new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, PNode>	hmNodes	= new LinkedHashMap<String, PNode>();

	public PNode()
	{
	}

	/** Parses the XML form; damaged data gives an empty node without name, bXML false. */
	public PNode(byte[] pbyData)
	{
		try
		{
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());	// no messages of its own
			fromElement(db.parse(new ByteArrayInputStream(pbyData)).getDocumentElement());
			bXML = true;
		}
		catch (Exception exc)
		{
			sName = "";
			hmAttrs.clear();
			hmNodes.clear();
		}
	}

	private void fromElement(Element elNode)
	{
		sName = decodeName(elNode.getTagName());
		for (Node ndChild = elNode.getFirstChild(); ndChild != null; ndChild = ndChild.getNextSibling())
		{
			if (!(ndChild instanceof Element))
				continue;
			Element elChild = (Element) ndChild;
			boolean bHasElems = false;
			for (Node ndSub = elChild.getFirstChild(); ndSub != null; ndSub = ndSub.getNextSibling())
				bHasElems |= ndSub instanceof Element;
			if (bHasElems)
			{
				PNode pndChild = new PNode();
				pndChild.fromElement(elChild);
				addNode(pndChild);
			}
			else
				hmAttrs.put(decodeName(elChild.getTagName()), elChild.getTextContent());
		}
	}

	public String getName()
	{
		return sName;
	}

	public void setName(String sNewName)
	{
		sName = sNewName;
	}

	public String readString(String sAttr, String sDefault)
	{
		String sVal = hmAttrs.get(sAttr);
		return sVal != null ? sVal : sDefault;
	}

	public int readInt(String sAttr, int iDefault)
	{
		try
		{
			return Integer.parseInt(hmAttrs.get(sAttr).trim());
		}
		catch (Exception exc)
		{
			return iDefault;
		}
	}

	public boolean readBool(String sAttr, boolean bDefault)
	{
		String sVal = hmAttrs.get(sAttr);
		if (sVal == null)
			return bDefault;
		return sVal.trim().equalsIgnoreCase("Y");
	}

	/** Stores the value; a value equal to the default removes the attribute. */
	public void writeString(String sAttr, String sVal, String sDefault)
	{
		if (sVal == null || sVal.equals(sDefault))
			hmAttrs.remove(sAttr);
		else
			hmAttrs.put(sAttr, sVal);
	}

	public void writeInt(String sAttr, int iVal, int iDefault)
	{
		writeString(sAttr, String.valueOf(iVal), String.valueOf(iDefault));
	}

	public void writeBool(String sAttr, boolean bVal, boolean bDefault)
	{
		writeString(sAttr, bVal ? "Y" : "N", bDefault ? "Y" : "N");
	}

	public Enumeration enumAttrs()
	{
		return Collections.enumeration(new ArrayList<String>(hmAttrs.keySet()));
	}

	public Enumeration enumNodes()
	{
		return Collections.enumeration(new ArrayList<String>(hmNodes.keySet()));
	}

	/** The child of this name, created when missing. */
	public PNode getNode(String sChild)
	{
		PNode pndChild = hmNodes.get(sChild);
		if (pndChild == null)
		{
			pndChild = new PNode();
			pndChild.sName = sChild;
			hmNodes.put(sChild, pndChild);
		}
		return pndChild;
	}

	public PNode getExistingChild(String sChild)
	{
		return hmNodes.get(sChild);
	}

	/** Adds the node, or replaces the child of its name. */
	public void addNode(PNode pndChild)
	{
		hmNodes.put(pndChild.getName(), pndChild);
	}

	public int getNodeCount()
	{
		return hmNodes.size();
	}

	public int getAttrCount()
	{
		return hmAttrs.size();
	}

	public byte[] toByteArray()
	{
		return encode().getBytes(StandardCharsets.UTF_8);
	}

	public String encode()
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		encode(sb, "");
		return sb.toString();
	}

	private void encode(StringBuilder sb, String sIndent)
	{
		String sTag = encodeName(sName);
		sb.append(sIndent).append('<').append(sTag).append(">\n");
		for (String sAttr : hmAttrs.keySet())
		{
			String sAttrTag = encodeName(sAttr);
			String sVal = hmAttrs.get(sAttr).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append(sIndent).append("  <").append(sAttrTag).append('>').append(sVal)
					.append("</").append(sAttrTag).append(">\n");
		}
		for (PNode pndChild : hmNodes.values())
			pndChild.encode(sb, sIndent + "  ");
		sb.append(sIndent).append("</").append(sTag).append(">\n");
	}

	/** Writes a character other than a letter, digit, '_', '-' or '.' as _-_ and two hex digits,
	 * a first character other than a letter or '_' too, so that the name is an XML name. */
	private static String encodeName(String sPlain)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sPlain.length(); i++)
		{
			char ch = sPlain.charAt(i);
			boolean bPlain = (ch < 0x80 && Character.isLetter(ch)) || ch == '_'
					|| (i > 0 && ((ch >= '0' && ch <= '9') || ch == '-' || ch == '.'));
			if (bPlain)
				sb.append(ch);
			else
				sb.append(String.format("_-_%02x", (int) ch));
		}
		return sb.toString();
	}

	private static String decodeName(String sXml)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < sXml.length())
		{
			if (sXml.startsWith("_-_", i) && i + 5 <= sXml.length())
			{
				sb.append((char) Integer.parseInt(sXml.substring(i + 3, i + 5), 16));
				i += 5;
			}
			else
				sb.append(sXml.charAt(i++));
		}
		return sb.toString();
	}
}
