package unnamed;

/** A target of a task: kill/collect (kind 0, 1) or talk (2) required times, at a point of a map. */
public final class Target {
    /** index into Assignment.progress */
    public int index;
    public int kind, required, x, y;
    public String name = "", unit = "", location = "", message = "";

    public int getKind() { return kind; }
    public int getRequired() { return required; }
    public int getX() { return x; }
    public int getY() { return y; }
    public String getName() { return name; }
    public String getUnit() { return unit; }
    public String getLocation() { return location; }
    public String getMessage() { return message; }
}
