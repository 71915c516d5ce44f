package xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import project.lightingsoft.dassdk.xml.XMLManagerException;

/**
 * Parses XML text into a JDOM document for a load listener, and hands documents to save
 * listeners, which write them.
 */
public class XmlFileManager {

    /**
     * Parses the text, then calls onRootElement with the root element and, when that accepts
     * the document, onLoaded; otherwise onXmlError.
     *
     * @throws XMLManagerException when the text is not well-formed XML
     */
    public static void load(String xml, XmlLoadListener listener, int tag) throws XMLManagerException {
        Document document;
        try {
            document = new SAXBuilder().build(new StringReader(xml));
        } catch (JDOMException | IOException e) {
            throw new XMLManagerException(XMLManagerException.PARSE_FAILED, e.getMessage());
        }
        if (listener.onRootElement(document, document.getRootElement(), tag)) {
            listener.onLoaded(document, document.getRootElement(), tag);
        } else {
            listener.onXmlError(new XMLManagerException(XMLManagerException.PARSE_FAILED, "Document rejected"), tag);
        }
    }

    /**
     * Hands the document (null for a new one) to the listener, which fills it and writes it to
     * the file.
     */
    public static void save(File file, Document document, XmlSaveListener listener, int tag) {
        listener.onDocumentReady(file, document, tag);
    }

    /**
     * Reads the file's document (a new empty one when the file is empty or not XML) and hands it
     * to the listener, which fills it and writes it back.
     */
    public static void openDocument(File file, XmlSaveListener listener, int tag) {
        Document document;
        try {
            document = file.length() > 0 ? new SAXBuilder().build(file) : new Document();
        } catch (JDOMException | IOException e) {
            document = new Document();
        }
        listener.onDocumentReady(file, document, tag);
    }
}
