/*
 * Static helpers over the JDK DOM, XPath and schema APIs. parse builds a Document from a stream,
 * and the select methods run an XPath expression relative to an element. Other helpers walk
 * children, siblings and parents while skipping non-element nodes such as text and comments.
 * Failures are printed and turned into null, an empty list or false, so callers see no checked
 * exceptions.
 */
package gframe.io;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlReader {

	public static Document parse(InputStream is) {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Keep external entities and DTDs from being resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// External DTDs are also not fetched. On any parse failure the result is null, and the
			// stream is closed in every case.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * Only element children are kept, so whitespace text between tags does not appear in the list.
	 */
	public static List<Element> getChildren(Element elm) {
		NodeList nodeList = elm.getChildNodes();
		return toElementList(nodeList);
	}

	public static List<Element> getChildren(Document doc) {
		return getChildren(doc.getDocumentElement());
	}

	public static Element[] getChildrenAsArray(Element elm) {
		return getChildren(elm).toArray(new Element[0]);
	}

	/**
	 * Returns null when nothing matches, when the first match is not an element (an attribute, for
	 * instance) or when the expression fails.
	 */
	public static Element selectElement(Element elm, String xPath) {
		Element element = null;
		Object result = getResult(elm, xPath, XPathConstants.NODE);
		if (result instanceof Element) {
			element = Element.class.cast(result);
		}
		return element;
	}

	public static Element selectElement(Document doc, String xPath) {
		return selectElement(doc.getDocumentElement(), xPath);
	}

	/**
	 * Returns an empty list when nothing matches or the expression fails. Non-element nodes in the
	 * result are dropped.
	 */
	public static List<Element> selectElements(Element elm, String xPath) {
		List<Element> elmList = new ArrayList<Element>();
		Object result = getResult(elm, xPath, XPathConstants.NODESET);
		if (result instanceof NodeList) {
			elmList = toElementList(NodeList.class.cast(result));
		}
		return elmList;
	}

	public static List<Element> selectElements(Document doc, String xPath) {
		return selectElements(doc.getDocumentElement(), xPath);
	}

	public static Element[] selectElementsAsArray(Element elm, String xPath) {
		return selectElements(elm, xPath).toArray(new Element[0]);
	}

	private static List<Element> toElementList(NodeList nodeList) {
		List<Element> elmList = new ArrayList<Element>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				elmList.add(Element.class.cast(node));
			}
		}
		return elmList;
	}

	/**
	 * Unlike selectElements, this keeps every node type and returns null on failure.
	 */
	public static NodeList selectNodeList(Element elm, String xPath) {
		NodeList nodeList = null;
		Object result = getResult(elm, xPath, XPathConstants.NODESET);
		if (result instanceof NodeList) {
			nodeList = (NodeList) result;
		}
		return nodeList;
	}

	public static Node selectNode(Element elm, String xPath) {
		Node node = null;
		Object result = getResult(elm, xPath, XPathConstants.NODE);
		if (result instanceof Node) {
			node = (Node) result;
		}
		return node;
	}

	private static Object getResult(Element elm, String xPath, QName query) {
		Object result = null;
		// A new XPath object is made on each call. A failure in compiling or evaluating the
		// expression yields null.
		XPath path = XPathFactory.newInstance().newXPath();
		try {
			result = path.compile(xPath).evaluate(elm, query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both arguments are filesystem paths. Any failure yields false, whether the document breaks
	 * the W3C XML Schema or a file cannot be read.
	 */
	public static boolean validate(String xmlPath, String xsdPath) {
		try {
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = factory.newSchema(new StreamSource(new File(xsdPath)));
			Validator valid = schema.newValidator();
			valid.validate(new StreamSource(new File(xmlPath)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Element getNextElement(Element elm) {
		Element nextElm = null;
		Node nextNode = elm;

		// The sibling is fetched before nextElm is checked, so the loop steps one node past the
		// match. It still returns the first following sibling that is an element, or null if none
		// is.
		while ((nextNode = nextNode.getNextSibling()) != null && nextElm == null) {
			if (nextNode.getNodeType() == Node.ELEMENT_NODE) {
				nextElm = Element.class.cast(nextNode);
			}
		}

		return nextElm;
	}

	public static Element getParentElement(Element elm) {
		Element parentElm = null;
		Node parentNode = elm.getParentNode();
		// The document element's parent is the Document itself, so this returns null for the root.
		if (parentNode instanceof Element) {
			parentElm = (Element) parentNode;
		}

		return parentElm;
	}
}
