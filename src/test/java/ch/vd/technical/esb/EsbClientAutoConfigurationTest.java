/*
 * Starts the auto-configuration in an ApplicationContextRunner with chosen esb-client.* properties
 * and inspects the resulting beans, reading private fields by reflection. It checks that the zip
 * store wraps the Raft store and that each JMS template holds its own store. It also checks that
 * the HTTP template appears only when enabled, that a user-supplied store bean takes the place of
 * the auto-configured one, and that startup fails with a message naming the missing property.
 */
package ch.vd.technical.esb;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import ch.vd.technical.esb.http.EsbHttpTemplate;
import ch.vd.technical.esb.jms.EsbJmsTemplate;
import ch.vd.technical.esb.store.raft.RaftEsbStore;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.web.client.MockRestServiceServer;

class EsbClientAutoConfigurationTest {

	/**
	 * The first three are complete key=value pairs, while HTTP is a prefix that tests join to a
	 * key.
	 */
	static final String APP = "esb-client.application=app", DOMAIN = "esb-client.domain=dom", RAFT = "esb-client.raft-url=r", HTTP = "esb-client.http-template.";

	@EnableAutoConfiguration
	static class Application {
	}

	/**
	 * Each with* call returns a new runner, so tests never change this shared instance.
	 */
	ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(Application.class);

	@Test
	void jmsTemplatesSendAndReceiveOverTheirStores() {
		runner.withPropertyValues(APP, DOMAIN, RAFT, "esb-client.raft-tmp-dir=t").run(ctx -> {
			Object store = ctx.getBean("esbRaftStore"), zip = ctx.getBean("zipRaftEsbStore");
			assertThat(getField(store, "endpoint")).isEqualTo("r");
			assertThat(getField(zip, "store")).isSameAs(store);
			assertThat(getField(zip, "tmpDir")).isEqualTo("t");
			// A name starting with "zip" must hold the zip store, and the other name must hold the
			// plain Raft store.
			for (String name : new String[] { "esbJmsTemplate", "zipEsbJmsTemplate" }) {
				EsbJmsTemplate jms = ctx.getBean(name, EsbJmsTemplate.class);
				assertThat(getField(jms, "esbStore")).isSameAs(name.startsWith("zip") ? zip : store);
				assertThat(getField(jms, "application")).isEqualTo("app");
				assertThat(getField(jms, "domain")).isEqualTo("dom");
				// The 1000 ms limit bounds how long receiveAndConvert waits. On timeout it returns
				// null, and the equality check below then fails.
				assertThat(jms.getReceiveTimeout()).isEqualTo(1000);
				// Sending the bean's own name makes a message from the other template, or a
				// leftover one, fail the comparison.
				jms.convertAndSend("q", name);
				assertThat(jms.receiveAndConvert("q")).isEqualTo(name);
			}
			// Without http-template.enabled=true, no HTTP template is created.
			assertThat(ctx).doesNotHaveBean(EsbHttpTemplate.class);
		});
	}

	@Test
	void httpTemplateCallsHostWithCredentials() {
		runner.withPropertyValues(APP, DOMAIN, RAFT, HTTP + "enabled=true", HTTP + "host=esb", HTTP + "port=90", HTTP + "username=u",
				HTTP + "password=p", HTTP + "timeout=500", HTTP + "http-client-timeout=300").run(ctx -> {
			EsbHttpTemplate http = ctx.getBean("esbHttpTemplate", EsbHttpTemplate.class);
			// Binding swaps in a mock request factory, so no real connection is made. The base URI
			// and the interceptor still apply.
			MockRestServiceServer server = MockRestServiceServer.bindTo(http).build();
			// Matching the full URL proves that the relative "/m" was resolved against host esb
			// and port 90.
			server.expect(requestTo("http://esb:90/m")).andExpect(header("Authorization", "Basic dTpw")).andRespond(withSuccess());
			http.getForObject("/m", String.class);
			server.verify();
		});
	}

	@Test
	void applicationBeanReplacesEsbRaftStore() {
		// raft-url is absent, yet the context is expected to start and to inject this user-defined
		// bean.
		runner.withBean("esbRaftStore", RaftEsbStore.class).withPropertyValues(APP, DOMAIN)
				.run(ctx -> assertThat(getField(ctx.getBean(EsbJmsTemplate.class), "esbStore")).isSameAs(ctx.getBean("esbRaftStore")));
	}

	@Test
	void startupFailsWithMessageOfMissingProperty() {
		// Each call leaves out exactly one required property or group.
		fails("esb-client.raft-url non définie", APP, DOMAIN);
		fails("esb-client.application non définie", DOMAIN, RAFT);
		fails("esb-client.http-template.* non définie", APP, DOMAIN, RAFT, HTTP + "enabled=true");
	}

	void fails(String message, String... properties) {
		// The message is compared in full with the deepest cause of the startup failure.
		runner.withPropertyValues(properties).run(ctx -> assertThat(ctx).getFailure().hasRootCauseMessage(message));
	}
}
