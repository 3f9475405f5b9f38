/*
 * Holds a picture's path, folder name, file name and position; the file name is derived from the
 * path.
 */
package com.ixvavel.sixninexiu.view.photowings;

public class PhotoInfo {

	private String path;
	/** 文件夹名称 */
	private String folder;
	/** 文件名称 */
	private String fileName;
	/** 位置 */
	private int position;

	public void setPath(String path) {
		this.path = path;
		int photoPosition = this.path.lastIndexOf("/");
		// Keeps the slash: "a/b.jpg" gives "/b.jpg". The path must be non-null and contain "/",
		// else substring(-1) throws.
		fileName = this.path.substring(photoPosition);
	}

	public String getPath() {
		return path;
	}

	public String getFolder() {
		return folder;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFolder(String folder) {
		this.folder = folder;

	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
