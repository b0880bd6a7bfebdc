package ch.vd.technical.esb.store.raft;

import ch.vd.technical.esb.store.EsbStore;

/**
 * Store ESB sur le serveur Raft.
 */
public class RaftEsbStore implements EsbStore {

	private String endpoint;

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
