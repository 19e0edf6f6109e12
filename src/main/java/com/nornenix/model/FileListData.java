/*
 * Holds one file record with every value kept as a string, built by either of two constructors.
 * The first fills the listing fields together with the sent_to recipient list. The second fills
 * request_id, total_chunks and sent_from instead. Any field a constructor does not set stays null.
 */
package com.nornenix.model;

import java.util.ArrayList;

public class FileListData {
    public String file_id; //File id.
    public String file_name;
    public String file_type;
    public String uploaded_at;
    public String updated_at;
    public String image_thumb;
    public String total_chunks;
    public String request_id;
    public String sent_from;

    public ArrayList<String> sent_to;


    public FileListData(String fileid, String uploadedat, String updatedat,String filename,
			String imagethumb, String filetype,
			ArrayList<String> sentto) {
        super();
		this.file_id = fileid;
		this.uploaded_at = uploadedat;
		this.updated_at = updatedat;
		this.file_name = filename;
		this.image_thumb = imagethumb;
		this.file_type = filetype;
		this.sent_to = sentto;
	}
    /**
     * Unlike the first constructor, this one never sets sent_to, so it stays null on objects built
     * here.
     */
    public FileListData(String file_id, String file_type,String request_id,String total_chunks,String file_name,String uploaded_at,
    		String updated_at,String sent_from,String imagethumb){
    	super();
    	this.file_id=file_id;
    	this.file_type=file_type;
    	this.request_id=request_id;
    	this.total_chunks=total_chunks;
    	this.file_name=file_name;
    	this.uploaded_at=uploaded_at;
    	this.updated_at=updated_at;
    	this.sent_from=sent_from;
    	this.image_thumb=imagethumb;
    	
    }

};
