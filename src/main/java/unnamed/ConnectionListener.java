package unnamed;

/** Told when a request gets no answer in time or the connection fails. */
public interface ConnectionListener {
    /** code: opcode of the request waited for (-1: the connection itself); detail: what was asked. */
    void onFailure(int code, String detail, String message, String extra);
}
