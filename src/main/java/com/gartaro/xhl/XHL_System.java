/*
 * Static helpers. One reads a digest for a named entry from the JAR manifests visible to the class
 * loader. The others forward to NativeSystem for country, clock, machine and owner information,
 * and one hands an Android AssetManager to the native side.
 */
package com.gartaro.xhl;

import android.content.res.AssetManager;

import com.gartaro.xhl.declaration.NativeSystem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class XHL_System {

	/**
	 * Checks every META-INF/MANIFEST.MF the class loader lists, in its order, and returns the
	 * first digest found for an entry named key. SHA-256-Digest is preferred over SHA1-Digest. If
	 * no manifest has that entry with either attribute, it returns an empty string.
	 */
	public static String getShaFromManifest(String key) {
		try {
			Enumeration<URL> resources = XHL_System.class
					.getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (resources.hasMoreElements()) {
				// try-with-resources closes each stream. An IOException on one manifest is
				// ignored, and the search moves on to the next one.
				try (InputStream in = resources.nextElement().openStream()) {
					Manifest manifest2 = new Manifest(in);
					Iterator<Map.Entry<String, Attributes>> it = manifest2.getEntries()
							.entrySet().iterator();
					while (it.hasNext()) {

						Map.Entry<String, Attributes> pairs = it.next();
						// An entry named key that has neither attribute does not end the search;
						// later entries and manifests are still checked.
						if(pairs.getKey().equals(key)){
							if( !(pairs.getValue().getValue("SHA-256-Digest") == null)){
								return pairs.getValue().getValue("SHA-256-Digest");
							}
							if( !(pairs.getValue().getValue("SHA1-Digest") == null)){
								return pairs.getValue().getValue("SHA1-Digest");
							}
						}

					}
				
				} catch (IOException e) {
					 
				}
			}
		} catch (IOException e1) {
			// Only a failure to list the manifests reaches here. It is printed, and the method
			// falls through to return an empty string.
			e1.printStackTrace();
		}

		return "";
	}

	public static String getCountry() {
		return NativeSystem.jgetCountry();
	}
	
	public static double getDasClock() {
		return NativeSystem.jgetDasClock();
	}
	
	public static String getHachedMachineUID() {
		return NativeSystem.jgetHachedMachineUID();
	}
	
	public static String getMachineInfo() {
		return NativeSystem.jgetMachineInfo();
	}
	
	public static String getMachineUID() {
		return NativeSystem.jgetMachineUID();
	}
	
	public static String getOwnerName() {
		return NativeSystem.jgetOwnerName();
	}
	
	public static void setAssetManager(AssetManager assets) {
		NativeSystem.jsetAssetManager(assets);
	}

}
