package unnamed;

/**
 * Something a chat message can link: an item (id, type, grade) or a task (Task extends this).
 * As the chat draft's attachment it is also the buffer KnapsackWindow writes a pasted item into:
 * write(long id), then write(int type), then write(int grade).
 */
public class GameItem {
    public long id;
    public String name = "";
    public int type, grade;
    public String details;
    private int written;

    public final long getId() { return id; }
    public final void setId(long id) { this.id = id; }
    public final String getName() { return name; }
    public final void setName(String name) { this.name = name; }
    public final String getDetails() { return details; }

    public final void write(long goodsId) {
        id = goodsId;
        Goods g = GoodsRegistry.instance.find(goodsId);
        name = g != null ? g.getName() : "";
        written = 1;
    }

    public final void write(int value) {
        if (written == 1) {
            type = value;
            written = 2;
        } else {
            grade = value;
            written = 0;
        }
    }
}
