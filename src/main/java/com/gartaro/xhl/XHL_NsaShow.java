/*
 * Models a native show that owns its zones and an optional scene index, and also keeps a Java-side
 * table that describes each channel. The table holds CHANNEL_INFO_STRIDE ints per channel: packed
 * details, minimum colour and maximum colour. setChannelsInfo fills the table, and the no-argument
 * setAllShowChannelTypes sends all of it to the native show. deleteShow deletes every zone, which
 * cascades to their scenes and steps, then the scene index, then the show, and finally zeroes the
 * handle.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaShow;

import java.util.ArrayList;

public class XHL_NsaShow {

    static final int CHANNEL_INFO_OFFSET_DETAILS = 0;
    static final int CHANNEL_INFO_OFFSET_COLOUR_MIN = 1;
    static final int CHANNEL_INFO_OFFSET_COLOUR_MAX = 2;
    static final int CHANNEL_INFO_STRIDE = 3;

    /**
     * Bits 0 to 7 of a details word hold the ChannelType value, bit 8 marks a dimmer and bit 9 a
     * fadable channel; for example a dimmable, fadable SSL_CH_RED packs to 25 | 256 | 512 = 793.
     */
    static final int CHANNEL_INFO_DETAILS_TYPE_MASK = 0xFF;
    static final int CHANNEL_INFO_DETAILS_DIMMER_FLAG = 1 << 8;
    static final int CHANNEL_INFO_DETAILS_FADE_FLAG = 1 << 9;

    long jNsaShowHandle;

    int channelCount = 0;

    int[] channelInfoArray = new int[0];

    /**
     * The native show and the Java table are sized from the same count, which keeps them matched;
     * the no-argument constructor uses 512 channels.
     */
    public XHL_NsaShow(int channelCount) {
        jNsaShowHandle = NativeNsaShow.jCreateShow(channelCount);
        onSetChannelCount(channelCount);
    }

    public XHL_NsaShow() {
        this(512);
    }

    ArrayList<XHL_NsaZone> xhlNsaZoneList = new ArrayList<XHL_NsaZone>();
    XHL_SceneIndex xhlSceneIndex;

    public enum ChannelType {

        SSL_CH_UNDEF(0),
        SSL_CH_DIMMER(7),
        SSL_CH_RED(25),
        SSL_CH_GREEN(26),
        SSL_CH_BLUE(27),
        SSL_CH_EXTRA_COLOUR(31);
        private final int value;

        private ChannelType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ZoneMergeMode {

        ZMM_NA(0),
        /// Merging LTP : If two scenes are started, the last one will override data for the same channels.
        ZMM_Ltp(1),
        /// Merging ZoneOrder : If two scenes are started, the one that has started first will override data for the same channels.
        ZMM_ZoneOrder(2),
        /// Merging HTP : If two scenes are started, for each channel the highest level is used.
        ZMM_Htp(3);
        private final int value;

        private ZoneMergeMode(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public void addZone(XHL_NsaZone newZone) {
        checkShowHandle();
        NativeNsaShow.jAddZone(jNsaShowHandle, newZone.jNsaZoneHandle);
        xhlNsaZoneList.add(newZone);
    }

    public XHL_NsaZone createZone(boolean mask[], String name) {
        checkShowHandle();
        XHL_NsaZone xhlNsaZone = new XHL_NsaZone(jNsaShowHandle, mask, name);
        addZone(xhlNsaZone);
        return xhlNsaZone;
    }

    public void deleteShow() {
        checkShowHandle();

        for (XHL_NsaZone zone : xhlNsaZoneList) {
            zone.deleteZone();
        }
        xhlNsaZoneList.clear();
        // A scene index exists only after reindexScenes(XHL_NsaInterface) has run, so this check
        // is needed.
        if (xhlSceneIndex != null) {
            xhlSceneIndex.deleteSceneIndex();
            xhlSceneIndex = null;
        }
        NativeNsaShow.jDeleteShow(jNsaShowHandle);
        jNsaShowHandle = 0;
    }

    /**
     * The new index is created and applied before the old one is deleted, so the old index stays
     * valid until the show has switched over.
     */
    public void reindexScenes(XHL_NsaInterface xhlNsaInterface) {
        XHL_SceneIndex oldSceneIndex = xhlSceneIndex;
        xhlSceneIndex = xhlNsaInterface.createSceneIndex();
        reindexScenes(xhlSceneIndex);
        if (oldSceneIndex != null) {
            oldSceneIndex.deleteSceneIndex();
        }
    }

    public void setAllShowChannelTypes(int[] data) {
        NativeNsaShow.jSetAllShowChannelTypes(jNsaShowHandle, data);
    }

    /**
     * Resizing reallocates the channel table and throws away all info set through setChannelsInfo,
     * so that info must be set again after this call.
     */
    public void setChannelCount(int channelCount) {
        NativeNsaShow.jSetChannelCount(jNsaShowHandle, channelCount);
        onSetChannelCount(channelCount);
    }

    /**
     * Writes the same details and colour range to count channels, starting at channel and spaced
     * step apart. For example, channel 4, count 3 and step 2 fill channels 4, 6 and 8, at table
     * offsets 12, 18 and 24. channel + (count - 1) * step must be below channelCount, or the write
     * throws ArrayIndexOutOfBoundsException; a count of 0 changes nothing.
     */
    public void setChannelsInfo(int channel, int count, int step, int type, boolean dimmer, boolean fadable, int minColourValue, int maxColourValue) {
        // Packs the channel type with the dimmer and fade flags
        int details = type & CHANNEL_INFO_DETAILS_TYPE_MASK | (dimmer ? CHANNEL_INFO_DETAILS_DIMMER_FLAG : 0) | (fadable ? CHANNEL_INFO_DETAILS_FADE_FLAG : 0);

        {

            int channelAddress = channel * CHANNEL_INFO_STRIDE;
            int channelStep = step * CHANNEL_INFO_STRIDE;

            for (int i = 0; i < count; ++i, channelAddress += channelStep) {
                channelInfoArray[channelAddress + CHANNEL_INFO_OFFSET_DETAILS] = details;
                channelInfoArray[channelAddress + CHANNEL_INFO_OFFSET_COLOUR_MIN] = minColourValue;
                channelInfoArray[channelAddress + CHANNEL_INFO_OFFSET_COLOUR_MAX] = maxColourValue;
            }
        }
    }

    public void setAllShowChannelTypes() {
        setAllShowChannelTypes(channelInfoArray);
    }

    public void reindexScenes(XHL_SceneIndex sceneIndex) {
        NativeNsaShow.jReindexScenes(jNsaShowHandle, sceneIndex.jsceneIndex);
    }

    private void onSetChannelCount(int channelCount) {
        this.channelCount = channelCount;
        channelInfoArray = new int[this.channelCount * CHANNEL_INFO_STRIDE];
    }

    private void checkShowHandle() {
        if (jNsaShowHandle == 0) {
            throw new IllegalStateException("Show handle is zero - are you using the show after it has been deleted?");
        }
    }

    public XHL_NsaTca addTca() {
        return new XHL_NsaTca(jNsaShowHandle);
    }

    public void setName(String name) {
        NativeNsaShow.jSetName(jNsaShowHandle, name);
    }

    public void setScene(int sceneId, long xhlNsaScene) {
        NativeNsaShow.jSetScene(jNsaShowHandle, sceneId, xhlNsaScene);
    }

    /**
     * Sends the explicit enum value rather than the ordinal, so ZMM_Htp goes out as 3.
     */
    public void setZoneMergeMode(ZoneMergeMode zmm) {
        NativeNsaShow.jSetZoneMergeMode(jNsaShowHandle, zmm.getValue());
    }

    public void writeToXMLFile(String filePath) {
        NativeNsaShow.jWriteToXMLFile(jNsaShowHandle, filePath);
    }

}
