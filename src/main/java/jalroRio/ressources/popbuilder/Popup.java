/*
 * Holds one popup definition: it loads the popup row and its ordered pages from the cfg_pop_*
 * tables, renders the popup as JavaScript and HTML for an editor page, and writes an edited
 * version back from an XML document. getListObject, drawToolbar and drawPages each return text for
 * the page. drawToolbar's clickItemMenu(i) and getListObject's ListObject[i] both take i from the
 * toolbar's order, so the two line up. savePop writes every row named in the XML inside one
 * transaction and collects the ids it kept in comma lists. After the commit, deletePopDetail
 * removes each child row of the popup that is not in those lists. The lookup helpers resolve
 * "name#name" references against rows of the popup held in the field dbid, so that field must hold
 * the popup id before they run.
 */
package jalroRio.ressources.popbuilder;

import static jalroRio.ressources.popbuilder.CommonXml.getXmlChildByName;
import static jalroRio.ressources.popbuilder.CommonXml.getXmlValue;

import jalroRio.ressources.beanManagerData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Each method that reaches the database opens its own beanManagerData connection, except the three
 * lookup helpers, which use the caller's. pageData is used only for translated words and the
 * default language.
 */
public class Popup {

	/**
	 * Database id of the popup. It stays empty until it is loaded or saved, and drawPages emits no
	 * pages while it is empty. savePop sets it before its lookups, which filter on it.
	 */
	private String dbid="";
	/**
	 * The id sent in the saved XML, kept by savePop before any insert, so it stays empty when the
	 * save created a new popup.
	 */
	private String oldDbid="";
	/**
	 * Only loadData and setTenantDbid set this; savePop reads the tenant from the XML instead.
	 */
	private String tenantDbid;
	/**
	 * Emitted unquoted-in-content into popCallinglistId by getListObject, and "0" until loadData
	 * or a setter changes it.
	 */
	private String callingListDbid = "0" ;
	private String description = "";
	/**
	 * Filled by savePop from the XML field initdesc before UploadDownload.copyFromDirToDir
	 * receives this object.
	 */
	private String oldDescription="";
	private String uniqueid = "";
	/**
	 * Sizes and colours are kept as text; loadData turns null columns into empty strings, so the
	 * emitted JavaScript gets '' rather than null for them.
	 */
	private String popWidth = "";
	private String popHeight = "";
	private String popBgColor = "";
	private String reqBgColor = "";
	private String type = "";
	/**
	 * Only the value "1" shows the Save and Preview buttons and makes toolbar elements clickable
	 * in drawToolbar; with any other value Save As is the only action.
	 */
	private String state = "1";
	/**
	 * Pages in page_order, filled only through loadData in the dbid constructor; drawPages walks
	 * them by index i, which becomes the listPages index on the client.
	 */
	private Vector<PopupPage> listPopupPage = new Vector<PopupPage>();
	/**
	 * Popup-level objects; setLocalDbProperties writes connection settings into its first element,
	 * and getListObject emits the list as popupObjects.
	 */
	private ListPopObject listPopObject;
	/**
	 * Element palettes built with the kinds "PAGE" and "POPUP"; their order fixes the indexes of
	 * the ListObject and listPopObject arrays emitted by getListObject.
	 */
	private ListPopObject toolbar;
	private ListPopObject popToolbar;
	/**
	 * Supplies translations through getWord and the language that drawToolbar copies; this class
	 * never opens or closes it.
	 */
	private beanManagerData pageData ;
	/**
	 * Last XML passed to savePop, stored before parsing, so it is set even when that save fails.
	 */
	private String xmlString;
	/**
	 * Connection and download settings. Both constructors read it through setLocalDbProperties
	 * while it is still a fresh Params, unless a later call to that method follows setParams.
	 */
	private Params params = new Params(); 
	/**
	 * Set by savePop from the XML field filedownpath.
	 */
	private String downPath;
	private String gridColor = "";
	
	/**
	 * Audit values from loadData, empty when the column is null; the two user fields hold user
	 * ids, which getListObject turns into names through getUserName.
	 */
	private String createUser = ""; 
	private String createDate = ""; 
	private String updateUser = ""; 
	private String updateDate = ""; 
	
	
	/**
	 * Emitted as myGridColor and written to grid_color from the XML field grid.
	 */
	public String getGridColor() {
		return gridColor;
	}

	public void setGridColor(String gridColor) {
		this.gridColor = gridColor;
	}
	
	

	
	public String getReqBgColor() {
		return reqBgColor;
	}

	public void setReqBgColor(String reqBgColor) {
		this.reqBgColor = reqBgColor;
	}

	/**
	 * Builds an unsaved popup without calling loadData. dbid stays empty and the object list gets
	 * "0" where the popup id goes. setLocalDbProperties runs last because it needs listPopObject
	 * to exist.
	 */
	public Popup(beanManagerData pageData){
		this.pageData=pageData;
		 
		toolbar = new ListPopObject(null , null , "PAGE");
		popToolbar = new ListPopObject(null , null , "POPUP");
		this.listPopObject = new ListPopObject("0" , "0" , null );
		setLocalDbProperties();
	}

	
	
    public Params getParams() {
		return params;
	}



	/**
	 * Replacing params does not rerun setLocalDbProperties; call it again if the first popup
	 * object must pick up the new connection settings.
	 */
	public void setParams(Params params) {
		this.params = params;
	}



	/**
	 * Loads an existing popup. loadData must run before the object list is built, since it fills
	 * the fields and pages; the list then uses this.dbid, which loadData rewrites from the row.
	 */
	public Popup(String dbid , beanManagerData pageData){
		this.dbid = dbid;
		this.pageData=pageData;
		
		 
		toolbar = new ListPopObject(null , null , "PAGE");
		popToolbar = new ListPopObject(null , null , "POPUP");
		loadData();
		this.listPopObject = new ListPopObject(this.dbid , "0" , null );
		setLocalDbProperties();
	}
	
	
	
	/**
	 * Reads the popup row and its pages on a private connection. The id is placed directly into
	 * both SQL texts, so it must be a numeric id string for them to parse. When no row matches,
	 * the fields keep their defaults and the page query still runs with the same id.
	 */
	private void loadData() { 
	   String sql = "select dbid , tenant_dbid , calling_list_dbid, description ,popup_type,width ,  height,"  + 
	         "       bgcolor, required_bgcolor, state , grid_color," +
	         "create_user,create_time," +
	         "        update_user,update_time from cfg_pop_popup " + 
	         " where dbid = " + dbid ;
	      
		beanManagerData databean = new beanManagerData();
		databean.openConnection();
		ResultSet rs =	databean.executeFromString(sql);
		try {
			// Only the first matching row is read.
			if (rs.next()){
				this.dbid=rs.getString("dbid") ;
				this.description = rs.getString("description") ;
				this.tenantDbid = rs.getString("tenant_dbid") ;
				this.callingListDbid=  rs.getString("calling_list_dbid") ;
				this.type = rs.getString("popup_type") ;
				// Null sizes, colours and audit columns become empty strings, so later
				// concatenation writes an empty value instead of the text null.
				this.popWidth = rs.getString("width")== null ? "" :rs.getString("width"); 
				this.popHeight = rs.getString("height")== null ? "" : rs.getString("height") ;
				this.popBgColor = rs.getString("bgcolor")== null ? "" : rs.getString("bgcolor") ;
				this.reqBgColor = rs.getString("required_bgcolor")== null ? "" : rs.getString("required_bgcolor") ;
				// Escapes single and double quotes so getListObject can place the description
				// inside quoted JavaScript strings; for example, It's becomes It\'s. The escaped
				// form is the one kept in memory afterwards.
				this.description = description.replace("'", "\\'").replace("\"", "\\\"");
				this.state=rs.getString("state") ;
				this.gridColor  = rs.getString("grid_color")== null ? "" : rs.getString("grid_color") ;
				this.createUser = rs.getString("create_user")== null ? "" : rs.getString("create_user") ;
				this.createDate = rs.getString("create_time") == null ? "" : rs.getString("create_time") ;
				this.updateUser = rs.getString("update_user") == null ? "" : rs.getString("update_user") ; 
				this.updateDate = rs.getString("update_time")== null ? "" : rs.getString("update_time") ;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		
		
	    // Pages come back sorted by page_order, so index i of listPopupPage is the i-th page in
	    // display order; each PopupPage receives its own dbid and the popup id.
	    ResultSet rsPage = databean.executeFromString("select dbid,page_order,page_name from `cfg_pop_page` where popup_dbid = " + dbid + " order by page_order" );
	    try {
			while (rsPage.next()){
				PopupPage page = new PopupPage(rsPage.getString("dbid") ,dbid );
				page.setPageOrder(rsPage.getString("page_order"));
				page.setPageName(rsPage.getString("page_name"));
				this.listPopupPage.add(page);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	   
	    // Reached even when a query failed, because both SQLExceptions are caught and only
	    // printed.
	    databean.closeConnection();
       
	}
	
	
	/**
	 * Copies connection settings from params into the properties of the first popup-level object,
	 * matching on property name. PhysicalName and Name both receive the physical name, and DBType
	 * is fixed to Constants.MYSQL. Nothing happens when the list is empty, and the other objects
	 * are left unchanged.
	 */
	public void setLocalDbProperties(){
	    if (listPopObject.getListPopObject().size() > 0 ){
	    	for (Property prop : listPopObject.getListPopObject().elementAt(0).getListProperties().getListProperty() ){
	    	    if ("PhysicalName".equals(prop.getName()) || "Name".equals(prop.getName())) prop.setValue(getParams().getPhysicalName()) ; else
	    	    if ("UserName".equals(prop.getName()))  prop.setValue(getParams().getUserName()) ; else 
	    	    if ("Password".equals(prop.getName())) prop.setValue(getParams().getPassword()) ; else  
	    	    if ("IP".equals(prop.getName())) prop.setValue(getParams().getIp()) ; else
	    	    if ("Port".equals(prop.getName())) prop.setValue(getParams().getPort()) ; else
	    	    if ("DBType".equals(prop.getName())) prop.setValue(Constants.MYSQL) ;
	    	}
	    }
	}
	

	/**
	 * Returns JavaScript that declares the popup fields as global variables and fills three
	 * arrays: ListObject from toolbar, listPopObject from popToolbar and popupObjects from
	 * listPopObject. Each fill passes -1 as the page index, so no drawObject calls come from here.
	 * Each getUserName call opens its own connection.
	 */
	public StringBuilder getListObject() {
	    StringBuilder sbList = new StringBuilder();
	    // Values are wrapped in single quotes. The description was escaped by loadData; the other
	    // values are appended as they are held.
	    sbList.append("var popId ='").append(getDbid()).append("'; var popDescription ='").append(getDescription()).append("'; var popInitialName ='")
	         .append(getDescription()).append("'; var popType ='").append(getType())
	         .append("';").append("var popCallinglistId = '").append(callingListDbid).append("'; var popWidth ='").append(getPopWidth())
	         .append("'; var popHeight ='").append(getPopHeight()).append("'; var popBgColor = '").append(getPopBgColor())
	         .append("' ; var reqBgColor = '").append(getReqBgColor()).append("'  ").append("; var popState ='").append(getState())
	         .append("'; var popDownPath='").append(params.getPathDownload()).append("'; ")
	         .append(" var ListObject = new Array(); var myGridColor ='").append(getGridColor()).append("'; ")
	         .append("  var createUser ='").append(getUserName(getCreateUser())).append("'; ")
	         .append("  var createDate ='").append(getCreateDate()).append("'; ")
	         .append("  var updateUser ='").append(getUserName(getUpdateUser())).append("'; ")
	         .append("  var updateDate ='").append(getUpdateDate()).append("'; ")
	         .append(fillObjectProperties(toolbar , "ListObject" ,-1))
	         .append("var listPopObject = new Array();").append(fillObjectProperties(popToolbar , "listPopObject" ,-1))
	         .append("var popupObjects = new Array();").append(fillObjectProperties(listPopObject , "popupObjects" ,-1));
	    
	    return sbList;
	}
	
	
	/**
	 * Emits JavaScript that builds one obj per list element and stores it as strListName[o], with
	 * o the element's position. With a pageIdx other than -1 it also emits drawObject(top, left,
	 * pageIdx, o). For example, the third object of page 1 with Top 10px and Left 40px gives
	 * drawObject('10px','40px',1,2). Descriptions are translated through pageData.getWord and have
	 * their single quotes escaped; values and event values go through ScriptGenerator.jsText.
	 */
	private StringBuilder fillObjectProperties(ListPopObject listPopObject , String strListName , int pageIdx)
	{
	    StringBuilder sbJsScript = new StringBuilder();
	    for (int o = 0; o <  listPopObject.getListPopObject().size() ; o++){
	          // Fallbacks passed to drawObject when the object has no Top or Left property.
	          String top ="0px";
	          String left ="0px";
	          ListProperties props = listPopObject.getListPopObject().get(o).getListProperties();
	          PopupObject popupObject = listPopObject.getListPopObject().get(o) ;
	          // obj.fdelete starts at 0 for every emitted object, and obj.img names an image file
	          // after the object's dbid.
	          sbJsScript.append("var obj = new Object(); ")
	               .append("obj.id ='"  + popupObject.getDbid() +"';")
	               .append("obj.fdelete =0;")
	      .append("obj.name ='" + popupObject.getName() + "';")
	          .append("obj.description ='" +pageData.getWord(popupObject.getDescription()).replace("'", "\\'") + "';")
	          .append("obj.det_id ='" + popupObject.getObjDetailDbid() + "';")
	          .append("obj.grpNbr ='" + popupObject.getGrpNum() + "';")
	                   .append("obj.img ='../../img/popup/" + popupObject.getDbid() + ".gif';")
	               .append("obj.divobj = null;")
	               .append("obj.propList = new Array();");
	          
	          // The object's dbid is compared with the DATABASE and EVENT constants to decide what
	          // extra data to emit: database objects carry their where clauses, and event objects
	          // carry their event fields and action values.
	          if (Constants.DATABASE.equals(popupObject.getDbid())){
	               sbJsScript.append("obj.whereClauseArr = new Array() ;");
	               for (WhereClause wc : popupObject.getListWhereClause()){
	                    sbJsScript.append("var wc = new Object() ;").append("wc.id='" + wc.getDbid() + "';")
	                           .append("wc.topdv='" + wc.getToPropertyDetailsDbid() + "';")
	                           .append("wc.tocol='" + wc.getToColumn()  + "';")    
	                           .append("wc.frompdv='" + wc.getFromPropertyDetailsDbid()  + "';")
	                           .append("wc.fromcol='" + wc.getFromColumn()  + "';") 
	                           .append("wc.toparam='" + wc.getToParamObjectDetailsDbid()  + "';") 
	                           .append("obj.whereClauseArr[obj.whereClauseArr.length]=wc; ");
	               }       
	          }
	          
	          if (Constants.EVENT.equals(popupObject.getDbid())){
	               sbJsScript.append("obj.eventDbid = '" + popupObject.getEventDbid() + "';")
	                       .append("obj.eventObjDbid = '" + popupObject.getEventObjDbid() + "';")
	                       .append("obj.eventOperator = '" + popupObject.getEventOperator() + "';")
	                       .append("obj.eventValue = '" + ScriptGenerator.jsText(popupObject.getEventValue()) + "';")
	                       .append("obj.actionObjDbid = '" + popupObject.getActionObjDbid() + "';")
	                       .append("obj.listValues = new Array();");
	               
	               // Action values get fdelete as the string '0', while objects get the number 0.
	               for (ActionValue actionValue : popupObject.getListActionValue()){
	                    sbJsScript.append("var av = new Object() ;").append("av.id='" + actionValue.getDbid() + "';")
	                         .append("av.value='" + ScriptGenerator.jsText(actionValue.getValue()) + "';")
	                         .append("av.fdelete='0';")
	                         .append("obj.listValues[obj.listValues.length]=av; ");
	               }
	          }
	            
	          
	          // Each property becomes an lstProp stored under its name in obj.propList, so two
	          // properties with the same name leave only the later one in the map.
	          for(int l = 0 ; l <   props.getListProperty().size(); l++){
	               sbJsScript.append("var lstProp = new Object(); ")
	            
	                         .append("lstProp.id = " + props.getListProperty().get(l).getObjectPropertyDbid() + "; ")
	                         .append("lstProp.desc = '" + pageData.getWord(props.getListProperty().get(l).getDescription()).replace("'","\\'") + "'; ")
	                         .append("lstProp.name = '" + props.getListProperty().get(l).getName() + "'; ")
	                         .append("lstProp.type = '" + props.getListProperty().get(l).getPropertyType() + "'; ")
	                         .append("lstProp.objTypeId = '" + props.getListProperty().get(l).getObjectTypeDbid() + "'; ")
	                         .append("lstProp.category \t= '" + props.getListProperty().get(l).getCategory() + "'; ")
	                         .append("lstProp.min \t\t= '" + props.getListProperty().get(l).getMinValue() + "'; ")
	                         .append("lstProp.max \t\t= '" + props.getListProperty().get(l).getMaxValue() + "'; ")
	                         .append("lstProp.required \t= '" + props.getListProperty().get(l).getMandatory() + "'; ")
	                         .append("lstProp.objPropId = '" + props.getListProperty().get(l).getPropertyDetailDbid() ).append("'; ")
	                         .append("lstProp.value \t= '" ).append(ScriptGenerator.jsText(props.getListProperty().get(l).getValue().equals("")? props.getListProperty().get(l).getDefaultValue() : props.getListProperty().get(l).getValue()) ).append("'; ")
	                         .append("obj.propList['" + props.getListProperty().get(l).getName() + "'] = lstProp; ");
	                    
	                    // Top and Left are matched case-insensitively and take the raw value, not
	                    // the default. An empty Top therefore gives drawObject an empty top rather
	                    // than 0px.
	                    if (props.getListProperty().get(l).getName().equalsIgnoreCase("Top")) top = props.getListProperty().get(l).getValue();
	                    if (props.getListProperty().get(l).getName().equalsIgnoreCase("Left")) left = props.getListProperty().get(l).getValue();
	                    
	                    // lstPropValue is created only when the property has allowed values, so it
	                    // stays undefined otherwise.
	                    if (props.getListProperty().get(l).getListPropertyValue().size() > 0){
	                         sbJsScript.append("lstProp.lstPropValue = new Array(); ");    
	                         for(int lv = 0 ; lv <   props.getListProperty().get(l).getListPropertyValue().size(); lv++){
	                              sbJsScript.append("var prpValues = new Object() ; ").append("prpValues.id='" + props.getListProperty().get(l).getListPropertyValue().get(lv).getDbid() + "'; prpValues.name = '" 
	                                   + props.getListProperty().get(l).getListPropertyValue().get(lv).getName() + "'; ")
	                                   .append("lstProp.lstPropValue[lstProp.lstPropValue.length] = prpValues; ");
	                         } 
	                    }
	               
	                    // MULTI properties get an arrMulti of their stored detail values, plus an
	                    // empty objMulti template with a blank code and description and an order
	                    // of 0.
	                    if (props.getListProperty().get(l).getPropertyType().equals("MULTI")){
	                    sbJsScript.append("lstProp.arrMulti = new Array(); ")   
	                         .append("lstProp.objMulti = new Object(); ")
	                         .append("lstProp.objMulti.id = '' ;")
	                         .append("lstProp.objMulti.fdelete= 0 ;")
	                         .append("lstProp.objMulti.valueCode = '' ;")
	                         .append("lstProp.objMulti.valueDesc = '' ;")
	                         .append("lstProp.objMulti.valueOrder = 0 ;")
	                         .append("lstProp.objMulti.whereClauseArr = new Array() ;");        
	                    
	                    
	                    for (PropertyDetailsValue pdVal : props.getListProperty().get(l).getListDetailsValues()){
	                         sbJsScript.append("var pdv = new Object(); ")
	                           .append("pdv.id = '" + pdVal.getDbid() + "' ;")
	                           .append("pdv.fdelete= 0 ;")
	                           .append("pdv.valueCode = '" + pdVal.getCode() + "' ;")
	                           .append("pdv.valueDesc = '" + pdVal.getDescription() + "'; ")
	                           .append("pdv.valueOrder = " + pdVal.getOrder() + "; ")     
	                           .append("lstProp.arrMulti[lstProp.arrMulti.length] = pdv ;");
	                    } 
	               }   
	               
	              
	          }
	          // Stored by position o, so the client array follows list order.
	          sbJsScript.append(strListName + "[" + o + "] = obj; "); 
	          // -1 marks lists that are not drawn on a page.
	          if (pageIdx != -1)        sbJsScript.append("drawObject('" + top + "','" + left + "'," + pageIdx + "," + o + ");");
	    }
	    
	    return sbJsScript;
	}

	/**
	 * Builds the toolbar HTML as one string: a column of action buttons, then the toolbar elements
	 * grouped into boxes. Button alts and element tooltips are translated through
	 * pageData.getWord.
	 */
	public String drawToolbar(){
	    String strToolBar = "<table id='toolbarTable' border='0' cellpadding='0' cellspacing='0' class='toolbarTable'>"
	    + "<tr><td width='140' align='left' valign='top' class='botDivTableCol1'><div class='toolbarDiv1'>" ;
	    
	    beanManagerData beanData =new beanManagerData();
	    beanData.openConnection();
		beanData.setDefaultLanguage(pageData.getDefaultLanguage());
	    
	    // Save appears only when state is "1".
	    if (getState().equals("1"))  strToolBar += "<span class='toolbarDiv1span_off' onmouseover='toolbarMouseOver(this)' onmouseout='toolbarMouseOut(this)' onclick='savePopup()'>"
	                                  +    "<img src='../../img/popup/save.gif' width='30' height='20' hspace='0' vspace='0' border='0' alt='" + pageData.getWord("Save") + "' />"
	                                  +    "</span>" ; 
	    // Save As is written in every state.
	    strToolBar += "<span class='toolbarDiv1span_off' onmouseover='toolbarMouseOver(this)' onmouseout='toolbarMouseOut(this)'"
	                   + " onclick='saveAs()'>"
	                   + "<img src='../../img/popup/saveas.gif' width='30' height='20' hspace='0' vspace='0' border='0' alt='" +  pageData.getWord("Save As") + "' />"
	                   + "</span>" ;  
	    // Preview, like Save, needs state "1".
	    if (getState().equals("1"))strToolBar += "<span class='toolbarDiv1span_off' onmouseover='toolbarMouseOver(this)' onmouseout='toolbarMouseOut(this)' onclick='viewPopup()'>"
	                        +    "<img src='../../img/popup/preview.gif' width='30' height='20' hspace='0' vspace='0' border='0' alt='" + pageData.getWord("Preview")  + "' />"
	                        +    "</span>" ;
	    
	    strToolBar += "</div></td><td align='left' valign='top' class='botDivTableCol2'><div class='botDivTableCol2Div1'>" + pageData.getWord("Page Elements") + "</div>"
	              + "<div style='padding-top:3px'><span class='toolbarElementsBox'>" ;
	    // Holds the previous element's group number. It starts empty, so the first element never
	    // closes a box.
	    String strGrpNum = "";
	    for (int i = 0 ; i < getToolbar().getListPopObject().size() ; i++ ){
	         PopupObject popObject = getToolbar().getListPopObject().get(i);
	         // a new group number starts a new elements box
	    	 if (!"".equals(strGrpNum) && !strGrpNum.equals(popObject.getGrpNum()))
	         strToolBar += "</span><span class='toolbarElementsBox'>";
	    	 // A box closes only when the group number changes. With groups 1, 1, 2 the first two
	    	 // elements share a box and the third opens a second box. With groups 1, 2, 1 each
	    	 // element gets a box of its own.
	    	 strGrpNum = popObject.getGrpNum();
	    	 strToolBar += "<span class='toolbarElements_off' onmouseover='toolbarMouseOver(this)' onmouseout='toolbarMouseOut(this)'"   ;
	    	 // i is the element's index in the toolbar list, the same index getListObject gives it
	    	 // in ListObject. Without state "1" no onmousedown handler is written, so elements
	    	 // cannot be picked.
	    	 if (getState().equals("1"))  strToolBar += "onmousedown='clickItemMenu(" + i + ")'" ;
	    	 strToolBar += "><img src='../../img/popup/" + popObject.getDbid() + ".gif' alt='" + pageData.getWord(popObject.getDescription()) + "'></span>";    
	    }
	    
	    // Closes the last elements box and the table.
	    strToolBar += "</span></div></td><td align='left' valign='bottom' class='botDivTableCol3'></td></tr></table>";
	    
	    beanData.closeConnection();
	    return strToolBar;
	}
	
	/**
	 * Returns onload JavaScript. For each loaded page it emits an addPage call followed by that
	 * page's objects, which are stored in listPages[i].listObj and drawn with drawObject because i
	 * is passed as the page index. Pages are emitted only when dbid is set, while drawPagesLinks()
	 * is appended in every case.
	 */
	public StringBuilder drawPages(){
	      
	    StringBuilder sbOnLoadPage = new StringBuilder();
	    PopupPage pPage = null;
	    if (!dbid.equals("")){
	          for (int i = 0 ; i < listPopupPage.size() ; i++){
	              pPage = listPopupPage.get(i) ;
	              // The page name goes inside single quotes as stored, and -2 is passed to addPage
	              // unchanged.
	              sbOnLoadPage.append("addPage(" + pPage.getDbid() + ",'" + pPage.getPageName() + "',-2); ");
	              sbOnLoadPage.append(fillObjectProperties(pPage.getListPopObject() , "listPages[" + i + "].listObj"  , i));
	          }
	     }    
	    sbOnLoadPage.append(" drawPagesLinks();");
	    return sbOnLoadPage;
	}
 
	
	/**
	 * Writes the popup described by newXml and returns its dbid, or null when any exception
	 * occurs; in that case the open transaction is rolled back. An XML element with an empty id is
	 * inserted and its new id read back; a non-empty id updates that row. userDbid is recorded as
	 * the creator on insert or as the updater on update.
	 */
	public String savePop(String newXml , String userDbid){
		int cpt = 0 ;
		setXmlString(newXml);
		Document dom = CommonXml.loadXML(newXml);                                                                                    
	      
	     StringBuilder sbSql = new StringBuilder();
	     beanManagerData beanData = new beanManagerData();
	     beanData.openConnection();
	     beanData.setDebug(false);
	     // Ids of the row currently being written at each level. A nested level reads the id set
	     // just before it, so a property row is linked to the object detail written in the same
	     // iteration.
	     String dbidPopup = "" , popObjectDetDbid ="" , popPropDetDbid ="" , popPropDetValDbid = "" , popEventDbid ="" ,
	     popWhereClauseDbid = "";
	     	
	     // Comma lists of the ids kept per table, each starting with "0" so that none is ever
	     // empty for FIND_IN_SET. For example, keeping pages 7 and 9 gives "0,7,9".
	     String pgDbids = "0" , objDbids = "0" , propDbids = "0" , propValsDbids = "0" , whereClsDbids = "0" , evtDbids = "0" , actionValsDbids = "0";
	     try{
	           // With auto-commit off, every write up to the commit below belongs to one
	           // transaction. The lookups also go through getCon(), so they see rows inserted
	           // earlier in this call.
	           beanData.getCon().setAutoCommit(false);
	           PreparedStatement ps = null;
	           ResultSet rs = null;
	           //=========================== Get Popup ================================
	           dbidPopup = getXmlValue(dom.getFirstChild() , "id");
		       this.oldDbid = dbidPopup;
	           // An empty id means a new popup. If a popup with the same description and tenant
	           // already exists, its id is reused, and its columns are not rewritten here.
	           if (dbidPopup.equals("")){
	                  //============== insert new pop ============   
	                 sbSql.setLength(0);
	                 sbSql.append("select dbid from cfg_pop_popup where description = ? and tenant_dbid = ?");
	                 ps = beanData.getCon().prepareStatement(sbSql.toString());
	                 ps.setString(1 ,getXmlValue(dom.getFirstChild() , "desc"));
	                 ps.setString(2 ,getXmlValue(dom.getFirstChild() , "tenant"));
	                 rs = ps.executeQuery();
	                 if (rs.next()){
	                	 dbidPopup = rs.getString(1);
	                 }
	                 if (dbidPopup.equals("")){    
		                 sbSql.setLength(0);
				     	 sbSql.append("INSERT INTO cfg_pop_popup (tenant_dbid,calling_list_dbid, description,popup_type,width,height,bgcolor,required_bgcolor,state,grid_color,create_user,create_time) VALUES(")
		            	      .append("?,?,?,?,?,?,?,?,?,?,?,SYSDATE())");
		                  ps = beanData.getCon().prepareStatement(sbSql.toString());
		                  ps.setString(1 ,getXmlValue(dom.getFirstChild() , "tenant"));
		                  ps.setString(2 ,getXmlValue(dom.getFirstChild() , "call"));  
		                  ps.setString(3 ,getXmlValue(dom.getFirstChild() , "desc") );
		                  ps.setString(4 ,getXmlValue(dom.getFirstChild() , "tp") );
		                  ps.setString(5 ,getXmlValue(dom.getFirstChild() , "width"));
		                  ps.setString(6 ,getXmlValue(dom.getFirstChild() , "height"));
		                  ps.setString(7 ,getXmlValue(dom.getFirstChild() , "bgcolor"));
		                  ps.setString(8 ,getXmlValue(dom.getFirstChild() , "reqcolor"));
		                  ps.setString(9 ,getXmlValue(dom.getFirstChild() , "state"));
		                  ps.setString(10 ,getXmlValue(dom.getFirstChild() , "grid"));
			        	  ps.setString(11 ,userDbid);
		                  ps.executeUpdate();
		                   
		                  
		                  // LAST_INSERT_ID is kept per connection, so this read relies on beanData
		                  // running it on the connection that did the insert.
		                  rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		                  if (rs.next()){
		                     dbidPopup = rs.getString(1);
		                  }   
	                 }
	           } else {
	                 //============== update pop ============ 
	                 sbSql.setLength(0);
	                 // The tenant is not in this update; it is written only when the popup is
	                 // inserted.
	                 sbSql.append("UPDATE cfg_pop_popup set calling_list_dbid = ?, description = ?,popup_type = ? ,width = ? , height = ? , bgcolor = ?"
	                         + " , required_bgcolor = ? , state = ?  , grid_color = ? ,"
	                         + "        update_user= ? , update_time = SYSDATE()  where dbid = ? ");
		             ps = beanData.getCon().prepareStatement(sbSql.toString());
		              
	                  ps.setString(1 ,getXmlValue(dom.getFirstChild() , "call"));
	         	      ps.setString(2 ,getXmlValue(dom.getFirstChild() , "desc") );
	         	      ps.setString(3 ,getXmlValue(dom.getFirstChild() , "tp") );
	         	      ps.setString(4 ,getXmlValue(dom.getFirstChild() , "width"));
	         	      ps.setString(5 ,getXmlValue(dom.getFirstChild() , "height"));
	         	      ps.setString(6 ,getXmlValue(dom.getFirstChild() , "bgcolor"));
	         	      ps.setString(7 ,getXmlValue(dom.getFirstChild() , "reqcolor"));
	         	      ps.setString(8 ,getXmlValue(dom.getFirstChild() , "state"));
	               	  ps.setString(9 ,getXmlValue(dom.getFirstChild() , "grid"));
	    	          ps.setString(10 ,userDbid);
		        	  ps.setString(11 ,dbidPopup);
	         	      ps.executeUpdate();
	           }   
	           
	           // dbid must be set before the object passes, because getParamterDbid,
	           // getObjPropertyDetailDbid and getObjectDbid filter on this field.
	           this.dbid = 	dbidPopup;  
	           // These fields, along with oldDbid, are what UploadDownload.copyFromDirToDir
	           // receives through this object after the commit.
	           this.oldDescription = getXmlValue(dom.getFirstChild() , "initdesc");
	           this.description = getXmlValue(dom.getFirstChild() , "desc");
	           this.uniqueid=getXmlValue(dom.getFirstChild() , "uniqueid");
	           this.downPath = getXmlValue(dom.getFirstChild() , "filedownpath");
	           
	           //============================ Insert and Update Tree Object ==============================
	           // objects with id 10 are handled in a first pass, then objects with id 9
		       Node nodeObjs = getXmlChildByName(dom.getFirstChild() , "objs");
		       // Parameter objects go first so that database where clauses can resolve a toparam
		       // reference through getParamterDbid. Once the last node has been handled, the
		       // counter resets and objectId switches to DATABASE for a second pass over the same
		       // nodes.
		       String objectId = Constants.PARAMETER;
		       while (nodeObjs != null && cpt < nodeObjs.getChildNodes().getLength()){
		    	   Node obj = nodeObjs.getChildNodes().item(cpt);
		    	   if (objectId.equals(getXmlValue(obj , "objid")) ){
			    	   //======================= insert or update into obj detail ===========
			    	   popObjectDetDbid = getXmlValue(obj , "objdetid");
			    	   // Only new object details are inserted; an existing objdetid is kept and
			    	   // not updated.
			    	   if (popObjectDetDbid.equals("")){
			    		   sbSql.setLength(0); 
				    	   sbSql.append("INSERT INTO cfg_pop_object_details (popup_dbid , page_dbid,object_dbid) VALUES(")
			            	      .append("?,0,?)");
				    	   ps = beanData.getCon().prepareStatement(sbSql.toString());
				    	   ps.setString(1 ,dbidPopup);
	                       ps.setString(2, getXmlValue(obj , "objid"));
	                       ps.executeUpdate();
	                      
	                       rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
			               if (rs.next()){
			            	   popObjectDetDbid = rs.getString(1);
			               }
	    			   } 
	                   
	                   objDbids += "," + popObjectDetDbid;
	                   
	                  
	                     
	                   //======================= insert or update into obj properties ===========
	                   Node nodeProps = getXmlChildByName(obj , "props");
	                   
	                   
	                   int prop = 0;
	                   while (nodeProps != null && prop < nodeProps.getChildNodes().getLength()){
	                        Node nodeProp = nodeProps.getChildNodes().item(prop);
	                        if (nodeProp != null){
	                             popPropDetDbid = getXmlValue(nodeProp , "detid"); 
	                              
	                             String popPropDetVal = "";
	                             // A Datasource value with "#" after its first character is a
	                             // reference rather than a stored id, and the insert below stores
	                             // it as an empty string. "orders#id" gives index 6, so it is
	                             // blanked, while "#id" gives index 0 and is kept.
	                             if (getXmlValue(nodeProp , "name").equals("Datasource")  && getXmlValue(nodeProp , "val").indexOf("#") > 0)
	                         		 popPropDetVal = "";
		                     else 
		                    	 popPropDetVal = getXmlValue(nodeProp , "val");
	                               
		                         if (popPropDetDbid.equals("")){
		                        	 sbSql.setLength(0);
				    		    	 sbSql.append("INSERT INTO cfg_pop_property_details (object_property_dbid,object_details_dbid,value) VALUES(")
				            	    	.append("?,?,?)");
				    		    	 ps = beanData.getCon().prepareStatement(sbSql.toString());
				    		    	 // Parameters are bound out of order: 1 is the object property
				    		    	 // id, 2 the object detail just written, and 3 the value.
				    		    	 ps.setString(2, popObjectDetDbid ); 
		                             ps.setString(1 ,getXmlValue(nodeProp , "id") );
		                             ps.setString(3 ,popPropDetVal );
		                             ps.executeUpdate();
		                          
		    		    	     
		    		    	     rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    		    	     if (rs.next()){
		    		    	  	    popPropDetDbid =  rs.getString(1);
		    		    	     }  
		    		    	  } else  {
		    		    		 sbSql.setLength(0);
			    		    	 sbSql.append("UPDATE cfg_pop_property_details SET object_property_dbid = ?,object_details_dbid = ?,value = ? WHERE dbid = ?");
			    		    	 ps = beanData.getCon().prepareStatement(sbSql.toString());
			    		    	 ps.setString(2, popObjectDetDbid );
		                         ps.setString(1 ,getXmlValue(nodeProp , "id") );
		                         ps.setString(3 ,getXmlValue(nodeProp , "val") );
		                         ps.setString(4 ,popPropDetDbid );
		                         ps.executeUpdate();
		    		    	  }
		                         
		                         propDbids += "," + popPropDetDbid;
		                         
		                         
		                         //======================= insert or update into properties values ===========
		                         Node nodePropValues = getXmlChildByName(nodeProp , "pvalues");
		                         
		                         int pval = 0;
		                         // Allowed values of the property. Here both insert and update
		                         // also write value_order from the XML field ord.
		                         while (nodePropValues != null && pval < nodePropValues.getChildNodes().getLength()){
		                              Node nodePvalue = nodePropValues.getChildNodes().item(pval);
		                              if (nodePvalue != null){
		                                   popPropDetValDbid = getXmlValue(nodePvalue , "id");
		                                   
		                                   if (popPropDetValDbid.equals("")){
		                                	   sbSql.setLength(0);
					    		    		   sbSql.append("INSERT INTO cfg_pop_property_details_values (property_details_dbid,value_code,value_description,value_order) VALUES(")
					            	    	   .append("?,?,?,?)");
					    		    		   ps = beanData.getCon().prepareStatement(sbSql.toString());
					    		    		   ps.setString(1, popPropDetDbid);  
				                               ps.setString(2, getXmlValue(nodePvalue , "code")); 
				                               ps.setString(3, getXmlValue(nodePvalue , "desc"));
		                                       ps.setString(4, getXmlValue(nodePvalue , "ord"));
		                                       ps.executeUpdate();
		    		    				    	 
		    		    				       rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    		    				       if (rs.next()){
		    		    				    	   popPropDetValDbid = rs.getString(1);
		    		    				       }  
		    		    			      } else {
		    		    			    	  sbSql.setLength(0);
							    		      sbSql.append("UPDATE cfg_pop_property_details_values SET value_code = ?,value_description = ?,value_order =?  WHERE dbid = ?");
							    		      ps = beanData.getCon().prepareStatement(sbSql.toString());
							    		      ps.setString(4, popPropDetValDbid );  
			                                  ps.setString(1 ,getXmlValue(nodePvalue , "code")); 
			                                  ps.setString(2 ,getXmlValue(nodePvalue , "desc"));
			                                  ps.setString(3 ,getXmlValue(nodePvalue , "ord"));
			                                  ps.executeUpdate();
		    		    			      }
		    		    			  
		    		    			  propValsDbids += "," + popPropDetValDbid;
		                              }
		                              pval++;
		                         }
	                             
	                        }
	                        prop++;
	                   }
	                   
	                   //======================= insert or update into where clauses ===========
	                   Node nodeWCs = getXmlChildByName(obj , "wcs");
	                    
	                    int wc = 0;
	                    while (nodeWCs != null && wc < nodeWCs.getChildNodes().getLength()){
	                         Node nodeWC = nodeWCs.getChildNodes().item(wc);
	                         if (nodeWC != null){
	                              popWhereClauseDbid = getXmlValue(nodeWC , "id");
	                              String fromPropDetDbid = getXmlValue(nodeWC , "frompdv");
	                              // An empty topdv or toparam is written as "0".
	                              String toPropDetDbid = "0";
	                              if (!getXmlValue(nodeWC , "topdv").equals("")) 
	                            	  toPropDetDbid = getXmlValue(nodeWC , "topdv");  
	                              String toParamObjDbid = "0";
	                              if (!getXmlValue(nodeWC , "toparam").equals("")) {
	                            	  toParamObjDbid = getXmlValue(nodeWC , "toparam") ; 
	                              }
	                              
	                              // A toparam such as "region#x" is resolved from its text before
	                              // "#" to the id of the parameter object whose property matches
	                              // "region". A value without "#" is kept as is, and a failed
	                              // lookup gives an empty string.
	                              if (toParamObjDbid.indexOf("#") > 0){
	                            	  toParamObjDbid = getParamterDbid(beanData, toParamObjDbid.substring(0,toParamObjDbid.indexOf("#")));
	                              }
	                              
	                              // From and to references of the form "table#column" are split at
	                              // the first "#". "orders#id" looks up table "orders" and column
	                              // "id" through getObjPropertyDetailDbid, which also sees rows
	                              // written earlier in this save. If nothing matches, an empty
	                              // string is written.
	                              if (fromPropDetDbid.indexOf("#") > 0){
	                            	  fromPropDetDbid = getObjPropertyDetailDbid(beanData, fromPropDetDbid.substring(0,fromPropDetDbid.indexOf("#")) ,fromPropDetDbid.substring(fromPropDetDbid.indexOf("#")+1));
	                              }
	                              
	                              if (toPropDetDbid.indexOf("#") > 0){
	                            	  toPropDetDbid = getObjPropertyDetailDbid(beanData, toPropDetDbid.substring(0,toPropDetDbid.indexOf("#")) ,toPropDetDbid.substring(toPropDetDbid.indexOf("#")+1));
	                              }
	                              
	                              
	                              if (popWhereClauseDbid.equals("")){
	                            	  sbSql.setLength(0);
		    		    			  sbSql.append("INSERT into cfg_pop_where_clause(from_property_details_values_dbid,from_field_name,to_property_details_values_dbid,to_field_name,to_param_object_details_dbid) VALUES(")
		    		    			  .append("?,?,?,?,?)");

		                              ps = beanData.getCon().prepareStatement(sbSql.toString());
		                              ps.setString(1, fromPropDetDbid );  
		                              ps.setString(2 ,getXmlValue(nodeWC , "fromcol") );
		                              ps.setString(3 ,toPropDetDbid);
		                              ps.setString(4 ,getXmlValue(nodeWC , "tocol"));
		                              ps.setString(5 ,toParamObjDbid);
		                              ps.executeUpdate();
	                              
		                              
		                              rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    		    	    	  if (rs.next()){
		    		    	    		  popWhereClauseDbid = rs.getString(1);
		    		    	    	  }  
	                              } else {
	                            	  sbSql.setLength(0);
		    		    			  sbSql.append("UPDATE cfg_pop_where_clause SET from_property_details_values_dbid=? ,from_field_name = ? ,to_property_details_values_dbid = ? , to_field_name = ? , to_param_object_details_dbid = ?  WHERE dbid = ?");
		    		    			  ps = beanData.getCon().prepareStatement(sbSql.toString());
		    		    			  ps.setString(6, popWhereClauseDbid);
			                          ps.setString(1, fromPropDetDbid );  
			                          ps.setString(2 ,getXmlValue(nodeWC , "fromcol") );
			                          ps.setString(3 ,toPropDetDbid);
			                          ps.setString(4 ,getXmlValue(nodeWC , "tocol"));
			                          ps.setString(5 ,toParamObjDbid);
			                          ps.executeUpdate();
	                              }  
	                              
	                              
	                              whereClsDbids += "," + popWhereClauseDbid;
	                         }
	                         wc++;
	                    }
	                    
	                   
		            
		    	   }
		    	   
		    	   // The switch happens only after the last node of the parameter pass has been
		    	   // handled, so that node is processed before cpt resets. In the second pass the
		    	   // condition fails and cpt runs past the end, which ends the loop. With 3 nodes
		    	   // the order is parameter pass 0, 1, 2, then the reset, then database pass 0, 1,
		    	   // 2, then exit.
		    	   if (nodeObjs != null &&  cpt  == nodeObjs.getChildNodes().getLength()-1 && Constants.PARAMETER.equals(objectId)){
		    		   cpt = 0 ;
		    		   objectId = Constants.DATABASE;
		    	   }else cpt++;
		             
		       }
		       
		       //=========================== Insert and Update Popup Page ================================
		       Node nodePages = getXmlChildByName(dom.getFirstChild() , "pages");
		        
		       // Pages are written after both object passes, so that page Datasource and Parameter
		       // values can resolve against database and parameter rows already in this
		       // transaction.
		       cpt = 0 ;
		       while (nodePages != null && cpt < nodePages.getChildNodes().getLength()){ 
		    	   Node nodePage = nodePages.getChildNodes().item(cpt);
		    	   String dbidPage = getXmlValue(nodePage , "id"); 
		    	    
		    	   // The update also rewrites popup_dbid, which re-links the page to the popup
		    	   // being saved.
		    	   if (dbidPage.equals("")){
		    		   sbSql.setLength(0); 
		    		   sbSql.append("INSERT INTO cfg_pop_page (popup_dbid,page_order, page_name) VALUES(?,?,?)");
		    		   ps = beanData.getCon().prepareStatement(sbSql.toString());
		    		   ps.setString(1, dbidPopup);
		    		   ps.setString(2 ,getXmlValue(nodePage , "order") );
		               ps.setString(3 ,getXmlValue(nodePage , "name") );  
		               ps.executeUpdate();
		    		     
		    		   rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    		   if (rs.next()){
		    			   dbidPage = rs.getString(1);
		    		   }  
		    	   }else{
		    		   sbSql.setLength(0);
		    		   sbSql.append("UPDATE cfg_pop_page SET popup_dbid = ?,page_order = ?,  page_name = ? where dbid = ?") ;
		    		   ps = beanData.getCon().prepareStatement(sbSql.toString());
		    		   ps.setString(1, dbidPopup);
		    		   ps.setString(2 ,getXmlValue(nodePage , "order") );
		               ps.setString(3 ,getXmlValue(nodePage , "name") ); 
		               ps.setString(4 ,dbidPage);
		               ps.executeUpdate();
		    	   }
		    	   
		    	   pgDbids += "," + dbidPage;
		    	   
		          //======================= insert or update into obj detail ===========
		    	   Node nodePageObjs = getXmlChildByName(nodePage , "objs");
		    	    
		     
		           int objs = 0;
		           while (nodePageObjs != null && objs < nodePageObjs.getChildNodes().getLength()){
		        	   Node nodePageObj = nodePageObjs.getChildNodes().item(objs);
		        	   
		        	   popObjectDetDbid = getXmlValue(nodePageObj , "objdetid");
		        	   // Unlike popup-level objects, an existing page object is updated, which can
		        	   // move it to the current page and change its object type.
		        	   if (popObjectDetDbid.equals("")){
		        		   sbSql.setLength(0);
		    		       sbSql.append("INSERT INTO cfg_pop_object_details (popup_dbid , page_dbid,object_dbid) VALUES(")
		        	            .append("?,?,?)");
		        	       ps = beanData.getCon().prepareStatement(sbSql.toString());
		        	       ps.setString(1 ,dbidPopup);
		                   ps.setString(2, dbidPage);
		                   ps.setString(3, getXmlValue(nodePageObj , "objid"));
		                   ps.executeUpdate();
		        	                
		        	       rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    	    	   if (rs.next()){
		    	    		   popObjectDetDbid = rs.getString(1);
		    	    	   }
		                      }  else  {
		                    	  sbSql.setLength(0);
		                    	  sbSql.append("UPDATE cfg_pop_object_details SET page_dbid = ?,object_dbid = ? WHERE  dbid = ?");
				    		      ps = beanData.getCon().prepareStatement(sbSql.toString());
				    		      ps.setString(1, dbidPage);
		                          ps.setString(2, getXmlValue(nodePageObj , "objid"));
		                          ps.setString(3, popObjectDetDbid );
		                          ps.executeUpdate();
		                      }
		                
		        	   objDbids += "," + popObjectDetDbid;
		        	   
		        	   Node nodePageObjsProps = getXmlChildByName(nodePageObj , "props");
		                
		              //======================= insert or update into obj properties ===========
		               int props = 0;
			           while (nodePageObjsProps != null && props < nodePageObjsProps.getChildNodes().getLength()){
			        	   Node nodePageObjsProp = nodePageObjsProps.getChildNodes().item(props);
			        	   
			        	   popPropDetDbid = getXmlValue(nodePageObjsProp , "detid"); 
			        	   String popPropDetVal  = getXmlValue(nodePageObjsProp , "val");
			        	    
			        	    // A Datasource reference "table#column" is replaced by the id of the
			        	    // matching value row before storing, and a Parameter reference
			        	    // "name#..." by the parameter object's id. Unmatched references store
			        	    // an empty string.
			        	    if (getXmlValue(nodePageObjsProp , "name").equals("Datasource")  && popPropDetVal.indexOf("#") > 0){
			        	    	popPropDetVal = getObjPropertyDetailDbid(beanData,popPropDetVal.substring(0,popPropDetVal.indexOf("#")) ,popPropDetVal.substring(popPropDetVal.indexOf("#")+1));
		                    }
			        	    
			        	    if (getXmlValue(nodePageObjsProp , "name").equals("Parameter")  && popPropDetVal.indexOf("#") > 0){
			        	    	popPropDetVal = getParamterDbid(beanData,popPropDetVal.substring(0,popPropDetVal.indexOf("#")));
		                    }
			        	    
			        	    if (popPropDetDbid.equals("")){
			        	    	sbSql.setLength(0);
			        	    	sbSql.append("INSERT INTO cfg_pop_property_details (object_property_dbid,object_details_dbid,value) VALUES(")
		            	    	.append("?,?,?)");
			        	    	 
		    		    	    ps = beanData.getCon().prepareStatement(sbSql.toString());
		    		    	    ps.setString(2, popObjectDetDbid ); 
                                ps.setString(1 ,getXmlValue(nodePageObjsProp , "id") );
                                ps.setString(3 ,popPropDetVal );
                               
                                
                                ps.executeUpdate();
		    		    	     
		    		    	     rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		    		    	     if (rs.next()){
		    		    	  	    popPropDetDbid =  rs.getString(1);
		    		    	     }  
		    		    	  } else  {
		    		    		 sbSql.setLength(0);
			    		    	 sbSql.append("UPDATE cfg_pop_property_details SET object_property_dbid = ?,object_details_dbid = ?,value = ? WHERE dbid = ?");
			    		    	 ps = beanData.getCon().prepareStatement(sbSql.toString());
			    		    	 ps.setString(2, popObjectDetDbid );
		                         ps.setString(1 ,getXmlValue(nodePageObjsProp , "id") );
		                         ps.setString(3 ,popPropDetVal );
		                         ps.setString(4 ,popPropDetDbid );
		                         ps.executeUpdate();
		    		    	  }
		                         
		                         propDbids += "," + popPropDetDbid;
			        	   
		                         //======================= insert or update into properties values ===========
		                         Node nodePageObjsPropsValues = getXmlChildByName(nodePageObjsProp , "pvalues");
		                         
		                         int pvals = 0;
				                 while (nodePageObjsPropsValues != null && pvals < nodePageObjsPropsValues.getChildNodes().getLength()){
				                      Node nodePValue = nodePageObjsPropsValues.getChildNodes().item(pvals);
				                      
				                      popPropDetValDbid = getXmlValue(nodePValue , "id");
		                                   
		                              // Page-level values carry no order: value_order is neither
		                              // inserted nor updated here.
		                              if (popPropDetValDbid.equals("")){
		                            	  sbSql.setLength(0);
		                            	  sbSql.append("INSERT INTO cfg_pop_property_details_values (property_details_dbid,value_code,value_description) VALUES(")
			            	    	       .append("?,?,?)");
		                            	  ps = beanData.getCon().prepareStatement(sbSql.toString());
		                            	  ps.setString(1, popPropDetDbid);  
		                            	  ps.setString(2, getXmlValue(nodePValue , "code")); 
		                            	  ps.setString(3, getXmlValue(nodePValue , "desc")); 
		                                  ps.executeUpdate();
		            				    	 
		            				      rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		            				      if (rs.next()){
		            				    	  popPropDetValDbid = rs.getString(1);
		            				      }  
		            			     } else {
		            			    	 sbSql.setLength(0);
					    		         sbSql.append("UPDATE cfg_pop_property_details_values SET value_code = ?,value_description = ?  WHERE dbid = ?");
					    		         ps = beanData.getCon().prepareStatement(sbSql.toString());
					    		         ps.setString(3, popPropDetValDbid);  
					    		         ps.setString(1, getXmlValue(nodePValue , "code")); 
                                         ps.setString(2, getXmlValue(nodePValue , "desc"));
                                         ps.executeUpdate();
					    		     }
		                              
		                              propValsDbids += "," + popPropDetValDbid;   
				                      pvals++;
				                 }
			        	   
			        	   props++;
			           }
		        	   
		               objs++;
		               
		           }
		    	   
		    	   
		    	   cpt++;
		       }
		       
		       
		       //=========================== Insert and Update Event Objects ================================
		       Node evtObjs = getXmlChildByName(dom.getFirstChild() , "objs");
		       objectId = Constants.EVENT;
		       cpt = 0;
		       while (evtObjs != null && cpt < evtObjs.getChildNodes().getLength()){
		    	    
		    	   Node evtObj = evtObjs.getChildNodes().item(cpt);
		    	   if (objectId.equals(getXmlValue(evtObj , "objid")) ){
		    		   //======================= insert or update into obj detail ===========
				    	   popObjectDetDbid = getXmlValue(evtObj , "objdetid");
				    	   // As in the parameter and database passes, an existing event object
				    	   // detail is kept and not updated.
				    	   if (popObjectDetDbid.equals("")){
				    		   sbSql.setLength(0);
				    		   sbSql.append("INSERT INTO cfg_pop_object_details (popup_dbid , page_dbid,object_dbid) VALUES(")
		             	            .append("?,0,?)");
				    		   ps = beanData.getCon().prepareStatement(sbSql.toString());
			    		 
			    	           ps.setString(1 ,dbidPopup);
			                   ps.setString(2, getXmlValue(evtObj , "objid"));
			                   ps.executeUpdate();
			                  
			                   rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
					           if (rs.next()){
					        	   popObjectDetDbid = rs.getString(1);
					           }
		    			   } 
		                   
		                   objDbids += "," + popObjectDetDbid;
		                   
		                  //======================= insert or update into obj properties ===========
		                   Node nodeEvtProps = getXmlChildByName(evtObj , "props");
		                   
		                   int props = 0;
		                   while (nodeEvtProps != null && props < nodeEvtProps.getChildNodes().getLength()){
		                        Node nodeEvtProp = nodeEvtProps.getChildNodes().item(props);
		                        if (nodeEvtProp != null){
		                             popPropDetDbid = getXmlValue(nodeEvtProp , "detid"); 
		                             
		                               String popPropDetVal = getXmlValue(nodeEvtProp , "val"); 
		                          
			                                       
			                         if (popPropDetDbid.equals("")){
			    		    		  sbSql.setLength(0);
			   		    		      sbSql.append("INSERT INTO cfg_pop_property_details (object_property_dbid,object_details_dbid,value) VALUES(")
			   		    			      .append("?,?,?)");
			   		    		      ps = beanData.getCon().prepareStatement(sbSql.toString());
			    		    		  ps.setString(2, popObjectDetDbid ); 
				                      ps.setString(1 ,getXmlValue(nodeEvtProp , "id") );
				                      ps.setString(3 ,popPropDetVal );
				                      ps.executeUpdate();
			    		    	     
			    		    	     rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
			    		    	     if (rs.next()){
			    		    	  	    popPropDetDbid =  rs.getString(1);
			    		    	     }  
			    		    	  } else  {
			    		    		 sbSql.setLength(0);
				    		    	 sbSql.append("UPDATE cfg_pop_property_details SET object_property_dbid = ?,object_details_dbid = ?,value = ? WHERE dbid = ?");
				    		    	 ps = beanData.getCon().prepareStatement(sbSql.toString());
				    		    	 ps.setString(2, popObjectDetDbid );
			                         ps.setString(1 ,getXmlValue(nodeEvtProp , "id") );
			                         ps.setString(3 ,getXmlValue(nodeEvtProp , "val") );
			                         ps.setString(4 ,popPropDetDbid );
			                         ps.executeUpdate();
			    		    	  }
			                         
			                         propDbids += "," + popPropDetDbid;
			                         
			                         
		                             
		                        }
		                        props++;
		                   }
		                   
		                //======================= insert or update into obj event ===========   
		                   popEventDbid = getXmlValue(evtObj , "eventdbid");
	                       
	                       // A new event action is linked to the object detail just written.
	                       // References of the form "page#object" are split at "#"; for example,
	                       // "Page1#btnOk" calls getObjectDbid with "Page1" and "btnOk".
	                       if (popEventDbid.equals("")) {
	                    	   sbSql.setLength(0);
			    		       sbSql.append("INSERT INTO cfg_pop_event_action(object_details_dbid,event_object_details_dbid,event_operator,event_value,action_object_details_dbid) VALUES(")
			   		    	   .append("?,?,?,?,?)");
			    		       
			    		       ps = beanData.getCon().prepareStatement(sbSql.toString());
			                   ps.setString(1, popObjectDetDbid); 
			                   String evtOpField = getXmlValue(evtObj , "evtobj");
			                   if (evtOpField.indexOf("#") > 0){
			                	   String[] vals = evtOpField.split("#");
			                	   evtOpField = getObjectDbid(beanData,vals[0], vals[1]);   
			                   }
			                   
			                   ps.setString(2, evtOpField);
			                   ps.setString(3, getXmlValue(evtObj , "evtope"));
			                   ps.setString(4, getXmlValue(evtObj , "evtval"));
			                   String actionObj = getXmlValue(evtObj , "actionobj");
			                   
			                   if (actionObj.indexOf("#") > 0){
			                	   String[] vals = actionObj.split("#");
			                	   actionObj = getObjectDbid(beanData,vals[0], vals[1]);    
			                   }
			                   ps.setString(5, actionObj);
	                           
	                           
	                           ps.executeUpdate();
	                           
				    
	                           rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
	         				   if (rs.next()){
	         					  popEventDbid = rs.getString(1);
	        				   } 
			                
	                       }else {
	                    	   sbSql.setLength(0);
	        		       	   // The update leaves object_details_dbid unchanged.
	        		       	   sbSql.append("UPDATE cfg_pop_event_action SET event_object_details_dbid = ?,event_operator = ?,event_value = ?, action_object_details_dbid = ? WHERE dbid = ?");
	        		       	   ps = beanData.getCon().prepareStatement(sbSql.toString());
	        		       	   
	        		       	   String evtOpField = getXmlValue(evtObj , "evtobj");
			                   if (evtOpField.indexOf("#") > 0){
			                	   String[] vals = evtOpField.split("#");
			                	   evtOpField = getObjectDbid(beanData,vals[0], vals[1]);  
			                   }
	                           ps.setString(1, evtOpField);
	                   	       ps.setString(2, getXmlValue(evtObj , "evtope"));
	                           ps.setString(3, getXmlValue(evtObj , "evtval"));
	                           String actionObj = getXmlValue(evtObj , "actionobj");
			                   
			                   if (actionObj.indexOf("#") > 0){
			                	   String[] vals = actionObj.split("#");
			                	   actionObj = getObjectDbid(beanData,vals[0], vals[1]);   
			                   }
	                           ps.setString(4, actionObj);
	                           ps.setString(5, popEventDbid);
	                           ps.executeUpdate();
	                           
	                           
	    				   }  
	    				   evtDbids += "," + popEventDbid;  
	                       
	                       Node nodeEvtActionValues = getXmlChildByName(evtObj , "actionobjvalues");
	                       int actionVal = 0;
	                       // Action values are linked to popEventDbid, so they must follow the
	                       // event insert or update above.
	                       while (nodeEvtActionValues != null && actionVal < nodeEvtActionValues.getChildNodes().getLength()){
	                    	   Node nodeEvtActionValue = nodeEvtActionValues.getChildNodes().item(actionVal);
		                        
		                       String actionDbid = getXmlValue(nodeEvtActionValue , "dbid"); 
		                        
		                       if ("".equals(actionDbid)){ 
		                    	   sbSql.setLength(0);
		                    	   sbSql.append("INSERT INTO cfg_pop_event_action_values(action_value,event_dbid) VALUES(")
		        		       	   .append("?,?)");
		        		       
		                    	   ps = beanData.getCon().prepareStatement(sbSql.toString());
		        		       	   ps.setString(1, getXmlValue(nodeEvtActionValue , "valueCode")); 
		        		       	   ps.setString(2, popEventDbid); 
		        		       	   
		        		       	   ps.executeUpdate(); 
		        		       	 
		        		       	   rs = beanData.executeFromString("select LAST_INSERT_ID()"); 
		        		       	   if (rs.next()){
		        		       		   actionDbid = rs.getString(1);
		        		       	   } 
		                       }else {
		                    	   sbSql.setLength(0);
		                    	   sbSql.append("UPDATE cfg_pop_event_action_values SET action_value = ? WHERE dbid = ? ");
		        		       
		                    	   ps = beanData.getCon().prepareStatement(sbSql.toString());
		        		       	   ps.setString(1, getXmlValue(nodeEvtActionValue , "valueCode")); 
		        		       	   ps.setString(2, actionDbid);
		        		       	   ps.executeUpdate();
		                       }
		                           
		                       actionValsDbids +=  "," + actionDbid;
		                       actionVal++;
	                       }
	                       
		    	   }
		    	   cpt++;
		       }
		       
		       beanData.getCon().commit(); // the rows are written; deletePopDetail clears the others on its own connection
		       // deletePopDetail catches its own SQLExceptions, so a failure there does not turn
		       // the return value into null.
		       deletePopDetail(dbidPopup , pgDbids , objDbids , propDbids , propValsDbids , whereClsDbids , evtDbids , actionValsDbids);
		       
	     } catch (Exception e ) {
	    	 e.printStackTrace();
	    	 // null tells the caller the save failed, and it also skips the file copy below.
	    	 dbidPopup = null;
	    	 try { beanData.getCon().rollback(); } catch (Exception re) { re.printStackTrace(); }
	     }  
	      
	     // The copy runs only after a successful commit, using the fields set during the save.
	     if (dbidPopup != null) // saved
		 UploadDownload.copyFromDirToDir(this);
	     // Reached on both the success and the failure path.
	     beanData.closeConnection();
	     
	     return dbidPopup;
	}
	
	
	/**
	 * Removes a popup. First it removes the child rows by passing "0" for every keep list, so only
	 * children with dbid 0 could survive. Then it deletes the file named by the description under
	 * params.getPathDownload(), then the popup row. Children go first because deletePopDetail
	 * finds them through joins on this popup id. The description is read before the row is
	 * deleted; if no row is found, the description already held is used.
	 */
	public void deletePopup(String popDbid){
		
	    deletePopDetail(popDbid , "0" , "0" , "0" , "0" , "0" , "0" , "0");
	    beanManagerData beanData = new beanManagerData();
	    beanData.setDebug(false);
	    beanData.openConnection();
	    ResultSet rs = beanData.executeFromString(" select description    from cfg_pop_popup  where dbid = ?", popDbid);
	    try{
	    	if (rs.next()){
	    		setDescription(rs.getString(1));
	    		rs.close();
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    UploadDownload.deleteFile(params.getPathDownload() + getDescription());
	    try { beanData.executeModification("delete from `cfg_pop_popup` where dbid = ?", popDbid); } catch (SQLException e) { e.printStackTrace(); }
		beanData.closeConnection();
	}
	
	
	
	/**
	 * Deletes each child row of popup dbidPopup whose dbid is not in the matching comma list,
	 * using MySQL FIND_IN_SET, on a connection of its own. The deletes run from the deepest table
	 * upward: each one finds its rows by joining through parent tables, so removing a parent first
	 * would leave its children unreachable. A SQLException stops the remaining statements and is
	 * only printed.
	 */
	public void deletePopDetail(String dbidPopup,String pgDbids , String objDbids , String propDbids , String propValsDbids ,  String whereClsDbids , String evtDbids , String actionValsDbids){
	     
	    
	     beanManagerData beanData = new beanManagerData();
	     beanData.setDebug(false);
	     beanData.openConnection();
	    
	     try {
	     // FIND_IN_SET(dbid, '0,5,8') matches only 0, 5 and 8, so every other action value of this
	     // popup's events is deleted.
	     beanData.executeModification("delete from `cfg_pop_event_action_values` where not FIND_IN_SET(dbid, ?) "
	               + "   and event_dbid in (select a.dbid " 
	               + " from cfg_pop_event_action a,cfg_pop_object_details b where b.popup_dbid = ? and b.dbid = a.object_details_dbid ) ", actionValsDbids, dbidPopup);
	     
	     
	     // Event actions are found through their object detail, which is still present at this
	     // point.
	     beanData.executeModification("delete from `cfg_pop_event_action` where not FIND_IN_SET(dbid, ?) "
	               + "   and object_details_dbid in (select dbid " 
	               + " from cfg_pop_object_details  where popup_dbid = ? ) ", evtDbids, dbidPopup);
	     
	     
	     // Where clauses are found through their from-side value row, so they are removed before
	     // the value rows.
	     beanData.executeModification("delete from `cfg_pop_where_clause` where not FIND_IN_SET(dbid, ?) "
	               + "   and from_property_details_values_dbid in ( select c.dbid " 
	               + " from cfg_pop_property_details_values c,cfg_pop_property_details b , cfg_pop_object_details a  "
	               + " where a.popup_dbid = ?" 
	               + " and  a.dbid = b.object_details_dbid and b.dbid = c.property_details_dbid) ", whereClsDbids, dbidPopup);
	     
	     
	     beanData.executeModification("delete from `cfg_pop_property_details_values` where not FIND_IN_SET(dbid, ?) "
	               + "   and property_details_dbid in ( select b.dbid " 
	               + " from cfg_pop_property_details b , cfg_pop_object_details a  "
	               + " where a.popup_dbid = ?" 
	               + " and  a.dbid = b.object_details_dbid ) ", propValsDbids, dbidPopup);
	     
	     // Selects property details of the two listed object property kinds that belong to objects
	     // holding a property of one listed kind whose value matches no stored value row. It must
	     // run after the value delete above, so that removed values count as missing.
	     String sqlUpdate = " select  a.dbid from cfg_pop_property_details a "
	         + "   where a.object_details_dbid in  "
	         + "      ( select p.dbid "
	         + "         from cfg_pop_object_property b,cfg_pop_property_details a, "
	         + "              cfg_pop_object_details p "
	         + "        where p.popup_dbid = ?"
	         + "          and p.dbid =a.object_details_dbid" 
	         + "          and a.object_property_dbid = b.dbid" 
	         + "          and b.property_dbid = 14" 
	         + "          and not exists (select 1" 
	         + "                            from cfg_pop_property_details_values pdv"
	         + "                           where pdv.dbid = a.value)" 
	         + "       ) " 
	         + "     and a.object_property_dbid in (select dbid "
	         + "                                      from cfg_pop_object_property "
	         + "                                     where property_dbid in (14,17)) ";
	     
	     ResultSet rsUpdate = beanData.executeFromString(sqlUpdate, dbidPopup);
	     try {
			// Each selected row has its value set to an empty string, one update per row.
			while (rsUpdate.next()){
				 beanData.executeModification("update cfg_pop_property_details a "
				 	 + " set a.value = '' "
				 	 + " where  a.dbid = ?", rsUpdate.getString("dbid"));
		   } 
	     } catch (SQLException e) {
			e.printStackTrace();
		} 

	     
	     beanData.executeModification(sqlUpdate, dbidPopup);
	    
	     // Property details are removed before object details, whose ids the subquery needs.
	     beanData.executeModification("delete from `cfg_pop_property_details` where not FIND_IN_SET(dbid, ?) "
	               + "   and object_details_dbid in (select dbid "
	               + "from `cfg_pop_object_details` where popup_dbid = ?)", propDbids, dbidPopup);
	     
	     
	     // Object details are matched on popup id alone, so this covers popup-level and page
	     // objects alike.
	     beanData.executeModification("delete from `cfg_pop_object_details` where not FIND_IN_SET(dbid, ?) "
	           + "   and popup_dbid = ?", objDbids, dbidPopup);
	     
	     // Pages go last, since page objects were matched through the popup id and not through the
	     // page.
	     beanData.executeModification("delete from `cfg_pop_page` where not FIND_IN_SET(dbid, ?) "
	      + "   and popup_dbid = ?", pgDbids, dbidPopup);
	     } catch (SQLException e) {
	    	 e.printStackTrace();
	     }
	     
	     
	     beanData.closeConnection();
	}
	
	
	public String getDbid() {
		return dbid;
	}
	
	
	/**
	 * Changing dbid redirects the lookup helpers and drawPages; it does not reload fields or
	 * pages.
	 */
	public void setDbid(String dbid) {
		this.dbid = dbid;
	}
	
	
	public String getTenantDbid() {
		return tenantDbid;
	}
	
	
	public void setTenantDbid(String tenantDbid) {
		this.tenantDbid = tenantDbid;
	}
	
	
	public String getCallingListDbid() {
		return callingListDbid;
	}
	
	
	public void setCallingListDbid(String callingListDbid) {
		this.callingListDbid = callingListDbid;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public String getType() {
		return type;
	}
	
	
	public void setType(String type) {
		this.type = type;
	}
	
	
	public String getState() {
		return state;
	}
	
	
	public void setState(String state) {
		this.state = state;
	}
	
	
	public Vector<PopupPage> getListPopupPage() {
		return listPopupPage;
	}
	
	
	public void setListPopupPage(Vector<PopupPage> listPopupPage) {
		this.listPopupPage = listPopupPage;
	}
	
	
	public ListPopObject getToolbar() {
		return toolbar;
	}
	
	
	public void setToolbar(ListPopObject toolbar) {
		this.toolbar = toolbar;
	}
	
	
	public ListPopObject getPopToolbar() {
		return popToolbar;
	}
	
	
	public void setPopToolbar(ListPopObject popToolbar) {
		this.popToolbar = popToolbar;
	}
	
	
	public ListPopObject getListPopObject() {
		return listPopObject;
	}
	
	
	public void setListPopObject(ListPopObject listPopObject) {
		this.listPopObject = listPopObject;
	}
	
	
	
	
	/**
	 * Returns the dbid of the value row whose description equals campObj, belonging to an object
	 * of this popup whose property of a fixed kind holds tableObj. It returns an empty string when
	 * nothing matches or on any exception. It filters on the field dbid rather than an argument,
	 * and uses the caller's connection, so inside savePop it sees rows not yet committed.
	 */
	public String getObjPropertyDetailDbid(beanManagerData beanData , String tableObj, String campObj){
		String objPropertyDetDbid = ""; 
		try{
			PreparedStatement ps = beanData.getCon().prepareStatement(" select d.dbid " + 
	   "   from cfg_pop_object_details e ,cfg_pop_property_details_values d , cfg_pop_property_details c , cfg_pop_object_property b ,  " +
       "      cfg_pop_property_details a  " + 
	   "  where a.value = ? " +
       "   and a.object_property_dbid = b.dbid " + 
	   "   and b.dbid = 26 and b.object_dbid = 9 "  +
	   "   and a.object_details_dbid = c.object_details_dbid " + 
	   "   and c.object_property_dbid = 45 " +
	   "   and c.dbid = d.property_details_dbid " +
	   "   and d.value_description = ? " +
	   "   and a.object_details_dbid = e.dbid " +
	   "   and e.popup_dbid = ?" );
			ps.setString(1, tableObj);
			ps.setString(2, campObj);
			ps.setString(3, dbid);
			ResultSet rs = ps.executeQuery();
	    	// Only the first match is used.
	    	if (rs.next()){
	    		objPropertyDetDbid = rs.getString("dbid");
	    		rs.close();
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		return objPropertyDetDbid;
	}
	
	
	/**
	 * Returns the object-details dbid of the object in this popup, of one fixed object type, whose
	 * property of a fixed kind equals value. It returns an empty string when none matches or on
	 * error, and it filters on the field dbid.
	 */
	public String getParamterDbid(beanManagerData beanData , String value){
		String objPropertyDetDbid = ""; 
		try{
			PreparedStatement ps = beanData.getCon().prepareStatement(" select a.dbid " + 
	   "   from cfg_pop_object_property c , cfg_pop_property_details b, cfg_pop_object_details a  " + 
	   "  where a.popup_dbid = ?"  +
       "    and a.object_dbid = 10 " +
	   "    and b.object_details_dbid = a.dbid " + 
	   "    and b.object_property_dbid = c.dbid " +
	   "    and c.property_dbid = 6 " +
	   "    and b.value = ?");
			ps.setString(1, dbid);
			ps.setString(2, value);
			ResultSet rs = ps.executeQuery();
	    	if (rs.next()){
	    		objPropertyDetDbid = rs.getString("dbid");
	    		rs.close();
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		return objPropertyDetDbid;
	}
	
	
	 /**
	  * Returns the object-details dbid of the object on the page named pageName, in the popup held
	  * by dbid, whose property of a fixed kind equals objID. It returns an empty string when none
	  * matches or on error. Page names are matched exactly, and the first row returned wins.
	  */
	 public String getObjectDbid(beanManagerData beanData , String pageName, String objID){
		 String objectDetDbid = ""; 
			try{
				PreparedStatement ps = beanData.getCon().prepareStatement(" select b.dbid " + 
		     " from cfg_pop_object_property d , cfg_pop_property_details c,cfg_pop_object_details b,cfg_pop_page a" +
		     " where a.popup_dbid = ?"  +
		     " and a.page_name = ?" +
		     " and a.dbid = b.page_dbid " +
		     " and b.dbid = c.object_details_dbid " + 
		     " and c.value =  ?" +
		     " and c.object_property_dbid = d.dbid " +
		     " and d.property_dbid = 39 ");
				ps.setString(1, dbid);
				ps.setString(2, pageName);
				ps.setString(3, objID);
				ResultSet rs = ps.executeQuery();
		    	if (rs.next()){
		    		objectDetDbid = rs.getString("dbid");
		    		rs.close();
		    	}
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		return objectDetDbid ;
	}
	
	
	public String getPopWidth() {
		return popWidth;
	}
	
	
	public void setPopWidth(String popWidth) {
		this.popWidth = popWidth;
	}
	
	
	public String getPopHeight() {
		return popHeight;
	}
	
	
	public void setPopHeight(String popHeight) {
		this.popHeight = popHeight;
	}
	
	
	public String getPopBgColor() {
		return popBgColor;
	}
	
	
	public void setPopBgColor(String popBgColor) {
		this.popBgColor = popBgColor;
	}

	 
	
    
	public String getOldDbid() {
		return oldDbid;
	}

	public void setOldDbid(String oldDbid) {
		this.oldDbid = oldDbid;
	} 
    
 
    public String getOldDescription() {
		return oldDescription;
	}

	public void setOldDescription(String oldDescription) {
		this.oldDescription = oldDescription;
	}

	public String getUniqueid() {
		return uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}
	
	public beanManagerData getPageData() {
		return pageData;
	}

	public void setPageData(beanManagerData pageData) {
		this.pageData = pageData;
	}

	public String getXmlString() {
		return xmlString;
	}

	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}
	
	    

	public String getDownPath() {
		return downPath;
	}
	
	
	

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	
	
	
	/**
	 * Looks up a username by user id on a new connection. An empty id returns "" without reaching
	 * the database, and an unknown id also gives "". The id is placed directly into the SQL, so it
	 * must be a numeric id string for the query to parse.
	 */
	public String getUserName(String userDbid){
		String userName = "";
		if (!"".equals(userDbid)){
			String sqlUser =  " select username " 
	    			   + " from cfg_user "
	    			   + " where dbid = " + userDbid;
		
	    
	    beanManagerData beanData = new beanManagerData();
		beanData.setDebug(false);
		beanData.openConnection();
		ResultSet rs = beanData.executeFromString(sqlUser);
		try {
			// The null check keeps a failed query from throwing here, and the connection is still
			// closed below.
			if (rs != null){ 
				if (rs.next()) userName = rs.getString("username");
				rs.close();
			    rs = null;
		    }
		} catch (SQLException e) {
			e.printStackTrace();
		}
	    	
		beanData.closeConnection();
	  }
	  
	  
	  return userName;
    }



	public String getCreateUser() {
		return createUser;
	}



	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}



	public String getCreateDate() {
		return createDate;
	}



	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}



	public String getUpdateUser() {
		return updateUser;
	}



	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}



	public String getUpdateDate() {
		return updateDate;
	}



	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	
	
	
}
