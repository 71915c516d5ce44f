/*
 * Immutable descriptive data for a fixture type: its text details, an image and the total channel
 * count.
 */
package model;

import media.ImageSource;

public class FixtureProfile  {

    public final String name;
    public final String model;
    public final String manufacturer;
    public final String description;
    public final ImageSource image;
    public final String category;
    public final String version;
    public final String notes;
    public final int channelTotal;

    /**
     * Parameter order differs from field order: manufacturer comes first, then model, then name.
     * The channels argument is stored as channelTotal.
     */
    public FixtureProfile(
        String manufacturer,
        String model,
        String name,
        String description,
        ImageSource image,
        String category,
        String version,
        String notes,
        int channels
    ){

        this.manufacturer = manufacturer;
        this.model = model;
        this.name = name;
        this.description = description;
        this.image = image;
        this.category = category;
        this.version = version;
        this.notes = notes;
        this.channelTotal = channels;

    }

}
