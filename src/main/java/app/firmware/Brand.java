package app.firmware;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This Brand object contain name of the brand and list of files available for the brand
 */


public class Brand implements Serializable, Comparable<Brand> {

    /**
     * Keyed by file name, so each name appears at most once per brand.
     */
    private HashMap<String, FirmwareFile> files;
    private String name;

    /**
     * Constructor of Brand
     *
     * @param name name of the brand (manufator)
     */
    public Brand(String name) {
        this.name = "";
        files = new HashMap<>();        //HashMap of firmware files
        this.name = name;
    }

    /**
     * Add new firmware file for the brand
     *
     * @param firmwareFile firmware file of the brand
     */
    public void addFile(FirmwareFile firmwareFile) {
        // The first file with a given name wins. Later files with the same name are ignored, not
        // swapped in.
        if (files.containsKey(firmwareFile.name)) {
            return;
        }
        files.put(firmwareFile.name, firmwareFile);
    }

    /**
     * Compare brand name
     *
     * @param another brand to compare
     * @return int result of comparison
     *
     */
    @Override
    public int compareTo(Brand another) {
        // This comparison is case-sensitive, unlike the file sorting below, so "Zeta" sorts before
        // "alpha". A null name throws NullPointerException.
        return this.getName().compareTo(another.getName());
    }

    /**
     * Method to sort the firmware files from the brand by name
     *
     * @return array of sorted firmware files
     */
    public ArrayList<FirmwareFile> getSortedFiles() {

        // This is a copy of the values, so sorting it or changing it leaves the brand's map
        // untouched.
        ArrayList<FirmwareFile> sortedList = new ArrayList<>(files.values());
        Collections.sort(sortedList, new Comparator<FirmwareFile>() {
            @Override
            public int compare(FirmwareFile file1, FirmwareFile file2) {
                // Case-insensitive order, so "alpha" comes before "Beta".
                return file1.getName().compareToIgnoreCase(file2.getName());
            }
        });

        return sortedList;
    }

    /**
     * Method to get the name of the firmware file
     *
     * @return ArrayList names of the all firmware file
     */
    public ArrayList<String> getFileNames() {
        // These are the same map keys that getSortedFiles uses, sorted with the same
        // case-insensitive rule.
        ArrayList<String> names = new ArrayList<>(files.keySet());
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);

        return names;
    }

    /**
     * Get the brand as a JSON code
     *
     * @param mapper mapper ojbect of JSON
     * @return json of all parameter of the brand
     */
    public ObjectNode toJson(ObjectMapper mapper) {
        ObjectNode obj = mapper.createObjectNode();

        obj.put("name", name);

        //Read the files and add them to json

        ArrayNode jsonArray = mapper.createArrayNode();

        // HashMap iteration order is unspecified, so the "files" array order can vary. Sort on
        // read if order matters.
        Iterator it = files.values().iterator();
        while (it.hasNext()) {
            FirmwareFile file = (FirmwareFile) it.next();

            ObjectNode jsonFile = file.toJson(mapper);

            jsonArray.add(jsonFile);
        }
        obj.putPOJO("files", jsonArray);

        return obj;
    }

    /**
     * Get the name of the brand
     *
     * @return name : name of the brand
     */
    public String getName() {
        return name;
    }

    /**
     * get the file from the hashmap by its name
     *
     * @param name name of the firmware file
     * @return the firmware file with that name, or null
     */
    public FirmwareFile getFile(String name) {
        return files.get(name);
    }
}
