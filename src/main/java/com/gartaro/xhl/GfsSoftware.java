package com.gartaro.xhl;

import java.util.Date;

/**
 * The software licence record of a licence device.
 *
 * @see XHL_SushiInterface#getGfsSoftwareDateLicence()
 */
public class GfsSoftware {

    private final Date date;

    public GfsSoftware(Date date) {
        this.date = date;
    }

    /**
     * @return the date the licence ends, or null when it has none
     */
    public Date getDate() {
        return date;
    }
}
