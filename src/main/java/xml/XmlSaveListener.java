package xml;

import java.io.File;

import org.jdom2.Document;

/**
 * Receives the document to fill and write for a file (XmlFileManager.save and openDocument).
 */
public interface XmlSaveListener {
    void onDocumentReady(File file, Document document, int tag);
}
