/*
 * Spring Boot auto-configuration, active only when EsbJmsTemplate is on the classpath, that binds
 * EsbClientProperties and builds the ESB client beans. A raft store is built from raft-url, and a
 * zip store wraps it. Two JMS templates share one builder and differ only in their store, and an
 * HTTP template is added only on request. Each bean is skipped when the application already
 * defines one with that name (or, for the HTTP template, of that type), so any piece can be
 * overridden. Required properties are checked with Assert when each bean is created, so a missing
 * key fails startup with a message naming it.
 */
package ch.vd.technical.esb;

import ch.vd.technical.esb.http.EsbHttpTemplate;
import ch.vd.technical.esb.jms.EsbJmsTemplate;
import ch.vd.technical.esb.store.EsbStore;
import ch.vd.technical.esb.store.raft.RaftEsbStore;
import ch.vd.technical.esb.store.raft.ZipRaftEsbStore;

import javax.jms.ConnectionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.util.Assert;

/**
 * Configuration automatiques (spring boot) de la library client ESB.
 */
@Configuration
@ConditionalOnClass(EsbJmsTemplate.class)
@EnableConfigurationProperties(EsbClientProperties.class)
public class EsbClientAutoConfiguration {

	/**
	 * Shared by every bean method and read only when each bean is created, so the values are those
	 * bound at startup.
	 */
	private final EsbClientProperties esbClientProperties;

	@Autowired
	public EsbClientAutoConfiguration(EsbClientProperties esbClientProperties) {
		this.esbClientProperties = esbClientProperties;
	}

	/**
	 * Primary because the zip variant is a second EsbJmsTemplate bean.
	 */
	@Primary
	@Bean
	@ConditionalOnMissingBean(name = "esbJmsTemplate")
	EsbJmsTemplate esbJmsTemplate(ConnectionFactory connectionFactory, @Qualifier("esbRaftStore") EsbStore esbStore) {
		// Uses the raft store directly, while zipEsbJmsTemplate below differs only by getting the
		// zip store.
		return createEsbJmsTemplate(connectionFactory, esbStore);
	}

	@Bean
	@ConditionalOnMissingBean(name = "zipEsbJmsTemplate")
	EsbJmsTemplate zipEsbJmsTemplate(ConnectionFactory connectionFactory, @Qualifier("zipRaftEsbStore") EsbStore esbStore) {
		return createEsbJmsTemplate(connectionFactory, esbStore);
	}

	/**
	 * Checks application and domain before building, so both JMS templates fail the same way when
	 * either is absent; the receive timeout is fixed at 1000 and not read from properties.
	 */
	private EsbJmsTemplate createEsbJmsTemplate(ConnectionFactory connectionFactory, EsbStore esbStore) {
		Assert.notNull(esbClientProperties.getApplication(), "esb-client.application non définie");
		Assert.notNull(esbClientProperties.getDomain(), "esb-client.domain non définie");
		final EsbJmsTemplate esbJmsTemplate = new EsbJmsTemplate();
		esbJmsTemplate.setConnectionFactory(connectionFactory);
		esbJmsTemplate.setEsbStore(esbStore);
		esbJmsTemplate.setReceiveTimeout(1000);
		esbJmsTemplate.setApplication(esbClientProperties.getApplication());
		esbJmsTemplate.setDomain(esbClientProperties.getDomain());
		return esbJmsTemplate;
	}

	/**
	 * Primary so that an unqualified EsbStore injection resolves to this raft store and not to the
	 * zip wrapper, which is also an EsbStore.
	 */
	@Primary
	@Bean
	@ConditionalOnMissingBean(name = "esbRaftStore")
	EsbStore esbRaftStore() {
		Assert.notNull(esbClientProperties.getRaftUrl(), "esb-client.raft-url non définie");
		final RaftEsbStore store = new RaftEsbStore();
		store.setEndpoint(esbClientProperties.getRaftUrl());
		return store;
	}

	@Bean
	@ConditionalOnMissingBean(name = "zipRaftEsbStore")
	EsbStore zipRaftEsbStore(@Qualifier("esbRaftStore") EsbStore esbStore) {
		// Wraps the esbRaftStore bean instead of opening its own endpoint; raftTmpDir is not
		// asserted, so it may be passed as null.
		final ZipRaftEsbStore zipRaftEsbStore = new ZipRaftEsbStore();
		zipRaftEsbStore.setStore(esbStore);
		zipRaftEsbStore.setTmpDir(esbClientProperties.getRaftTmpDir());
		return zipRaftEsbStore;
	}

	@Bean
	@ConditionalOnMissingBean
	@ConditionalOnProperty(prefix = "esb-client.http-template", name = "enabled", havingValue = "true")
	EsbHttpTemplate esbHttpTemplate(@Qualifier("esbRaftStore") EsbStore esbStore) throws Exception {
		Assert.notNull(esbClientProperties.getApplication(), "esb-client.application non définie");
		Assert.notNull(esbClientProperties.getDomain(), "esb-client.domain non définie");

		// Host, username and password are required, while port and both timeouts are passed on
		// unchecked.
		final EsbClientProperties.HttpTemplateProperties httpTemplate = esbClientProperties.getHttpTemplate();
		Assert.notNull(httpTemplate, "esb-client.http-template.* non définie");
		Assert.notNull(httpTemplate.getHost(), "esb-client.http-template.host non définie");
		Assert.notNull(httpTemplate.getUsername(), "esb-client.http-template.username non définie");
		Assert.notNull(httpTemplate.getPassword(), "esb-client.http-template.password non définie");

		final EsbHttpTemplate esbHttpTemplate = new EsbHttpTemplate();
		esbHttpTemplate.setHost(httpTemplate.getHost());
		esbHttpTemplate.setPort(httpTemplate.getPort());
		esbHttpTemplate.setUsername(httpTemplate.getUsername());
		esbHttpTemplate.setPassword(httpTemplate.getPassword());
		esbHttpTemplate.setTimeout(httpTemplate.getTimeout());
		esbHttpTemplate.setHttpClientTimeout(httpTemplate.getHttpClientTimeout());
		esbHttpTemplate.setApplication(esbClientProperties.getApplication());
		esbHttpTemplate.setDomain(esbClientProperties.getDomain());
		esbHttpTemplate.setEsbStore(esbStore);
		// Runs the template's initialisation after all setters, so any failure it throws aborts
		// creation of this bean.
		esbHttpTemplate.afterPropertiesSet();
		return esbHttpTemplate;
	}

}
