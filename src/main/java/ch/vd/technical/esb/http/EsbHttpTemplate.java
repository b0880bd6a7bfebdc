/*
 * Builds a RestTemplate that sends authenticated calls to one host and port. Callers inject values
 * through the setters, and afterPropertiesSet then reads them once to install the timeouts, the
 * base URI and a Basic authentication interceptor. Every setter must therefore run before
 * afterPropertiesSet. Changing a value afterwards does not alter the factory or the interceptor
 * already in place.
 */
package ch.vd.technical.esb.http;

import ch.vd.technical.esb.store.EsbStore;

import java.util.Collections;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

/**
 * Template HTTP de l'ESB: appels authentifiés vers host:port.
 */
public class EsbHttpTemplate extends RestTemplate implements InitializingBean {

	private String host;
	private int port;
	private String username;
	private String password;
	private int timeout;
	private int httpClientTimeout;
	private String application;
	private String domain;
	private EsbStore esbStore;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setHttpClientTimeout(int httpClientTimeout) {
		this.httpClientTimeout = httpClientTimeout;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEsbStore(EsbStore esbStore) {
		this.esbStore = esbStore;
	}

	@Override
	public void afterPropertiesSet() {
		final SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		// With timeout=500 and httpClientTimeout=300, connecting may take 300 ms and each read 500
		// ms. An unset int is 0, which this factory treats as no limit.
		requestFactory.setConnectTimeout(httpClientTimeout);
		requestFactory.setReadTimeout(timeout);
		setRequestFactory(requestFactory);
		setUriTemplateHandler(new DefaultUriBuilderFactory("http://" + host + ":" + port));
		// This replaces any interceptor list set earlier with one interceptor that adds the
		// Authorization header to every request.
		setInterceptors(Collections.singletonList(new BasicAuthenticationInterceptor(username, password)));
	}
}
