package tools.soft.videomesephotonikale.aaaaaaa.model;

/**
 * One app link of the app-link server's "data" array: its "name", "icon" (image address) and
 * "link" (opened when the cell is tapped).
 */
public class AppItem {

    public String name;
    public String icon;
    public String link;

    public AppItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }
}
