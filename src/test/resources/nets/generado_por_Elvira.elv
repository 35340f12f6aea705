// Influence Diagram
//   Elvira format 

idiagram  "generado_por_Elvira" { 

// Network Properties

kindofgraph = "directed";
title = "Generado por Elvira";
comment = "Un diagrama de influencia pequeno";
author = "Carmen";
whochanged = "Carmen";
whenchanged = "01/01/2008";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node A(finite-states) {
title = "Variable A";
comment = "Tres estados";
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =60;
relevance = 7.0;
purpose = "";
num-states = 3;
states = ("alto" "medio" "bajo");
}

node B(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node D(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
pos_x =300;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("si" "no");
}

node U(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
pos_x =200;
pos_y =300;
relevance = 7.0;
purpose = "";
min = 0.0;
max = 10.0;
precision = 2;
}

// Links of the associated graph:

link A B;

link B D;

link B U;

link D U;

//Network Relationships: 

relation A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.2 0.5 0.3 );
}

relation B A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.9 0.6 0.1 0.1 0.4 0.9 );
}

relation U B D { 
comment = "";
kind-of-relation = utility;
deterministic=false;
values= table (10.0 2.0 0.0 7.0 );
}

}
