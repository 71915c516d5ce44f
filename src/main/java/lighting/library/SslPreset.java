/*
 * Builds one channel preset from a JDOM element's SSLPRESET attributes and exposes it through
 * getters. Type, name, DMX start, end and default, and the dimmer and default flags are parsed
 * unconditionally. Every other attribute is read only when present; otherwise its field keeps the
 * default. Setting a color also caches its HSV, and compareTo orders presets by that hue.
 */
package lighting.library;

import android.graphics.Color;

import util.IntegerPair;

import org.jdom2.Element;

public class SslPreset implements Comparable<SslPreset> {
	
	private ChannelParameter.AttributeName presetType;
	private String name; 
	/**
	 * The constructor always sets this, and getDmxStart and getDmxEnd unbox from it.
	 */
	private IntegerPair<Integer, Integer> dmxRange = null;
	private int dmxDefault = 0; 
	private boolean showDimmer = false;
	private boolean defaultPreset = false;
	private boolean hasColor = false;
	private String iconName;
	/**
	 * Stays {0, 0, 0} when no color is given, so a preset without a color sorts as hue 0.
	 */
	private float hsv[] = new float[3];
	private int color = 0;
	private boolean effectType = false;
	private boolean selfRotary = false;
	private PrismType prism = PrismType.NO_PRISM;
	private boolean random = false;
	/**
	 * paramMin and paramMax stay 0 when their attributes are absent.
	 */
	private int paramMin;
	private int paramMax;

	public SslPreset(Element e) {
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric attribute, so
		// these attributes are required.
		presetType = ChannelParameter.AttributeName.fromValue(Integer.parseInt(e.getAttributeValue("SSLPRESETTYPE")));
		name = e.getAttributeValue("SSLPRESETNAME");
		setDmxRange(new IntegerPair<Integer, Integer>(Integer.parseInt(e.getAttributeValue("SSLPRESETDMXSTART")),Integer.parseInt(e.getAttributeValue("SSLPRESETDMXEND"))));
		setDmxDefault(Integer.parseInt(e.getAttributeValue("SSLPRESETDMXDEFAULT")));
		// A flag is true only for the exact text "1"; "true" reads as false.
		setShowDimmer(e.getAttributeValue("SSLPRESETSHOWDIMMER").equals("1"));
		setDefaultPreset(e.getAttributeValue("SSLPRESETDEFAULTPRESET").equals("1"));
		if(e.getAttributeValue("SSLPRESETSELFROTARY") != null) {
			setSelfRotary(e.getAttributeValue("SSLPRESETSELFROTARY").equals("1"));
		}
		if(e.getAttributeValue("SSLPRESETEFFECTTYPE") != null) {
			setEffectType(e.getAttributeValue("SSLPRESETEFFECTTYPE").equals("1"));
		}
		if(e.getAttributeValue("SSLPRESETPARAMMIN") != null) {
			setParamMin(Integer.parseInt(e.getAttributeValue("SSLPRESETPARAMMIN")));
		}
		if(e.getAttributeValue("SSLPRESETPARAMMAX") != null) {
			setParamMax(Integer.parseInt(e.getAttributeValue("SSLPRESETPARAMMAX")));
		}
		if(e.getAttributeValue("SSLPRESETCOLOR") != null) {
			// hasColor is needed because color 0 alone cannot tell an absent color from black.
			hasColor = true;
			setColor(Integer.parseInt(e.getAttributeValue("SSLPRESETCOLOR")));
		}
		if(e.getAttributeValue("SSLPRESETPRISMTYPE") != null) {
			// idx is an ordinal, so 0 is NO_PRISM and 1 is PRISM_2F; a value outside 0 to 13
			// throws ArrayIndexOutOfBoundsException.
			int idx = Integer.parseInt(e.getAttributeValue("SSLPRESETPRISMTYPE"));
			setPrism(PrismType.values()[idx]);
		}
		if(e.getAttributeValue("SSLPRESETRANDOM") != null) {
			setRandom(e.getAttributeValue("SSLPRESETRANDOM").equals("1"));
		}
		if(e.getAttributeValue("SSLPRESETICON") != null) {
			setIcon(e.getAttributeValue("SSLPRESETICON",""));
		}
	}
	
	@Override
	public int compareTo(SslPreset prs2) {
		Float s1 = getHsv()[0];
		Float s2 = prs2.getHsv()[0];
		return s1.compareTo(s2);
	}
	
	/**
	 * Stores the ARGB int and recomputes hsv. For example, 0xFF0000 gives r 255, g 0, b 0, which
	 * is passed as (0, 0, 255) and yields hue 240.
	 */
	public void setColor(int c) {
		color = c;
		int r = Color.red(c);
		int g = Color.green(c);
		int b = Color.blue(c);
		// red and blue channels are passed in swapped order
		Color.RGBToHSV(b, g, r, hsv);
	}
	
	public void setIcon(String path) {
		// Keeps the text after the last separator, using backslash whenever one is present:
		// "icons\gobo\star.png" gives "star.png", and with no separator lastIndexOf is -1, so the
		// whole string is kept.
		String token = "/";
		if (path.lastIndexOf("\\") != -1) token = "\\";
		iconName = path.substring(path.lastIndexOf(token)+1);
	}
	
	public void setShowDimmer(boolean showDimmer) {
		this.showDimmer = showDimmer;
	}
	
	public int getDmxEnd() {
		return dmxRange.getSecond();
	}
	
	public int getDmxStart() {
		return dmxRange.getFirst();
	}
	
	/**
	 * Returns the internal array, so a caller that writes to it changes this preset's sort order.
	 */
	public float[] getHsv() {
		return hsv;
	}

	public int getDmxDefault() {
		return dmxDefault;
	}

	public boolean isEffectType() {
		return effectType;
	}

	public String getIcon() {
		return iconName;
	}

	public String getName() {
		return name;
	}

	public int getParamMax() {
		return paramMax;
	}

	public int getParamMin() {
		return paramMin;
	}

	public PrismType getPrism() {
		return prism;
	}

	public boolean isSelfRotary() {
		return selfRotary;
	}

	public ChannelParameter.AttributeName getPresetType() {
		return presetType;
	}

	public boolean hasColor() {
		return hasColor;
	}

	public void setDefaultPreset(boolean defaultPreset) {
		this.defaultPreset = defaultPreset;
	}
	
	public boolean isDefaultPreset() {
		return defaultPreset;
	}

	public void setDmxRange(IntegerPair<Integer, Integer> dmxRange) {
		this.dmxRange = dmxRange;
	}

	public void setDmxDefault(int dmxDefault) {
		this.dmxDefault = dmxDefault;
	}

	public void setEffectType(boolean effectType) {
		this.effectType = effectType;
	}

	public void setParamMax(int paramMax) {
		this.paramMax = paramMax;
	}

	public void setParamMin(int paramMin) {
		this.paramMin = paramMin;
	}

	public void setPrism(PrismType prism) {
		this.prism = prism;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public void setSelfRotary(boolean selfRotary) {
		this.selfRotary = selfRotary;
	}
	
}
