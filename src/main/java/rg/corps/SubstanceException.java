package rg.corps;

/** An unknown species or a substance that cannot be built. */
public class SubstanceException extends CorpsException {

    public SubstanceException(String message) {
        super(message);
    }
}
