// Bayesian Network with a noisy OR
//   Elvira format 

bnet  "CanonicalOr" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node A(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
num-states = 2;
}

node B(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
num-states = 2;
}

node C(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
num-states = 2;
}

// Links of the associated graph:

link A C;

link B C;

//Network Relationships: 

relation A { 
kind-of-relation = potential;
values= table (0.3 0.7 );
}

relation B { 
kind-of-relation = potential;
values= table (0.5 0.5 );
}

relation C A B { 
kind-of-relation = potential;
deterministic=false;
values= function 
          Or(C_A,C_B,C_leak);
}

relation C A { 
kind-of-relation = potential;
active=false;
name = C_A;
values= table (0.8 0.0 0.2 1.0 );
}

relation C B { 
kind-of-relation = potential;
active=false;
name = C_B;
values= table (0.6 0.0 0.4 1.0 );
}

relation C { 
kind-of-relation = potential;
active=false;
name = C_leak;
values= table (0.1 0.9 );
}

}
