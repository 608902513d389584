/*
 * Opens a client socket to a proxy, sends a one-line header carrying an identifier, and reads one
 * reply line whose leading numeric code says whether the header was accepted. connecter must run
 * before envoyerEnTete and deconnecter, because the writer and reader exist only after it.
 */
package jalroRio.ressources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/* client socket vers le proxy : envoie un en-tete et decode le code
de la reponse du serveur.
*/



public class BeanProxyConnector {

	private int port;
	private String hote;
	private Socket socketClient = null;
	private PrintWriter sortieDonnees = null;
	private BufferedReader entreeDonnees = null;
	private String chaine = "";

//Constructeur

	public BeanProxyConnector (int port){

		// The host comes from the aheeva.proxy.host system property and falls back to a fixed
		// default address.
		hote = System.getProperty("aheeva.proxy.host", "192.168.8.210");
		this.port = port;
         }

	 public void connecter () throws UnknownHostException, IOException{

	  		socketClient = new Socket (hote, port);
	  		sortieDonnees = new PrintWriter (socketClient.getOutputStream());
	 		entreeDonnees = new BufferedReader (new InputStreamReader(socketClient.getInputStream()));
		}

  public boolean envoyerEnTete(String ID){
    boolean ret = false;
          // The header is "1^^^salut" followed by the ID and a newline; the flush sends it before
          // the blocking read of the reply.
          sortieDonnees.write("1^^^salut" + ID + "\n");
          sortieDonnees.flush(); //vider le tampon
          try{
     	//Lecture de la réponse du serveur

		if ( (chaine=entreeDonnees.readLine()) != null) ret = decodeEnTete(chaine);
          } catch (IOException e) { e.printStackTrace(); }
         // Stays false when the server closes without a reply or the read fails.
         return ret;
  }

  public void deconnecter () throws IOException{
	  		entreeDonnees.close();
	  		sortieDonnees.close();
	  		socketClient.close();
 	}

  public boolean decodeEnTete (String Message) throws IOException{
    String code = "" ;
    boolean ret = false;
    // StringTokenizer treats "^^^" as a set of delimiter characters, so any run of '^' splits
    // tokens; for "2^^^ok" the first token is "2".
    StringTokenizer st1 = new StringTokenizer(Message,"^^^");
    code = st1.nextToken();
    // Only code 2 returns true; 1 and any other number give false, and a non-numeric code throws
    // NumberFormatException.
    switch  (Integer.parseInt(code)) {
      case 1: break;

      case 2: ret = true; break;
    }
    return ret;

   }



}
