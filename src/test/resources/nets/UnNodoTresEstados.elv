// Bayesian Network
//   Elvira format 

bnet  "UnNodoTresEstados" { 

// Network Properties

kindofgraph = "directed";
visualprecision = "0.00";
version = 1.0;
default node states = ("present" , "absent");

// Variables 

node Tres_estados(finite-states) {
kind-of-node = chance;
type-of-variable = finite-states;
pos_x =200;
pos_y =100;
relevance = 7.0;
purpose = "";
num-states = 3;
states = ("alto" "medio" "bajo");
}

//Network Relationships: 

relation Tres_estados { 
comment = "";
kind-of-relation = potential;
deterministic=false;
values= table (0.2 0.3 0.5 );
}

}
