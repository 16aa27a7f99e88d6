package tools.soft.videomesephotonikale.object;

import java.io.Serializable;

/**
 * One photo of a project: its file name, its absolute path and the project folder holding it.
 */
public class FileListData implements Serializable {

	private String name;
	private String path;
	private String folderPath;

	public FileListData(String name, String path, String folderPath) {
		this.name = name;
		this.path = path;
		this.folderPath = folderPath;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
