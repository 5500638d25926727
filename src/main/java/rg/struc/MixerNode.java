package rg.struc;

/** A mixer node: its resource comes from the streams it mixes, so it is not a plant resource. */
public class MixerNode extends ThoptNode {
}
