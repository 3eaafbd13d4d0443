package unnamed;

/** A prentice (or teacher) in the mentorship list. */
public final class Member {
    public long id;
    public String name = "";
    public boolean online;
}
