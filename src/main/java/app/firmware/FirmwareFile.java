package app.firmware;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Serializable;

/**
 * Object of a Firmware file
 * Each object representing a firmware file with its full parameter:
 * <p>
 * - Name of the firmware
 * - Date of update of the firmware
 * - Brand producing the firmware
 * - Size of the firmware file
 * - Download link of the firmware file
 * - Contact of the producer
 */

public class FirmwareFile implements Serializable {

    /**
     * Package-private fields. Brand reads name directly and uses it as its map key.
     */
    String name;
    String date;
    String downloadLink;
    String contact;
    Integer sizeFile;
    Brand brand;

    //Constructor of a firmware file
    public FirmwareFile(String firmwareName, String lastUpdate, String contact, String link, Integer numberByteSize, Brand lightBrand) {
        this.name = firmwareName;
        this.date = lastUpdate;
        this.contact = contact;
        this.downloadLink = link;
        this.brand = lightBrand;
        this.sizeFile = numberByteSize;
    }

    /**
     * Method to get the data of the firmware file in a JSON format
     *
     * @param mapper JSON mapper
     * @return Object as JSON code parameter
     */
    public ObjectNode toJson(ObjectMapper mapper) {
        ObjectNode objectNode = mapper.createObjectNode();

        objectNode.put("name", name);
        // brand must not be null. Only its name is written, which keeps Brand.toJson, which calls
        // this method, from recursing through the brand.
        objectNode.put("brand", brand.getName());
        objectNode.put("date", date);
        objectNode.put("contact", contact);
        objectNode.put("downloadLink", downloadLink);
        // A null sizeFile is written as JSON null.
        objectNode.put("sizeFile", sizeFile);

        return objectNode;
    }

    /**
     * Get the last update date
     *
     * @return String date
     */
    public String getDate() {
        return date;
    }

    /**
     * Get the download link
     *
     * @return String link
     */
    public String getDownloadLink() {
        return downloadLink;
    }

    /**
     * get name of the firmware
     *
     * @return String name of the firmware
     */
    public String getName() {
        return name;
    }

    /**
     * Get the size od the firmware file
     *
     * @return Integer size of the file
     */
    public Integer getSizeFile() {
        return sizeFile;
    }
}
