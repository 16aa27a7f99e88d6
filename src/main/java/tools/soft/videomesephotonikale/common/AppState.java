package tools.soft.videomesephotonikale.common;

import android.widget.ImageButton;
import android.widget.VideoView;

/**
 * State shared by the snapping screens: the chosen video, the project folder name, the range and
 * interval, and the players and buttons that the done handlers pause.
 */
public class AppState {

	public static String videoPath;
	public static String projectName;
	public static String snapTime = "";

	public static int startTime = 0;
	public static int endTime = 0;
	public static int leftMs = 0;
	public static int rightMs = 0;
	public static int position = 0;
	public static int offset = 0;
	public static int videoWidth = 0;
	public static int videoHeight = 0;

	public static VideoView videoView;
	public static VideoView trimPlayer;
	public static VideoView snapPlayer;
	public static ImageButton playButton;
	public static ImageButton snapButton;
	public static ImageButton trimPlayButton;
	public static ImageButton snapPlayButton;

	/**
	 * The file name without its folder and extension: "/sdcard/clip.mp4" gives "clip".
	 */
	public static String nameFromPath(String path) {
		String name = path.substring(path.lastIndexOf("/") + 1);
		int dot = name.lastIndexOf(".");
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
