/*
 * Sorts the files under external storage into audio, video, other and image lists by extension,
 * with the whole walk done in the constructor. listFileRecursively descends depth-first and
 * appends matches to the four lists, which the getters hand out directly; the setters swap in a
 * replacement list. Because the scan runs during construction, creating the object blocks the
 * calling thread for as long as the storage takes to traverse.
 */
package com.nornenix.helpers;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ListHandler
{
	/**
	 * Each list holds files in the order the walk met them; one file can appear in more than one
	 * list.
	 */
	ArrayList<File> audiolist = new ArrayList<File>();
	ArrayList<File> videolist = new ArrayList<File>();
	ArrayList<File> otherlist = new ArrayList<File>();
	ArrayList<File> imageslist = new ArrayList<File>();
	/**
	 * Top-level listing only, used for the log line; null when the storage can't be read. The
	 * walk below starts again from the root.
	 */
	File[] allFiles = Environment.getExternalStorageDirectory().listFiles();
	
	public ListHandler()
	{
		Log.v("ListHandler", "######### allfiles length: "+(allFiles == null ? 0 : allFiles.length));
		File f = Environment.getExternalStorageDirectory();
		listFileRecursively(f);
	}
	void listFileRecursively(File f)
	{
		// Entries that are neither a directory nor a regular file, or that no longer exist, match
		// neither branch and are skipped.
		if(f.isDirectory())
        {
            File[] templist = f.listFiles();
            // listFiles() returns null for unreadable directories
            if(templist == null) {
                return;
            }
            for(int i = 0; i < templist.length; i++) {
                listFileRecursively(templist[i]);
            }
        }
        else if(f.isFile())
        {
        	// Matching uses contains on the whole name and is case-sensitive, so song.mp3.txt
        	// lands in both audio and other, while SONG.MP3 lands in none. The four checks are
        	// separate ifs rather than else-if, which is what lets one file sit in several lists.
        	if(f.getName().contains(".mp3") || f.getName().contains(".wav") || f.getName().contains(".wma") || f.getName().contains(".mpa") )
    		{
        		audiolist.add(f);
    		}
        	if(f.getName().contains(".wmv") || f.getName().contains(".mpg") || f.getName().contains(".mp4") || f.getName().contains(".flv") || f.getName().contains(".avi") )
    		{
    			videolist.add(f);
    		}
    		if(f.getName().contains(".txt") || f.getName().contains(".dat") || f.getName().contains(".ppt") )
    		{
    			otherlist.add(f);
    		}
    		if(f.getName().contains(".jpg") || f.getName().contains(".png") || f.getName().contains(".gif") || f.getName().contains(".jpeg") )
    		{
    			imageslist.add(f);
    		}
        }
	}
	/**
	 * Returns the live list, so changes made by the caller show up here too.
	 */
	public ArrayList<File> getAudiolist() {
		return audiolist;
	}
	public void setAudiolist(ArrayList<File> audiolist) {
		this.audiolist = audiolist;
	}
	public ArrayList<File> getVideolist() {
		return videolist;
	}
	public void setVideolist(ArrayList<File> videolist) {
		this.videolist = videolist;
	}
	public ArrayList<File> getOtherlist() {
		return otherlist;
	}
	public void setOtherlist(ArrayList<File> otherlist) {
		this.otherlist = otherlist;
	}
	public ArrayList<File> getImageslist() {
		return imageslist;
	}
	public void setImageslist(ArrayList<File> imageslist) {
		this.imageslist = imageslist;
	}
}
