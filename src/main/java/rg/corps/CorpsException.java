package rg.corps;

/** A substance that cannot be loaded or built. */
public class CorpsException extends Exception {

    public CorpsException(String message) {
        super(message);
    }
}
