// Influence Diagram
//   Elvira format 

idiagram  "Trivial1" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node X(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =60;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("mising" "present");
}

node Y(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("mising" "present");
}

node D(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
pos_x =100;
pos_y =300;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("NotToDoIt" "ToDoIt");
}

node Eff(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
pos_x =300;
pos_y =300;
relevance = 7.0;
purpose = "";
min = 0.0;
max = 3.0;
precision = 2;
}

// Links of the associated graph:

link X Y;

link Y D;

link X Eff;

link D Eff;

//Network Relationships: 

relation X { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.1 0.9 );
}

relation Y X { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.95 0.3 0.05 0.7 );
}

relation Eff X D { 
comment = "";
kind-of-relation = utility;
deterministic=false;
values= table (2.0 0.0 1.0 3.0 );
}

}
