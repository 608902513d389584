/*
 * Turns an XML form description into one page of HTML and JavaScript, plus PHP when saving.
 * getScript parses the XML and, from each top-level objs element, registers database tables, URL
 * parameters and events into two shared maps (tablesList, varsId) and a JavaScript buffer. It then
 * folds where-clause links into each table's SQL fragments. getBody walks the pages and draws each
 * object through drawPageObjects, which reads and extends those same maps and that buffer. Only
 * with srcType "Save" does the head also get PHP, built by the detail helper, that reads and
 * stores database rows.
 */
package jalroRio.ressources.popbuilder;

import jalroRio.ressources.beanManagerData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScriptGenerator {
	/**
	 * Helper that builds the database read and save PHP and the trailing JavaScript; the one
	 * instance is reused by every call on this generator.
	 */
	private ScriptGeneratorDetail scriptGeneratorDetail = new ScriptGeneratorDetail();
	
	/**
	 * Reads the form XML from the request parameter "xmlstr" and renders it as a preview, so no
	 * PHP database code is emitted and asset paths get the "phpgenerator/" prefix.
	 */
	public String getScript(HttpServletRequest request){
		return saveAndSplite(request.getParameter("xmlstr"),"View Sample");
	}
	
	/**
	 * srcType picks the mode: "Save" adds the PHP blocks, "View Sample" prefixes asset paths, and
	 * any other value gets neither.
	 */
	public String saveAndSplite(String xml,String srcType){
		return getScript( xml,srcType);
	}
	
	private String getScript(String xml,String srcType){
		String prefixPath = "";
		// Counts where-clause elements across all objects, so a linked table records the position
		// of its latest link; the third wc element seen sets selectOrder "3" on its table.
		int selectOrderIndex = 0;
		// Only the preview prefixes asset paths; other modes reference the assets relative to the
		// page's own folder.
		if(srcType.equals("View Sample"))
			prefixPath = "phpgenerator/";
		String initialValues = "";
		// Every later lookup treats doc.getFirstChild() as the form root, so the root element must
		// be the document's first child.
		Document doc = CommonXml.loadXML(xml);
		String title = new beanManagerData().protectHTMLString(CommonXml.getXmlValue(doc.getFirstChild(),"desc"));
		// Maps XML ids to generated names: table ids to "dbName#table" keys, and "param" plus an
		// objdetid to a PHP variable name.
		HashMap varsId = new HashMap();
		StringBuilder content = new StringBuilder("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		content.append("\n<html>\n<head> \n\t<title>" + title);
		// In Save mode the title gets a ":submit:" marker, then PHP that echoes "set" after a
		// posted update and "required" otherwise.
		if(srcType.equals("Save")){
			content.append(":submit:");
			content.append("\n\t<?php if(@$_POST[\"updateType\"] == \"update\"){");
			content.append("\n\t\necho \"set\";");
			content.append("\n\t}else{");
			content.append("\n\t\techo \"required\";");
			content.append("\n\t}?>");
		}
		content.append("\n\t</title> \n");
		content.append("\t<link rel='stylesheet' href='"+prefixPath+"winter.css' type='text/css' />\n");
		content.append("\t<script type='text/javascript' src='"+prefixPath+"scriptGenerator.js'></script>\n");
		content.append("\t<script type='text/javascript' src='"+prefixPath+"zapatec.js'></script>\n");
		content.append("\t<script type='text/javascript' src='"+prefixPath+"calendar.js'></script>\n");
		content.append("\t<script type='text/javascript' src='"+prefixPath+"calendar-en.js'></script>\n");
		content.append("</head> \n");
		// Key "dbName#table" to a map of SQL fragments and connection details; filled by
		// setListDatabases, extended by the where-clause pass and, in Save mode, by
		// drawPageObjects.
		HashMap tablesList = new HashMap();
		// Collects JavaScript declarations (listEvents here, then listElements, ListPages and
		// per-object entries) that addJavascriptAndSaveBar writes inside the closing script.
		StringBuffer javaScriptFile =  new StringBuffer();
		javaScriptFile.append("var listEvents = new Array();\n");
		Node objs = null;
		Node props = null;
		// Index into listEvents; it only advances for event objects, so events get 0, 1, 2 in
		// document order.
		int arrayPosition = 0;
		// Only children named objs are processed, and each such element gets both passes in turn.
		for (int i = 0; doc.getFirstChild().getChildNodes() != null && i < doc.getFirstChild().getChildNodes().getLength(); i++ ){
			Node childNode = null;
			if(("objs").equals(doc.getFirstChild().getChildNodes().item(i).getNodeName())) {
				objs = doc.getFirstChild().getChildNodes().item(i);
				// First pass registers databases, parameters and events; it must finish before the
				// second pass, which resolves ids through varsId and tablesList.
				for (int j = 0; objs != null && j < objs.getChildNodes().getLength(); j++ ){
					childNode = objs.getChildNodes().item(j);
					// Skips whitespace text nodes and anything else that is not an element.
					if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
					String objId = CommonXml.getXmlValue(childNode,"objid");
					String objDetId = CommonXml.getXmlValue(childNode,"objdetid");
					String val = "";
					props = CommonXml.getXmlChildByName(childNode,"props");
					if(Constants.DATABASE.equals(objId)) {
						this.setListDatabases(varsId,tablesList,props);
					}else if(Constants.PARAMETER.equals(objId)){
						for (int k = 0; props != null && k < props.getChildNodes().getLength(); k++ ){
							Node child = props.getChildNodes().item(k);
							if (child.getNodeType() != Node.ELEMENT_NODE) continue;
							// \W removal keeps only letters, digits and underscore, e.g. "cust-id
							// 2" becomes "custid2", fit for a PHP variable name and a GET key.
							val = CommonXml.getXmlValue(child,"val").replaceAll("\\W", ""); // the name of a PHP variable
							// Each parameter becomes a PHP line reading the same-named GET value,
							// with @ silencing the notice when it is absent; these lines are
							// emitted only in Save mode.
							initialValues += ("$"+val + " = @$_GET[\""+val+"\"];\n");
							// Every prop of the same object writes to the same "param" key, so the
							// last val wins.
							if(!"".equals(objDetId)){
								varsId.put("param" + objDetId, val);
								continue;
							}
						}
					}else if(Constants.EVENT.equals(objId)){
						String evtobj = CommonXml.getXmlValue(childNode,"evtobj"); 
						String evtope = CommonXml.getXmlValue(childNode,"evtope"); 
						String evtval = CommonXml.getXmlValue(childNode,"evtval"); 
						String actionobj = CommonXml.getXmlValue(childNode,"actionobj"); 
						
						// Each event becomes a JavaScript object at listEvents[arrayPosition];
						// every value goes through jsText so quotes or "<" cannot end the string
						// or the script.
						javaScriptFile.append("\n\tvar eventto = new Object();\n");
						javaScriptFile.append("\tlistEvents["+arrayPosition+"] = eventto; \n");
						javaScriptFile.append("\t\teventto.evtobj = '" + jsText(evtobj) + "';\n");
						javaScriptFile.append("\t\teventto.evtope = '" + jsText(evtope) + "';\n");
						javaScriptFile.append("\t\teventto.evtval = '" + jsText(evtval) + "';\n");
						javaScriptFile.append("\t\teventto.actionobj = '" + jsText(actionobj) + "';\n");
						String pName ="";
						String pval = "";
						// Only the ActionType prop is used; if several appear, each emits a type
						// line and the last assignment wins when the script runs.
						for (int k = 0; props != null && k < props.getChildNodes().getLength(); k++ ){
							Node child = props.getChildNodes().item(k);
							if (child.getNodeType() != Node.ELEMENT_NODE) continue;
							pName = CommonXml.getXmlValue(child,"name");
							pval = CommonXml.getXmlValue(child,"val");
							if(pName.equals("ActionType"))
								javaScriptFile.append("\t\teventto.type = '" + jsText(pval) + "';\n");
						}
						Node actionobjval = CommonXml.getXmlChildByName(childNode,"actionobjvalues");
						pval = "";
						String valueCode = "";
						// Builds a comma-separated list of quoted codes: codes a and b give
						// "a","b", with a trailing comma that the substring below trims.
						for (int k = 0; actionobjval != null && k < actionobjval.getChildNodes().getLength(); k++ ){
							Node child = actionobjval.getChildNodes().item(k);
							if (child.getNodeType() != Node.ELEMENT_NODE) continue;
							valueCode = CommonXml.getXmlValue(child,"valueCode");
							pval = pval + "\""+jsText(valueCode)+"\",";
						}
						// Without actionobjvalues children, actionValues stays unset on the event.
						if(!pval.equals("")){
							javaScriptFile.append("\t\teventto.actionValues = new Array("+pval.substring(0,pval.length() - 1)+");\n");
						}
						
						arrayPosition++;
					}
				}
				// Second pass scans the same objects, of any type, for wcs children that link one
				// table to a parameter or another table.
				for (int j = 0; objs != null && j < objs.getChildNodes().getLength(); j++ ){
					childNode = objs.getChildNodes().item(j);
					if (childNode.getNodeType() != Node.ELEMENT_NODE) continue;
					props = CommonXml.getXmlChildByName(childNode,"props");
					Node wc = CommonXml.getXmlChildByName(childNode,"wcs");
					Node wcval = null;
					for (int n2 = 0; wc != null && n2 < wc.getChildNodes().getLength(); n2++ ){
						wcval =  wc.getChildNodes().item(n2);
						if (wcval.getNodeType() != Node.ELEMENT_NODE) continue;
						selectOrderIndex++;
						String fromcol = CommonXml.getXmlValue(wcval,"fromcol");
						String toparam = CommonXml.getXmlValue(wcval,"toparam");
						String topdv = CommonXml.getXmlValue(wcval,"topdv");
						String tocol = CommonXml.getXmlValue(wcval,"tocol");
						String frompdv = CommonXml.getXmlValue(wcval,"frompdv");
						// Ids are resolved through varsId (tables directly, parameters via "param"
						// plus id); an id not found there is kept as written.
						if(varsId.get(frompdv) != null) frompdv =(String) varsId.get(frompdv); 
						if(varsId.get("param" + toparam) != null) 
							toparam =(String) varsId.get("param" + toparam); 

						HashMap tablemap = (HashMap) tablesList.get(frompdv);
						if(tablemap == null) continue; // no database object lists that table
						tablemap.put("selectOrder",selectOrderIndex + "");
						// Keeps only the text before the first "#", e.g. "city#2" becomes "city".
						if(toparam.indexOf("#") != -1){
							toparam = toparam.substring(0,toparam.indexOf("#"));
						}
						tablemap.put("fromcol",fromcol);
						tablemap.put("frompdv",frompdv);
						if(varsId.get(topdv) != null) topdv =(String) varsId.get(topdv);
						tablemap.put("topdv",topdv);
						// The target table, when registered, records which of its columns this
						// link uses.
						if(tablesList.get(topdv) != null)
							((HashMap) tablesList.get(topdv)).put("relatedField",tocol);
						tablemap.put("tocol",tocol);
						// Appends " and table.column = ", taking the table from after the "#":
						// frompdv "crm#customer" with fromcol "id" gives " and customer.id = ";
						// whereClause starts empty, so several links chain with "and".
						tablemap.put("whereClause",(String)tablemap.get("whereClause")+ " and " + frompdv.substring(frompdv.indexOf("#") + 1) + "." + fromcol + " = ");
						// With no target table ("" or "0") the column is compared with the PHP
						// parameter variable, escaped by sqlText inside single quotes; toparam
						// "city" on MySQL adds '".mysql_real_escape_string($city)."'.
						if("".equals(topdv) || "0".equals(topdv))
							tablemap.put("whereClause",(String)tablemap.get("whereClause")+ " '\"." + sqlText((String) tablemap.get("DBType"), "$" + toparam) + ".\"'");
						else{
							// Otherwise the value names the other table in braces followed by its
							// column, e.g. '{crm#orders}.cust"], to be filled in by the PHP built
							// from tablesList.
							tablemap.put("whereClause",(String)tablemap.get("whereClause")+ "'{" + topdv + "}." + tocol + "\"]");
						}
					}
				}
			}
		}
		// The body is built before the PHP head because drawPageObjects adds update, insert and
		// values fragments to tablesList in Save mode, and readFromDatabase and saveData below
		// must see them.
		String script = getBody(doc,tablesList,varsId,srcType,javaScriptFile);
		
		if(srcType.equals("Save")){
			// readFromDatabase gets a new top-level map, but the inner table maps are the same
			// objects; saveData gets the original map.
			String saveScript = scriptGeneratorDetail.readFromDatabase(varsId, new HashMap(tablesList));
			String tp = CommonXml.getXmlValue(doc.getFirstChild(),"tp");
			// Emitted order: parameter initial values, the read code, then on a posted update the
			// save code and the read code again, so values are read afresh after saving; the PHP
			// block stays open for the function below.
			content.append("<?php\n"+ initialValues + saveScript+"\nif(@$_POST[\"updateType\"] == \"update\"){\n" + scriptGeneratorDetail.saveData(varsId,tablesList,tp) +
					saveScript + "\n }\n ");
			// Generated PHP function: finds the record_id for a phone number in the given list
			// table, opens a TCP socket to the given address and port, and writes two messages
			// ending in "~".
			content.append("function sendCallResult($pcon,$phone, $list,$call_result, $ip_address, $port){\n")
			//call result
			.append("	//Get information from the calling list\n")
			.append("	$query = \"SELECT record_id FROM \".$list.\" WHERE PHONE_NUMBER = '\".$phone.\"'\";\n")
			.append("\n")
			.append("	$result = mysql_query($query,$pcon);\n")
			.append("	$getRecordId = mysql_fetch_array($result);\n")
			.append("	$record_id = $getRecordId['record_id'];\n")
			.append("	// Create a TCP/IP socket.\n")
			.append("	$socket = socket_create(AF_INET, SOCK_STREAM, SOL_TCP);\n")
			.append("	if ($socket === false){\n")
			.append("		echo 'socket_create() has failed : reason :  ' . socket_strerror($socket) . '\n';")
			.append("		return false;\n")
			.append("	}\n")
			.append("	//Open a socket with the CTI\n")
			.append("	$result = socket_connect($socket, $ip_address, $port);\n")
			.append("\n")
			.append("	//Once the connection is opened, we send the needed messages for updating the callResult on the socket\n")
			.append("	if ($result !== false){\n")
			.append("		$to_send = '0,agent~';\n")
			.append("		socket_write($socket, $to_send);\n")
			.append("		$to_send = '33,'.$record_id.'^'.$phone.'^'.$call_result.'~';\n")
			.append("		socket_write($socket, $to_send);\n")
			.append("	}\n")
			.append("	socket_close($socket);\n")
			.append("}\n")
			.append("?>\n");
		}
		// The body follows the head and any PHP block, closing the document.
		content.append(script);
		return content.toString();
	}
	
	// a value written inside a quoted JavaScript string of the page ("<" too, so that it closes no script and opens no PHP)
	static String jsText(String value) {
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again,
		// e.g. it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
	}

	// PHP that gives the value of the expression quoted for a string literal of the SQL of that database type (Oracle, else MySQL)
	static String sqlText(String dbType, String expression) {
		// An Oracle type gets single quotes doubled; any other type, null included, gets
		// mysql_real_escape_string.
		if (Constants.ORACLE.equals(dbType))
			return "str_replace(\"'\", \"''\", " + expression + ")";
		return "mysql_real_escape_string(" + expression + ")";
	}

	/**
	 * For each page, writes an absolutely positioned div "table" plus the page number, visible
	 * only for page 0. Objects are numbered per page, section breaks first, so p<page>o<obj> ids
	 * and ListObjects indices follow that drawing order. The nav bar and script come last.
	 */
	private String getBody(Document doc,HashMap tablesList,HashMap varsId,String srcType,StringBuffer javaScriptFile){
		int currentObj = 0;
		Node objects;
		int currentPage = 0;
		String prefixPath = "";
		if(srcType.equals("View Sample"))
			prefixPath = "phpgenerator/";
		HashMap fonts = getFontList();
		StringBuffer body = new StringBuffer();
		// The body calls resize handlers by name, and the inline script turns off the context
		// menu.
		StringBuffer form = new StringBuffer("<body onresize='fitTosize()' onload='resize();' onscroll='fitTosize()' bgcolor='" + CommonXml.getXmlValue(doc.getFirstChild(),"bgcolor") + "'>\n" +
				"<script>\n\tdocument.oncontextmenu=new Function('return false');\n</script>");
		form.append("\n<form name='myform' method='post'>\n");
		form.append("	<input type='text' style='display:none' />\n");		
		String uniqueid = CommonXml.getXmlValue(doc.getFirstChild(),"uniqueid");
		String initDesc = CommonXml.getXmlValue(doc.getFirstChild(),"initdesc");
		// Falls back to uniqueid; the value becomes part of preview image URLs.
		if("".equals(initDesc)) initDesc = uniqueid;
		javaScriptFile.append("var listElements = new Object();\n");
		javaScriptFile.append("var ListPages = new Array();\n");
		// Posted with every submit, this is the flag the head PHP tests before saving.
		form.append("	<input type='hidden' name='updateType' value='update'>\n");
		Node pages = CommonXml.getXmlChildByName(doc.getFirstChild(),"pages");
		Node page;
		for (int n1 = 0; pages != null && n1 < pages.getChildNodes().getLength(); n1++ )
		{
			page = pages.getChildNodes().item(n1);
			if (page.getNodeType() != Node.ELEMENT_NODE) continue;
			// Object numbering restarts on every page.
			currentObj = 0;
			
			String name = CommonXml.getXmlValue(page,"name");
			// Each page gets a fresh ListObjects array stored at ListPages[currentPage];
			// drawPageObjects fills it through ListObjects[currentObj].
			javaScriptFile.append("var ListObjects = new Array();\n");
			javaScriptFile.append("	ListPages["+currentPage+"] = ListObjects; \n");
			form.append("	<div id='table"+currentPage+"' style='position:absolute;top:0px;left:0px;");
			if(currentPage != 0)
				form.append(";display:none");
			form.append("'> \n");
			objects = CommonXml.getXmlChildByName(page,"objs");
			Node vo;
			for (int n2 = 0; objects != null && n2 < objects.getChildNodes().getLength(); n2++ )
			{
				vo = objects.getChildNodes().item(n2);
				if (vo.getNodeType() != Node.ELEMENT_NODE) continue;
				// Section breaks are drawn first, so every other object comes after them in the
				// markup and paints over them where positioned boxes overlap.
				if(!Constants.SECTION_BREAK.equals(CommonXml.getXmlValue(vo,"objid")))
					continue;
				drawPageObjects(vo,currentObj,currentPage,fonts,javaScriptFile,srcType,tablesList,varsId,doc,initDesc,prefixPath,form,name);
				currentObj++;
			}
			for (int n2 = 0; objects != null && n2 < objects.getChildNodes().getLength(); n2++ )
			{
				vo = objects.getChildNodes().item(n2);
				if (vo.getNodeType() != Node.ELEMENT_NODE) continue;
				if(Constants.SECTION_BREAK.equals(CommonXml.getXmlValue(vo,"objid")))
					continue;
				drawPageObjects(vo,currentObj,currentPage,fonts,javaScriptFile,srcType,tablesList,varsId,doc,initDesc,prefixPath,form,name);
				currentObj++;
			}
			form.append("	</div>\n");
			// After the loop this equals the number of page elements and is passed on as page_max.
			currentPage++;
		}
		
		//end of form loop
		body.append(form).append("</form>\n");
		body.append(this.addJavascriptAndSaveBar(javaScriptFile,currentPage,srcType,CommonXml.getXmlValue(doc.getFirstChild(),"width"),CommonXml.getXmlValue(doc.getFirstChild(),"height")));
		return body.toString();
	}
	/**
	 * Builds one object's control markup in obj, then wraps it in a label div (id suffix d1) and a
	 * control div (d2) inside fulltxt, which is appended to form. Alongside, it writes the
	 * object's JavaScript properties onto ListObjects[currentObj].
	 */
	private void drawPageObjects(Node vo,Integer currentObj,Integer currentPage,HashMap fonts,StringBuffer javaScriptFile,String srcType,
			HashMap tablesList,HashMap varsId,Document doc,String initDesc,String prefixPath,StringBuffer form,String name){
		
		String default_value = "";
		Node v;
		String reqColor = CommonXml.getXmlValue(doc.getFirstChild(),"reqcolor");
		String filePath = CommonXml.getXmlValue(doc.getFirstChild(),"filepath");
		String style = "";
		String temp = "";
		String objdetid = CommonXml.getXmlValue(vo,"objdetid");
		String hp = "";//hidden index
		
		String unchecked = "";
		String checked = "";
		String radioName = "";
		
		javaScriptFile.append("	var object = new Object();\n");
		javaScriptFile.append("		ListObjects[").append(currentObj).append("] = object; \n");
		StringBuffer obj = new StringBuffer();
		StringBuffer fulltxt = new StringBuffer();
		String content = "";
		String parameter = "";
		// Key into the fonts map used for the date format when no Format prop is given.
		String formatIndex = "124";
		String Required = "0";
				String defaultCheck = "";
				String radioString = "";
				String listValues = "";
				Integer fontSize = 15;
				// Opening style of the image canvas div; background and canvas size are added to
				// it, and it is closed where the image is wrapped.
				String styleTd = "<div style='";
				String objectId = CommonXml.getXmlValue(vo,"objid");
				javaScriptFile.append("		object.type = '").append(objectId).append("';\n");
				fulltxt = new StringBuffer("	");
				// Element id from page and object numbers, e.g. the second object on the first
				// page is "p0o1"; derived ids add d1, d2, d3 or a leading t.
				String idObj = "p"+currentPage+"o"+currentObj;
				// Opening tag by type: static text has none, and radio and every unlisted type
				// start as a text input; for radio this buffer is later replaced by the radio
				// markup.
				if(Constants.COMBO.equals(objectId)){
					obj.append("<div style='position:absolute;top:1px;'><select id='"+idObj+"'");
				}else if(Constants.TEXTAREA.equals(objectId)){
					obj.append("<textarea id='"+idObj+"'");
				}else if(Constants.CHECKBOX.equals(objectId)){
					obj.append("<input id='"+idObj+"' type='checkbox'");
				}else if(Constants.IMAGE.equals(objectId)){
					obj.append("<img");
				}else if(Constants.STATIC_TEXT.equals(objectId)){
				
				}else if(Constants.BUTTON.equals(objectId)){
					obj.append("<input id='"+idObj+"' onclick='search();' type='button'");
				}
				else if(Constants.SECTION_BREAK.equals(objectId)){
					obj.append("<div");
				}
				else{
					obj.append("\n			<script>");
					obj.append("\n				document.write(openDiv());");
					obj.append("\n			</script>");
					obj.append("\n			<input id='"+idObj+"' ");
					obj.append(" type='text'");
				}
		Node values = CommonXml.getXmlChildByName(vo,"props");
		String datasource = "";
		String field = "";
		int left = 0;
		int labelWidth = 0;
		int width = 0;
		int height = 20;
		int wcnv = 0;
		int hcnv = 0;
		int top = 0;
		int nbradios = 0;
		int widthRadio = 0;
		// Each prop is a name/val pair; numeric ones drop "px" and go through new Integer, which
		// throws NumberFormatException for a value such as "12.5px".
		for (int n3 = 0; values != null && n3 < values.getChildNodes().getLength(); n3++ ) {
			v = values.getChildNodes().item(n3);
			if (v.getNodeType() != Node.ELEMENT_NODE) continue;

			String pname = CommonXml.getXmlValue(v,"name");
			String pvalue = CommonXml.getXmlValue(v,"val");

			// Both names set the label text; a button also shows it as its value.
			if (pname.equals("Name") || pname.equals("Content") ) {
				content = pvalue;
				if(Constants.BUTTON.equals(objectId))
					obj.append(" value='"+pvalue+"'");
			}			
			else if (pname.equals("Top") ) {
				top = new Integer(pvalue.replaceAll("px",""));
			}
			else if (pname.equals("Left") ) {
				left = new Integer(pvalue.replaceAll("px",""));
			}
			else if (pname.equals("Width") ) {
				width = new Integer(pvalue.replaceAll("px",""));
			}
			else if (pname.equals("RadioWidth") ) {
				widthRadio = new Integer(pvalue.replaceAll("px",""));
			}			
			else if (pname.equals("Height") ) {
				// Height also goes into the inline style; without this prop it stays 20.
				height = new Integer(pvalue.replaceAll("px",""));
				style += "height:" + height +"px;";
			}
			else if (pname.equals("Style") ) {
				// fonts maps property-value ids to descriptions; a key missing from it puts the
				// text "null" into the style.
				style += (" border-style:"+ fonts.get(pvalue) + ";");
			}
			else if (pname.equals("HiddenIndex") ) {
				// hiddenIndex is objdetid when present, else page name, "#", and the prop value;
				// it is also passed to every valueChanged call.
				if(objdetid.equals("")){
					hp = name+"#"+pvalue;
				} else hp = objdetid;
				javaScriptFile.append("		object.hiddenIndex = '" + hp +"';\n");
			}
			else if (pname.equals("LabelWidth") ) {
				labelWidth = new Integer(pvalue.replaceAll("px",""));
				// temp collects label styles for the d1 div and, for buttons, the control's own
				// style.
				temp+=("width:" + labelWidth +"px;");
			}
			else if (pname.equals("Bkground") ) {
				style +=("background-color:" + pvalue +";");
				styleTd+=("background-color:" + pvalue +";");
			}
			else if (pname.equals("Border") ) {
				style +="border-color:" + pvalue +";";
			}
			else if (pname.equals("Borwidth") ) {
				style +="border-width:" + new Integer(pvalue.replaceAll("px","")) + "px;";
			}
			else if (pname.equals("Parameter") ) {
				parameter = pvalue;
			}
			else if (pname.equals("Values") ) {
				
				// The radio list reads datasource, field, parameter and hp as set so far, so those
				// props must come before Values to take effect.
				if(Constants.RADIO.equals(objectId)){
					// Rescans all props for font settings, so their order does not matter here.
					String[] values2 = getFontRadio(values,fonts); 
					values2 = this.getListRadios(v,pvalue,currentPage,currentObj,datasource,field,srcType,varsId,parameter,hp,values2);
					default_value = values2[0];
					radioString = values2[1];
					nbradios = new Integer(values2[2]);
					radioName = values2[3];
					javaScriptFile.append("		object.radioName = '" + radioName +"';\n");
				}
				else if(Constants.COMBO.equals(objectId)){
					// Options are built with the matching code marked; the Values prop itself is
					// the selected code.
					listValues = getListOptions(v,pvalue,javaScriptFile,idObj).toString();
					default_value = pvalue;
				}
			}
			else if (pname.equals("Field") ) {
				field =  pvalue;
			}
			else if (pname.equals("DefaultCheck") ) {
				defaultCheck =  pvalue;
			}
			else if (pname.equals("Datasource") ) {
				datasource =  pvalue;
				// A datasource id is resolved to its "db#table" key when registered.
				if(varsId.get(datasource) != null)
					datasource = (String) varsId.get(datasource);
			}
			else if (pname.equals("Font") ) {
				temp+="font-family:"+fonts.get(pvalue)+";";
			}
			else if (pname.equals("File") ) {
				// In preview one built-in image name maps to the bundled copy under phpgenerator/,
				// other files to a servlet URL built from filePath, initDesc, "/" and the file
				// name; saved pages use the value as given.
				if(srcType.equals("View Sample")){
					if("logoaheeva01.gif".equals(pvalue))
						
						obj.append(" src='./phpgenerator/logoaheeva01.gif' ");
					else
						obj.append(" src='/aheevaccs/servlet/Image?"+filePath+initDesc+'/' + pvalue + "'");
				}else{
					obj.append(" src='" + pvalue + "'");
				}
			}
			else if (pname.equals("FontStyle") ) {
				temp+="font-style:"+(String) fonts.get(pvalue)+";";
			}
			else if (pname.equals("FontWeight") ) {
				temp+="font-weight:"+fonts.get(pvalue)+";";
			}
			else if (pname.equals("Align") ) {
				temp+="text-align:"+fonts.get(pvalue)+";";
			}
			else if (pname.equals("FontSize") ) {
				temp+="font-size:"+pvalue+";";
				fontSize = new Integer(pvalue.replaceAll("px",""));
			}
			else if (pname.equals("FontColor") ) {
				temp+=("color:" + pvalue +";");
			}
			else if (pname.equals("Required") ) {
				// Required "1" paints both the label and control divs with the form's reqcolor.
				Required =  pvalue;
				javaScriptFile.append("		object.Required = '").append(pvalue).append("';\n");
			}
			else if (pname.equals("Unchecked") ) {
				// Unchecked also sets the default, so whichever of Unchecked and Default comes
				// later wins.
				unchecked= pvalue;
				javaScriptFile.append("		object."+pname+" = '").append(pvalue).append("';\n");
				default_value = pvalue;
			}
			else if (pname.equals("Checked") ) {
				checked = pvalue;
				javaScriptFile.append("		object."+pname+" = '" + pvalue + "';\n");
			}
			else if (pname.equals("Minimum") || pname.equals("Maximum") || pname.equals("ButtonType") ) {
				javaScriptFile.append("		object." + pname + " = '").append(pvalue).append("';\n");
			}
			else if (pname.equals("Format") ) {//date format
				formatIndex = pvalue;
				javaScriptFile.append("		object." + pname+ " = '"+fonts.get(pvalue)+"';\n");
			}
			else if (pname.equals("Default") ) {
				default_value = pvalue;
			}
			else if (pname.equals("CnvWidth") ) {
				wcnv = new Integer(pvalue.replaceAll("px",""));
				styleTd+=("width:" + pvalue +";");
			}
			else if (pname.equals("CnvHeight") ) {
				hcnv = new Integer(pvalue.replaceAll("px",""));
				styleTd+=("height:" + pvalue +";");
			}
			else if (Constants.STATIC_TEXT.equals(objectId) || Constants.BUTTON.equals(objectId)) {
			
			}
			else {
				// Any other prop becomes a CSS property with its name lowercased, e.g. Color with
				// red adds "color:red;".
				style += (pname.toLowerCase() + ":" + pvalue +";");
			}
		}
		// In Save mode the default becomes a PHP echo chain: the bound row's field, else the GET
		// parameter, else the static default; datasource "crm#customer" with field "name" yields
		// <?php if($crmcustomer){echo $crmcustomer["name"]; } else  {echo "x";}?>.
		if(srcType.equals("Save")){
			String php = "<?php ";
			if(!field.equals("") && !datasource.equals("")){
					// Input name and POST key: the datasource without "#" plus the field, e.g.
					// "crm#customer" and "name" give "crmcustomername".
					String rmDsField = datasource.replaceAll("#","") + field;
					// The datasource must be a key registered by a database object; otherwise hash
					// is null and the next call throws NullPointerException.
					HashMap hash = (HashMap) tablesList.get(datasource);
					String update = (String) hash.get("update");
					// The substring check stops a field bound by two objects from being added to
					// the SQL twice.
					if(update.indexOf(rmDsField) == -1){
						String update1 = sqlText((String) hash.get("DBType"), " @$_POST[\""+rmDsField+"\"]");
						// An unchecked box posts nothing, so an empty posted value is replaced by
						// the Unchecked value.
						if(Constants.CHECKBOX.equals(objectId)){
							update1 = "((" + update1 + "== '')" +
							"?'" + unchecked + "':" +
							update1 + ")" ;
						}
						// Appends "`field`  = '<escaped POST value>'," to the update, the field
						// name to the insert column list, and the same escaped value to values.
						hash.put("update",(String) hash.get("update") + "`"+field + "`" + "  = '\"." + update1 + ".\"',");
						hash.put("insert",(String) hash.get("insert") + "`"+field + "`" + ",");
						hash.put("values",(String) hash.get("values")+ "'\"." + update1 + ".\"',");
					}
					php+="if($" + datasource.replaceAll("#","") + "){echo $" +  datasource.replaceAll("#","") + "[\""+field+"\"]; } else ";
					obj.append(" name='").append(rmDsField).append("'");
			}
			if(varsId.get("param" + parameter) != null) 
			  parameter =(String) varsId.get("param" + parameter); 
			if(!parameter.equals("")){
				php+=" if(@$_GET[\""+parameter.replaceAll("#","")+"\"]){echo @$_GET[\""+parameter.replaceAll("#","")+"\"];} else ";
			}
			// When DefaultCheck is "140", a checkbox's default becomes its Checked value, in both
			// modes.
			if(Constants.CHECKBOX.equals(objectId) && defaultCheck.equals("140"))
				default_value = checked;
			// From here default_value holds PHP, so the JavaScript Value and the markup both
			// receive the value computed on the server.
			default_value = php + " {echo \""+default_value+"\";}?>";
		}else if(Constants.CHECKBOX.equals(objectId) && defaultCheck.equals("140"))
			default_value = checked;
		javaScriptFile.append("		object.Value = '").append(default_value).append("';\n");
		if(Constants.COMBO.equals(objectId)){
			// The select's value is set by a script after it, since the default may only be known
			// once the PHP has run.
			obj.append(" style='"+style+"width:" + width + "px;'"+" onChange='valueChanged("+ currentObj +","+ currentPage +",this,\""+hp+"\")'");
			obj.append(">").append(listValues + "</select></div>");
			obj.append("<script>document.getElementById('" + idObj+"').value='" + default_value + "'</script>");
		}else if(Constants.TEXTAREA.equals(objectId)){
			obj.append(" style='"+style+"width:" + (width - 6) + "px;'"+" onChange='valueChanged("+ currentObj +","+ currentPage +",this,\""+hp+"\")'");
			obj.append(">").append(default_value).append("</textarea>");
		}else if(Constants.CHECKBOX.equals(objectId)){
			obj.append(" style='"+style+"'"+" onChange='valueChanged("+ currentObj +","+ currentPage +",this,\""+hp+"\")'");
			obj.append(" value='" + checked +"'></input>");
			// The box is checked by a script that clicks it when the default equals the Checked
			// value.
			obj.append("<script>if('"+default_value+"' == '" + checked +"'){document.getElementById('" + idObj+"').click()}</script>");
		}else if(Constants.RADIO.equals(objectId)){
			obj.append(" style='"+style+"width:" + width + "px;'");	
			// The style appended just above is dropped, because the buffer is replaced by the
			// radio markup.
			obj = new StringBuffer(radioString);
		}else if(Constants.STATIC_TEXT.equals(objectId)){
			temp+="width:" + width + "px;height:"+ height+"px;";
		
		}else if(Constants.SECTION_BREAK.equals(objectId)){
			obj.append(" style='"+style+"width:" + width + "px;'");
			obj.append("></div>");
		}else if(Constants.IMAGE.equals(objectId)){
			obj.append(" style='"+style+"width:" + width + "px;'");
			obj.append("></img>");
			// Centers the image in its canvas with integer division: canvas 200x100 and image
			// 50x20 give top 40 and left 75.
			obj = new StringBuffer(styleTd + "'><div style='position:absolute;top:" + (hcnv/2 - (height)/ 2) +"px;left:" + (wcnv/2 - (width)/ 2) +"px;'>" + obj +	 "</div></div>");
		}
		else if(Constants.BUTTON.equals(objectId)){
			obj.append(" style='"+style+";width:" + width + "px;"+temp+"'");
			obj.append("></input>");
		}
		else{
			// Default branch for text-like inputs, with a fixed 16px height whatever Height says.
			obj.append(" style='"+style+"width:" + (width - 6) + "px;height:"+16+"px;' onChange='valueChanged("+ currentObj +","+ currentPage +",this,\""+hp+"\")'");
			// Search items expose their parameter name, without "#", to the script.
			if(Constants.SEARCH_ITEM.equals(objectId) && !"".equals(parameter)){
				javaScriptFile.append("		object.parameter = '" + parameter.replaceAll("#","") +"';\n");
			}
			obj.append(" value='").append(default_value).append("'></input>");
			obj.append("\n			<script>");
			obj.append("\n				document.write(closeDiv());\n			</script>\n		");
			// Dates get a calendar icon in a d3 div placed at left plus width plus 3, and a
			// calendar setup linking input idObj to button "t" plus idObj, using the format text
			// from fonts[formatIndex].
			if(Constants.DATE.equals(objectId)){
				obj.append("<script>document.write(disableItem(" + width+","+ height+"));</script>\n</div>" +
				"			<div id='"+idObj+"d3' style='position:absolute;top:"+(top-1)+"px;left:" +(left+width+3)+ "px;'><img src='"+prefixPath+"calendar.gif' width='23px' align='top' height='23px' id='t"+idObj+"'/>\n");
				String formatTxt = (String)fonts.get(formatIndex);
				obj.append("					<script type='text/javascript'>\n");
				obj.append("						Zapatec.Calendar.setup({\n");
				obj.append("							firstDay          : 1,\n");
				obj.append("							electric          : false,\n");
				obj.append("							inputField        : '"+idObj+"',\n");
				obj.append("							button            : 't"+idObj+"',\n");
				obj.append("							ifFormat          : '"+formatTxt+"',\n");
				obj.append("							daFormat          : '"+formatTxt+"'\n");
				obj.append("						});\n");
				obj.append("					</script>\n		");
			}
		}
		// Turns space runs into non-breaking spaces so HTML keeps them: "a   b" (three spaces)
		// becomes "a&nbsp;&nbsp; b", and "a  b" becomes "a&nbsp; b" on the next line.
		content = content.replaceAll("   ","&nbsp;&nbsp; ").replaceAll("   ","&nbsp;&nbsp; ").replaceAll("&nbsp; &nbsp;","&nbsp;&nbsp;&nbsp;");
		content = content.replaceAll("  ","&nbsp; ");
		// Every type except button gets a label div, shifted left by labelWidth so the label sits
		// before the control.
		if(!Constants.BUTTON.equals(objectId)){
			fulltxt.append("	<div id='" + idObj + "d1' style='position:absolute;height:");
			if(Constants.TEXTAREA.equals(objectId))  
				fulltxt.append(height + 8);
			else{
				// Label height is Height plus 8 for textareas, plus 4 for text-like types, plus 1
				// otherwise; radios take 21 per option unless there is exactly one, e.g. 3 options
				// give 63.
				if (Constants.COMBO.equals(objectId) || Constants.NUMBER.equals(objectId) ||Constants.TEXT.equals(objectId) ||Constants.DATE.equals(objectId) || Constants.TIME.equals(objectId) || Constants.PHONE_NUMBER.equals(objectId) || Constants.EMAIL.equals(objectId)) 
					fulltxt.append(height + 4);
				else if (Constants.RADIO.equals(objectId))
					if(nbradios == 1)
						fulltxt.append(height +"px;");
					else
						fulltxt.append(nbradios * 21 +"px;");
				else 
					fulltxt.append(height + 1);
			}
			fulltxt.append("px;top:"+top+"px;left:"+(left-labelWidth)+"px;" + temp);
			if(Required.equals("1"))
				fulltxt.append(";background:"+reqColor +";");	
			fulltxt.append("'>" + content + "</div>\n");
		}
		// Every type except static text gets the control div; radios are 20 plus RadioWidth wide,
		// others width plus 1.
		if(!Constants.STATIC_TEXT.equals(objectId)){
			fulltxt.append("		<div id='"+idObj+"d2' style='position:absolute;height:");
			if(Constants.TEXTAREA.equals(objectId))
				fulltxt.append(height  + 8 +"px;");
			else if (Constants.RADIO.equals(objectId))
				if(nbradios == 1)
					fulltxt.append(height +"px;");
				else
					fulltxt.append(nbradios * 21 +"px;");
			else
				fulltxt.append(height + 4 +"px;");
			if(Constants.COMBO.equals(objectId))
				fulltxt.append("width:" + (width + 1) +"px;");
			else if(Constants.RADIO.equals(objectId))
				fulltxt.append("width:" + (20 + widthRadio) +"px;");
			else
				fulltxt.append("width:" + (width + 1) + "px;");
			fulltxt.append("top:"+top+"px;");
			fulltxt.append("left:"+(left)+"px");
			if(Required.equals("1"))
				fulltxt.append(";background:"+reqColor+";");
			fulltxt.append("'>"+ obj);
			// Display objects also write disableItem(width, height) after the control.
			if(Constants.DISPLAY.equals(objectId))
				fulltxt.append("<script>document.write(disableItem(" + width+","+ height+"));</script>");
			fulltxt.append("</div>\n");
		}
		fulltxt.append("\n");
				form.append(fulltxt);
	}
	/**
	 * Returns font family, style, weight, size and color for radio labels, starting from arial,
	 * normal, normal, 15, #000000 and overriding each from the props, mapped through fonts except
	 * size and color.
	 */
	private String[] getFontRadio(Node values,HashMap fonts){
		String[] result = {"arial","normal","normal","15","#000000"};
		Node val;
		String pname;
		String pvalue;
		for (int n3 = 0; values != null && n3 < values.getChildNodes().getLength(); n3++ ) {
			val = values.getChildNodes().item(n3);
			pvalue = CommonXml.getXmlValue(val,"val");
			if (val.getNodeType() != Node.ELEMENT_NODE) continue;
			pname = CommonXml.getXmlValue(val,"name");
			if (pname.equals("Font") ) {
				result[0] = (String) fonts.get(pvalue);	
			}
			else if (pname.equals("FontStyle") ) {
				result[1] = (String) fonts.get(pvalue);	
			}
			else if (pname.equals("FontWeight") ) {
				result[2] = (String) fonts.get(pvalue);	
			}
			else if (pname.equals("FontSize") ) {
				result[3] = pvalue;	
			}
			else if (pname.equals("FontColor") ) {
				result[4] = pvalue;	
			}
		}
		return result;
	}
	/**
	 * Each table in a TablesList prop gets a map keyed "Name#table" holding SQL starters and the
	 * connection props read so far, so Name and the connection props must come before TablesList
	 * or the key becomes "#table" and the details stay empty.
	 */
	private void setListDatabases(HashMap varsId,HashMap tablesList,Node props){
		Node props1;
		String val;
		String name = "";
		String password = "";
		String port = "";
		String ip = "";
		String userName = "";
		String dbType = "";
		String phisicName = "";
		for (int n2 = 0; props != null && n2 < props.getChildNodes().getLength(); n2++ )
		{
			props1 = props.getChildNodes().item(n2);
			if (props1.getNodeType() != Node.ELEMENT_NODE) continue;
			val =CommonXml.getXmlValue(props1,"val");
			String pname = CommonXml.getXmlValue(props1,"name");
			if("Name".equals(pname)){
				// Spaces are removed, e.g. "My DB" becomes "My DB" without its space, "MyDB".
				name =  val.replaceAll(" ","");
			}else if("Password".equals(pname)){
				password =  val;
			}else if("Port".equals(pname)){
				port =  val;
			}else if("IP".equals(pname)){
				ip = val;
			}else if("UserName".equals(pname)){
				userName = val;
			}else if("DBType".equals(pname)){
				dbType =  val;
			}else if("PhysicalName".equals(pname)){
				phisicName =  val.replaceAll(" ","");
			}else if("TablesList".equals(pname)){
				Node pvalues = CommonXml.getXmlChildByName(props1,"pvalues");
				Node ptable = null;
				for (int n3 = 0; pvalues != null && n3 < pvalues.getChildNodes().getLength(); n3++ )
				{
					ptable = pvalues.getChildNodes().item(n3);
					if (ptable.getNodeType() != Node.ELEMENT_NODE) continue;
					String pdesc = CommonXml.getXmlValue(ptable,"desc");
					String pord = CommonXml.getXmlValue(ptable,"ord");   
					HashMap hash = null;
					// A repeated key reuses its map, but every SQL fragment below is reset, so the
					// later database object's values win.
					if(tablesList.get(name + '#' + pdesc) != null){
						hash = (HashMap) tablesList.get(name + '#' + pdesc);
					}
					else{
						hash = new HashMap();
						tablesList.put(name + '#' + pdesc,hash);
					}
					// "where 1 = 1" lets each where fragment start with " and ".
					hash.put("select","select * from " +pdesc+" where 1 = 1 ");
					hash.put("whereClause","");
					hash.put("update","UPDATE " + pdesc+ " SET ");
					hash.put("insert","INSERT  INTO " + pdesc+"(");
					hash.put("values",  " VALUES(");
					String pid = CommonXml.getXmlValue(ptable,"id"); 
					if(!"".equals(pid)){
						// The table's id maps to its key, so wcs links and Datasource props can
						// refer to the table by id.
						varsId.put(pid,name + '#' + pdesc);
					}
					// "Table Name" uses the physical name, while the map key uses Name.
					hash.put("Table Name", phisicName + '#' +pdesc);
					hash.put("order", pord);
					hash.put("Name",phisicName);
					hash.put("Password",password);
					hash.put("Port",port);
					hash.put("IP",ip);
					hash.put("UserName",userName);
					hash.put("DBType",dbType);
					hash.put("PhysicalName",phisicName);
				}
			}
		}

	}
	/**
	 * Writes the navigation bar, with previous and next buttons only when there is more than one
	 * page, and save disabled at first. Then a script sets current_page, page_max, width, height
	 * and srcType, appends the collected JavaScript and the detail helper's code, and closes the
	 * page.
	 */
	private StringBuilder addJavascriptAndSaveBar(StringBuffer javascript,int last_page,String src,String width,String height){
		StringBuilder body = new StringBuilder();
		body.append("<div id='next'  style='position:absolute;top:0px;left:0px;width:250px;height:50px'>  \n")
			.append("	<table border='0' width='100%' height='100%'> \n")
			.append("		<tr> \n")
			.append("			<td align='right'> \n");
		if(last_page > 1){
			body.append("				<input type='button' id='prevPage' value='previous' align='right' onclick='prevPages()' disabled = 'true'> \n")
			.append("				<input type='button' id='nextPage' value='next' align='right' onclick='nextPages()'></input> \n");
		}
		body
			.append("				<input type='button' id='save' value='save' align='right' onclick='save()' disabled='true'></input>\n" +
					"			</td> \n")
			.append("		</tr> \n")
			.append("	</table> \n")
			.append("</div>\n")
			.append("</body>\n" +
			"<script> \n")
			.append("var current_page = 0; \n")
			.append("var page_max = " + last_page + "; \n")
			.append("var width = " + width.replaceAll("px","") + "; \n")
			.append("var height = " + height.replaceAll("px","") + "; \n")
			.append("var srcType = '" + src + "'; \n");
			body.append(javascript);

		body.append(scriptGeneratorDetail.getJsData(src));
		body.append("</script>");
		body.append("</html>\n");
		return body;
	}

	/**
	 * Builds option tags, marking the option whose code equals values as SELECTED, and stores a
	 * flat code, desc array under listElements[elementName], e.g. 1/A and 2/B give new
	 * Array('1','A','2','B').
	 */
	private StringBuffer getListOptions(Node n,String values,StringBuffer javaScriptFile,String elementName){
		Node pvalues = CommonXml.getXmlChildByName(n,"pvalues");
		StringBuffer list = new StringBuffer();
		Node v;
		String initialValues = "";
		for (int n3 = 0; pvalues != null && n3 < pvalues.getChildNodes().getLength(); n3++ ) {
			v = pvalues.getChildNodes().item(n3);
			if (v.getNodeType() != Node.ELEMENT_NODE) continue;
			String code = CommonXml.getXmlValue(v,"code");
			String desc = CommonXml.getXmlValue(v,"desc");
			initialValues += "'"+code+"','"+desc+"',";
			list.append("<option value='").append(code).append("'");
			if(code.equals(values))
				list.append(" SELECTED");
			list.append(">").append(desc).append("</option>");
		}
		if(!initialValues.equals(""))
			initialValues = initialValues.substring(0,initialValues.length() - 1);
		javaScriptFile.append("	var element = new Array(" + initialValues+");\n");
		javaScriptFile.append("		listElements."+ elementName +" = element;\n");
		return list;
	}
	/**
	 * Loads dbid to description for a fixed set of property ids, the lookup table for every style,
	 * font and format key. On a read error the trace is printed and the rows read so far are
	 * returned, and the connection is still closed.
	 */
	private HashMap getFontList(){
		HashMap fonts = new HashMap();
		beanManagerData beanData = new beanManagerData();
		beanData.openConnection();
		ResultSet ret = beanData.executeFromString("select dbid,description  " +
											"from cfg_pop_property_values " +
											"where property_dbid in (18,21,22,35,34,38)");
		try {
			while(ret.next()) fonts.put(ret.getString("dbid"),ret.getString("description"));
		} catch (Exception e) {e.printStackTrace();}
		beanData.closeConnection();
		return fonts;
	}
	/**
	 * Returns the selected code, the radio markup, the option count and the group name. With empty
	 * values the first option is checked and its code chosen. The group name is "np" plus page and
	 * object, unless datasource and field are set, in which case the POST key is used.
	 */
	private String[] getListRadios(Node n,String values,int currentPage,int currentObj,
			String datasource,String field,String srcType,HashMap varsId,String parameter,String hp,String[] fontStyle)
	{
		Node pvalues = CommonXml.getXmlChildByName(n,"pvalues");
		String[] result = {"","","0",""};
		Node val;
		Integer fontSize;
		result[0] = values;
		boolean checked = true;
		String radioName ="np"+currentPage+"o"+currentObj;
		int nbradios = 0; 
		for (int n3 = 0; pvalues != null && n3 < pvalues.getChildNodes().getLength(); n3++ ) {
			val = pvalues.getChildNodes().item(n3);
			if (val.getNodeType() != Node.ELEMENT_NODE) continue;
			nbradios ++;
			String code = CommonXml.getXmlValue(val,"code");
			String desc = CommonXml.getXmlValue(val,"desc");
			if(!"".equals(datasource) && !"".equals(field))
				radioName = datasource.replaceAll("#","") + field;
			result[1] += "<input name='"+radioName+"'" +
			" id='p"+currentPage+"o"+currentObj+"'"+" onChange='valueChanged("+ currentObj +","+ currentPage +",this,\""+hp+"\")'" +
			" type='radio' value='"+code+"' ";
			if("".equals(values) && checked){
				checked = false;
				result[1] += " CHECKED"; 
				result[0] = code;
			}
			if(code.equals(values)){
				result[1] += " CHECKED";
				result[0] = code;
			}

			
			result[1]+= "><font style='font-family:"+fontStyle[0]+
						";font-style:"+fontStyle[1]+
						";font-weight:"+fontStyle[2]+
						";font-size:"+fontStyle[3]+
						";color:"+fontStyle[4]+
						";'>"+ desc+"</font></input><br>";
		}
		// A FontSize other than a plain number with optional "px", such as "1.5em", makes this
		// throw NumberFormatException.
		fontSize = new Integer(fontStyle[3].replaceAll("px",""));
		// In Save mode the script walks the group and clicks the radio matching the bound field,
		// else the one matching the GET parameter; pvalues' length counts text nodes too.
		result[1] += "<script>var inputRadio = document.myform."+radioName+";";
		if(pvalues != null && pvalues.getChildNodes().getLength() > 0 && srcType.equals("Save")){
			result[1] += "for(var i = 0;i < inputRadio.length;i++){";
			if(!"".equals(datasource) && !"".equals(field)){
				result[1] += "if('<?php echo $" + datasource.replaceAll("#","")+"[\""+field+"\"] ?>' == inputRadio[i].value){";
				result[1] += "inputRadio[i].click();}else ";
			}
			if(varsId.get("param" + parameter) != null) 
			  parameter =(String) varsId.get("param" + parameter); 
			if(!parameter.equals("")){
				result[1] += "if('<?php echo @$_GET[\""+parameter.replaceAll("#","")+"\"] ?>' == inputRadio[i].value){";
				result[1] += "inputRadio[i].click();}";
			}
			result[1] += "}";
		}
		result[1] +="</script>";
		result[2] = nbradios + "";
		result[3] = radioName;
		return result;
	}
	
	
	/**
	 * Reads the file in 4096-byte chunks, decoding each with the platform default charset; the
	 * first pass writes zero bytes. Any exception prints its trace and returns null.
	 */
	public StringBuffer readFromFile(String fileName){
		StringBuffer retour = new StringBuffer();
		try{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();		    
			InputStream in = new BufferedInputStream(new FileInputStream(fileName));
			byte[] buf = new byte[4096];
			int sz = 0;
			stream.reset();
		    while (sz != -1) {
		        stream.write(buf, 0, sz);
		        retour.append(stream.toString());
		        stream.reset();
		        sz = in.read(buf);
		        
		      }
		    stream.close();
		    in.close();
		    
	    }catch(Exception exception){exception.printStackTrace();return null;}
	    return retour;
	}
	/**
	 * Creates only the last missing folder level, then overwrites the file. A path without "/"
	 * makes substring throw, and that error, like any other, is only printed.
	 */
	public void writeToFile(String body,String fileName){
		FileWriter out;
		try {
			
			File folder = new File(fileName.substring(0,fileName.lastIndexOf("/")));
			if(!folder.exists())
				folder.mkdir();
			out = new FileWriter(fileName);
		    out.write(body);
		    out.flush();
		    out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	 * Test purposes
	 */
	public static void main(String[] args) {
		// Reads an XML file, generates a Save-mode page from it and writes the result to disk.
		ScriptGenerator script = new ScriptGenerator();
		script.writeToFile(script.saveAndSplite((new String(script.readFromFile("D:/Untitled1.xml"))),"Save"),
				"C:/Program Files/EasyPHP 2.0b1/www/test/test.php");
	 }
}
