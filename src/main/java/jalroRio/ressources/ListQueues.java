/*
 * Holds one routing-script queue that an evaluation form may take: the script DBID, the queue
 * name, the script name and an active flag. The constructor sets all four and the class has no
 * setters, so the field defaults never survive construction.
 */
package jalroRio.ressources;

/**
 * A queue of a routing script that an evaluation form may take
 */
public class ListQueues {

	private String routingScriptDbid = "0";
	private String queueName = "";
	private String scriptName = "";
	private Boolean active = false;

	public ListQueues(String routingScriptDbid, String queueName, String scriptName, boolean active) {
		this.routingScriptDbid = routingScriptDbid;
		this.queueName = queueName;
		this.scriptName = scriptName;
		this.active = active;
	}

	/*
	 * Getter 
	 */

	public String getRoutingScriptDbid() {
		return routingScriptDbid;
	}

	public String getQueueName() {
		return queueName;
	}

	public String getScriptName() {
		return scriptName;
	}

	/**
	 * Never null, because the constructor boxes a primitive boolean into this field.
	 */
	public Boolean getActive() {
		return active;
	}

}
