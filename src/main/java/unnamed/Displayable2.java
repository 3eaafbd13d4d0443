/*
 * A Screen that can also be asked to show another Screen.
 */
package unnamed;

public interface Displayable2 extends Screen {
    void show(Screen screen);
}
