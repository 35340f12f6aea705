package carmen.gui.common;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Esta clase recoge varias utilidades que son de uso frecuente y pueden ser
 * usadas desde cualquier otra clase.
 */
public class Util {
    /**
     * Obtiene la ventana que tiene como antecesor el componente especificado.
     * Esta función sirve para obtener el "dueño" de un diálogo.  
     * @param component Componente a partir de la posición del cual se obtiene
     * la ventana padre.
     * @return Ventana que es padre del componente o null si no pudo ser obtenida.
     */
    public static Window getOwner(JComponent component) {
    	// Returns null when the component is not yet in any containment hierarchy.
    	Container topLevelAncestor = component.getTopLevelAncestor();
    	Window result = null;
    	
    	if (topLevelAncestor == null) {
    		result = null;
    	}
    	else if (topLevelAncestor instanceof Window) {
    		result = (Window)topLevelAncestor;
    	}
    	
    	return result;
    }
    
    /**
     * Comprueba si en un evento de ratón se ha pulsado alguna tecla modificadora.
     * @param e Evento del ratón a comprobar.
     * @return true si no hay ninguna tecla pulsada, false en cualquier otro
     * caso.
     */
    public static boolean noMouseModifiers(MouseEvent e) {
    	// Only Ctrl, Alt, Shift and Meta are masked, in the extended modifiers where the
    	// mouse-button bits differ from them, so mouse buttons never make this return false.
    	int masks = e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK |
                						InputEvent.ALT_DOWN_MASK |
                						InputEvent.SHIFT_DOWN_MASK |
                						InputEvent.META_DOWN_MASK);
    	return masks == 0;
    }
}
