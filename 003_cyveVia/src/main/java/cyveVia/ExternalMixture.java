package cyveVia;

/**
 * Marks an ExtSubstance as an external mixture model (loaded by rg.corps.ExternalMixture by
 * class name).
 */
public interface ExternalMixture {
}
