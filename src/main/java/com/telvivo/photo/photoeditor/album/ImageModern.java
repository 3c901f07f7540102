/*
 * Holds one album image's id, creation time, file path and file name, starting from -1 and empty
 * strings. Each setter returns the same object so calls can be chained.
 */
package com.telvivo.photo.photoeditor.album;

public class ImageModern {
	private int id = -1;
	private long createTime = -1;
	private String filePath = "", fileName = "";

	public int getId() {
		return id;
	}

	public ImageModern setId(int id) {
		this.id = id;
		return this;
	}

	public long getCreateTime() {
		return createTime;
	}

	public ImageModern setCreateTime(long createTime) {
		this.createTime = createTime;
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public ImageModern setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public ImageModern setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

}
