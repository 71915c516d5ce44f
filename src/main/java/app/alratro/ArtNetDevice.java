/*
 * Wraps a virtual Art-Net device that lives in the XHL library's Art-Net bus configuration,
 * keeping only a display name and the library's device UID. Addresses, mask and universe are read
 * back from the library device by that UID each time they are needed. A static `devices` list
 * gathers the instances made by `create` and `loadFromXml`: `saveAll` hands it to a
 * `VirtualDeviceStore`, and `toXml`/`loadFromXml` convert to and from a `DEVICE` element.
 * `addCallback` queues `CacheModule` callbacks and asks the store to load, and the store's
 * file-opened event runs and clears that queue.
 */
package app.alratro;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_ArtNetBusConfiguration;
import com.gartaro.xhl.XHL_ArtNetInterface;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_EthernetInterface;
import com.gartaro.xhl.XHL_HostAddress;

import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import app.device2.VirtualDeviceStore;

import java.io.File;
import java.util.ArrayList;

import org.jdom2.Element;

public class ArtNetDevice implements Parcelable {
    private String name;
    private String uid;
    /**
     * Shared registry: `create` and `loadFromXml` add to it, `removeDevice` takes an entry out,
     * `findByDevice` scans it and `saveAll` writes it. Instances rebuilt from a Parcel are not
     * added.
     */
    public static ArrayList<ArtNetDevice> devices = new ArrayList<>();

    /**
     * Built once when the class loads. Of all the listener events, only `onFileOpened` has a body;
     * every other event is ignored.
     */
    private static VirtualDeviceStore cache = new VirtualDeviceStore(new AppDirectoryListener() {
        @Override
        public void onFileDeleted(AppDirectory appDirectory, File file, Boolean aBoolean) {
        }

        @Override
        public void onFileOpened(AppDirectory appDirectory, File file) {
            // Locks the same list that `addCallback` adds to, so each queued callback runs once,
            // and the queue is then emptied for the next load.
            synchronized (pendingCallbacks) {
                for (CacheModule callback : pendingCallbacks) {
                    callback.onLoaded();
                }
                pendingCallbacks.clear();
            }
        }

        @Override
        public void onDirectoryReady(AppDirectory appDirectory, File file) {
        }

        @Override
        public void onFileCreated(AppDirectory appDirectory, File file) {
        }

        @Override
        public void onFileSaved(AppDirectory appDirectory, File file) {
        }

        @Override
        public void onFileRenamed(AppDirectory appDirectory, File file, File file1) {
        }

        @Override
        public void onFilesListed(AppDirectory appDirectory, String[] strings) {
        }
        @Override
        public void onError(AppDirectory d, File f, Exception e) {
        }
    });
    private static ArrayList<CacheModule> pendingCallbacks = new ArrayList<>();

    public static void addCallback(CacheModule callback) {
        // Queued callbacks run once the store reports its directory prepared
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
        // A load is requested on every call, even while earlier callbacks are still waiting in the
        // queue.
        cache.loadDevices();
    }

    /**
     * Rebuilds an instance from the name and uid only, in the order `writeToParcel` wrote them.
     */
    public static final Creator<ArtNetDevice> CREATOR = new Creator<ArtNetDevice>() {
        @Override
        public ArtNetDevice createFromParcel(Parcel in) {
            return new ArtNetDevice(in);
        }

        @Override
        public ArtNetDevice[] newArray(int size) {
            return new ArtNetDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor.
        dest.writeString(name);
        dest.writeString(uid);
    }

    /**
     * Builds the library device first, then wraps its UID with the given name and registers the
     * wrapper in `devices`.
     */
    public static ArtNetDevice create(String name, String ip, String mask, String universes) {

        XHL_Device device = createVirtualDevice(ip, mask, universes);

        ArtNetDevice artNetDevice = new ArtNetDevice(device, name);

        devices.add(artNetDevice);

        return artNetDevice;
    }

    /**
     * The IP and the mask each accept either four dotted parts or one integer. Any other part
     * count returns null before the bus configuration is touched. A part that is not a number
     * makes `Integer.parseInt` throw `NumberFormatException`.
     */
    private static XHL_Device createVirtualDevice(String ip, String mask, String universes) {
        XHL_HostAddress xhlIp = null;
        String[] ipParts = ip.split("\\.");
        if (ipParts.length == 4) {
            // The byte cast keeps the low 8 bits, so "192" becomes (byte) -64, which has the same
            // bit pattern 0xC0.
            byte a = (byte) Integer.parseInt(ipParts[0]);
            byte b = (byte) Integer.parseInt(ipParts[1]);
            byte c = (byte) Integer.parseInt(ipParts[2]);
            byte d = (byte) Integer.parseInt(ipParts[3]);
            xhlIp = new XHL_HostAddress(a, b, c, d);
        } else if (ipParts.length == 1) {
            xhlIp = new XHL_HostAddress(Integer.parseInt(ip));
        } else {
            return null;
        }
        XHL_HostAddress xhlMask = null;
        String[] maskParts = mask.split("\\.");
        if (maskParts.length == 4) {
            byte a = (byte) Integer.parseInt(maskParts[0]);
            byte b = (byte) Integer.parseInt(maskParts[1]);
            byte c = (byte) Integer.parseInt(maskParts[2]);
            byte d = (byte) Integer.parseInt(maskParts[3]);
            xhlMask = new XHL_HostAddress(a, b, c, d);
        } else if (maskParts.length == 1) {
            xhlMask = new XHL_HostAddress(Integer.parseInt(mask));
        } else {
            return null;
        }

        XHL_ArtNetBusConfiguration cfg = (XHL_ArtNetBusConfiguration) XHL.libXHW().getBusConfiguration(XHL_Bus.BusType.BT_Artnet);

        // The device is added before the universes string is parsed, which is why the failure
        // branch below must remove it again.
        XHL_Device d = cfg.addVirtualDevice(xhlIp, xhlMask);

        int uni;
        // Accepts a plain number such as "3", or two parts such as "3:0" (the form `toXml`
        // writes), where only the first part is used. Any other shape removes the new device and
        // returns null.
        try {
            uni = Integer.parseInt(universes);
        } catch (NumberFormatException e) {
            String[] uniParts = universes.split(":");
            if (uniParts.length == 2) {
                uni = Integer.parseInt(uniParts[0]);
            } else {
                cfg.removeVirtualDevice(d);
                return null;
            }
        }

        // Adds a single DMX512 port whose last argument is the parsed universe.
        d.getInterface_VirtualArtNet().addNewPort(XHL_ArtNetInterface.PortType.DMX512Type, false, 0, true, uni);

        return d;
    }

    /**
     * Returns null for a null device. Otherwise it scans linearly for the first entry whose stored
     * uid equals the device's UID.
     */
    public static ArtNetDevice findByDevice(XHL_Device device) {
        if (device == null) return null;
        for (ArtNetDevice d : devices) {
            if (device.getUID().equals(d.getUid())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns null if the library device, its Ethernet interface or its Art-Net interface is
     * missing. DEVICEUNIVERSES takes the low byte of port 0's out address plus ":0", so an address
     * of 261 is written as "5:0".
     */
    public Element toXml() {
        XHL_Device device = findXhlDevice();
        if (device == null) return null;
        XHL_EthernetInterface ethernetInterface = device.getInterface_Ethernet();
        if (ethernetInterface == null) return null;
        XHL_ArtNetInterface artNetInterface = device.getInterface_ArtNet();
        if (artNetInterface == null) return null;
        Element deviceElement = new Element("DEVICE");
        deviceElement.setAttribute("DEVICEUID", device.getUID());
        deviceElement.setAttribute("DEVICEVIRTUAL", "TRUE");
        // The IP and mask attributes are written only when the interface reports a value.
        if (ethernetInterface.getLocalNetworkAddress() != null) deviceElement.setAttribute("DEVICEIP", "" + ethernetInterface.getLocalNetworkAddress().toIPv4Address());
        if (ethernetInterface.getNetworkMask() != null) deviceElement.setAttribute("DEVICEMASK", "" + ethernetInterface.getNetworkMask().toIPv4Address());
        deviceElement.setAttribute("DEVICENAME", getName());
        deviceElement.setAttribute("DEVICEUNIVERSES", (artNetInterface.getPortOutAddress(0) & 0xFF) + ":" + 0);
        deviceElement.setAttribute("DEVICEDATA", "OUT:0");
        return deviceElement;
    }

    public static void saveAll() {
        cache.saveDevices(devices);
    }
    /**
     * Removes the wrapper from `devices`, then removes the library device found by this uid from
     * the Art-Net bus configuration.
     */
    public void removeDevice() {
        devices.remove(this);
        XHL_ArtNetBusConfiguration cfg = (XHL_ArtNetBusConfiguration) XHL.libXHW().getBusConfiguration(XHL_Bus.BusType.BT_Artnet);
        cfg.removeVirtualDevice(XHL.libXHW().getDevice(uid));
    }

    /**
     * Returns "" when the library device or its Ethernet interface is missing.
     */
    public String getIpAddress() {
        XHL_Device device = findXhlDevice();
        if (device == null) return "";
        XHL_EthernetInterface ethernetInterface = device.getInterface_Ethernet();
        if (ethernetInterface == null) return "";
        return ethernetInterface.getLocalNetworkAddress().toString();
    }

    public String getNetworkMask() {
        XHL_Device device = findXhlDevice();
        if (device == null) return "";
        XHL_EthernetInterface ethernetInterface = device.getInterface_Ethernet();
        if (ethernetInterface == null) return "";
        return ethernetInterface.getNetworkMask().toString();
    }

    /**
     * Returns only the low byte of port 0's out address, without the ":0" suffix that `toXml`
     * adds.
     */
    public String getUniverses() {
        XHL_Device device = findXhlDevice();
        if (device == null) return "";
        XHL_ArtNetInterface artNetInterface = device.getInterface_ArtNet();
        if (artNetInterface == null) return "";
        return "" + (artNetInterface.getPortOutAddress(0) & 0xFF);
    }

    /**
     * Missing attributes become "". The DEVICEUID attribute is not read: `uid` comes from the
     * device that `createVirtualDevice` has just built.
     */
    public void loadFromXml(Element elem) {
        String name = elem.getAttributeValue("DEVICENAME");
        if (name == null) name = "";
        String ip = elem.getAttributeValue("DEVICEIP");
        if (ip == null) ip = "";
        String mask = elem.getAttributeValue("DEVICEMASK");
        if (mask == null) mask = "";
        String universes = elem.getAttributeValue("DEVICEUNIVERSES");
        if (universes == null) universes = "";
        XHL_Device device = createVirtualDevice(ip, mask, universes);
        uid = device.getUID();
        this.name = name;
        devices.add(this);
    }

    /**
     * Reads the fields back in the order `writeToParcel` wrote them.
     */
    protected ArtNetDevice(Parcel in) {
        name = in.readString();
        uid = in.readString();
    }

    /**
     * Leaves name and uid null until `loadFromXml` fills them.
     */
    public ArtNetDevice() {}

    private ArtNetDevice(XHL_Device device, String name) {
        uid = device.getUID();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Looks the device up by UID on each call and returns whatever the library gives back for that
     * UID.
     */
    public XHL_Device findXhlDevice() {
        return XHL.libXHW().getDevice(getUid());
    }
}
