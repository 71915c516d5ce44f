/*
 * Groups a fixture's channels under one controller and pushes their values to that fixture.
 * Channels are added per channel type and bindings per preset attribute. Each is paired with a
 * reusable Triple in colorValueMap at the same list index, and updateKeySets must run after adding
 * so that sendUpdate sees the keys. Setters such as applyPixel and setLevel split a level scaled
 * by 255 into high and low bytes for coarse and fine channels and write each channel without
 * sending. sendUpdate then gathers every channel's index, DMX value and fade time into one list
 * for the fixture.
 */
package app.lighting.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import lighting.library.ChannelParameter;
import lighting.library.SslPreset;
import util.Triple;

public class BaseController {
    /**
     * Reused and public: getChannels clears and refills this same list on each call, so a list
     * returned earlier changes with the next call.
     */
    public ArrayList<Channel> channels = new ArrayList<>();
    /**
     * addChannel keeps each list here free of duplicates and the same length as the matching
     * colorValueMap list.
     */
    protected HashMap<ChannelParameter.ChannelType, ArrayList<Channel>> colorChannelMap;
    /**
     * Keyed by both ChannelType and AttributeName constants, so one map serves channels and
     * bindings alike; sendUpdate overwrites each Triple in place rather than making new ones.
     */
    private HashMap<Enum, ArrayList<Triple<Integer, Integer, Integer>>> colorValueMap;
    private ArrayList<Triple<Integer, Integer, Integer>> colorValues;
    /**
     * Set only by updateKeySets, as is dimmerKeys; while null, sendUpdate skips that side
     * entirely.
     */
    protected Set<ChannelParameter.ChannelType> colorKeys;
    protected Fixture fixture;
    protected Set<ChannelParameter.AttributeName> dimmerKeys;
    /**
     * addFixtureChannel does not check for duplicates, so a binding added twice has two entries
     * and two Triples.
     */
    protected HashMap<ChannelParameter.AttributeName, ArrayList<ChannelBinding>> dimmerChannelMap;
    protected ChannelParameter manager;
    protected String name = "No name";
    protected ControllerType type = ControllerType.CONTROLLER_NO_TYPE;
    /**
     * minValue and maxValue give the input span that subclasses divide by when scaling into a
     * preset's DMX range; with 0 and 255 the divisor is 255.
     */
    protected int minValue = 0;
    protected Integer priority = -1;
    protected int maxValue = 255;
    /**
     * applyPixel stores the preset default multiplied by 255 here, so a default of 200 is kept as
     * 51000.
     */
    protected int level;

    public BaseController(Fixture f, ChannelParameter manager) {
        this.manager = manager;
        this.type = manager.getControllerType();
        this.name = this.type.getLabel();
        this.fixture = f;
        this.colorChannelMap = new HashMap<>();
        this.dimmerChannelMap = new HashMap<>();
        this.colorValueMap = new HashMap<>();
        this.colorValues = new ArrayList<>();
    }

    public void addChannel(Channel ch) {
        ChannelParameter.ChannelType type = ch.getChannelType();
        // The first channel of a type creates both its channel list and its Triple list, which
        // keeps the two aligned.
        if (this.colorChannelMap.get(type) == null) {
            this.colorChannelMap.put(type, new ArrayList());
            this.colorValueMap.put(type, new ArrayList());
        }
        if (!this.colorChannelMap.get(type).contains(ch)) {
            this.colorChannelMap.get(type).add(ch);
            this.colorValueMap.get(type).add(new Triple(0, 0, 0));
        }
    }

    public void addFixtureChannel(ChannelBinding cb) {
        ChannelParameter.AttributeName type = cb.getSourceChannel().getPresetType();
        if (this.dimmerChannelMap.get(type) == null) {
            this.dimmerChannelMap.put(type, new ArrayList<>());
            this.colorValueMap.put(type, new ArrayList<>());
        }
        this.dimmerChannelMap.get(type).add(cb);
        this.colorValueMap.get(type).add(new Triple(0, 0, 0));
    }

    public void applyPixel(SslPreset preset) {

        ArrayList<ChannelBinding> source = getFixtureChannels();
        // The preset default is scaled by 255 and then split: a default of 200 gives 51000, high
        // byte 199 and low byte 56.
        int dmxVal = preset.getDmxDefault() * 255;
        int hsb = (dmxVal >> 8) & 255;
        int lsb = dmxVal & 255;
        this.level = dmxVal;
        if (source != null) {
            for (ChannelBinding channelBinding : source) {
                // Only bindings whose source preset equals this preset are written; all other
                // bindings keep their values.
                if (channelBinding.getSourceChannel().equals(preset)) {
                    // Plain channels take dmxVal / 255, which is the preset default itself; fine
                    // channels take the low byte and coarse channels the high byte.
                    if ((channelBinding.getChannel().getDefinition().isFine() || channelBinding.getChannel().getDefinition().isCoarse()) ? false : true) {
                        channelBinding.getChannel().setValue(dmxVal / 255, false);
                    } else {
                        if (channelBinding.getChannel().getDefinition().isFine()) {
                            channelBinding.getChannel().setValue(lsb, false);
                        } else if (!channelBinding.getChannel().getDefinition().isCoarse() && (channelBinding.getChannel().getDefinition().isFine() || channelBinding.getChannel().getDefinition().isCoarse())) {
                            continue;
                        } else {
                            channelBinding.getChannel().setValue(hsb, false);
                        }
                    }
                }
            }
        }
        // Sends even when no binding matched, which pushes the current values of every channel.
        sendUpdate();
    }

    public ArrayList<Channel> getChannels() {
        this.channels.clear();
        for (ChannelParameter.ChannelType key : this.colorChannelMap.keySet()) {
            this.channels.addAll(this.colorChannelMap.get(key));
        }
        return this.channels;
    }

    /**
     * Builds a new list on each call, in the HashMap's key order and then in insertion order
     * within each attribute.
     */
    public ArrayList<ChannelBinding> getFixtureChannels() {
        ArrayList<ChannelBinding> channels = new ArrayList<>();
        for (ChannelParameter.AttributeName key : this.dimmerChannelMap.keySet()) {
            channels.addAll(this.dimmerChannelMap.get(key));
        }
        return channels;
    }

    public void updateKeySets() {
        // HashMap key sets are live views, so keys added later still appear; the call is needed at
        // least once so the fields are not null when sendUpdate runs.
        this.colorKeys = this.colorChannelMap.keySet();
        this.dimmerKeys = this.dimmerChannelMap.keySet();
    }

    /**
     * Writes the level to the channels and bindings stored under the manager key, using the same
     * byte split as applyPixel but with the level already scaled. Passing send false lets callers
     * change several values and then send once.
     */
    public void setLevel(int level, boolean send) {
        this.level = level;
        // Coarse channels get the high byte, and fine channels the low byte: level 65025 gives
        // 254 and 1.
        int _lsb = (level >> 8) & 255;
        int _msb = level & 255;
        ArrayList<Channel> dimmerList = this.colorChannelMap.get(this.manager);
        if (dimmerList != null) {
            Iterator<Channel> it = dimmerList.iterator();
            while (it.hasNext()) {
                Channel channel = it.next();
                if ((channel.getDefinition().isFine() || channel.getDefinition().isCoarse()) ? false : true) {
                    channel.setValue(level / 255, false);
                } else if (channel.getDefinition().isFine()) {
                    channel.setValue(_msb, false);
                } else if (!channel.getDefinition().isCoarse() && (channel.getDefinition().isFine() || channel.getDefinition().isCoarse())) {
                } else {
                    channel.setValue(_lsb, false);
                }
            }
        }
        ArrayList<ChannelBinding> source = this.dimmerChannelMap.get(this.manager);
        if (source != null) {
            Iterator<ChannelBinding> it2 = source.iterator();

            while (it2.hasNext()) {
                ChannelBinding binding = it2.next();
                if ((binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse()) ? false : true) {
                    binding.getChannel().setValue(level / 255, false);
                } else if (binding.getChannel().getDefinition().isFine()) {
                    binding.getChannel().setValue(_msb, false);
                } else if (!binding.getChannel().getDefinition().isCoarse() && (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())) {
                } else {
                    binding.getChannel().setValue(_lsb, false);
                }

            }
        }

        if (send) {
            sendUpdate();
        }
    }

    /**
     * Rebuilds colorValues as (channel index, DMX value, fade time) from the reused Triples. The lock keeps
     * concurrent callers from mixing a clear with a refill, and the fixture always receives the
     * same list object.
     */
    public final void sendUpdate() {
        Fixture fixture = this.fixture;
        if (fixture != null) {
            synchronized (this.colorValues) {
                this.colorValues.clear();
                if (this.colorKeys != null) {
                    for (ChannelParameter.ChannelType key : this.colorKeys) {
                        int n = 0;
                        // Index n walks the channel list and the Triple list together; they stay
                        // aligned because addChannel appends to both at the same time.
                        while (n < this.colorChannelMap.get(key).size()) {
                            Channel channel = this.colorChannelMap.get(key).get(n);
                            Triple<Integer, Integer, Integer> t = this.colorValueMap.get(key).get(n);
                            t.setFirst(channel.getIndex());
                            t.setSecond(channel.getDmxValue());
                            t.setThird(channel.getFadeTime());
                            this.colorValues.add(t);
                            n++;
                        }
                    }
                }
                if (this.dimmerKeys != null) {
                    for (ChannelParameter.AttributeName key2 : this.dimmerKeys) {
                        for (int n2 = 0; n2 < this.dimmerChannelMap.get(key2).size(); n2++) {
                            Channel channel2 = this.dimmerChannelMap.get(key2).get(n2).getChannel();
                            Triple<Integer, Integer, Integer> t2 = this.colorValueMap.get(key2).get(n2);
                            t2.setFirst(channel2.getIndex());
                            t2.setSecond(channel2.getDmxValue());
                            t2.setThird(channel2.getFadeTime());
                            this.colorValues.add(t2);
                        }
                    }
                }
            }
            // Called after the lock is released, with the shared list rather than a copy.
            this.fixture.setDmxValues(this.colorValues);
        }
    }

    /**
     * clamp(300, 0, 255) returns 255, and clamp(-4, 0, 255) returns 0.
     */
    protected static int clamp(int val, int min, int max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    /**
     * delta is (startTime - curTime) / (endTime - curTime), clamped to 0..1: min 0, max 100,
     * curTime 0, endTime 10 and startTime 5 give 0.5 and return 50. If endTime equals curTime, the
     * float division gives infinity, which is clamped, or NaN when startTime also equals curTime;
     * NaN casts to 0 and returns min.
     */
    protected static long lerp(long min, long max, int curTime, int endTime, int startTime) {
        float delta = ((float) (startTime - curTime)) / ((float) (endTime - curTime));
        if (delta < 0.0f) {
            delta = 0.0f;
        } else if (delta > 1.0f) {
            delta = 1.0f;
        }
        return min + ((long) (((float) (max - min)) * delta));
    }

    public Integer getPriority() {
        return this.priority;
    }

    public ArrayList<Channel> getChannelsByType(ChannelParameter.ChannelType type2) {
        return this.colorChannelMap.get(type2);
    }

    public Fixture getFixture() {
        return this.fixture;
    }

    public ControllerType getType() {
        return this.type;
    }

    public int getLevel() {
        return this.level;
    }

    public void setPriority(Integer priority2) {
        this.priority = priority2;
    }

    public void setLevelAndSend(int level) {
        setLevel(level, true);
    }
}
