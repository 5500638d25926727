package rg.struc;

/** A diagram node drawn as an exchange: its unit is stored with the exchange type. */
public class TPNode extends ThoptNode {
}
