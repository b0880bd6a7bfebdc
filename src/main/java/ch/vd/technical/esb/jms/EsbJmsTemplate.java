/*
 * Extends Spring's JmsTemplate with an attached EsbStore and with application and domain names,
 * each set through its own setter. All sending and receiving is inherited unchanged.
 */
package ch.vd.technical.esb.jms;

import ch.vd.technical.esb.store.EsbStore;

import org.springframework.jms.core.JmsTemplate;

/**
 * Template JMS de l'ESB.
 */
public class EsbJmsTemplate extends JmsTemplate {

	private EsbStore esbStore;
	private String application;
	private String domain;

	public void setEsbStore(EsbStore esbStore) {
		this.esbStore = esbStore;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
