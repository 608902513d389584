package jalroRio.ressources;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class QueueManagement {

	private final long defaultThresholdAnswered = 20; // Default threshold for answered
	private final long defaultThresholdAbandoned = 5; // Default threshold for abandoned
	private final Vector<Integer> defaultServiceLevelValues=new Vector<Integer>(Arrays.asList(10,20,30,40,50,60,90,120,150,180));
	private int dbid=0;
	private String name="";
	private long thresholdAnswered=defaultThresholdAnswered;// Default threshold for answered
	private long thresholdAbandoned=defaultThresholdAbandoned; // Default threshold for abandoned
	/**
	 * Both service-level lists start out as the very same Vector object as the default list, so
	 * changing one in place also changes the other and the default.
	 */
	private Vector<Integer> serviceLevelAnsweredValues=defaultServiceLevelValues;
	private Vector<Integer> serviceLevelAbandonedValues=defaultServiceLevelValues;
	private Tenant tenant=new Tenant();
	
	public QueueManagement(){}
	
	public QueueManagement(int dbid){
		this.dbid=dbid;
		// The dbid is an int, so only digits reach the query.
		String req="SELECT DBID,TENANT_DBID,QUEUENAME,THRESHOLD_ANSWERED,THRESHOLD_ABANDONNED,SVL_ANSWERED,SVL_ABANDONNED FROM cfg_queue WHERE DBID='"+this.dbid+"'";
		this.loadData(req);
	}
	
	public QueueManagement(String name){
		this.name=name;
		// Single quotes are doubled so the name stays inside the SQL string literal
		String safeName=(this.name==null) ? null : this.name.replace("'", "''");
		String req="SELECT DBID,TENANT_DBID,QUEUENAME,THRESHOLD_ANSWERED,THRESHOLD_ABANDONNED,SVL_ANSWERED,SVL_ABANDONNED FROM cfg_queue WHERE QUEUENAME='"+safeName+"'";
		this.loadData(req);
	}
	
	/*Two queues are equal when their DBIDs match*/ 
    @Override
    public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		else if (obj instanceof QueueManagement) {
			QueueManagement other = (QueueManagement) obj;
			// Only the DBID counts; name, thresholds and tenant are ignored.
			return (this.getDbid()==other.getDbid());
		}
       	return false;
	}	
	
	/**
	 * Copies each returned row into this object; with several rows the last one wins, and with no
	 * rows every field keeps its earlier value.
	 */
	private void loadData(String req){
		System.out.println(req);
		beanManagerData beanData=new beanManagerData();
		beanData.openConnection();
		// The connection is already closed before the rows are read; each row is used below as a
		// map from column name to a String value.
		Vector donnees=beanData.executeFromStringToVector(req);
		beanData.closeConnection();
		
		HashMap p;
		for(int i=0;i<donnees.size();i++)
		{
			p=(HashMap)(donnees.elementAt(i));
			
			name=(String)(p.get("QUEUENAME"));
		
			try {
				this.dbid=Integer.parseInt(((String)p.get("DBID")));
			}catch (NumberFormatException e){this.dbid=0;}
			System.out.println("THRESHOLD_ANSWERED:"+(String)p.get("THRESHOLD_ANSWERED"));
			System.out.println("THRESHOLD_ABANDONNED:"+(String)p.get("THRESHOLD_ABANDONNED"));
			try {	
				this.thresholdAnswered=Long.parseLong((String)p.get("THRESHOLD_ANSWERED"));
			}catch (NumberFormatException | NullPointerException e){this.thresholdAnswered=defaultThresholdAnswered;}
			try {
				this.thresholdAbandoned=Long.parseLong((String)p.get("THRESHOLD_ABANDONNED"));
			}catch (NumberFormatException | NullPointerException e){this.thresholdAbandoned=defaultThresholdAbandoned;}
			// A value such as "30/10/20" ends up as [10, 20, 30] after the sort below.
			String[] seriesOfIntsAnswered=((String)p.get("SVL_ANSWERED")).split("\\/");// Splits the string in pieces separated by "/" 
			this.serviceLevelAnsweredValues=new Vector<Integer>();
			try {
				for(int k = 0; k < seriesOfIntsAnswered.length; k++){
					try{	
						this.serviceLevelAnsweredValues.addElement(new Integer(seriesOfIntsAnswered[k]));// Adds the values to the Vector serviceLevelAnsweredValues
					}catch (NumberFormatException e){ // If an error occurs (ex:bad formatting of the data in the database)
						this.serviceLevelAnsweredValues.clear(); // Clears the vector
						this.serviceLevelAnsweredValues=defaultServiceLevelValues; // And gives it the default values
						break;
					}
				}// End for
			}catch (ArrayIndexOutOfBoundsException e){
				this.serviceLevelAnsweredValues.clear(); // Clears the vector
				this.serviceLevelAnsweredValues=defaultServiceLevelValues; // And gives it the default values
			} // End try/catch
			
			Collections.sort(this.serviceLevelAnsweredValues);// Sorts the vector
			
			String[] seriesOfIntsAbandoned=((String)p.get("SVL_ABANDONNED")).split("\\/");// Splits the string in pieces separated by "/"
			this.serviceLevelAbandonedValues=new Vector<Integer>();
			try {
				for(int k = 0; k < seriesOfIntsAbandoned.length; k++){
					try{
						this.serviceLevelAbandonedValues.addElement(new Integer(seriesOfIntsAbandoned[k])); // Adds the values to the Vector serviceLevelAbandonedValues
					}catch (NumberFormatException e){ // If an error occurs (ex:bad formatting of the data in the database)
						this.serviceLevelAbandonedValues.clear(); // Clears the vector
						this.serviceLevelAbandonedValues=defaultServiceLevelValues; // And gives it the default values
						break;
					}
				}// End for
			}catch (ArrayIndexOutOfBoundsException e){
				this.serviceLevelAbandonedValues.clear(); // Clears the vector
				this.serviceLevelAbandonedValues=defaultServiceLevelValues; // And gives it the default values
			} // End try/catch
			
			Collections.sort(this.serviceLevelAbandonedValues);// Sorts the vector		
			
			try {
				this.tenant=new Tenant(Integer.parseInt((String)p.get("TENANT_DBID")));
			}catch (NumberFormatException e){this.tenant=null;}
		}
	}

	public int getDbid() {
		return dbid;
	}

	public String getName() {
		return name;
	}

	public long getThresholdAnswered() {
		return thresholdAnswered;
	}

	public long getThresholdAbandoned() {
		return thresholdAbandoned;
	}

	public Vector<Integer> getServiceLevelAnsweredValues() {
		return serviceLevelAnsweredValues;
	}

	public Vector<Integer> getServiceLevelAbandonedValues() {
		return serviceLevelAbandonedValues;
	}
	
	public Tenant getTenant() {
		return tenant;
	}
	
	public void setDbid(int dbid){this.dbid=dbid;}

	public void setName(String name) {
		this.name = name;
	}

	public void setThresholdAnswered(long thresholdAnswered) {
		this.thresholdAnswered = thresholdAnswered;
	}

	public void setThresholdAbandoned(long thresholdAbandoned) {
		this.thresholdAbandoned = thresholdAbandoned;
	}

	public void setServiceLevelAnsweredValues(Vector<Integer> serviceLevelAnsweredValues) {
		// A null list resets to the shared default list instead of storing null.
		if(serviceLevelAnsweredValues!=null){
			this.serviceLevelAnsweredValues = serviceLevelAnsweredValues;
		}
		else{
			this.serviceLevelAnsweredValues = defaultServiceLevelValues;
		}
	}

	public void setServiceLevelAbandonedValues(Vector<Integer> serviceLevelAbandonedValues) {
		if(serviceLevelAbandonedValues!=null){
			this.serviceLevelAbandonedValues = serviceLevelAbandonedValues;
		}
		else{
			this.serviceLevelAbandonedValues = defaultServiceLevelValues;
		}
	}
	
	public void setTenant(Tenant tenant){this.tenant=tenant;}
}
