package cn.dorvovan.protocol.iso8583.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {

	/**
	 * Direct child elements of parent named tagName, in document order.
	 */
	public static Element[] getChildElements(Element parent, String tagName) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && tagName.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list.toArray(new Element[0]);
	}

	/**
	 * The attribute's value, or null if the element does not have it.
	 */
	public static String getAttribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
}
