/*
 * Binds Spring Boot configuration under the esb-client prefix: the application and domain names,
 * the Raft URL and temporary directory, and a nested http-template group. Dashed keys such as
 * raft-url and http-template.http-client-timeout reach the camel-case setters through Boot's
 * relaxed binding, as the test's keys show. The values are plain data holders, and nothing here
 * checks them.
 */
package ch.vd.technical.esb;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés esb-client.* de la library client ESB.
 */
@ConfigurationProperties(prefix = "esb-client")
public class EsbClientProperties {

	private String application;
	private String domain;
	private String raftUrl;
	private String raftTmpDir;
	/**
	 * No default instance is assigned, so this stays null unless binding creates it.
	 */
	private HttpTemplateProperties httpTemplate;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getRaftUrl() {
		return raftUrl;
	}

	public void setRaftUrl(String raftUrl) {
		this.raftUrl = raftUrl;
	}

	public String getRaftTmpDir() {
		return raftTmpDir;
	}

	public void setRaftTmpDir(String raftTmpDir) {
		this.raftTmpDir = raftTmpDir;
	}

	public HttpTemplateProperties getHttpTemplate() {
		return httpTemplate;
	}

	public void setHttpTemplate(HttpTemplateProperties httpTemplate) {
		this.httpTemplate = httpTemplate;
	}

	/**
	 * Holds the keys under esb-client.http-template.*.
	 */
	public static class HttpTemplateProperties {

		private String host;
		/**
		 * Boxed Integer, so an unset port stays null instead of becoming 0.
		 */
		private Integer port;
		private String username;
		private String password;
		/**
		 * EsbHttpTemplate.afterPropertiesSet uses this as the read timeout and httpClientTimeout
		 * as the connect timeout, both in milliseconds.
		 */
		private Integer timeout;
		private Integer httpClientTimeout;

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public Integer getPort() {
			return port;
		}

		public void setPort(Integer port) {
			this.port = port;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public Integer getTimeout() {
			return timeout;
		}

		public void setTimeout(Integer timeout) {
			this.timeout = timeout;
		}

		public Integer getHttpClientTimeout() {
			return httpClientTimeout;
		}

		public void setHttpClientTimeout(Integer httpClientTimeout) {
			this.httpClientTimeout = httpClientTimeout;
		}
	}
}
