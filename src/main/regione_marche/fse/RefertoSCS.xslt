<?xml version="1.0" encoding="UTF-8"?>
<!-- Documento clinico CDA R2 (referto) in HTML: titolo, paziente, autore, data e sezioni del corpo
     (RetrieveDocumentSetParser, documenti text/x-cda-r2+xml del FSE). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:cda="urn:hl7-org:v3" exclude-result-prefixes="cda">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/cda:ClinicalDocument">
		<html>
			<head><title><xsl:value-of select="cda:title"/></title></head>
			<body>
				<h2><xsl:value-of select="cda:title"/></h2>
				<xsl:for-each select="cda:recordTarget/cda:patientRole">
					<p>Paziente: <xsl:value-of select="cda:patient/cda:name/cda:family"/><xsl:text> </xsl:text><xsl:value-of select="cda:patient/cda:name/cda:given"/>
					(<xsl:value-of select="cda:id/@extension"/>)</p>
				</xsl:for-each>
				<p>Data: <xsl:value-of select="cda:effectiveTime/@value"/></p>
				<xsl:for-each select="cda:author/cda:assignedAuthor">
					<p>Autore: <xsl:value-of select="cda:assignedPerson/cda:name/cda:prefix"/><xsl:text> </xsl:text><xsl:value-of select="cda:assignedPerson/cda:name/cda:given"/><xsl:text> </xsl:text><xsl:value-of select="cda:assignedPerson/cda:name/cda:family"/>
					<xsl:if test="cda:representedOrganization/cda:name"> - <xsl:value-of select="cda:representedOrganization/cda:name"/></xsl:if></p>
				</xsl:for-each>
				<xsl:for-each select="cda:component/cda:structuredBody/cda:component/cda:section">
					<h3><xsl:value-of select="cda:title"/></h3>
					<p><xsl:value-of select="cda:text"/></p>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
