package tools.soft.videomesephotonikale.object;

import java.io.Serializable;

/**
 * One photo of a project: its file name and its absolute path. The project folder that Home passes
 * is not kept, as nothing reads it.
 */
public class FileListData implements Serializable {

	private String name;
	private String path;

	public FileListData(String name, String path, String folderPath) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
