/*
 * Passes the title, style and columns straight to Window's constructor.
 */
package unnamed;

public class BaseWindow extends Window {
    public BaseWindow(String title, int style, int columns) {
        super(title, style, columns);
    }
}
