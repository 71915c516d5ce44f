package xml;

import org.jdom2.Document;
import org.jdom2.Element;

import project.lightingsoft.dassdk.xml.XMLManagerException;

/**
 * Receives the document parsed by XmlFileManager.load.
 */
public interface XmlLoadListener {
    /**
     * Reads the document; returning false reports the load as failed through onXmlError.
     */
    boolean onRootElement(Document document, Element root, int tag);

    void onLoaded(Document document, Element root, int tag);

    void onXmlError(XMLManagerException exception, int tag);
}
