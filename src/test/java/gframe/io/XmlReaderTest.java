/*
 * Parses a small map document and checks XmlReader's child, next-sibling and parent lookups and
 * its XPath selections from a Document or an Element. It checks that bad input, bad paths and
 * misses give null or an empty list. Validation is checked against a schema file on disk.
 */
package gframe.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlReaderTest {

	/**
	 * The comment and the text between the layers show that element lookups skip other node types,
	 * while node() counts them.
	 */
	private static final String MAP = "<map name='m'><!--c--><layer id='1'><tile>3</tile></layer>text<layer id='2'/></map>";

	/**
	 * The schema only demands that map carries a name attribute, so "<map/>" fails and "<map
	 * name='m'/>" passes.
	 */
	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
		+ "<xs:element name='map'><xs:complexType><xs:attribute name='name' use='required'/>"
		+ "</xs:complexType></xs:element></xs:schema>";

	private static Document parse(String xml) {
		return XmlReader.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void elementsAndNodesFollowTheDocumentAndXPath() {
		Document doc = parse(MAP);
		Element root = doc.getDocumentElement();
		// Called on the Document, this gives the root's child elements: the two layers, but not
		// the comment or the text.
		List<Element> layers = XmlReader.getChildren(doc);
		assertEquals(2, layers.size());
		assertEquals("1", layers.get(0).getAttribute("id"));
		// From a Document, paths start at the root element, so "layer" finds map's children.
		assertSame(layers.get(1), XmlReader.selectElement(doc, "layer[@id='2']"));
		assertEquals(layers, XmlReader.selectElements(doc, "layer"));
		assertEquals("m", XmlReader.selectNode(root, "@name").getNodeValue());
		// Comment, element, text, element
		assertEquals(4, XmlReader.selectNodeList(root, "node()").getLength());
		assertSame(layers.get(1), XmlReader.getNextElement(layers.get(0)));
		Element tile = XmlReader.selectElement(root, "layer/tile");
		assertEquals("3", tile.getTextContent());
		assertSame(layers.get(0), XmlReader.getParentElement(tile));
	}

	@Test
	void failuresGiveNullOrEmptyResults() {
		assertNull(parse("<map><layer></map>"));
		Document doc = parse(MAP);
		Element root = doc.getDocumentElement();
		// "@name" matches an attribute, not an element, so selectElement gives null.
		assertNull(XmlReader.selectElement(doc, "@name"));
		// A malformed path gives null from the single-result calls and an empty list from
		// selectElements.
		assertNull(XmlReader.selectElement(doc, "layer[["));
		assertTrue(XmlReader.selectElements(doc, "layer[[").isEmpty());
		assertNull(XmlReader.selectNodeList(root, "layer[["));
		assertNull(XmlReader.selectNode(root, "nothing"));
		assertNull(XmlReader.getNextElement(XmlReader.selectElement(doc, "layer[@id='2']")));
		// The root's parent is the Document, which is no Element.
		assertNull(XmlReader.getParentElement(root));
	}

	@Test
	void validateAcceptsOnlyWhatTheSchemaAllows(@TempDir Path dir) throws Exception {
		Path xsd = Files.write(dir.resolve("map.xsd"), XSD.getBytes(StandardCharsets.UTF_8));
		Path valid = Files.write(dir.resolve("valid.xml"), "<map name='m'/>".getBytes(StandardCharsets.UTF_8));
		Path invalid = Files.write(dir.resolve("invalid.xml"), "<map/>".getBytes(StandardCharsets.UTF_8));

		assertTrue(XmlReader.validate(valid.toString(), xsd.toString()));
		assertFalse(XmlReader.validate(invalid.toString(), xsd.toString()));
		// A missing schema file yields false rather than an exception.
		assertFalse(XmlReader.validate(valid.toString(), dir.resolve("missing.xsd").toString()));
	}
}
