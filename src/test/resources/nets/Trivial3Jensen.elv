// Influence Diagram
//   Elvira format 

idiagram  "Trivial3Jensen" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node D1(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
num-states = 2;
states = ("yes" "no");
}

node A(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
num-states = 2;
states = ("present" "absent");
}

node D2(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
num-states = 2;
states = ("yes" "no");
}

node U(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
}

// Links of the associated graph:

link D1 A;

link A D2;

link A U;

link D2 U;

//Network Relationships: 

relation A D1 { 
kind-of-relation = potential;
values= table (0.8 0.3 0.2 0.7 );
}

relation U A D2 { 
kind-of-relation = utility;
values= table (10.0 1.0 2.0 9.0 );
}

}
