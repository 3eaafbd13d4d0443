package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A request marking a target on the character: the resource (group, item) shown as the
 * marker, its mode, how long it lasts and its offset. The image is drawn by the client
 * and not sent.
 */
public class Request extends Packet {
    public Request(int group, int item, Image image, int mode, int duration, int x, int y) {
        super(Actions.OP_TARGET);
        writeShort(group).writeShort(item).writeByte(mode).writeInt(duration).writeShort(x).writeShort(y);
    }
}
