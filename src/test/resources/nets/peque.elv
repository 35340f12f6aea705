// Bayesian Network
//   Elvira format 

bnet  "peque" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node A(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =200;
pos_y =60;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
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

node C(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =300;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

// Links of the associated graph:

link A B;

link A C;

//Network Relationships: 

relation A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.8 0.2 );
}

relation B A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.1 0.3 0.9 0.7 );
}

relation C A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.146 0.808 0.854 0.192 );
}

}
