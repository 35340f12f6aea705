/*
 * Callback a Network invokes after each node or link edit.
 */
package carmen.gui.networks;

public interface NetworkChangeListener {
    public void networkChanged(Network network);
}
