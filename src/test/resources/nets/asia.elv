// Bayesian Network
//   Elvira format 

bnet  "asia" { 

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
pos_y =60;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node S(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =400;
pos_y =60;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node T(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node L(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =300;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node B(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =500;
pos_y =180;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node E(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =200;
pos_y =300;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node X(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =420;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

node D(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =400;
pos_y =420;
relevance = 7.0;
purpose = "";
num-states = 2;
states = ("present" "absent");
}

// Links of the associated graph:

link A T;

link S L;

link S B;

link T E;

link L E;

link E X;

link E D;

link B D;

//Network Relationships: 

relation A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.01 0.99 );
}

relation S { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.5 0.5 );
}

relation T A { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.05 0.01 0.95 0.99 );
}

relation L S { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.1 0.01 0.9 0.99 );
}

relation B S { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.6 0.3 0.4 0.7 );
}

relation E T L { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (1.0 1.0 1.0 0.0 0.0 0.0 0.0 1.0 );
}

relation X E { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.98 0.05 0.02 0.95 );
}

relation D E B { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.9 0.7 0.8 0.1 0.1 0.3 0.2 0.9 );
}

}
