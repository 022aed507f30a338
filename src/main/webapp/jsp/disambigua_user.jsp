<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector,it.pisa.seldelor.isas2.ISASRecord" %><%!
	// testo per l'HTML
	static String h(Object o) {
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%><%--
	Scelta dell'operatore quando il codice fiscale arrivato da Cohesion corrisponde a piu' utenti ISAS
	(useCohesionRM): elenca l'attributo di sessione isas_user_list e rimanda al filtro l'utente scelto
	(isas_kuser_selected, isas_pwd_selected).
--%><html>
<head><title>SINSSNT - Scelta dell'operatore</title></head>
<body>
<h3>Il codice fiscale corrisponde a piu' operatori: scegliere con quale accedere</h3>
<table border="1" cellpadding="4">
<tr><th>Utente</th><th>Descrizione</th><th></th></tr>
<%
	Vector lista = (Vector) session.getAttribute("isas_user_list");
	for (int i = 0; lista != null && i < lista.size(); i++) {
		ISASRecord r = (ISASRecord) lista.get(i);
%>
<tr>
	<td><%= h(r.get("isas_kuser")) %></td>
	<td><%= h(r.get("isas_descr")) %></td>
	<td><form method="post" action="<%= request.getContextPath() %>/login_cohesion.zul">
		<input type="hidden" name="isas_kuser_selected" value="<%= h(r.get("isas_kuser")) %>"/>
		<input type="hidden" name="isas_pwd_selected" value="<%= h(r.get("isas_pwd")) %>"/>
		<input type="submit" value="Accedi come <%= h(r.get("isas_kuser")) %>"/>
	</form></td>
</tr>
<%
	}
%>
</table>
</body>
</html>
