/*
 * Keeps a static index of lighting brands and their firmware files, and each instance holds one
 * fixture library parsed from an encrypted XML file. The brand index is loaded from a JSON file
 * and written back to it on background AsyncTasks, which report progress through LoadCallback and
 * SaveCallback. A library load starts in loadFromFile, which hands the file to DlmCrypto.decrypt
 * with the new instance as crypto listener and stores the caller's LoadListener in
 * pendingCallbacks under its userId. The decrypted text goes through onDecrypted to
 * XmlFileManager.load, onRootElement runs parseXml on the SSLLIBRARY child, and onLoaded or
 * onXmlError removes the stored listener and notifies it. brandIndex, libraryCache,
 * pendingCallbacks, lock and dateFormat are static and shared by every instance and task.
 */
package lighting.library;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom2.Document;
import org.jdom2.Element;

import network.NetworkUtils;
import app.firmware.Brand;
import app.firmware.FirmwareFile;
import app.logging.SdkConstants;
import com.gartaro.djapp.R;
import project.lightingsoft.dassdk.core.ssl.SSLLibraryException;
import project.lightingsoft.dassdk.crypto.CryptographerException;
import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.network.NetworkException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;
import project.lightingsoft.dassdk.xml.XMLManagerException;
import xml.XmlFileManager;
import xml.XmlLoadListener;
import crypto.CryptoListener;
import crypto.DlmCrypto;

/**
 * Each instance is both the crypto listener and the XML listener for its own load, so the
 * decrypted text and the parsed root come back to the object that will hold the result.
 */
public class FixtureLibrary implements CryptoListener, XmlLoadListener 
{
	/**
	 * Parses the brands JSON file on the AsyncTask worker thread and registers each brand through
	 * addBrand, so callbacks run on that thread. For a valid single file the order is
	 * onLoadStarted, then onLoadError if parsing fails, then onLoadSucceeded with the file on
	 * success or with null on failure.
	 */
	private static class LoadLibrariesTask extends AsyncTask<File, Void, Boolean>
	{
		private LoadCallback callback;
		
		public LoadLibrariesTask(LoadCallback cb)
		{
			callback = cb;
		}

		@Override
		protected Boolean doInBackground(File... files) 
		{
			boolean			success;
			JsonParser 		jp;
			JsonToken       token;
			String			fieldName;
			Brand			brand;
			String			fileName;
			String			date;
			String			urlDl;
			int				sizeFile;
			String			csumValue;
			FileInputStream	fis;
			
			success = false;
			fis 	= null;
			
			// Exactly one file is required; otherwise onLoadError then onLoadSucceeded(null) are
			// called without onLoadStarted, and the index is left untouched.
			if (files.length != 1)
			{
				if (callback != null)
				{
					callback.onLoadError(null, new FileManagerException(FileManagerException.WRONG_FILE_COUNT, "Please pass 1 file in attribute"));
					callback.onLoadSucceeded(null);
				}
				return(false);
			}
			if (callback != null)
			{
				callback.onLoadStarted(files[0]);
			}
			if (files[0] == null)
			{
				if (callback != null)
				{
					callback.onLoadError(null, new FileManagerException(FileManagerException.NULL_FILE, ""));
					callback.onLoadSucceeded(null);
				}
				return(false);
			}
			try 
			{
				fis = new FileInputStream (files[0]);
				
				
				// The mapper only supplies the parser here; dates are read as plain text, so the
				// shared dateFormat does not change how they are stored.
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(dateFormat);
			    jp = mapper.getFactory().createParser(fis);

			    brand = null;
			    // each pass reads two tokens before taking the current field name
			    while (jp.nextToken() != JsonToken.END_OBJECT && jp.nextToken() != null) 
			    {
			        // For a file shaped as {"listBrand": [...]}, the first pass reads START_OBJECT
			        // and then FIELD_NAME "listBrand", so the current name matches and the list is
			        // parsed.
			        fieldName = jp.getCurrentName();
			        if (fieldName != null && fieldName.equals("listBrand") )
			        {
			        	// Skips the list's START_ARRAY; the loop below reads the brand objects until
			        	// the matching END_ARRAY or end of input.
			        	jp.nextToken();
			        	token = jp.nextToken();
		        		// Reset before the list and again after each file object, so a field
		        		// missing from one file object stays empty.
		        		fileName	= "";
		        		date		= "";
		        		urlDl		= "";
		        		sizeFile	= 0;
		        		csumValue	= "";
		        		// Walks the brand objects. A string field "name" starts a Brand. Any array
		        		// field inside a brand object is read as its list of files, whatever that
		        		// field is called.
		        		while (token != JsonToken.END_ARRAY)
		        		{
		        			if (token == null)
		        			{
		        				break;
		        			}
		        			if (token == JsonToken.START_OBJECT) 
		        			{
		        			}
		        			else if (token == JsonToken.FIELD_NAME) 
		        			{						
		        				fieldName = jp.getText();
		        			}
		        			else if (token == JsonToken.VALUE_STRING ) 
		        			{				        		
		        				// Only "name" is used at brand level; other string fields of a
		        				// brand object are ignored.
		        				if (fieldName.equals("name"))
		        				{
		        					brand = new Brand(jp.getText());
		        				}
		        			}
		        			else if (token == JsonToken.START_ARRAY) 
		        			{
		        				// This loop is entered with the START_ARRAY token itself. That
		        				// token matches no branch, so the loop moves on to the first file
		        				// object and reads until the array's END_ARRAY.
		        				while (token != JsonToken.END_ARRAY)
		        				{
		        					if (token == JsonToken.START_OBJECT) 
		        					{			        						
		        	        		}
		        					else if (token == JsonToken.FIELD_NAME) 
		        					{
		        						fieldName = jp.getText();
		        					}
		        					else if (token == JsonToken.VALUE_STRING) 
		        					{
					        			if (fieldName.equals("name"))
			        					{
					        				fileName = jp.getText();	
			        					}
					        			else if (fieldName.equals("date"))
			        					{
			        						date = jp.getText();
			        					}
					        			else if (fieldName.equals("contact"))
			        					{
			        						// The "contact" value is kept as csumValue and passed
			        						// as the third FirmwareFile argument.
			        						csumValue = jp.getText();
			        					}
					        			else if (fieldName.equals("downloadLink"))
			        					{
			        						urlDl = jp.getText();			        						
			        					}
					        			else if (fieldName.equals("localFile"))
			        					{
			        						// "localFile" is read and discarded, so it is not part
			        						// of the FirmwareFile.
			        						jp.getText();
			        					}
					        			else if (fieldName.equals("sizeFile"))
			        					{
			        						// sizeFile is accepted either as a string or as a
			        						// number. A non-numeric string throws
			        						// NumberFormatException, which is reported as a load
			        						// error.
			        						sizeFile = Integer.parseInt(jp.getText());
			        					}
		        					}
		        					else if (token == JsonToken.VALUE_NUMBER_INT)
		        					{
					        			if (fieldName.equals("sizeFile"))
			        					{
			        						sizeFile = jp.getIntValue();
			        					}
		        					}
		        					else if (token == JsonToken.END_OBJECT)
		        					{//add file
		        						// Files that come before the brand's "name" field, when
		        						// brand is still null, are dropped rather than kept for
		        						// later.
		        						if (brand != null)
		        						{
		        							brand.addFile(new FirmwareFile(fileName, date, csumValue,
		        									urlDl, sizeFile, brand));
		        						}
		        						fileName	= "";
		        						date		= "";
		        						urlDl		= "";
		        						sizeFile	= 0;
		        						csumValue	= "";
		        					}
		        					token = jp.nextToken();
		        				}
		        			}
		        			else if (token == JsonToken.END_OBJECT) 
		        			{
		        				// The closing END_OBJECT of a brand object registers it. addBrand
		        				// keeps an existing entry, so if a name appears twice the second
		        				// Brand and its files are discarded.
		        				if (brand != null)
		        				{
		        					addBrand(brand);	
		        					brand = null;
		        				}
		        			}
		        			token = jp.nextToken();
		        		}
		        		
		        	}
			    }
			    
				// Success is only set after the whole stream has been read without an IOException
				// or NumberFormatException.
				success = true;		
				
			}
			catch (IOException e) 
			{
				e.printStackTrace();			
				success = false;
				if (callback != null)
				{
					callback.onLoadError(null, new FileManagerException(FileManagerException.IO_ERROR, e.getLocalizedMessage()));
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				success = false;
				if (callback != null)
				{
					callback.onLoadError(null, new FileManagerException(FileManagerException.IO_ERROR, e.getLocalizedMessage()));
				}
			}
			finally
			{
				if (fis != null)
				{
					try 
					{
						fis.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			}			
			// onLoadSucceeded is called on both outcomes, so receivers must treat a null file as
			// failure.
			if (callback != null)
			{
				callback.onLoadSucceeded(success ? files[0] : null);
			}
			
			return(success);			
		}
	}
	
	public static interface LoadCallback
	{
		public void onLoadStarted(File file);
		public void onLoadSucceeded(File file);
		public void onLoadError(File file, SdkException excep);
	}
	
	public static interface SaveCallback
	{
		public void onSaved(File file);
		public void onSaveError(File file, SdkException excep);
	}
	
	/**
	 * Starts LibraryDownloadTask only when NetworkUtils reports a connection. Otherwise it reports
	 * NO_CONNECTION to the listener, or does nothing if the listener is null.
	 */
	public static void fetchLibraries(Context ctx, ErrorCallback listener)
	{
		if (NetworkUtils.isConnected(ctx))
		{
			LibraryDownloadTask task;
			
			// The catalogue URL comes from the string resource and is assigned to the task class's
			// static field before the task is created and executed.
			LibraryDownloadTask.librariesUrl = ctx.getString(R.string.library_catalogue_url);
			task = new LibraryDownloadTask(listener);
			task.execute();
		}
		else if (listener != null)
		{
			listener.onError(new NetworkException(NetworkException.NO_CONNECTION));
		}
	}
	
	/**
	 * Writes every indexed brand as {"listBrand": [...]} using Brand.toJson, the same top-level
	 * shape LoadLibrariesTask reads. brandIndex is read on the worker thread when the task runs,
	 * not when saveBrands is called. Brand order follows HashMap iteration, not name order.
	 */
	private static class SaveLibrariesTask extends AsyncTask<File, Void, Boolean>
	{
		private SaveCallback callback;
		
		public SaveLibrariesTask(SaveCallback cb)
		{
			callback = cb;
		}

		@Override
		protected Boolean doInBackground(File... files) 
		{
			boolean success;
			
			ObjectMapper    mapper;
			ObjectNode     	personNode;
			ArrayNode     	personFile;
			Collection<Brand>cBrand;
			
			
			success = true;
			
			// As in the load task, a wrong file count or a null file triggers onSaveError and then
			// onSaved(null).
			if (files.length != 1)
			{
				if (callback != null)
				{
					callback.onSaveError(null, new FileManagerException(FileManagerException.WRONG_FILE_COUNT, "Please pass 1 file in attribute"));
					callback.onSaved(null);
				}
				return(false);
			}
			if (files[0] == null)
			{
				if (callback != null)
				{
					callback.onSaveError(null, new FileManagerException(FileManagerException.NULL_FILE, ""));
					callback.onSaved(null);
				}
				return(false);
			}
			
			mapper = new ObjectMapper();
			mapper.setDateFormat(dateFormat);
		    
		    personFile = mapper.createArrayNode();
		    for (HashMap<String, Brand> hashBrand : brandIndex.values())
		    {
		    	cBrand = hashBrand.values();
		    	for (Brand br : cBrand)
		    	{
		    		personFile.add(br.toJson(mapper));
		    	}
		    }
		    personNode = mapper.createObjectNode();
		    personNode.putPOJO("listBrand", personFile);

		    try 
		    {
				// writeValue replaces the file's content with the serialized tree.
				mapper.writeValue(files[0], personNode);
				success = true;
			} 
		    catch (IOException e) 
			{	
				// A write failure is reported through onSaveError.
				e.printStackTrace();
				success = false;
				if (callback != null)
				{
					callback.onSaveError(files[0], new FileManagerException(FileManagerException.IO_ERROR, e.getLocalizedMessage()));
				}
			}
		    
		    if (callback != null && success)
			{
				// Called only after a successful write; a failed write goes to onSaveError only.
				callback.onSaved(files[0]);
			}
		    
		    return(success);
		}
		
		
	}
	
	
	
	
	
	
	/**
	 * userId is returned unchanged, so a caller running several loads can match each result to its
	 * request.
	 */
	public static interface LoadListener
	{
		public void onLoaded(FixtureLibrary fixtureLib, int userId);
		public void onError(SdkException excep, int userId);
	}
	
	public static interface ErrorCallback
	{
		public void onError(SdkException excep);
	}
	
	/**
	 * The pan/tilt amplitudes, inversion flags and centres are filled from SSLPROPERTIES
	 * attributes in parseXml.
	 */
	private int                             	amplitudePan;
	private int                             	amplitudeTilt;
	private boolean                         	invertPan;
	private boolean                         	invertTilt;
	private int                             	panCenter;
	private int                             	tiltCenter;
	private String                          	lampType;
	
	
	//data mapping
	private String  fixtureName					= null;
	/**
	 * folderName and fileName are the last two path components taken in the private constructor.
	 * parseXml can replace fileName with the tail of the SSLNAME attribute.
	 */
	private String  folderName					= "";
	private String  fileName					= "";
	
	
	
	/**
	 * Holds one inner list per SSLMODES child. Each inner list holds that child's Mode objects in
	 * document order.
	 */
	private ArrayList<ArrayList<Mode>> 	modes;
	private ArrayList<Beam> 			beams;	
	private File                        file;
	/**
	 * A detached clone of the library element kept by parseXml. It stays null until parseXml runs,
	 * and toXmlElement depends on it.
	 */
	private Element                     element;
	
	
	/**
	 * Shared by both JSON tasks' mappers. The pattern has no separator between the year and the
	 * hour.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ss", Locale.getDefault());
	
	
	

	/**
	 * Brands are bucketed by the upper-cased first character of their name, and each bucket maps
	 * the full name to its Brand. For example, "alpha" and "Arc" both fall under "A", and lookups
	 * inside a bucket are case-sensitive.
	 */
	private static HashMap<String, HashMap<String, Brand>> brandIndex;
	/**
	 * Maps a library file's absolute path to its parsed instance. parseXml fills it, and a later
	 * parse of the same path replaces the entry.
	 */
	private static HashMap<String, FixtureLibrary> libraryCache;
	/**
	 * Maps a userId to the listener awaiting that load. Entries are removed when notified, so each
	 * registration is notified at most once.
	 */
	private static HashMap<Integer, LoadListener> pendingCallbacks;
	/**
	 * The lock passed to DlmCrypto.decrypt with each library load and exposed through getLock.
	 */
	private static ReentrantLock lock;
	
	static
	{
		brandIndex 			= new HashMap<String, HashMap<String, Brand>>();
		libraryCache 		= new HashMap<String, FixtureLibrary>();
		pendingCallbacks 	= new HashMap<Integer, FixtureLibrary.LoadListener>();
		lock				= new ReentrantLock();
	}
	
	/**
	 * A brand whose name is already indexed is left in place and the new object is ignored. An
	 * empty name throws StringIndexOutOfBoundsException from substring.
	 */
	public static void addBrand(Brand brand)
	{
		String letter;
		
		letter = brand.getName().substring(0, 1);
		
		if (brandIndex.containsKey(letter.toUpperCase()) == false)
		{
			brandIndex.put(letter.toUpperCase(), new HashMap<String, Brand>());
		}
		HashMap<String, Brand> hashBrand = brandIndex.get(letter.toUpperCase());
		
		if (hashBrand.containsKey(brand.getName()) == false)
		{	//add
			hashBrand.put(brand.getName(), brand);
		}	
	}
	
	/**
	 * Does nothing when the brand name is not indexed. The name must match the stored name
	 * exactly, case included.
	 */
	public static void addFileToBrand(FirmwareFile file, String brand)
	{
		Brand bd;
		
		if (brandIndex.get(brand.substring(0, 1).toUpperCase()) == null)
		{	//no brand
			return;
		}
		if (brandIndex.get(brand.substring(0, 1).toUpperCase()).containsKey(brand) == false)
		{
			return;
		}
		bd = brandIndex.get(brand.substring(0, 1).toUpperCase()).get(brand);
		bd.addFile(file);
	}
	
	/**
	 * Returns null for an unknown name. Like addBrand, it throws on an empty name because it takes
	 * the first character.
	 */
	public static Brand getBrand(String name)
	{
		if (brandIndex.get(name.substring(0, 1).toUpperCase()) == null)
		{	
			return(null);
		}
		if (brandIndex.get(name.substring(0, 1).toUpperCase()).containsKey(name) == false)
		{
			return(null);
		}
		return(brandIndex.get(name.substring(0, 1).toUpperCase()).get(name));		
	}
	
	/**
	 * Builds a new list each call, sorted by name ignoring case. The Brand objects in it are the
	 * indexed ones.
	 */
	public static ArrayList<Brand> getAllBrands()
	{
		ArrayList<Brand> allBrands;
		Collection<Brand> cBrands;
		
		allBrands = new ArrayList<Brand>();
		for (HashMap<String, Brand> hashBrand : brandIndex.values())
		{
			cBrands = hashBrand.values();
			for (Brand brand : cBrands)
			{
				allBrands.add(brand);
			}
		}
		
		Collections.sort(allBrands, new Comparator<Brand>() {
		    @Override
		    public int compare(Brand  brand1, Brand brand2) {
		        return brand1.getName().compareToIgnoreCase(brand2.getName());
		    }
		});
		
		return(allBrands);
	}
	
	/**
	 * Returns the bucket keys, which addBrand sets to each Brand's getName(), sorted ignoring
	 * case.
	 */
	public static ArrayList<String> getBrandNames()
	{
		ArrayList<String>       brands;				
		Set<String>             setKey;
		
		brands = new ArrayList<String>();
        
		for (HashMap<String, Brand> hashBrand : brandIndex.values())
		{
			setKey = hashBrand.keySet();
	        for (String name : setKey)
	        {
	            brands.add(name);    
	        }
		}
		
       
        
        Collections.sort(brands, String.CASE_INSENSITIVE_ORDER);
        return(brands);
	}
	
	/***********************************************************************************
	 * Load
	 * 
	 * @param file		the encrypted library file
	 * @param listener	notified when the library is loaded or fails
	 * @param userId	identifier passed back to the listener
	 ***********************************************************************************/
	public static void loadFromFile(File file, LoadListener listener, int userId)
	{
		FileInputStream stream;
		FixtureLibrary library;
		
		stream = null;
		
		// The initial name is the path tail from the last "/" inclusive, so "/lib/Arc/spot.ssl"
		// gives "/spot.ssl". parseXml then replaces it with SSLRDMFIXTURENAME, or, if that is
		// absent, with "spot".
		library = new FixtureLibrary(file,
				file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/"), file.getAbsolutePath().length()));
		
		try 
		{
			stream = new FileInputStream(file);
			// The instance and userId are passed to decrypt so the decrypted text comes back
			// through onDecrypted for this userId.
			DlmCrypto.decrypt(stream, library, FixtureLibrary.getLock(), userId);
		} 
		catch (CryptographerException e) 
		{
			if (listener != null)
			{
				listener.onError(e, userId);
			}
		}
		catch (FileNotFoundException e) 
		{
			if (listener != null)
			{
				listener.onError(new FileManagerException(FileManagerException.FILE_NOT_FOUND, e.getMessage()), userId);
			}
		}
		// The listener is stored under userId, replacing any listener already stored for that id.
		// The XML callbacks look it up here.
		pendingCallbacks.put(userId, listener);
	}
	
	/**
	 * Only the brand index is emptied; libraryCache and pendingCallbacks keep their entries.
	 */
	public static void clearBrands()
	{
		brandIndex.clear();
	}
	
	public static ReentrantLock getLock()
	{
		return(lock);
	}
	
	/**
	 * Each call runs a new LoadLibrariesTask, so two calls can parse into the shared index at the
	 * same time.
	 */
	public static void loadBrandsFile(File fileSsl, LoadCallback cb)
	{
		new LoadLibrariesTask(cb).execute(fileSsl);
	}
	
	public static void saveBrands(File fileSsl, SaveCallback cb)
	{
		new SaveLibrariesTask(cb).execute(fileSsl);
	}
	
	/**
	 * With no file, parseXml cannot fall back to a name from the path and does not add the
	 * instance to libraryCache.
	 */
	public FixtureLibrary()
	{
		fixtureName = null;
		folderName  = "";
		fileName    = "";
		lampType	= "";
		
		modes = new ArrayList<ArrayList<Mode>>();
		beams = new ArrayList<Beam>();
	}
	
	/**
	 * With file "/lib/Arc/spot.ssl", split gives "", "lib", "Arc" and "spot.ssl", so folderName is
	 * "Arc" and fileName is "spot.ssl". A path with a single component leaves both empty.
	 */
	private FixtureLibrary(File fileSsl, String name)
	{
		String[] filepathSplit;
		
		folderName = "";
		fileName   = "";
		lampType	= "";
		
		fixtureName = name;
		file = fileSsl;
		
		modes = new ArrayList<ArrayList<Mode>>();
		beams = new ArrayList<Beam>();
		
		if (file != null)
		{
			filepathSplit = file.getPath().split(File.separator);
			if (filepathSplit.length > 1)
			{
				folderName  = filepathSplit[filepathSplit.length - 2];
				fileName = filepathSplit[filepathSplit.length - 1];
			}
		}
	}
	
	/**
	 * Returns the indexed Brand's name when folderName is a key in its bucket; otherwise it
	 * returns folderName itself, which is empty when the path had no folder.
	 */
	public String getBrandName()
	{
		String brand;
		
		if (brandIndex.size() > 0 && folderName.equals("") == false)
		{
			if (brandIndex.get(folderName.substring(0, 1).toUpperCase()) != null)
			{
				if (brandIndex.get(folderName.substring(0, 1).toUpperCase()).containsKey(folderName))
				{
					brand = brandIndex.get(folderName.substring(0, 1).toUpperCase()).get(folderName).getName();
					return(brand);
				}
			}
		}
		return(folderName);
	}
	
	public String getFileName()
	{
		return(fileName);
	}
	
	public String getLampType()
	{
		return(this.lampType);
	}
	
	public int getModeCount()
	{
		return(modes.size());
	}
	
	/**
	 * Valid means 0 <= mode < count. With 3 modes, 2 is valid while 3 and -1 are not.
	 */
	public boolean isValidMode(int mode)
	{
		int modeLength;
		
		modeLength = modes.size();
		
		return((mode >= 0) ? mode < modeLength : false);
	}
	
	
	
	/***********************************************************************************
	 * Get mode beam count
	 * 
	 * @param mode	the mode index of presets
	 * @return the beam count for the mode provided
	 * @throws SSLLibraryException
	 ***********************************************************************************/
	public int getModeBeamCount(int mode) throws SSLLibraryException
	{
		// With zero modes every index throws, and the message gives the range as 0 to -1.
		if (mode >= modes.size())
		{
			throw(new SSLLibraryException(SSLLibraryException.MODE_TOO_HIGH, "For this library ("+
										getFixtureName() + "), please select a mode between 0 and " + (modes.size()-1)));
		}
		else if (mode < 0)
		{
			throw(new SSLLibraryException(SSLLibraryException.MODE_NEGATIVE, "For this library ("+
					getFixtureName() + "), please select a mode between 0 and " + (modes.size()-1)));
		}
		
		// Returns the number of Mode entries in that mode's list; the beams list is not consulted.
		return(modes.get(mode).size());
	}
	
	/**
	 * Returns the stored list itself, so changes to it alter this library's modes.
	 */
	public ArrayList<Mode> getMode(int index) throws SSLLibraryException
	{
		if (index >= modes.size())
		{
			throw(new SSLLibraryException(SSLLibraryException.MODE_TOO_HIGH, "For this library ("+
										getFixtureName() + "), please select a mode between 0 and " + (modes.size()-1)));
		}
		else if (index < 0)
		{
			throw(new SSLLibraryException(SSLLibraryException.MODE_NEGATIVE, "For this library ("+
					getFixtureName() + "), please select a mode between 0 and " + (modes.size()-1)));
		}
		return(modes.get(index));
	}
	
	public String getFixtureName()
	{
		return(fixtureName);
	}
	
	/**
	 * Requires parseXml to have run. The element is detached so the caller can attach it to
	 * another JDOM parent. SSLNAME is only added when absent, and the returned element is the
	 * stored one, not a copy.
	 */
	public Element toXmlElement()
	{
		element.detach();
		
		if (element.getAttributeValue("SSLNAME") == null)
		{
			element.setAttribute("SSLNAME", fileName);	
		}		
		
		return(element);
	}
	
	/**
	 * Fills this instance from a library element. The element is cloned and detached first so the
	 * stored copy does not depend on the decrypted document. Beams and modes are appended, so
	 * parsing twice into one instance accumulates them.
	 */
	public void parseXml(Element root)
	{
		Element sslproperties;
		
		Element modesElement;
		Element beamsElement;
		ArrayList<Mode> presets;
		List<Element> children;
		List<Element> beams;
		List<Element> modesChildren;
		String sslname;
		int index;
		String fullpath;
		
		element = root.clone();
		element.detach();
		
		sslname = element.getAttributeValue("SSLNAME");
		if (sslname != null)
		{
			// Keeps the text after the last "/", so "Arc/spot.ssl" becomes "spot.ssl". Without
			// "/", lastIndexOf returns -1 and the whole value is kept.
			fileName = sslname.substring(sslname.lastIndexOf("/") + 1, sslname.length());
		}
		// SSLPROPERTIES must exist. The four numeric attributes must be present integers or
		// Integer.parseInt throws, while a missing boolean attribute parses as false.
		sslproperties = element.getChild("SSLPROPERTIES");
		fixtureName = sslproperties.getAttributeValue("SSLRDMFIXTURENAME");
		
		amplitudePan  = Integer.parseInt(sslproperties.getAttributeValue("SSLAMPLIPAN"));
		amplitudeTilt = Integer.parseInt(sslproperties.getAttributeValue("SSLAMPLITILT"));
		invertPan     = Boolean.parseBoolean(sslproperties.getAttributeValue("SSLINVPAN"));
		invertTilt    = Boolean.parseBoolean(sslproperties.getAttributeValue("SSLINVTILT"));
		panCenter     = Integer.parseInt(sslproperties.getAttributeValue("SSLPANCENTER")); 
		tiltCenter    = Integer.parseInt(sslproperties.getAttributeValue("SSLTILTCENTER"));
		
		lampType	  = sslproperties.getAttributeValue("SSLLAMPTYPE", "");
		
		if (fixtureName == null)
		{
			if (file != null)
			{
				fullpath    = file.getAbsolutePath();
				// Derives the name from the path without extension, so "/lib/Arc/spot.ssl" becomes
				// "spot". A file name without a "." makes substring throw.
				fixtureName = fullpath.substring(fullpath.lastIndexOf("/") + 1, fullpath.lastIndexOf("."));
			}
		}
		// SSLBEAMS is read from under SSLPROPERTIES, and each child supplies SSLBEAMPOSX and
		// SSLBEAMPOSY as doubles.
		beamsElement = sslproperties.getChild("SSLBEAMS");
		if (beamsElement != null)
		{
		    beams   = beamsElement.getChildren();
		    for (Element beamChild : beams)
		    {
		    	this.beams.add(new Beam(Double.parseDouble(beamChild.getAttributeValue("SSLBEAMPOSX")),
		    							Double.parseDouble(beamChild.getAttributeValue("SSLBEAMPOSY"))));
		    }
		}
		
		// SSLMODES sits directly under the library element. Each of its children becomes one mode,
		// and every Mode receives its position in that mode starting at 0.
		modesElement = element.getChild("SSLMODES");
		if (modesElement != null)
		{
			modesChildren = modesElement.getChildren();
		    for (Element modeElement : modesChildren)
		    {//Load the presets modes
		    	children = modeElement.getChildren();
		    	
		    	index = 0;
		    	presets = new ArrayList<Mode>();
		    	for (Element mChild : children)
		    	{
		    		presets.add(new Mode(mChild, index++));	
		    	}
		    	modes.add(presets);
		    }
		}
		if (file != null)
		{
			libraryCache.put(file.getAbsolutePath(), this);
		}
		Log.d(SdkConstants.logTag, "Load library " + getBrandName() + "/" + getFileName());
	}
	
	@Override
	public String toString()
	{
		String str;
		
		str = "*** SSL " + fixtureName + " ***\n";
		
		for (ArrayList<Mode> mode : modes)
		{
			str += "Mode\n";
			
			for (Mode preset : mode)
			{
				str += preset.toString();
			}			
		}
		str += "--------------------------------------";
		
		return(str);
	}

	/***********************************************************************
	 * For the crypto
	 ***********************************************************************/
	@Override
	public void onFileLoaded(File f, int userId) 
	{
		
	}

	@Override
	public void onDecrypted(String str, int userId) 
	{
		// An empty decrypted string removes the listener and reports FILE_CORRUPTED. The XML load
		// below still runs, but later results for that userId find no listener to notify.
		if (str.length() == 0 && pendingCallbacks.containsKey(userId))
		{
			pendingCallbacks.remove(userId).onError(new SSLLibraryException(SdkException.FILE_CORRUPTED, "File is corrupted."), userId);
		}
		
		try
		{
			XmlFileManager.load(str, this, userId);
		} 
		catch (XMLManagerException e) 
		{
			if (pendingCallbacks.containsKey(userId))
			{
				pendingCallbacks.remove(userId).onError(e, userId);
			}
		}
	}

	@Override
	public boolean onRootElement(Document xml, Element root, int userId) 
	{
		// Only the SSLLIBRARY child of the document root is parsed into this instance.
		parseXml(root.getChild("SSLLIBRARY"));
		return(true);
	}

	@Override
	public void onLoaded(Document xml, Element root, int userId) 
	{
		// The listener is removed before it is notified, so a later callback for the same userId
		// does nothing.
		if (pendingCallbacks.containsKey(userId))
		{
			pendingCallbacks.remove(userId).onLoaded(this, userId);
		}
	}

	@Override
	public void onXmlError(XMLManagerException exception, int userId) 
	{
		// The stored listener is removed and notified; the error is also printed to standard
		// output whether or not a listener was waiting.
		if (pendingCallbacks.containsKey(userId))
		{
			pendingCallbacks.remove(userId).onError(exception, userId);
		}
		System.out.println("Error   : " + exception.toString());
	}

	/**
	 * Two libraries are equal when brand name, fixture name (both null also counts as equal), mode
	 * count, each mode's size and each Mode's getPresets() size all match. Beams, pan/tilt
	 * settings, lamp type and file are not compared. An SSLLibraryException from getMode makes the
	 * result false.
	 */
	@Override
	public boolean equals(Object o) 
	{
		FixtureLibrary lib;
		ArrayList<Mode> mode;
		Mode preset;
		Mode presetLib;
		
		if (super.equals(o))
		{
			return(true);
		}
		if ((o instanceof FixtureLibrary) == false)
		{
			return(false);
		}
		lib = (FixtureLibrary)o;
		if (lib.getBrandName().equals(getBrandName()) == false)
		{
			return(false);
		}
		if (lib.getFixtureName() != null)
		{
			if (lib.getFixtureName().equals(getFixtureName()) == false)
			{
				return(false);
			}
		}
		else if (getFixtureName() != null)
		{
			return(false);
		}
		if (lib.getModeCount() != getModeCount())
		{
			return(false);
		}
		try 
		{
			for (int idx = 0; idx < lib.getModeCount(); idx++)
			{
				mode = lib.getMode(idx);
				if (mode.size() != getMode(idx).size())
				{
					return(false);
				}
				for (int jdx = 0; jdx < mode.size(); jdx++)
				{
					preset = mode.get(jdx);
					presetLib = getMode(idx).get(jdx);
					if (preset.getPresets().size() != presetLib.getPresets().size())
					{
						return(false);
					}
				}
			}
		} 
		catch (SSLLibraryException e) 
		{
			e.printStackTrace();
			return(false);
		}
		
		return(true);
	}
	
}
