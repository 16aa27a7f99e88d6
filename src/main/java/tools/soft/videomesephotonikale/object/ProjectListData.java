/*
 * Serializable record of a project's name, path and id plus its FileListData list, which starts
 * empty and is replaced, not copied, by setFiles.
 */
package tools.soft.videomesephotonikale.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectListData implements Serializable {

	private String name;
	private String path;
	private String id;
	
	private List<FileListData> files = new ArrayList<>();

	public ProjectListData() {
		super();
	}
	
	public ProjectListData(String name, String path, String id) {
		super();
		this.name = name;
		this.path = path;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stores the given list itself, so later changes made through the caller's reference show up
	 * in getFiles.
	 */
	public void setFiles(List<FileListData> files) {
		this.files = files;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<FileListData> getFiles() {
		return files;
	}
}
