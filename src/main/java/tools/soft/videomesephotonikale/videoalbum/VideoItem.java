/*
 * A video entry holding an id, a path, a media type, a capture date and a public selected flag,
 * ordered newest first by capture date.
 */
package tools.soft.videomesephotonikale.videoalbum;

public class VideoItem
        implements Comparable
{
    private int id;
    private String path;
    private MediaType_Vid type;
    private Long dateTaken;
    public boolean selected;

    public VideoItem(int id, String path, MediaType_Vid type, long dateTaken, boolean selected)
    {
        this.id = id;
        this.path = path;
        this.type = type;
        this.dateTaken = dateTaken;
        this.selected = selected;
    }

    public int compareByDate(VideoItem another)
    {
        // Compares the other date to this one, which reverses natural order: this 100 against
        // another 200 gives a positive result, so the later item sorts first.
        return another.dateTaken.compareTo(this.dateTaken);
    }

    public MediaType_Vid getType(){
        return this.type;
    }

    public String getPath(){
        return this.path;
    }

    @Override
    public int compareTo(Object another)
    {
        return compareByDate((VideoItem)another);
    }

}
