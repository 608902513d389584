/*
 * Loads SimpleAgent objects for the cfg_person DBIDs selected by one of three queries: all
 * persons, the persons of one tenant sorted by last and then first name, or one page of that
 * sorted list. Each constructor passes its SQL text to loadData. loadData fetches the rows, closes
 * the connection and wraps each parsed DBID in an agent.
 */
package jalroRio.ressources;

import java.util.HashMap;
import java.util.Vector;

/**
 * Title:        AgentsCollection.java<br>
 * Description: Liste des agents dont les dbid sont retournés par
 * la requête impemente dans le constructeur.<br>
 */

public class AgentsCollection extends Vector<SimpleAgent>  {
     public AgentsCollection() {
      loadData("SELECT DBID FROM cfg_person");
    }
    public AgentsCollection(int tenant_dbid) {
      loadData("SELECT DBID FROM cfg_person WHERE TENANT_DBID='"+tenant_dbid+"' order by LAST_NAME, FIRST_NAME");
    }

    /**
     * DebutGroupe is the row offset of the LIMIT clause and NombreParGroupe the row count, so 20
     * and 10 give the 21st to 30th agents.
     */
    public AgentsCollection(int tenant_dbid, int DebutGroupe, int NombreParGroupe) {
      loadData("SELECT DBID FROM cfg_person WHERE TENANT_DBID='"+tenant_dbid+"' order by LAST_NAME, FIRST_NAME LIMIT "+DebutGroupe+", "+NombreParGroupe);
    }

    private void loadData(String requete){
        System.out.println(requete);
        beanManagerData bmd1 = new beanManagerData();
        bmd1.openConnection();
        Vector vectAgents = bmd1.executeFromStringToVector(requete);
        bmd1.closeConnection();

        // Rows whose DBID is not an integer string are skipped, so the collection can be shorter
        // than the result set.
        for( HashMap curData: (Vector<HashMap>)vectAgents){
            try{
                add(new SimpleAgent(Integer.parseInt((String)curData.get("DBID"))));
            }
            catch(NumberFormatException e){
            }
        }
    }
}
