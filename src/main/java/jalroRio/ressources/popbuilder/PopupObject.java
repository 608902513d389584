/*
 * Holds one object placed on a popup: its own dbid, an optional detail dbid, its property list,
 * its where clauses, one set of event data and a list of action values. Both constructors build
 * the ListProperties from the dbid at construction, and the two-argument one also passes the
 * detail dbid. Every other field is filled afterwards through setters. removeAllIds clears the
 * detail dbid both here and on each property, keeping all other data.
 */
package jalroRio.ressources.popbuilder;

import java.util.Vector;

public class PopupObject {

    private String dbid;
    private String name;
    /**
     * Fields given "" here start as empty strings, while name, category, popupDbid, pageDbid and
     * grpNum stay null until set.
     */
    private String description = "";
    private String category;
    private String objDetailDbid = "";
    private String popupDbid;
    private String pageDbid;
    private String grpNum;
    private ListProperties listProperties;
    /**
     * Both lists start empty rather than null. The getters return the live Vectors, so callers
     * that add to them change this object.
     */
    private Vector<WhereClause> listWhereClause = new Vector<>();
    /**
     * The four event fields start as empty strings and are set one by one, so any of them can
     * still be empty when the others are filled.
     */
    private String eventDbid = "";
    private String eventObjDbid = "";
    private String eventOperator = "";
    private String eventValue = "";
    private String actionObjDbid = "";
    private Vector<ActionValue> listActionValue = new Vector<>();

    /**
     * Leaves objDetailDbid as the empty string, and ListProperties is built from the dbid alone.
     */
    public PopupObject(String dbid) {
        this.dbid = dbid;
        listProperties = new ListProperties(dbid);

    }

    /**
     * Stores the detail dbid first and hands the same value to ListProperties.
     */
    public PopupObject(String dbid, String objDetailDbid) {
        this.dbid = dbid;
        this.objDetailDbid = objDetailDbid;
        
        listProperties = new ListProperties(dbid, objDetailDbid);
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPopupDbid() {
        return popupDbid;
    }

    public void setPopupDbid(String popupDbid) {
        this.popupDbid = popupDbid;
    }

    public String getObjDetailDbid() {
        return objDetailDbid;
    }

    public void setObjDetailDbid(String objDetailDbid) {
        this.objDetailDbid = objDetailDbid;
    }

    public String getPageDbid() {
        return pageDbid;
    }

    public void setPageDbid(String pageDbid) {
        this.pageDbid = pageDbid;
    }

    public ListProperties getListProperties() {
        return listProperties;
    }

    public void setListProperties(ListProperties listProperties) {
        this.listProperties = listProperties;
    }

    /**
     * Only the detail dbids are blanked: dbid, popupDbid, pageDbid, the where clauses and the
     * action values keep their values. Properties are reached through getListProperty, so
     * listProperties must not be null here.
     */
    public void removeAllIds() {
        objDetailDbid = "";
        for (Property prop : listProperties.getListProperty()) {
            prop.setPropertyDetailDbid("");
        }
    }

    public Vector<WhereClause> getListWhereClause() {
        return listWhereClause;
    }

    /**
     * Replaces the Vector itself rather than copying into it, so later changes through the
     * caller's reference show up here.
     */
    public void setListWhereClause(Vector<WhereClause> listWhereClause) {
        this.listWhereClause = listWhereClause;
    }

    public String getGrpNum() {
        return grpNum;
    }

    public void setGrpNum(String grpNum) {
        this.grpNum = grpNum;
    }

    public String getEventDbid() {
        return eventDbid;
    }

    public void setEventDbid(String eventDbid) {
        this.eventDbid = eventDbid;
    }

    public String getEventOperator() {
        return eventOperator;
    }

    public void setEventOperator(String eventOperator) {
        this.eventOperator = eventOperator;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getActionObjDbid() {
        return actionObjDbid;
    }

    public String getEventObjDbid() {
        return eventObjDbid;
    }

    public void setEventObjDbid(String eventObjDbid) {
        this.eventObjDbid = eventObjDbid;
    }

    public void setActionObjDbid(String actionObjDbid) {
        this.actionObjDbid = actionObjDbid;
    }

    public Vector<ActionValue> getListActionValue() {
        return listActionValue;
    }

    public void setListActionValue(Vector<ActionValue> listActionValue) {
        this.listActionValue = listActionValue;
    }
}
