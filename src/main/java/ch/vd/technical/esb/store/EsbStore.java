package ch.vd.technical.esb.store;

/**
 * Store ESB des pièces jointes des messages.
 */
public interface EsbStore {
}
