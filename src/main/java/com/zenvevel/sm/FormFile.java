package com.zenvevel.sm;

import java.io.File;

/**
 * One file part of a multipart/form-data upload: the file on disk, the name it is sent under,
 * the form field it belongs to and its content type. HttpRequestUtil.uploadFiles sends it.
 */
public class FormFile {
	/** File name given to the server in the part's Content-Disposition. */
	private final String fileName;
	private final File file;
	/** Form field name, e.g. "uploadEmployeeImg". */
	private final String paramName;
	private final String contentType;

	public FormFile(String fileName, File file, String paramName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.paramName = paramName;
		this.contentType = contentType == null || contentType.length() == 0
				? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParamName() {
		return paramName;
	}

	public String getContentType() {
		return contentType;
	}
}
