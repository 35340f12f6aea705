// Influence Diagram with a super-value node
//   Elvira format 

idiagramsv  "Trivial2" { 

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
num-states = 2;
states = ("absent" "present");
}

node Y(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =100;
pos_y =180;
num-states = 2;
states = ("absent" "present");
}

node D(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
pos_x =100;
pos_y =300;
num-states = 2;
states = ("no" "yes");
}

node U(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
pos_x =300;
pos_y =300;
}

node SV(continuous) {
kind-of-node = super-value;
type-of-variable = continuous;
pos_x =300;
pos_y =420;
}

// Links of the associated graph:

link X Y;

link X U;

link Y D;

link D U;

link U SV;

//Network Relationships: 

relation X { 
kind-of-relation = potential;
values= table (0.1 0.9 );
}

relation Y X { 
kind-of-relation = potential;
values= table (0.9 0.2 0.1 0.8 );
}

relation U X D { 
kind-of-relation = utility;
values= table (5.0 0.0 1.0 8.0 );
}

relation SV U { 
kind-of-relation = utility-combination;
values= function 
          Product(U);
}

}
