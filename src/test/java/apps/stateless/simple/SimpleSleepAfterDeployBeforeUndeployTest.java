/*
 * Tests a bean defined in the webapp's Spring XML. It checks that context startup and shutdown
 * each take at least the configured sleep times, that the bean logs a fixed sequence of messages,
 * and that a negative or missing sleep property makes startup fail. Each test gets a fresh context
 * from the XML, edits the bean definition's property values before refresh, and captures log
 * messages through a handler.
 */
package apps.stateless.simple;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

public class SimpleSleepAfterDeployBeforeUndeployTest {

	private final Logger logger = Logger.getLogger(SimpleSleepAfterDeployBeforeUndeploy.class.getName());
	private final List<String> lines = new ArrayList<String>();
	private final GenericApplicationContext context = new GenericApplicationContext();
	private final MutablePropertyValues properties;

	public SimpleSleepAfterDeployBeforeUndeployTest() {
		new XmlBeanDefinitionReader(context).loadBeanDefinitions("file:src/main/webapp/WEB-INF/applicationContext.xml");
		// The "#0" suffix is the generated name Spring gives the first unnamed bean of a class.
		// This is the live definition, so edits made before refresh change the bean that gets
		// created.
		properties = context.getBeanDefinition(SimpleSleepAfterDeployBeforeUndeploy.class.getName() + "#0").getPropertyValues();
		logger.addHandler(new Handler() {
			// The greedy pattern strips everything up to the last '#', so only the text after it
			// is compared.
			public void publish(LogRecord record) { lines.add(record.getMessage().replaceFirst(".*#", "")); }
			public void flush() {}
			public void close() {}
		});
	}

	private String millis(String name) {
		// Assumes the XML sets the property as a plain string value; any other kind makes the cast
		// fail.
		return ((TypedStringValue) properties.get(name)).getValue();
	}

	@Test
	public void deployAndUndeploySleep() {
		String deploy = millis("deploySleepMilliseconds"), undeploy = millis("undeploySleepMilliseconds");
		long start = System.currentTimeMillis();
		context.refresh();
		long deployed = System.currentTimeMillis();
		// Refresh must take at least the deploy sleep, so a configured "2000" requires 2000 ms or
		// more.
		assertTrue(deployed - start >= Long.parseLong(deploy));
		context.close();
		assertTrue(System.currentTimeMillis() - deployed >= Long.parseLong(undeploy));
		assertEquals("[afterPropertiesSet() called. sleeping for " + deploy + " milliseconds, afterPropertiesSet() exiting, "
				+ "destroy() called. sleeping for " + undeploy + " milliseconds, destroy() exiting]", lines.toString());
	}

	@Test(expected = BeanCreationException.class)
	public void negativeDeploySleepFailsDeploy() {
		// Replaces the configured value of the same name before the bean is created.
		properties.add("deploySleepMilliseconds", "-1");
		context.refresh();
	}

	@Test(expected = BeanCreationException.class)
	public void missingSleepIsRefused() {
		properties.removePropertyValue("undeploySleepMilliseconds");
		context.refresh();
	}
}
