/*
 * A ViewContext that declares no members of its own.
 */
package unnamed;

public interface Viewport extends ViewContext {
}
