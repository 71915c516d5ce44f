/*
 * Loads and saves an encrypted project file that holds fixture libraries, fixtures, groups and
 * settings, through two callback chains. To load, load optionally clears the current fixtures and
 * passes this handler as the CryptoListener to DlmCrypto.decrypt; onDecrypted feeds the XML
 * loader, and onRootElement rebuilds fixtures and groups from the tree before the LoadListener is
 * told the outcome. To save, save stores the settings element and passes the last parsed document
 * to XmlFileManager.save; onDocumentReady rewrites the tree from the current fixtures and groups
 * and encrypts it, and onFileLoaded informs the SaveListener. The document, the settings element,
 * hasSettings and the lock are static, so every handler shares them, while each call creates a new
 * instance that carries its own listener.
 */
package app.veltaren;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import project.lightingsoft.dassdk.core.ssl.SSLLibraryException;
import project.lightingsoft.dassdk.crypto.CryptographerException;
import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;
import project.lightingsoft.dassdk.xml.XMLManagerException;

import app.logging.SdkConstants;
import xml.XmlFileManager;
import xml.XmlLoadListener;
import xml.XmlSaveListener;
import fixture.Fixture;
import fixture.FixtureGroup;
import lighting.library.FixtureLibrary;
import crypto.CryptoListener;
import crypto.DlmCrypto;

public class VeltaRenHandler implements CryptoListener, XmlLoadListener, XmlSaveListener {

    /**
     * Only handlers created by load set listener, and only handlers created by save set
     * saveListener.
     */
    private LoadListener listener;
    private SaveListener saveListener;
    /**
     * Set by onRootElement. save hands it to XmlFileManager.save, and it stays null until a file
     * has been parsed.
     */
    private static Document document;
    /**
     * The same lock is passed to DlmCrypto for both decryption and encryption.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Stays true until a parsed document's root turns out to lack a SETTINGS child.
     */
    private static boolean hasSettings = true;
    /**
     * Set by save and moved into the tree by onDocumentReady, which calls detach on it and so
     * needs a non-null element.
     */
    private static Element settingsElement;

    public interface LoadListener {
        void onSuccess(VeltaRenHandler sender, int tag);
        void onError(SdkException exception, int tag);
    }

    public interface SaveListener {
        void onSaved(VeltaRenHandler sender, File veltaRen, int tag);
    }

    /**
     * When onTop is false, every current fixture is removed before the file is even opened, so a
     * missing file still leaves the project emptied. The loop walks a clone, so removals that
     * change the live list do not disturb it. Errors from opening the file or starting decryption
     * reach onError right away, and later results come through the callbacks.
     */
    public static void load(File veltaRen, LoadListener listener, int tag, Boolean onTop) {
        VeltaRenHandler dlm = new VeltaRenHandler();
        dlm.listener = listener;
        ArrayList<Fixture> allFixtures = (ArrayList<Fixture>) Fixture.getAllFixtures().clone();
        if (!onTop) {
            for (Fixture fixture : allFixtures) {
                fixture.remove();
            }
        }

        try {
            DlmCrypto.decrypt(new FileInputStream(veltaRen), dlm, getLock(), tag);
        } catch (CryptographerException exception) {
            if (listener != null) {
                Log.e(SdkConstants.logTag, "Error to load dlm file");
                listener.onError(exception, tag);
            }
        } catch (FileNotFoundException exception) {
            if (listener != null) {
                Log.e(SdkConstants.logTag, "Error to load dlm file");
                listener.onError(new FileManagerException(FileManagerException.FILE_NOT_FOUND, exception.getMessage()), tag);
            }
        }
    }

    /**
     * The document handed on is whatever the last parse stored, or null if no file has been parsed
     * yet.
     */
    public static void save(File veltaRen, SaveListener saveListener, int tag, Element settings) {
        VeltaRenHandler dlm = new VeltaRenHandler();
        dlm.saveListener = saveListener;

        VeltaRenHandler.settingsElement = settings;

        XmlFileManager.save(veltaRen, VeltaRenHandler.document, dlm, tag);
    }

    // Parse XML tree and load libraries, fixtures and groups
    @Override
    public boolean onRootElement(Document document, Element tempSettingsElement, int tag) {
        // A null document loads nothing and still counts as success.
        if (document != null) {
            VeltaRenHandler.document = document;
            Element root = document.getRootElement();

            //Load Fixtures.
            Element patchElement = root.getChild("PATCH");
            //Remember if settings element was found.
            VeltaRenHandler.hasSettings = (root.getChild("SETTINGS") != null);

            if (patchElement != null) {
                Element fixturesElement = patchElement.getChild("FIXTURES");

                if (fixturesElement != null) {
                    FixtureLibrary newLoadedLibrary = null;

                    // Children are read in order, and each SSLLIBRARY becomes the library for the
                    // FIXTURE elements that follow it, up to the next SSLLIBRARY. With LIB A, FIX
                    // 1, FIX 2, LIB B, FIX 3, fixtures 1 and 2 use A and fixture 3 uses B, while
                    // FIXTURE elements that come before any library are skipped.
                    for (Element fixtureOrLibraryElement : fixturesElement.getChildren()) {
                        if (fixtureOrLibraryElement.getName().equals("SSLLIBRARY")) {
                            newLoadedLibrary = new FixtureLibrary();
                            newLoadedLibrary.parseXml(fixtureOrLibraryElement);
                        } else if (fixtureOrLibraryElement.getName().equals("FIXTURE") && newLoadedLibrary != null) {
                            try {
                                Fixture lastLoadedFixture;

                                // A present INDEX places the fixture at that index, and without
                                // one the fixture is created unpatched. A non-numeric INDEX makes
                                // parseInt throw NumberFormatException out of this method.
                                if (fixtureOrLibraryElement.getAttributeValue("INDEX") != null) {
                                    int fixtureIndex = Integer.parseInt(fixtureOrLibraryElement.getAttributeValue("INDEX"));
                                    lastLoadedFixture = Fixture.createAtIndex(newLoadedLibrary, fixtureIndex);
                                } else {
                                    lastLoadedFixture = Fixture.createUnpatched(newLoadedLibrary);
                                }

                                lastLoadedFixture.loadFromElement(fixtureOrLibraryElement);
                            } catch (SSLLibraryException exception) {
                                // The parse stops with false, fixtures created before the failure
                                // stay, and groups are not loaded.
                                return false;
                            }
                        }
                    }
                    Log.d(SdkConstants.logTag, "Total of " + Fixture.getAllFixtures().size() + " fixture(s) loaded.");
                }
            }

            //Load Groups.
            Element groupsElement = root.getChild("FIXTUREGROUP");
            // Groups are read after all fixtures, and children of FIXTUREGROUP other than GROUP
            // are ignored.
            if (groupsElement != null) {
                for (Element groupOrLibraryElement : groupsElement.getChildren()) {
                    if (groupOrLibraryElement.getName().equals("GROUP")) {
                        FixtureGroup group = new FixtureGroup();
                        group.loadFromElement(groupOrLibraryElement);
                    }
                }
            }
        }

        // Also true when PATCH or FIXTURES is missing.
        return true;
    }

    @Override
    public void onDecrypted(String veltaRenPath, int tag) {
        try {
            // The XML loader reports back through onRootElement and then onLoaded or
            // onXmlError. A new project file is empty and reads as a project without content.
            XmlFileManager.load(veltaRenPath.isEmpty() ? "<VELTAREN/>" : veltaRenPath, this, tag);
        } catch (XMLManagerException exception) {
            if (listener != null) {
                Log.e(SdkConstants.logTag, "Error to load dlm file");
                listener.onError(exception, tag);
            }
        }
    }

    // Receive the document to save, build its content and then save DLM file
    @Override
    public void onDocumentReady(File veltaRen, Document document, int tag) {
        // Create fixtureLibraries "our Arrays"
        ArrayList<ArrayList<Fixture>> fixtureLibraries = new ArrayList<ArrayList<Fixture>>();

        //Group fixtures having the same SSLlibrary.
        for (Fixture fixture : Fixture.getAllFixtures()) {
            // Fixtures are grouped into buckets by comparing their library with equals against the
            // first fixture of each bucket, and buckets keep the order in which their libraries
            // first appear. Libraries A, B, A give the buckets [f1, f3] and [f2].
            boolean addLibrary = true;
            FixtureLibrary library = fixture.getLibrary();
            for (ArrayList<Fixture> libraryFixtures : fixtureLibraries) {
                if (libraryFixtures.size() <= 0) break;
                else if (libraryFixtures.get(0).getLibrary().equals(library)) {
                    libraryFixtures.add(fixture);
                    addLibrary = false;
                    break;
                }
            }
            if (addLibrary) {
                //Init an array of fixture using the previous library
                //And add the library and its fixtures into Arrays
                ArrayList<Fixture> newLibrary = new ArrayList<>();
                newLibrary.add(fixture);
                fixtureLibraries.add(newLibrary);
            }
        }

        //Creating the dlm file structure and set default values
        if (document == null) document = new Document();
        Element root;
        try {
            // JDOM throws IllegalStateException for a document without a root. That is how a new
            // document gets its VELTAREN root.
            root = document.getRootElement();
        } catch (IllegalStateException exception) {
            root = new Element("VELTAREN");
            document.setRootElement(root);
        }

        // Root attributes are overwritten on every save, whether the tree was loaded or newly
        // created.
        root.setAttribute("VERSION", SdkConstants.sdkVersion);
        root.setAttribute("TYPE", "PATCH");

        // Create <CONFIGURATION> Element
        Element sslLibraryElement = root.getChild("CONFIGURATION");
        if (sslLibraryElement == null) {
            sslLibraryElement = new Element("CONFIGURATION");
            root.addContent(sslLibraryElement);
        }

        // These fixed values are written on every save whatever the loaded file held.
        sslLibraryElement.setAttribute("NBUNIVERS", "1");
        sslLibraryElement.setAttribute("SAVELTP", "0");
        sslLibraryElement.setAttribute("PLAYCYC", "0");
        sslLibraryElement.setAttribute("PRIOKEY", "0");
        sslLibraryElement.setAttribute("LTP", "0");
        sslLibraryElement.setAttribute("HTP", "0");
        sslLibraryElement.setAttribute("AFFTRIG", "0");
        sslLibraryElement.setAttribute("NBCHANNEL", "0");

        Element flagElement = sslLibraryElement.getChild("FLAG");
        if (flagElement == null) {
            flagElement = new Element("FLAG");
            sslLibraryElement.addContent(flagElement);
        }
        // The same constant string is written into FLAG, COLORCHANNEL, OUTMODE and OUTMODELEVEL.
        flagElement.setAttribute("UNIVERSC_0", "789c6a681805231900000000ffff");

        Element colorchannelElement = sslLibraryElement.getChild("COLORCHANNEL");
        if (colorchannelElement == null) {
            colorchannelElement = new Element("COLORCHANNEL");
            sslLibraryElement.addContent(colorchannelElement);
        }
        colorchannelElement.setAttribute("UNIVERSC_0", "789c6a681805231900000000ffff");

        Element outmode = sslLibraryElement.getChild("OUTMODE");
        if (outmode == null) {
            outmode = new Element("OUTMODE");
            sslLibraryElement.addContent(outmode);
        }
        outmode.setAttribute("UNIVERSC_0", "789c6a681805231900000000ffff");

        Element outmodelevel = sslLibraryElement.getChild("OUTMODELEVEL");
        if (outmodelevel == null) {
            outmodelevel = new Element("OUTMODELEVEL");
            sslLibraryElement.addContent(outmodelevel);
        }
        outmodelevel.setAttribute("UNIVERSC_0", "789c6a681805231900000000ffff");

        // Create <PATCH> Element
        Element patchElement = root.getChild("PATCH");
        if (patchElement == null) {
            patchElement = new Element("PATCH");
            root.addContent(patchElement);
        }
        // The count covers all current fixtures, the same set written into FIXTURES below.
        patchElement.setAttribute("NBFIXTURE", Fixture.getAllFixtures().size()+"");

        // Create <FIXTURES> Element
        Element fixturesElement = patchElement.getChild("FIXTURES");
        if (fixturesElement == null) {
            fixturesElement = new Element("FIXTURES");
            patchElement.addContent(fixturesElement);
        }
        // Clearing first makes FIXTURES hold only the current fixtures instead of the loaded ones
        // plus the current ones.
        fixturesElement.removeContent();

        //Create <SSLLibrary> & <Fixture> & (using)the fixtureLibraries "our Arrays"
        for (ArrayList<Fixture> fixtures : fixtureLibraries) {
            // Each library element goes directly before its fixtures, which is the order
            // onRootElement reads back.
            fixturesElement.addContent(fixtures.get(0).getLibrary().toXmlElement());
            for (Fixture fixture : fixtures) {
                fixturesElement.addContent(fixture.toElement());
            }
        }

        // Create <FIXTUREGROUP> Element
        Element groupsElement = root.getChild("FIXTUREGROUP");
        if (groupsElement == null) {
            groupsElement = new Element("FIXTUREGROUP");
            root.addContent(groupsElement);
        }
        // Groups are cleared and rewritten in the same way, so only the current groups are saved.
        groupsElement.removeContent();
        groupsElement.setAttribute("TYPE", "ESA2");

        for (FixtureGroup group : FixtureGroup.getAllGroups()) {
            groupsElement.addContent(group.toElement());
        }

        // Replace the Settings element with the current one.
        root.removeChild("SETTINGS");
        settingsElement.detach();
        root.addContent(settingsElement);

        // Pretty-print the tree and save it encrypted
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        try {
            // Success arrives in onFileLoaded. Errors here are only printed and the save listener
            // gets no call.
            DlmCrypto.encrypt(outputter.outputString(document), veltaRen, this, getLock(), tag);
        } catch (CryptographerException exception) {
            exception.printStackTrace();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    // Receive callback when DLM file is saved
    @Override
    public void onFileLoaded(File veltaRen, int tag) {
        // Handlers created by load have no saveListener, so nothing is called for them.
        Log.d(SdkConstants.logTag, "Dlm file is " + veltaRen.getName() + " saved with success");
        if (saveListener != null) saveListener.onSaved(this, veltaRen, tag);
    }

    /**
     * The arguments are not used, because onRootElement has already stored the document. listener
     * has to be set here, because unlike in load this call is not null-checked.
     */
    @Override
    public void onLoaded(Document document, Element settingsElement, int tag) {
        Log.d(SdkConstants.logTag, "Dlm file loaded with success");
        listener.onSuccess(this, tag);
    }

    @Override
    public void onXmlError(XMLManagerException exception, int tag) {
        Log.e(SdkConstants.logTag, "Error to load dlm file");
        listener.onError(exception, tag);
    }

    /**
     * Returns the shared tree from the last parse, which the next save edits in place.
     */
    public static Document getDocument() {
        return document;
    }
    //Lock : To help synchronise using the Lock Mutex
    public static ReentrantLock getLock() {
        return lock;
    }

    /**
     * Describes the last parsed file, and is true before any load.
     */
    public static Boolean getHasSettings() {
        return hasSettings;
    }
}
