package carmen.io.networks.hugin;

import carmen.exceptions.ExceptionsHandler;
import carmen.io.networks.Writer;
import carmen.networks.Potential;
import carmen.networks.ProbNet;
import carmen.networks.ProbNode;
import carmen.networks.TablePotential;
import carmen.networks.Variable;
import carmen.operations.DiscretePotentialOperations;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes a ProbNet as a Hugin .net text file: one net block of fixed display settings, one node
 * block per ProbNode, then one potential block per potential. Every potential is cast to
 * TablePotential before it is written.
 */
public class HuginWriter implements Writer {

    protected static Writer writer = null;

    /**
     * Creates the shared writer on the first call and returns that same object on every later
     * call.
     */
    public static Writer getUniqueInstance() {
        if (writer == null) {
            writer = new HuginWriter();
        }
        return writer;
    }

    /**
     * netName is the output file path, and an existing file is truncated. Failures are reported
     * through ExceptionsHandler or standard error and never thrown to the caller.
     */
    public void writeProbNet(String netName, ProbNet probNet) {
        try {
            PrintWriter out = new PrintWriter(new FileOutputStream(netName));
            try {
                writeHuginBayesNet(out, probNet);
                out.close();
            } catch (Exception e) {
                // The stream is closed on both paths, so a partly written file is still flushed
                // and released.
                ExceptionsHandler.handleException(e, "Can not write probabilistic network: " + (probNet.properties.get("Name")), false);
                out.close();
            }
        } catch (IOException io) {
            System.err.println("Can not create file: " + netName);
        }
    }

    /**
     * The blocks are written in this fixed order: global settings, then nodes, then potentials. An
     * exception stops writing where it happens, so the file can end after the node blocks.
     */
    private void writeHuginBayesNet(PrintWriter out, ProbNet probNet) {
        try {
            writeHuginGlobal(out, probNet);
            writeHuginNodes(out, probNet);
            writeHuginPotentials(out, probNet);
        } catch (Exception e) {
            ExceptionsHandler.handleException(e, null, false);
        }
    }

    /**
     * Writes the data from the global options of the Hugin Network
     *
     * @param out     Writer object to a .net file (Hugin format)
     * @param probNet ProbNet Object which will be saved in Hugin format (.net format)
     * @throws Exception
     */
    private void writeHuginGlobal(PrintWriter out, ProbNet probNet) throws Exception {
        out.println("net");
        out.println('{');
        out.println("    node_size = (179 50);");
        writeHuginGlobalVar(out, "HR_Grid_X", "10");
        writeHuginGlobalVar(out, "HR_Grid_Y", "10");
        writeHuginGlobalVar(out, "HR_Grid_GridSnap", "1");
        writeHuginGlobalVar(out, "HR_Grid_GridShow", "0");
        writeHuginGlobalVar(out, "HR_Font_Name", "Arial");
        writeHuginGlobalVar(out, "HR_Font_Size", "-12");
        writeHuginGlobalVar(out, "HR_Font_Weight", "400");
        writeHuginGlobalVar(out, "HR_Font_Italic", "0");
        writeHuginGlobalVar(out, "HR_Propagate_Auto", "0");
        writeHuginGlobalVar(out, "HR_Propagate_AutoSum", "1");
        writeHuginGlobalVar(out, "HR_Propagate_AutoNormal", "1");
        writeHuginGlobalVar(out, "HR_Compile_TriangMethod", "0");
        writeHuginGlobalVar(out, "HR_Compile_Compress", "0");
        writeHuginGlobalVar(out, "HR_Compile_Approximate", "0");
        writeHuginGlobalVar(out, "HR_Compile_ApproxEpsilon", "0.00001");
        writeHuginGlobalVar(out, "HR_Monitor_AutoUpdGraph", "0");
        writeHuginGlobalVar(out, "HR_Monitor_GraphPrecision", "100");
        writeHuginGlobalVar(out, "HR_Monitor_OpenGraph", "0");
        writeHuginGlobalVar(out, "HR_Monitor_InitStates", "5");
        writeHuginGlobalVar(out, "HR_Monitor_InitSD", "2");
        writeHuginGlobalVar(out, "HR_Color_DiscreteChance", "16");
        writeHuginGlobalVar(out, "HR_Color_ContinuosChance", "48");
        writeHuginGlobalVar(out, "HR_Color_Utility", "36");
        writeHuginGlobalVar(out, "HR_Color_Decision", "17");
        writeHuginGlobalVar(out, "HR_Groups_UserGroupsNo", "0");
        writeHuginGlobalVar(out, "HR_Groups_GroupNames", "");
        writeHuginGlobalVar(out, "HR_Groups_GroupColors", "");
        writeHuginGlobalVar(out, "label", "");
        writeHuginGlobalVar(out, "name", "");
        out.println('}');
        out.println();
    }

    /**
     * Prints one global attribute in the form `    attributeName = "value";`. For example, HR_Grid_X with
     * "10" gives `    HR_Grid_X = "10";`, and an empty value gives `""`.
     */
    private void writeHuginGlobalVar(PrintWriter out, String attributeName, String value) {
        out.print("    " + attributeName + " = ");
        out.print('\"');
        out.print(value);
        out.print('\"');
        out.println(';');
    }

    /**
     * Writes the data from the (nodes) variables of the Hugin Network
     *
     * @param out     Writer object to a .net file (Hugin format)
     * @param probNet ProbNet Object which will be saved in Hugin format (.net format)
     * @throws Exception
     */
    private void writeHuginNodes(PrintWriter out, ProbNet probNet) throws Exception {
        ArrayList<ProbNode> nodes = probNet.getProbNodes();
        // Both bounds are taken over all nodes before any node is written, because every node's
        // mirrored y coordinate depends on them.
        int maxY = getMaxCoordinateY(probNet);
        int minY = getMinCoordinateY(probNet);

        for (ProbNode probNode : nodes) {
            Variable variable = probNode.getVariable();
            String variableName = variable.getName();
            out.println("node " + variableName);
            out.println('{');
            String label = (String) probNode.properties.get("Title");
            if (label != null) {
                out.print("    label = ");
                out.print('\"');
                out.print(label);
                out.print('\"');
                out.println(";");
            }
            out.print("    position = (");
            // Every node needs Integer CoordinateX and CoordinateY properties. If one is missing,
            // unboxing fails and writing stops.
            int coordinateX = (Integer) (probNode.properties.get("CoordinateX"));
            out.print(coordinateX);
            out.print(' ');
            // Mirrors y inside [minY, maxY]. With minY 20 and maxY 300, a node at 20 is written at
            // 300 and one at 300 is written at 20, so the vertical order flips while the range
            // stays the same.
            int coordinateY = maxY + minY - (Integer) (probNode.properties.get("CoordinateY"));
            out.print(coordinateY);
            out.println(");");
            out.print("    states = (");
            String[] states = variable.getStates();
            for (int i = 0; i < states.length; i++) {
                out.print('\"');
                out.print(states[i]);
                out.print('\"');
                if (i < states.length - 1) {
                    out.print(' ');
                }
            }
            out.println(");");
            out.println('}');
            out.println();
        }
    }

    /**
     * Gets the maximum y-coordinate of the nodes in the ProbNet object.
     *
     * @param probNet a ProbNet object.
     * @return the maximum y-coordinate of the nodes in the ProbNet object.
     */
    private int getMaxCoordinateY(ProbNet probNet) {
        ArrayList<ProbNode> probNodes = probNet.getProbNodes();
        // Because the maximum starts at 0, it is never below 0. If every y is negative, the mirror
        // range becomes [minY, 0].
        int max = 0;
        for (ProbNode probNode : probNodes) {
            Integer coordinateY = (Integer) probNode.properties.get("CoordinateY");
            if (coordinateY > max) {
                max = coordinateY;
            }
        }
        return max;
    }

    /**
     * Gets the minimum y-coordinate of the nodes in the ProbNet object.
     *
     * @param probNet a ProbNet object.
     * @return the minimum y-coordinate of the nodes in the ProbNet object.
     */
    private int getMinCoordinateY(ProbNet probNet) {
        ArrayList<ProbNode> probNodes = probNet.getProbNodes();
        // With no nodes this returns Integer.MAX_VALUE, but then no node block uses it.
        int min = Integer.MAX_VALUE;
        for (ProbNode probNode : probNodes) {
            Integer coordinateY = (Integer) probNode.properties.get("CoordinateY");
            if (coordinateY < min) {
                min = coordinateY;
            }
        }
        return min;
    }

    /**
     * Writes the data from the (nodes) potentials of the Hugin Network
     *
     * @param out     Writer object to a .net file (Hugin format)
     * @param probNet ProbNet Object which will be saved in Hugin format (.net format)
     * @throws Exception
     */
    private void writeHuginPotentials(PrintWriter out, ProbNet probNet) throws Exception {
        ArrayList<Potential> potentials = probNet.getPotentials();

        for (Potential potential : potentials) {
            out.print("potential ( ");
            ArrayList<Variable> variables = potential.getVariables();
            //The child (listed first in Carmen) stays first, and the parents are taken in
            //reverse order, so the last parent varies fastest after the child, as Hugin nests them
            ArrayList<Variable> huginVariables = new ArrayList<Variable>();
            int variablesSize = variables.size();
            huginVariables.add(variables.get(0));
            for (int i = variablesSize - 1; i > 0; i--) {
                huginVariables.add(variables.get(i));
            }

            //The first variable is the child of the potential which is the one listed first
            out.print(huginVariables.get(0).getName() + " ");
            if (variablesSize > 1) {
                out.print("| ");
            }
            //The parents of the child variable, if any
            for (int i = variablesSize - 1; i > 0; i--) {
                out.print(huginVariables.get(i).getName() + " ");
            }

            out.println(')');
            out.println('{');
            out.print("    data = ");
            // The table is reordered to huginVariables so its layout matches the coordinate walk
            // below, where index 0 (the child) changes fastest.
            TablePotential huginPotential = DiscretePotentialOperations.reorder((TablePotential) potential, huginVariables);
            int[] huginDimensions = huginPotential.getDimensions();

            int[] huginCoordinate = new int[huginDimensions.length];
            double[] table = huginPotential.table;
            // Example for a two-state child and a three-state parent B. The output is `((p00 p10)
            // % B=0`, then `(p01 p11)   % B=1`, then `(p02 p12));   % B=2`. Each later row is
            // indented by 11 spaces so it lines up under "    data = ".
            for (int i = 0; i < table.length; i++) {
                // zeros marks an entry at the child's first state, which can open groups. ends
                // marks an entry at the child's last state, which closes groups and ends the
                // output line.
                boolean zeros = false;
                boolean ends = false;
                if (huginCoordinate[0] == 0) {
                    zeros = true;
                } else if (huginCoordinate[0] == huginDimensions[0] - 1) {
                    ends = true;
                }
                // Number of leading coordinates that open or close a parenthesis group
                int k = 0;
                while (k < huginCoordinate.length
                        && !((zeros && huginCoordinate[k] != 0) || (ends && huginCoordinate[k] != huginDimensions[k] - 1))) {
                    k++;
                }
                if (zeros) {
                    if (i > 0) {
                        out.print("           ");
                    }

                    for (int j = 0; j < k; j++) {
                        out.print('(');
                    }
                }
                out.print(table[i]);
                if (!ends) {
                    out.print(" ");
                }
                if (ends) {
                    for (int j = 0; j < k; j++) {
                        out.print(')');
                    }
                    // The semicolon follows only the final entry, after its closing parentheses.
                    if (i == table.length - 1) {
                        out.print(";");
                    }
                    // A potential with no parents gets no % annotation.
                    if (variablesSize > 1) {
                        out.print("   % ");
                    }
                    // Parent values are written as state indices rather than state names, and the
                    // child at index 0 is skipped.
                    int[] configuration = huginPotential.getConfiguration(i);
                    // Configuration of the parent variables
                    for (int j = 1; j < variablesSize; j++) {
                        out.print(huginVariables.get(j).getName() + "=" + configuration[j] + " ");
                    }
                    out.println();
                }

                // Advances the coordinate like an odometer, index 0 first. After the last entry it
                // wraps back to all zeros.
                for (int j = 0; j < huginCoordinate.length; j++) {
                    huginCoordinate[j] += 1;
                    if (huginCoordinate[j] != huginDimensions[j]) {
                        break;
                    }
                    huginCoordinate[j] = 0;
                }
            }
            out.println('}');
            out.println();
        }
    }

    /**
     * This method converts a potential in Carmen format to Hugin
     * format.
     *
     * @param carmenPotential, potential in Carmen format
     * @return potential in Hugin format
     * @throws Exception
     */
    private static TablePotential carmen2HuginPotentials(TablePotential carmenPotential)
            throws Exception {

        /**
         * To start with we need to invert the table potential
         */
        double[] table = carmenPotential.table;
        // Reverses the table array in place, so the passed potential's own table is changed. For
        // an odd length, the middle entry stays where it is.
        int sizePotential = table.length;
        int halfPotential = sizePotential / 2;
        double aux;
        for (int i = 0; i < halfPotential; i++) {
            aux = table[i];
            table[i] = table[sizePotential - i - 1];
            table[sizePotential - i - 1] = aux;
        }

        /**
         * We need then to modify the order of the variables inside the table
         * potential to get what Hugin wants
         */
        ArrayList<Variable> auxVariables = carmenPotential.getVariables();
        // Copies the variable list so the rotation below builds a separate list.
        ArrayList<Variable> carmenVariables = new ArrayList<Variable>();
        for (Variable variable : auxVariables) {
            carmenVariables.add(variable);
        }
        ArrayList<Variable> huginVariables = new ArrayList<Variable>();
        int numVariables = carmenVariables.size();
        // Moves the last variable to the front and keeps the rest in order, so [A, B, C] becomes
        // [C, A, B].
        huginVariables.add(carmenVariables.get(numVariables - 1));
        for (int i = 0; i < numVariables - 1; i++) {
            huginVariables.add(carmenVariables.get(i));
        }
        return DiscretePotentialOperations.reorder(carmenPotential, huginVariables);


    }
}
