/*
 * Reports an element count and whether there are no elements.
 */
package magic.launcher.table;

public interface Sized {

    int getSize();

    boolean isEmpty();

}
