/*
 * Loads the popup builder settings from the cfg_pop_params table, where each row pairs a numeric
 * dbid with a text value, and writes them back. The constructor opens its own connection, reads
 * every row into the six fields by dbid, then closes it. updateParams opens a second connection
 * and rewrites all six rows in one statement. The two share only the table: an update does not
 * refresh the fields of the instance it is called on, so a new Params must be built to read the
 * stored values.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanManagerData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Params {

    /**
     * Each field stays null when the table has no row with its dbid.
     */
    private String pathDownload;
    private String physicalName;
    private String userName;
    private String password;
    private String port;
    private String ip;

    public String getPathDownload() {
        return pathDownload;
    }

    public void setPathDownload(String pathDownload) {
        this.pathDownload = pathDownload;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Params() {

        String s = "select dbid,value from `cfg_pop_params` ";
        beanManagerData bmd = new beanManagerData();
        bmd.openConnection();
        ResultSet rs = bmd.executeFromString(s);

        try {
            while (rs.next()) {
                // dbid arrives as text and is parsed as an int. Values 1 to 6 map to path
                // download, physical name, user name, password, ip and port; any other number
                // matches no case and is skipped. If two rows share a dbid, the later row
                // overwrites the earlier one.
                switch (Integer.parseInt(rs.getString("dbid"))) {
                    case 1:
                        this.setPathDownload(rs.getString("value"));
                        break;
                    case 2:
                        this.setPhysicalName(rs.getString("value"));
                        break;
                    case 3:
                        this.setUserName(rs.getString("value"));
                        break;
                    case 4:
                        this.setPassword(rs.getString("value"));
                        break;
                    case 5:
                        this.setIp(rs.getString("value"));
                        break;
                    case 6:
                        this.setPort(rs.getString("value"));
                        break;
                }
            }
        } catch (SQLException ex) {
            // On a read error the fields keep whatever rows were read before it, and the
            // connection is still closed below.
            ex.printStackTrace();
        }

        bmd.closeConnection();
    }

    public boolean updateParams(String pathDownload, String physicalName, String userName, String password, String ip, String port) {

        // The array order matches parameter slots 1 to 6 below, and so dbid 1 to 6; ip comes
        // before port here, unlike the field order.
        String[] values = {pathDownload, physicalName, userName, password, ip, port};
        // One update touches every row: rows 1 to 6 get the new values, and the else branch writes
        // each other row's own value back, leaving it unchanged.
        String s = "update cfg_pop_params set value=case "
                        + "when dbid=1 then ? "
                        + "when dbid=2 then ? "
                        + "when dbid=3 then ? "
                        + "when dbid=4 then ? "
                        + "when dbid=5 then ? "
                        + "when dbid=6 then ? "
                        + "else value end";

        beanManagerData bmd = new beanManagerData();
        bmd.openConnection();
        PreparedStatement ps;
        try {
            ps = bmd.getCon().prepareStatement(s);
            ps.setString(1, values[0]);
            ps.setString(2, values[1]);
            ps.setString(3, values[2]);
            ps.setString(4, values[3]);
            ps.setString(5, values[4]);
            ps.setString(6, values[5]);
            ps.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
            bmd.closeConnection();
            return false;
        }
        // Reaching here only means executeUpdate did not throw; the count of changed rows is not
        // checked.
        bmd.closeConnection();        
        return true;
    }

}
