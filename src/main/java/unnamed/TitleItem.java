package unnamed;

import java.util.Vector;

/** A title the player has, or a folder of titles (children: TitleItem). info is loaded on demand. */
public final class TitleItem {
    public int id, icon;
    public String name = "", info;
    public boolean folder, expanded;
    public final Vector children = new Vector();

    public int getId() { return id; }
    public int getIcon() { return icon; }
    public String getName() { return name; }
    public String getInfo() { return info; }
    public boolean isFolder() { return folder; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public Vector getChildren() { return children; }
}
