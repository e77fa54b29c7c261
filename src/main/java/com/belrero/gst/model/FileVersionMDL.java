package com.belrero.gst.model;

import com.belrero.zhgs.util.ObjectHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Version of one server file or data set, as getFileVersion and getMinFileVersion list them.
 * remark holds the file's download address; the app release is the entry of type "1001002" with
 * id 100.
 */
public class FileVersionMDL {

	@SerializedName("fileid")
	private String FileId;
	@SerializedName("filename")
	private String FileName;
	@SerializedName("filetype")
	private String FileType;
	@SerializedName("versionno")
	private String VersionNo;
	@SerializedName("remark")
	private String Remark;

	public int getFileId() {
		return ObjectHelper.Convert2Int(FileId);
	}

	public String getFileName() {
		return FileName;
	}

	public String getFileType() {
		return FileType;
	}

	public float getVersionNo() {
		return ObjectHelper.Convert2Float(VersionNo);
	}

	public String getRemark() {
		return Remark;
	}
}
