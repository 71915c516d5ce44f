/*
 * Downloads the fixture library index over HTTP on an AsyncTask thread, streams the JSON with
 * Jackson and rebuilds FixtureLibrary's brand catalogue from the "librariesSSL" array. Each array
 * entry becomes a FirmwareFile attached to its Brand, which is created the first time its name
 * appears. The result goes to the ErrorCallback: null on success, or a NetworkException or
 * SdkException on failure. doInBackground also returns TRUE or FALSE to match.
 */
package lighting.library;

import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.firmware.Brand;
import app.firmware.FirmwareFile;
import app.logging.SdkConstants;
import project.lightingsoft.dassdk.network.NetworkException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;

class LibraryDownloadTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Static and not final, so every task reads whatever value it holds when it runs.
	 */
	static String librariesUrl = "https://library-server.example/?action=LibrarySSL_getLibraries";
	/**
	 * May be null; every report below checks for that first.
	 */
	FixtureLibrary.ErrorCallback callback;
	
	public LibraryDownloadTask(FixtureLibrary.ErrorCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... args) {
		HttpURLConnection connection = null;
		try {
			java.net.URL url = new java.net.URL(librariesUrl);
			connection = (HttpURLConnection) url.openConnection();

			// Only 301, 302 and 303 are followed, for a single hop; the second response's status
			// is not checked again.
			final int responseCode = connection.getResponseCode();
			if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
				final String newUrl = connection.getHeaderField("Location");
				connection.disconnect();
				url = new java.net.URL(newUrl);
				connection = (HttpURLConnection) url.openConnection();
			}
			// HttpURLConnection throws IOException here for error statuses, which the catch below
			// reports as IO_ERROR.
			InputStream is = connection.getInputStream();
			ObjectMapper mapper = new ObjectMapper();
			mapper.setDateFormat(FixtureLibrary.dateFormat);
			JsonParser parser = mapper.getFactory().createParser(is);
			// The catalogue is emptied before parsing, so a failure partway through leaves only
			// the entries read up to that point.
			FixtureLibrary.clearBrands();
	        // Consumes the root START_OBJECT, so the loop below walks the root's fields until its
	        // closing brace.
	        parser.nextToken();
	        while (parser.nextToken() != JsonToken.END_OBJECT) {
	        	String fieldname = parser.getCurrentName();
	        	if ("librariesSSL".equals(fieldname)) {
	        		// Each pass starts on one entry's START_OBJECT; the locals reset, so a missing
	        		// key gives "" or 0 rather than the previous entry's value.
	        		while (parser.nextToken() != JsonToken.END_ARRAY) {
	        			String name = "";
	        			String date = "";
	        			String brandName = "";
	        			String type = "";
	        			String contact = "";
	        			String downloadPath = "";
	        			Integer size = 0;
	        			JsonToken token = null;
	        			// token starts as null so the loop runs at least once, and it ends when
	        			// nextToken returns this entry's END_OBJECT.
	        			while(token != JsonToken.END_OBJECT) {
	        				if(parser.getCurrentToken() == JsonToken.START_OBJECT) {
	        					parser.nextToken();
	        				} else {
		        				// fieldname keeps the last key seen, so the value token that
		        				// follows knows which local to fill.
		        				if(parser.getCurrentToken() == JsonToken.FIELD_NAME) {
		        					fieldname = parser.getText();
		        				}
		        				if(parser.getCurrentToken() == JsonToken.VALUE_STRING) {
		        					if(fieldname.equals("name")) {
		        						name = parser.getText();
		        					} else if(fieldname.equals("brand")) {
		        						brandName = parser.getText();
		        					}else if(fieldname.equals("type")) {
		        						type = parser.getText();
		        					}else if(fieldname.equals("date")) {
		        						date = parser.getText();
		        					} else if(fieldname.equals("contact")) {
		        						contact = parser.getText();
		        					} else if (fieldname.equals("downloadPath")){
		        						downloadPath = parser.getText();
		        					} else if (fieldname.equals("size")){
		        						Log.e("fieldname: ", fieldname);
		        						// A string size such as "42" becomes 42; an unparsable one
		        						// is logged and size stays 0.
		        						try {
			        						size = Integer.parseInt(parser.getText());
		        						} catch (Exception e) {
		        							Log.e(SdkConstants.logTag, "" + e.getMessage());
		        						}
		        					}
		        					
		        				} else if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT && fieldname.equals("size")) {
		        					size = parser.getIntValue();
		        				}
		        				token = parser.nextToken();
		        				// A finished entry is registered unless its type is "1"
		        				if (token == JsonToken.END_OBJECT && !type.equals("1")) {
		        					// Looking up or creating the Brand by name means entries of
		        					// the same brand share one Brand object.
		        					if (FixtureLibrary.getBrand(brandName) == null) {
		        						FixtureLibrary.addBrand(new Brand(brandName));
		        					}
		        					Brand brand = FixtureLibrary.getBrand(brandName);
		        					FirmwareFile f = new FirmwareFile(name,date,contact,downloadPath,size,brand);
		        					brand.addFile(f);
		        					FixtureLibrary.addFileToBrand(f,brandName);
		        				}
	        				}
	        			}
	        		}
	        	}
	        }

			// A null error tells the callback that the libraries were read
			if (callback != null) {
				callback.onError(null);
			}
			// The stream is closed only on this path; after an exception only the connection is
			// disconnected in finally.
			if (is != null) {
				is.close();
			}
			return Boolean.TRUE;

		} catch (MalformedURLException e) {
			// MalformedURLException extends IOException, so this catch must come first to be
			// reported as MALFORMED_URL rather than IO_ERROR.
			e.printStackTrace();
			if (callback != null)
				callback.onError(new NetworkException(NetworkException.MALFORMED_URL, e.getMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null)
				callback.onError(new NetworkException(NetworkException.IO_ERROR, e.getMessage()));
		} catch (Exception e) {
			// Unchecked exceptions thrown while parsing or updating FixtureLibrary are reported as
			// GENERIC_ERROR.
			e.printStackTrace();
			if (callback != null)
				callback.onError(new SdkException(SdkException.GENERIC_ERROR, e.getMessage()));
		} finally {
			// Close the connection
			if (connection != null) connection.disconnect();
		}   
		// Reached only after one of the catches has already passed its error to the callback.
		return Boolean.FALSE;
	}
	
}
