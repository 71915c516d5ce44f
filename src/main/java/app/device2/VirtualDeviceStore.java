/*
 * Persists ArtNetDevice objects as an XML file with a DEVICES root in the settings directory,
 * moving the previous file to a ".bak" copy before each write. loadDevices reads the whole file
 * into memory and passes the text to XmlFileManager.load, whose callback makes a new ArtNetDevice
 * for each DEVICE child. saveDevices rotates the backup, creates a fresh file and asks
 * XmlFileManager.openDocument to call writeDevicesDocument, which builds the document and writes
 * it. Outcomes reach the listeners through onFileOpened, onFileSaved or onError. The loading and
 * saving flags make overlapping calls return early, and onReady uses missingFile and loaded to
 * retry a load or save the global device list.
 */
package app.device2;

import android.util.Log;

import com.gartaro.djapp.DJApplication;

import app.alratro.ArtNetDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.xml.XMLManagerException;

import xml.XmlFileManager;
import xml.XmlLoadListener;

public final class VirtualDeviceStore extends AppDirectory {
    public static final Companion COMPANION;
    private static final String FILE_EXTENSION = ".xml";
    private static final String DEVICES_FILE_NAME = "virtualDevice";
    /**
     * Set in onReady to the main path plus ".bak"; saveDevices builds the same path itself while
     * this is still null, so a save before onReady still rotates a backup.
     */
    private File backupFile;
    /**
     * While set, loadDevices returns at once; it is cleared by the read-failure paths, the parse
     * error path or the XmlLoadListener callbacks.
     */
    private boolean loading;
    /**
     * While set, saveDevices returns at once; only writeDevicesDocument or the create-failure
     * branch of saveDevices clear it.
     */
    private boolean saving;
    /**
     * Recorded instead of reported when loadDevices finds no file, so onReady can try the load
     * again.
     */
    private boolean missingFile;
    private boolean loaded;
    private final File mainFile;

    // Rebuilds the DEVICES document from the list, writes it to the file and notifies the listeners.
    private static void writeDevicesDocument(ArrayList<ArtNetDevice> virtualDeviceList, VirtualDeviceStore store,
                                             File file, Document document, int errorType) {
        // A null document is replaced with a new one, so the list is still written.
        if (document == null) {
            document = new Document();
        }

        // setRootElement replaces any existing root, so the written file holds only the devices in
        // the passed list.
        Element root = new Element("DEVICES");
        root.setAttribute("VERSION", "1");
        root.setAttribute("TYPE", "ALRATRO");
        document.setRootElement(root);
        for (ArtNetDevice device : virtualDeviceList) {
            Element deviceElement = device.toXml();
            // Devices whose toXml returns null are left out of the file.
            if (deviceElement != null) {
                root.addContent(deviceElement);
            }
        }

        OutputStream stream = null;
        try {
            // FileOutputStream truncates the file created by saveDevices before the pretty-printed
            // XML is written.
            stream = new FileOutputStream(file);
            new XMLOutputter(Format.getPrettyFormat()).output(document, stream);
        } catch (IOException e) {
            // On a write failure listeners get the IOException, saving is cleared, and onFileSaved
            // is not sent.
            e.printStackTrace();
            for (AppDirectoryListener listener : store.getListeners()) {
                listener.onError(store, store.mainFile, e);
            }
            store.saving = false;
            return;
        } finally {
            // Runs on both the success and the failure path; a failure to close is only printed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        for (AppDirectoryListener listener : store.getListeners()) {
            listener.onFileSaved(store, store.mainFile);
        }

        // Apart from the write error path above, this is where saving is cleared after
        // openDocument has been called.
        store.saving = false;
    }

    @Override
    protected void onReady() {
        // For example ".../virtualDevice.xml" gives ".../virtualDevice.xml.bak".
        this.backupFile = new File(this.mainFile.getPath() + ".bak");
        // Retries a load that earlier found no file.
        if (this.missingFile) {
            this.loadDevices();
        }

        // Writes the global ArtNetDevice.devices list through the normal save path.
        if (this.loaded) {
            ArrayList<ArtNetDevice> devices = ArtNetDevice.devices;
            this.saveDevices(devices);
        }
    }

    @Override
    protected String getDirectoryPath() {
        // The default constructor appends "virtualDevice.xml" directly to this path, so the path
        // needs a trailing separator for the file to sit inside the directory.
        return DJApplication.instance.getSettingsPath();
    }

    public final void loadDevices() {
        // Tested before the loading guard, so a missing file is recorded even while another load
        // is in progress.
        if (!this.mainFile.exists()) {
            this.missingFile = true;
            return;
        }

        if (this.loading) {
            return;
        }

        this.loading = true;
        if (this.mainFile.exists()) {
            InputStream stream = null;
            try {
                Log.d("DEBUG_DJ_APP", "Load devices file : " + this.mainFile.getName());
                stream = new FileInputStream(this.mainFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The stream is null only when FileInputStream threw, for example because the file
            // vanished after the exists check; this is reported as OPEN_FAILED.
            if (stream == null) {
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.OPEN_FAILED));
                }
                this.loading = false;
                return;
            }

            // The whole file is copied into memory in 4096-byte chunks; read returns -1 at the end
            // of the stream.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                for (int read = stream.read(chunk); read != -1; read = stream.read(chunk)) {
                    buffer.write(chunk, 0, read);
                }

                buffer.flush();
                buffer.close();
                stream.close();
            } catch (IOException e) {
                // On a read failure the stream is closed, listeners get the IOException and
                // loading is cleared so a later load can run.
                e.printStackTrace();
                try {
                    stream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, e);
                }
                this.loading = false;
                return;
            }

            // An empty file is reported as opened at once, yet execution still goes on to parse
            // the empty string below.
            if (buffer.size() == 0) {
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onFileOpened(this, this.mainFile);
                }
            }

            try {
                // ByteArrayOutputStream.toString() decodes the bytes with the platform default
                // charset.
                XmlFileManager.load(buffer.toString(), new XmlLoadListener() {
                    @Override
                    public boolean onRootElement(Document document, Element root, int requestCode) {
                        // Children are read only under a DEVICES root; any other root adds no
                        // devices but still returns true.
                        if (root != null && "DEVICES".equals(root.getName())) {
                            for (Element child : root.getChildren()) {
                                if ("DEVICE".equals(child.getName())) {
                                    // A new ArtNetDevice is made for every DEVICE child and fills
                                    // itself through loadFromXml; children with other names are
                                    // skipped.
                                    new ArtNetDevice().loadFromXml(child);
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onLoaded(Document document, Element root, int requestCode) {
                        for (AppDirectoryListener listener : VirtualDeviceStore.this.getListeners()) {
                            VirtualDeviceStore store = VirtualDeviceStore.this;
                            // The static accessors let the anonymous listener reach the private
                            // mainFile and loading fields.
                            listener.onFileOpened(store, getMainFile(store));
                        }

                        setLoading(VirtualDeviceStore.this, false);
                    }

                    @Override
                    public void onXmlError(XMLManagerException exception, int requestCode) {
                        for (AppDirectoryListener listener : VirtualDeviceStore.this.getListeners()) {
                            VirtualDeviceStore store = VirtualDeviceStore.this;
                            // Any XML error is reported as a new PARSE_FAILED exception; the
                            // original exception is not passed on.
                            listener.onError(store, getMainFile(store), new XMLManagerException(XMLManagerException.PARSE_FAILED));
                        }

                        setLoading(VirtualDeviceStore.this, false);
                    }
                }, 0);
            } catch (XMLManagerException e) {
                // An exception thrown directly by load is reported the same way as an error
                // delivered to onXmlError.
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, new XMLManagerException(XMLManagerException.PARSE_FAILED));
                }

                this.loading = false;
            }
        }
    }

    public final void saveDevices(ArrayList<ArtNetDevice> virtualDeviceList) {
        // The guard stays set until writeDevicesDocument finishes or file creation fails below.
        if (this.saving) {
            return;
        }

        this.saving = true;
        if (this.mainFile.exists()) {
            File backup = this.backupFile != null ? this.backupFile : new File(this.mainFile.getPath() + ".bak");
            // Backup rotation: the old backup is deleted and the main file renamed onto it; each
            // failure is reported as BACKUP_FAILED, but the save goes on.
            if (backup.exists() && !backup.delete()) {
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.BACKUP_FAILED));
                }
            }

            if (!this.mainFile.renameTo(backup)) {
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.BACKUP_FAILED));
                }
            }

            // If the rename failed, the main file is deleted instead, so createNewFile below
            // starts without an existing file.
            if (this.mainFile.exists() && !this.mainFile.delete()) {
                for (AppDirectoryListener listener : this.getListeners()) {
                    listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.BACKUP_FAILED));
                }
            }
        }

        try {
            // The boolean result is ignored; whether the file exists is checked again below.
            this.mainFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            for (AppDirectoryListener listener : this.getListeners()) {
                listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.CREATE_FAILED));
            }
        }

        if (this.mainFile.exists()) {
            // Writing is handed to openDocument's callback, and saving stays set until
            // writeDevicesDocument clears it.
            XmlFileManager.openDocument(this.mainFile,
                    (file, document, errorType) -> writeDevicesDocument(virtualDeviceList, this, file, document, errorType), 0);
        } else {
            for (AppDirectoryListener listener : this.getListeners()) {
                listener.onError(this, this.mainFile, new FileManagerException(FileManagerException.CREATE_FAILED));
            }

            this.saving = false;
        }
    }

    static {
        COMPANION = new Companion((DefaultConstructorMarker) null);
    }

    public VirtualDeviceStore(File mainFile, AppDirectoryListener listener) {
        super(listener);
        this.mainFile = mainFile;
    }

    // Bit 0 of the mask selects the default devices file in the settings directory.
    public VirtualDeviceStore(File file, AppDirectoryListener listener, int mask, DefaultConstructorMarker marker) {
        // When bit 0 of the mask is set, the file argument is ignored.
        this((mask & 1) != 0
                ? new File(DJApplication.instance.getSettingsPath() + DEVICES_FILE_NAME + FILE_EXTENSION)
                : file, listener);
    }

    public VirtualDeviceStore(AppDirectoryListener listener) {
        // Passes mask 1, so the store uses virtualDevice.xml in the settings directory.
        this((File) null, listener, 1, (DefaultConstructorMarker) null);
    }

    public static final File getMainFile(VirtualDeviceStore $this) {
        return $this.mainFile;
    }

    public static final void setLoading(VirtualDeviceStore $this, boolean loading) {
        $this.loading = loading;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
