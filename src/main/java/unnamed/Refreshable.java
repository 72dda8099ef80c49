/*
 * Declares one no-argument refresh callback.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
