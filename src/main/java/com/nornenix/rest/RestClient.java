/*
 * Sends HTTP requests to a server whose address is held in the static base_url, and returns the
 * response body as a string. doApiCall sends a form-encoded POST or a query-string GET through
 * Apache HttpClient. splitAndSendChunk streams one file as a multipart POST over
 * HttpURLConnection. Both put base_url in front of the given path, so setBase_url changes every
 * later call. Callers go through getInstance, which stores the Context in a static field and
 * always returns the one shared instance; failures are logged, never thrown.
 */
package com.nornenix.rest;

import android.content.Context;
import android.util.Log;

import com.nornenix.AppStatus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RestClient {
	/*
	 * this class mainly taking to maken api call
	 */
	public static String base_url = "https://api.fileshare.example";	
	/**
	 * Overwritten by every getInstance call, so only the last caller's Context is kept.
	 */
	static Context context;
	AppStatus appStatus;
	public static String getBase_url() {
		return base_url;
	}

	public static void setBase_url(String base_url) {
		RestClient.base_url = base_url;
	}

	static RestClient instance = new RestClient();

	public static RestClient getInstance(Context ctx) {
		context = ctx;
		return instance;
	}

	/**
	 * doApiCall method used for calling service
	 * 
	 * @param url
	 * @param type
	 * @param auth_key
	 * @param nameValuePairs
	 * @return
	 */
	public String doApiCall(String url, String type, String auth_key,
			List<NameValuePair> nameValuePairs) {
		HttpClient httpclient;
		// Starts as the four-letter text "null", not a null reference, and is returned unchanged
		// when type matches neither POST nor GET or when anything throws.
		String response = "null";
		Log.v("api call", "Actual http call");
		Log.v("api call", "Actual http call" + url);
		try {
			httpclient = new DefaultHttpClient();
			// Matching ignores case; a null type throws NullPointerException, which the last catch
			// takes, so the method returns "null".
			if (type.equalsIgnoreCase("POST")) {
				HttpPost httppost = new HttpPost(base_url + url);
				httppost.setHeader("accept", "text/mobile");
				Log.v("RestClient########", "Actual http call" + httppost);

				// Adding params to post url
				if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
					// The body is form-urlencoded; a null or empty list sends the POST with no
					// body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}

				HttpResponse response_obj = httpclient.execute(httppost);
				// Reads the body whatever the status code, so error pages come back as text here,
				// unlike the GET branch.
				response = EntityUtils.toString(response_obj.getEntity());

				Log.v("RestClient########", "Response" + response);

			} else if (type.equalsIgnoreCase("GET")) {

				String url_params = "";
				// Unlike POST there is no null check; a null list throws NullPointerException,
				// caught below, and "null" is returned.
				if (!nameValuePairs.isEmpty()) {

					url_params += "?";
					for (NameValuePair nameValuePair : nameValuePairs) {

						// Only the value is URL-encoded, not the name.
						String paramstr = nameValuePair.getName() + "="
								+ URLEncoder.encode(nameValuePair.getValue(),
										"UTF-8");
						// url_params starts as "?" (length 1), so the first pair gets no "&". For
						// example a=1 and b="x y" give "?a=1&b=x+y".
						if (url_params.length() > 1) {
							url_params += "&" + paramstr;
						} else {
							url_params += paramstr;
						}
					}

				}
				Log.v("RestClient########", "url " + base_url + url
						+ url_params);
				HttpGet httpget = new HttpGet(base_url + url + url_params);
				httpget.setHeader("accept", "text/mobile");

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				Log.v("RestClient########", "Actual http call" + httpget);
				// BasicResponseHandler throws for a status of 300 or more; that exception is
				// caught as an IOException, so the call returns "null".
				response = httpclient.execute(httpget, responseHandler);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	
	
	
	/**
	 * method used for send file to server
	 * @param file
	 * @param url
	 * @param nameValuePairs
	 * @return
	 */
	public String splitAndSendChunk(File file, String url, List<NameValuePair> nameValuePairs, long noOfchunks) {
		URL connectURL = null;
		String responseString=null;
		
		 DataOutputStream dos = null;
	
		FileInputStream fis = null;
		 try{
		 try {
			// If the URL is malformed, connectURL stays null. openConnection then throws
			// NullPointerException, which no catch here handles, so it leaves the method once the
			// finally block has run.
			connectURL = new URL(base_url + url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		 try{ 	
		  	 fis = new FileInputStream(file);	
		  
				// Parts are separated by "--*****" plus CRLF, and the body ends with "--*****--";
				// each file read is capped at 204800 bytes.
				String lineEnd = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				int bytesRead, bytesAvailable, bufferSize, maxBufferSize = 200 * 1024;
				byte[] buffer;
		
				Log.e("3rd", "Starting to bad things");
				// Open a HTTP connection to the URL
				HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
				// Allow Inputs
				conn.setDoInput(true);			
				// Allow Outputs
				conn.setDoOutput(true);
				
				// Don't use a cached copy.
				conn.setUseCaches(false);
				
				// Use a post method.
				conn.setRequestMethod("POST");				
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				dos = new DataOutputStream(conn.getOutputStream());
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				
				// Add other post parameters
				for (int i = 0; i < nameValuePairs.size(); i++) {	
					
					// Each pair becomes one part: a header line, a blank line, the value, then the
					// separator. writeBytes writes only the low eight bits of each char.
					dos.writeBytes("Content-Disposition: form-data; name=\""
							+ nameValuePairs.get(i).getName() + "\"" + lineEnd
							+ lineEnd);
					Log.v("File ########", nameValuePairs.get(i).getName());
					dos.writeBytes(nameValuePairs.get(i).getValue());
					Log.v("File ########", nameValuePairs.get(i).getValue());
					dos.writeBytes(lineEnd + "--" + boundary + lineEnd);
				}				
				
				//Adding total chunk no to body parameter
				dos.writeBytes("Content-Disposition: form-data; name=\"total_chunks\""
						+ lineEnd
						+ lineEnd);
				// The whole file goes in this one request, sent as chunk 1 of 1.
				dos.writeBytes("1");
				dos.writeBytes(lineEnd + "--" + boundary + lineEnd);				
				
				//Adding current chunk no to body parameter
				dos.writeBytes("Content-Disposition: form-data; name=\"chunk_id\""
						+ lineEnd
						+ lineEnd);
				dos.writeBytes("1");
				dos.writeBytes(lineEnd + "--" + boundary + lineEnd);

				// Adding file part header
				dos.writeBytes("Content-Disposition: form-data; name=\"file"
						+ "\";filename=\""+file.getAbsolutePath()+"\""
						+ lineEnd);
				dos.writeBytes(lineEnd);
				Log.e("3rd", "Headers are written");
				Log.e("3rd", dos.toString());
				bytesAvailable = fis.available();
				// A 50 KB file gets a 51200-byte buffer. An empty file gets a zero-length buffer,
				// so read returns 0, the loop is skipped, and the part is left empty.
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				Runtime rt = Runtime.getRuntime();

				bytesRead = fis.read(buffer, 0, bufferSize);
				// Each pass writes what was read, then sizes the next read from available(). For
				// 500000 bytes the reads are 204800, 204800 and 90400, then 0, which ends the
				// loop.
				while (bytesRead > 0) {
					try {
						dos.write(buffer, 0, bytesRead);
						bytesAvailable = fis.available();						
						// freeMemory only reports a value; gc asks for a collection after every
						// write.
						rt.freeMemory();
						rt.gc();
						
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = fis.read(buffer, 0, bufferSize);
						
						dos.flush();
					} catch (Exception e) {
						e.printStackTrace();
						// After a failed write the loop stops, but the closing boundary is still
						// written and the response is still read.
						break;
					}

				}
				buffer = null;
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				Log.e("3rd", "File is written");
				fis.close();
				dos.flush();

				{
					// Reading the response completes the request. An error status makes
					// getInputStream throw IOException, caught below, so responseString stays
					// null.
					InputStreamReader is = new InputStreamReader(conn.getInputStream(), "UTF-8");
					// retrieve the response from server, as UTF-8 text
					StringBuffer b = new StringBuffer();
					int ch;
					// Reads one char at a time until end of stream.
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					responseString = b.toString();
					Log.i("Response", responseString);
					dos.close();
					is.close();
					conn.disconnect();
				}
			
			 }
		    catch (MalformedURLException ex) {

				Log.e("fileupload", "error: " + ex.getMessage(), ex);
			} catch (IOException ioe) {

				// After any IOException, including an error status, responseString stays null.
				Log.e("Exception:: ", "error: " + ioe.getMessage(), ioe);
			}
		
		 }
		 finally {
			 
	    
		    // On success fis and dos are already closed. These calls cover the paths where an
		    // exception skipped them, and any error from them is ignored.
		    if (fis != null) {
	            try {
	            	fis.close();
	            } catch (Exception e) {
	                /* do nothing... */
	            }
	        }
	    
		    if (dos != null) {
		    	try {
		    	  dos.flush();
		        } catch (Exception e) {
		            /* do nothing... */
		        }
	        }
	    
		     if (dos != null) {
		    	 try {
	            dos.close();
	        } catch (Exception e) {
	            /* do nothing... */
	        }
	    }
		    
			
	}
		
		// Null after any I/O failure, unlike doApiCall, which returns the text "null".
		return responseString;
	}		
	
}
