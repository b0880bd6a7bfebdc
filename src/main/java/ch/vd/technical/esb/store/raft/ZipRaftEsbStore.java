package ch.vd.technical.esb.store.raft;

import ch.vd.technical.esb.store.EsbStore;

/**
 * Store ESB compressé (zip) au-dessus d'un autre store.
 */
public class ZipRaftEsbStore implements EsbStore {

	private EsbStore store;
	private String tmpDir;

	public void setStore(EsbStore store) {
		this.store = store;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}
}
