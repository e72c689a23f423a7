/*
 * Declares the operations for an indexed, titled unit that can be opened, closed, updated and
 * reset.
 */
package listeners;

public interface FragmentActions {

    int getIndex();

    String getTitle();

    void open();

    void close();

    void update();

    void reset();
}
