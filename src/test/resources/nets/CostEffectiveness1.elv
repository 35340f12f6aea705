// Influence Diagram
//   Elvira format 

idiagram  "CostEffectiveness1" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node Disease(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
num-states = 2;
states = ("present" "absent");
}

node Therapy(finite-states) {
kind-of-node = decision;
type-of-variable = finite-states;
num-states = 2;
states = ("yes" "no");
}

node Cost(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
}

node Effectiveness(continuous) {
kind-of-node = utility;
type-of-variable = continuous;
}

// Links of the associated graph:

link Therapy Cost;

link Disease Effectiveness;

link Therapy Effectiveness;

//Network Relationships: 

relation Disease { 
kind-of-relation = potential;
values= table (0.2 0.8 );
}

relation Cost Therapy { 
kind-of-relation = utility;
values= table (-100.0 0.0 );
}

relation Effectiveness Disease Therapy { 
kind-of-relation = utility;
values= table (8.0 2.0 9.0 10.0 );
}

}
