/*
 * Stand-in for the Aheeva proxy server, a server of the product that cannot be had here.
 * Written from what BeanProxyConnector sends and decodes: it reads each header line "1^^^salut<ID>" and answers
 * "2^^^<ID>" when the line is such a header with a non-empty ID, "1^^^" otherwise.
 * Start: java -cp target/classes aheeva.proxy.ProxyStandIn <port>
 */
package aheeva.proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ProxyStandIn implements Runnable
{
	private static final String HEADER = "1^^^salut";

	private final ServerSocket serverSocket;

	/** Listens on the port of this machine's loopback address (0 for any free port) */
	public ProxyStandIn(int port) throws IOException
	{
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	/** The answer to one line */
	static String answer(String line)
	{
		if (line.startsWith(HEADER) && line.length() > HEADER.length())
			return "2^^^" + line.substring(HEADER.length());
		return "1^^^";
	}

	/** Accepts clients until the socket is closed, each in its own thread */
	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket client = serverSocket.accept();
				new Thread(() -> serve(client)).start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	private void serve(Socket client)
	{
		try (Socket socket = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
		{
			String line;
			while ((line = in.readLine()) != null)
				out.println(answer(line));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void close() throws IOException
	{
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException
	{
		ProxyStandIn proxy = new ProxyStandIn(Integer.parseInt(args[0]));
		System.out.println("Proxy stand-in listening on 127.0.0.1:" + proxy.getPort());
		proxy.run();
	}
}
