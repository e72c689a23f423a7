package functions;

/**
 * Maps an int to an int; PlannerUtils answers the value unchanged.
 */
public interface IdentityFunction {

    int apply(int value);
}
