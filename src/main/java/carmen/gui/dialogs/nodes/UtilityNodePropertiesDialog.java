package carmen.gui.dialogs.nodes;

import carmen.gui.networks.NodeProperties;

import java.awt.Window;
import java.awt.event.ItemEvent;

import javax.swing.JPanel;

/**
 * Dialog for utility nodes, which carry only the common properties. Every type-specific hook is
 * empty or returns a constant, so only the base dialog's fields are shown and validated.
 */
class UtilityNodePropertiesDialog extends NodePropertiesDialog {

    private static final long serialVersionUID = 2367171974721344000L;

    public UtilityNodePropertiesDialog(Window owner, boolean newNode) {
        super(owner,newNode);
        initialize(); //Inicialización panel de componentes
        setLocationRelativeTo(owner); //Centrado respecto al elemento superior
    }

    /**
     * A null panel means there are no sub-values to show for this node type.
     */
    @Override
    protected JPanel getSubValuesPanel() {
        //No hay sub-elementos para un nodo de utilidad
        return null;
    }

    @Override
    protected void setSpecificPropertiesFromFields(NodeProperties properties) {
        //Sin efecto
    }

    @Override
    protected void setSpecificFieldsFromProperties(NodeProperties properties) {
        //Sin efecto
    }

    @Override
    protected void subItemStateChanged(ItemEvent e) {
        //Sin efecto
    }

    /**
     * Returning true lets validation rest only on the base dialog's common checks.
     */
    @Override
    protected boolean specificChecks() {
        //Nodo siempre válido
        return true;
    }
}
