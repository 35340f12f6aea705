// Bayesian Network
//   Elvira format 

bnet  "Mendoza1" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node A(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

node B(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =200;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

node C(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =300;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

node D(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =400;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

node E(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =500;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

node F(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =600;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 2;
}

// Links of the associated graph:

link A C;

link B C;

link C D;

link C E;

link D F;

link E F;

//Network Relationships: 

relation A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.3 0.7 );
}

relation B { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.6 0.4 );
}

relation C A B { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.95 0.8 0.7 0.05 0.05 0.2 0.3 0.95 );
}

relation D C { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.9 0.2 0.1 0.8 );
}

relation E C { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.7 0.1 0.3 0.9 );
}

relation F D E { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.99 0.9 0.8 0.01 0.01 0.1 0.2 0.99 );
}

}
