package rg.thopt;

/** A unit that gives the exergy balance its flows: slots 4 to 6 are product, its share, loss. */
public interface ExergyComputable {

    double[] computeExergyFlows(String[] query);
}
