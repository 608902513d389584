<%@ page contentType="text/html; charset=UTF-8" import="jalroRio.ressources.*" %>
<%-- Example page: real beans read from the database jdbc/aheevaccs --%>
<%
	beanManagerData pageData = new beanManagerData();
	pageData.openConnection();
%>
<html>
<head><title>aheevaccs</title></head>
<body>
<h1><%= pageData.getWord("Name") %></h1>
<h2>Agent groups</h2>
<ul>
<% for (AgentGroup group : new AgentGroupCollection()) { %>
	<li><%= pageData.protectHTMLString(group.getName()) %></li>
<% } %>
</ul>
<h2>Queues</h2>
<select name="queue"><%= pageData.getQueuesHTMLSelectBox("") %></select>
<h2>Years</h2>
<select name="year"><%= pageData.buildYearSelectOptions() %></select>
</body>
</html>
<% pageData.closeConnection(); %>
