package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message of the game protocol, used by the client and by the server stand-in alike.
 * A frame on the wire is: int length (of what follows), short opcode, fields written with
 * DataOutputStream. An outgoing packet is filled with the write methods; a received one
 * (read(DataInputStream)) gives its fields back through reader().
 */
public class Packet {
    public final int opcode;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private byte[] received;

    public Packet(int opcode) {
        this.opcode = opcode;
    }

    public Packet writeLong(long v) {
        try { out.writeLong(v); } catch (IOException e) { }
        return this;
    }

    public Packet writeInt(int v) {
        try { out.writeInt(v); } catch (IOException e) { }
        return this;
    }

    public Packet writeShort(int v) {
        try { out.writeShort(v); } catch (IOException e) { }
        return this;
    }

    public Packet writeByte(int v) {
        try { out.writeByte(v); } catch (IOException e) { }
        return this;
    }

    public Packet writeBoolean(boolean v) {
        try { out.writeBoolean(v); } catch (IOException e) { }
        return this;
    }

    public Packet writeUTF(String v) {
        try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { }
        return this;
    }

    /** The whole frame: length, opcode, fields. */
    public byte[] toBytes() {
        byte[] body = received != null ? received : bytes.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 6);
        DataOutputStream d = new DataOutputStream(frame);
        try {
            d.writeInt(body.length + 2);
            d.writeShort(opcode);
            d.write(body);
        } catch (IOException e) {
        }
        return frame.toByteArray();
    }

    /** The fields of a received packet (or of this one as written so far). */
    public DataInputStream reader() {
        return new DataInputStream(new ByteArrayInputStream(received != null ? received : bytes.toByteArray()));
    }

    /** Reads one frame; blocks until it is complete. */
    public static Packet read(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 2 || length > 1 << 20) {
            throw new IOException("bad frame length " + length);
        }
        Packet p = new Packet(in.readShort());
        p.received = new byte[length - 2];
        in.readFully(p.received);
        return p;
    }
}
