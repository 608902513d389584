/*
 * Starts a local proxy server on its own thread and points BeanProxyConnector at it through a host
 * system property and the server's port. It checks that a header with id "42" is accepted and an
 * empty one refused. The finally block clears the property and closes the server.
 */
package jalroRio.ressources;

import static org.junit.Assert.*;

import org.junit.Test;

import aheeva.proxy.ProxyStandIn;

public class BeanProxyConnectorTest {

	@Test
	public void helloIsAnsweredWithCodeTwoOnlyForAnId() throws Exception {
		ProxyStandIn proxy = new ProxyStandIn(0);
		new Thread(proxy).start();
		System.setProperty("aheeva.proxy.host", "127.0.0.1");
		try {
			BeanProxyConnector connector = new BeanProxyConnector(proxy.getPort());
			connector.connecter();
			assertTrue(connector.envoyerEnTete("42"));
			assertFalse(connector.envoyerEnTete(""));
			connector.deconnecter();
		} finally {
			System.clearProperty("aheeva.proxy.host");
			proxy.close();
		}
	}
}
