/*
 * Holds one page of a popup: its dbid, the owning popup's dbid, its order, its name and the list
 * of objects on it. The constructor builds that ListPopObject at once from the popup and page
 * dbids. The name passes through ScriptGenerator.jsText on the way in.
 */
package jalroRio.ressources.popbuilder;

public class PopupPage {
    private String dbid;
    private String popupDbid;
    private String pageOrder;
    private String pageName;
    private ListPopObject listPopObject;

    public PopupPage(String dbid, String popupDbid) {
        this.dbid = dbid;
        this.popupDbid = popupDbid;
        listPopObject = new ListPopObject(popupDbid, dbid, null);
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getPopupDbid() {
        return popupDbid;
    }

    public void setPopupDbid(String popupDbid) {
        this.popupDbid = popupDbid;
    }

    public String getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(String pageOrder) {
        this.pageOrder = pageOrder;
    }

    public ListPopObject getListPopObject() {
        return listPopObject;
    }

    public void setListPopObject(ListPopObject listPopObject) {
        this.listPopObject = listPopObject;
    }
    
    public String getPageName(){
        return pageName;
    }
    
    public void setPageName(String pageName){
        // The converted text is what gets stored, so getPageName returns the jsText result, not
        // the raw argument.
        this.pageName = ScriptGenerator.jsText(pageName);
    }
}
